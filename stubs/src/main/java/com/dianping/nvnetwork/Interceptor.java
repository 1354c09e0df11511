// Stand-in for the in-house network client's blocking interceptor (no served package).
package com.dianping.nvnetwork;

public interface Interceptor {
    Response intercept(Chain chain);

    interface Chain {
        Request request();

        Response proceed(Request request);
    }
}
