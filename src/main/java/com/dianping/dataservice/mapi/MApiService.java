package com.dianping.dataservice.mapi;

import com.dianping.dataservice.RequestHandler;

/**
 * Sends mapi requests; the handler hears the answer on the main thread.
 */
public interface MApiService {
    void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler);
}
