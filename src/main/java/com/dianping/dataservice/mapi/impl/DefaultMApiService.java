/*
 * Stands in for the mapi client library's default service (outside code, no served package): sends the
 * request through the network client (OkHttp) with the provider's default headers and answers on the
 * main thread.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DefaultMApiService implements MApiService {
    private final NVDefaultNetworkService network;

    public DefaultMApiService(Context context) {
        network = new NVDefaultNetworkService.Builder(context).build();
    }

    @Override
    public void exec(final MApiRequest request, final RequestHandler<MApiRequest, MApiResponse> handler) {
        Request.Builder b = new Request.Builder().url(request.url()).method(request.method()).input(request.input());
        if (MApiServiceConfig.getProvider() != null && MApiServiceConfig.getProvider().defaultHeaders() != null) {
            for (NameValuePair pair : MApiServiceConfig.getProvider().defaultHeaders()) {
                b.addHeaders(pair.getName(), pair.getValue());
            }
        }
        List<NameValuePair> headers = request.headers();
        if (headers != null) {
            for (NameValuePair pair : headers) {
                b.addHeaders(pair.getName(), pair.getValue());
            }
        }
        if ("POST".equals(request.method())) {
            b.addHeaders("Content-Type", "application/x-www-form-urlencoded");
        }
        network.exec(b.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        List<NameValuePair> responseHeaders = new ArrayList<NameValuePair>();
                        if (response.headers() != null) {
                            for (Map.Entry<String, String> e : response.headers().entrySet()) {
                                responseHeaders.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                            }
                        }
                        byte[] raw = response.result();
                        if (response.statusCode() / 100 == 2 && raw != null && raw.length > 0) {
                            Object result = null;
                            try {
                                result = MapiProtocol.getResult(MapiProtocol.decrypt(raw));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            handler.onRequestFinish(request, new BasicMApiResponse(response.statusCode(), result, responseHeaders, raw, null));
                        } else {
                            Object error = response.error() != null ? response.error() : "HTTP " + response.statusCode();
                            handler.onRequestFailed(request, new BasicMApiResponse(response.statusCode(), null, responseHeaders, raw, error));
                        }
                    }
                });
    }
}
