/*
 * Completes synchronously without sending a request. It moves the state from 0 to 5 and reports
 * start, end and completion, using the default response and no error each time.
 */
package com.dianping.nvnetwork.failover.fetcher;

import com.dianping.nvnetwork.Request;

/**
 * 仅用于超时，不发起任何请求
 */
public class TimeoutDataFetcher extends BaseDataFetcher {

    @Override
    public void fetch(final Request request, final Callback callback) {
        setState(0);
        if (callback != null) {
            callback.onFetchStartPoint(TimeoutDataFetcher.this, request);
        }
        setState(5);
        if (callback != null) {
            callback.onFetchEndPoint(TimeoutDataFetcher.this, request, getDefaultResponse(), null);
            callback.onCompleted(TimeoutDataFetcher.this, getDefaultResponse(), null);
        }
    }


    @Override
    public void cancel() {
        // Because 15 overrides any state, cancel takes effect even after fetch has already
        // finished at 5.
        setState(15);
    }

}
