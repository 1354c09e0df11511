// Part of the stand-in for the in-house Retrofit fork (no served package): one call, run through the
// Retrofit interceptors and then the raw call factory.
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

final class HttpCall<T> implements Call<T> {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private final Retrofit retrofit;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    private volatile boolean canceled;
    private volatile RawCall rawCall;
    private Request request;

    HttpCall(Retrofit retrofit, ServiceMethod serviceMethod, Object[] args) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args == null ? new Object[0] : args;
    }

    @Override
    public synchronized Request request() {
        if (request == null) {
            try {
                request = serviceMethod.toRequest(args);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return request;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Response<T> execute() throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        RawResponse raw = proceed(0, request());
        int code = raw.code();
        ResponseBody body = raw.body();
        if (code < 200 || code >= 300) {
            return new Response<>(raw, null, body);
        }
        if (code == 204 || code == 205 || body == null) {
            return new Response<>(raw, null, null);
        }
        return new Response<>(raw, (T) serviceMethod.toResponseBody(body), null);
    }

    private RawResponse proceed(final int index, Request request) throws IOException {
        List<Interceptor> interceptors = retrofit.interceptors();
        if (index < interceptors.size()) {
            final Request current = request;
            return interceptors.get(index).intercept(new Interceptor.Chain() {
                @Override
                public Request request() {
                    return current;
                }

                @Override
                public RawResponse proceed(Request next) throws IOException {
                    return HttpCall.this.proceed(index + 1, next);
                }
            });
        }
        RawCall call = retrofit.callFactory().get(request);
        rawCall = call;
        if (canceled) {
            call.cancel();
            throw new IOException("Canceled");
        }
        return call.execute();
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    response = execute();
                } catch (Throwable t) {
                    callback.onFailure(HttpCall.this, t);
                    return;
                }
                callback.onResponse(HttpCall.this, response);
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
        RawCall call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public Call<T> clone() {
        return new HttpCall<>(retrofit, serviceMethod, args);
    }
}
