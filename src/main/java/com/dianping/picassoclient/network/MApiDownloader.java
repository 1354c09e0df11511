/*
 * Downloader that turns a JsRequest into an MApi request and exposes the result as an RxJava
 * Observable. The form body carries only the picassolist and lastupdatetime entries of the request
 * body, and every header except User-Agent is copied. Nothing is sent until subscription; the
 * service then runs the request and the handler emits one JsResponse and completes, or errors with
 * the response message as JSON.
 */
package com.dianping.picassoclient.network;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiFormInputStream;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class MApiDownloader implements Downloader {
    private final MApiService mApiService;

    public MApiDownloader(MApiService mApiService) {
        this.mApiService = mApiService;
    }

    @Override
    public Observable<JsResponse> download(final JsRequest jsRequest) {
        // Only these two body entries become form fields; any other keys in body are ignored.
        MApiFormInputStream mApiFormInputStream = new MApiFormInputStream("picassolist", jsRequest.body.get("picassolist"), "lastupdatetime", jsRequest.body.get("lastupdatetime"));
        // Built once, outside the subscriber, so every subscription executes this same request
        // object.
        final BasicMApiRequest mApiRequest =  new BasicMApiRequest(jsRequest.url, jsRequest.method, mApiFormInputStream, CacheType.NORMAL, false, null);
        List<NameValuePair> localList = new ArrayList<NameValuePair>();
        for (String key : jsRequest.headers.keySet()) {
            // User-Agent is not forwarded; every other header is copied by name.
            if ("User-Agent".equals(key)) {
                continue;
            }
            localList.add(new BasicNameValuePair(key, jsRequest.headers.get(key)));
        }
        mApiRequest.addHeaders(localList);

        return Observable.create(new Observable.OnSubscribe<JsResponse>() {
            @Override
            public void call(final Subscriber<? super JsResponse> subscriber) {
                mApiService.exec(mApiRequest, new RequestHandler<MApiRequest, MApiResponse>() {
                    @Override
                    public void onRequestFinish(MApiRequest request, MApiResponse result) {
                        // A finished request yields exactly one JsResponse followed by completion.
                        subscriber.onNext(transform(result));
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onRequestFailed(MApiRequest request, MApiResponse result) {
                        // The failure's message JSON becomes the Throwable's message text.
                        subscriber.onError(new Throwable(result.message().toJson()));
                    }
                });
            }
        });
    }

    /**
     * A null response gives an empty byte array and an empty error string; otherwise the raw data
     * is copied and error holds the message as JSON whenever a message exists, even on success.
     */
    private JsResponse transform(MApiResponse response) {
        byte[] rawData = new byte[0];
        String error = "";
        if (!(response == null)) {
            rawData = response.rawData();
            if (response.message() != null) {
                error = response.message().toJson();
            }
        }

        JsResponse jsResponse = new JsResponse();
        jsResponse.result = rawData;
        jsResponse.error = error;

        return jsResponse;
    }
}
