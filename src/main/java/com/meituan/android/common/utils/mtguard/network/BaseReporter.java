/*
 * Sends string payloads as HTTP POSTs through one OkHttp client that all instances share. report
 * reads host, port, scheme and path from MTGConfigs and hands them to post. post queues the
 * request and returns at once, and the result later reaches the optional IResponseParser on
 * OkHttp's callback thread. Instances come from the nested Builder, which rejects a null context
 * in addContext.
 */
package com.meituan.android.common.utils.mtguard.network;

import android.content.Context;

import com.meituan.android.common.candy.Ok3CandyInterceptor;
import com.meituan.android.common.utils.mtguard.MTGConfigs;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//可通过 addResponseParser接口 给出对返回的具体处理
public class BaseReporter  implements IMTGReport {
    /**
     * 请求client,所有实例共用
     */
    private static OkHttpClient mClient;
    protected Context mContext;
    private IResponseParser mParser;

    // 构造请求client
    private static OkHttpClient newClient(Context context) {
        // 单线程的线程池
        ExecutorService service = Executors.newSingleThreadScheduledExecutor();
        Dispatcher dispatcher = new Dispatcher(service);
        // 最大请求数
        dispatcher.setMaxRequests(1);
        int timeOut = MTGConfigs.getTimeOut();
        return new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .addInterceptor(new Ok3CandyInterceptor(context))
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .build();

    }

    protected BaseReporter(Builder builder) {
        mContext = builder.context;
        mParser = builder.parser;
        // The field is static, so each new instance replaces the client for every instance,
        // including ones built earlier.
        mClient = newClient(mContext);
    }

    /**
     * Null data is sent to MTGuardLog.error, which also forwards it to the crash reporter, and
     * false is returned. Otherwise the result only shows that the request was queued.
     */
    public boolean report(String data, MTGContentType type) {
        if (data == null) {
            MTGuardLog.error(new NullPointerException("report failed, content is null"));
            return false;
        }
        return post(MTGConfigs.getHost(), MTGConfigs.getPort(), MTGConfigs.getScheme(), MTGConfigs.getPath(), type, data, mParser);
    }

    /**
     * This overload sends nothing and always returns false.
     */
    public boolean report(String content) {
        return false;
    }


    @Override
    public boolean post(String host, int port, String scheme, String path, MTGContentType type, String content, final IResponseParser parser) {
        final OkHttpClient client = BaseReporter.mClient;

        // The same type string becomes both the body's media type and an explicit Content-Type
        // header.
        final String typeString = MTGConfigs.getContentType(type);
        RequestBody body = RequestBody.create(MediaType.parse(typeString), content);
        // HttpUrl.Builder expects encodedPath to start with "/" and needs both a scheme and a
        // host, or it throws before anything is queued.
        final HttpUrl url = new HttpUrl.Builder()
                .scheme(scheme)
                .port(port)
                .host(host)
                .encodedPath(path)
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", typeString)
                .post(body)
                .build();
        final Call caller = client.newCall(request);
        caller.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (parser != null)
                    parser.onError(call, e);
                caller.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (parser != null) {
                    // A non-2xx status calls onError and then still calls onResponse, so the
                    // parser gets both calls for that request.
                    if (!response.isSuccessful()) {
                        parser.onError(call, new IOException("Unexpected code " + response));
                    }
                    parser.onResponse(response);
                }
                caller.cancel();
            }
        });
        // Success is reported as soon as the call is queued. Network failures reach only the
        // parser.
        return true;
    }

    /**
     * The BaseReporter constructor reads these package-visible fields directly. The protected add
     * methods can only be called from this package or from subclasses.
     */
    public static class Builder {
        IResponseParser parser;
        Context context;

        public Builder() {
            parser = null;
            context = null;
        }

        protected Builder addResponseParser(IResponseParser parser) {
            this.parser = parser;
            return this;
        }

        protected Builder addContext(Context context) {
            if (context == null) throw new NullPointerException("context == null");
            this.context = context;
            return this;
        }

        protected BaseReporter build() {
            return new BaseReporter(this);
        }
    }
}
