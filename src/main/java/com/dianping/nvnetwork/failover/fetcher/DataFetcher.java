package com.dianping.nvnetwork.failover.fetcher;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

/**
 * One way of fetching a request's response; the callback hears when it starts, when it ends and its result.
 */
public interface DataFetcher {

    interface Callback {
        void onFetchStartPoint(DataFetcher fetcher, Request request);

        void onFetchEndPoint(DataFetcher fetcher, Request request, Response response, Throwable tr);

        void onCompleted(DataFetcher fetcher, Response response, Throwable tr);
    }

    void fetch(Request request, Callback callback);

    void cancel();

    int getState();

    int getId();

    boolean canStartNext(Request request, Response response);
}
