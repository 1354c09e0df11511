// Stand-in for the in-house data service's request callback (no served package).
package com.dianping.dataservice;

public interface RequestHandler<T, R> {
    void onRequestFinish(T request, R response);

    void onRequestFailed(T request, R response);
}
