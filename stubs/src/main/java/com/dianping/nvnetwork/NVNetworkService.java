// Stand-in for the in-house network client's service (no served package).
package com.dianping.nvnetwork;

import rx.Observable;

public interface NVNetworkService {
    Observable<Response> exec(Request request);
}
