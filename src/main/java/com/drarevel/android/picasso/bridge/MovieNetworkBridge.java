/*
 * Runs HTTP requests on behalf of scripts. fetch maps the JSON argument onto HttpArguments.
 * NetworkService.fetch builds a Retrofit-style NetworkApi from INetService with the requested
 * cache policy and picks the call by HTTP method, and responseBodyToString turns each response
 * body into a string. The string is then parsed as a JSON object and handed to the callback. Any
 * error, whether from the transport, an unsupported method or parsing, ends in sendFail with a
 * message.
 */
package com.drarevel.android.picasso.bridge;

import android.content.Context;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.annotation.PCSModel;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HTTP;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@PCSBModule(name = "drarevelNetwork", stringify = true)
public class MovieNetworkBridge {

    /**
     * Shared, stateless transformer that reads each response body whole into a string before JSON
     * parsing.
     */
    private static final Observable.Transformer<ResponseBody, String> responseBodyToString =
            new Observable.Transformer<ResponseBody, String>() {
                @Override
                public Observable<String> call(Observable<ResponseBody> responseBodyObservable) {
                    return responseBodyObservable.map(new Func1<ResponseBody, String>() {
                        @Override
                        public String call(ResponseBody responseBody) {
                            return responseBody.string();
                        }
                    });
                }
            };

    interface NetworkApi {

        @GET()
        Observable<ResponseBody> get(@Url String url,
                                     @HeaderMap Map<String, String> headers,
                                     @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @HTTP(method = "DELETE", hasBody = true)
        Observable<ResponseBody> delete(@Url String url,
                                        @HeaderMap Map<String, String> headers,
                                        @QueryMap Map<String, String> params,
                                        @FieldMap Map<String, String> body);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url,
                                      @HeaderMap Map<String, String> headers,
                                      @QueryMap Map<String, String> params,
                                      @FieldMap Map<String, String> body);

        @FormUrlEncoded
        @PUT
        Observable<ResponseBody> put(@Url String url,
                                     @HeaderMap Map<String, String> headers,
                                     @QueryMap Map<String, String> params,
                                     @FieldMap Map<String, String> body);
    }

    static class NetworkService {
        static Observable<String> fetch(Context context, HttpArguments arguments) {
            INetService netService = MovieServiceLoader.getService(context, INetService.class);

            String cacheStrategy = arguments.cachePolicy;

            // cacheTime is passed as a string. When the script omits it, Gson leaves the long at
            // 0, so "0" is sent.
            NetworkApi networkApi = netService.create(NetworkApi.class, cacheStrategy, String.valueOf(arguments.cacheTime));

            // Null maps are replaced with empty ones, which mutates the arguments object, because
            // Retrofit-style map parameters reject null.
            if (arguments.queryParams == null) {
                arguments.queryParams = new HashMap<>();
            }
            if (arguments.headers == null) {
                arguments.headers = new HashMap<>();
            }
            if (arguments.body == null) {
                arguments.body = new HashMap<>();
            }
            // Upper-casing makes the match case-insensitive, so "post" selects POST. A null method
            // becomes the empty string and falls to default instead of throwing. That returns an
            // error Observable whose message reaches the failure callback.
            switch (arguments.method == null ? "" : arguments.method.toUpperCase()) {
                case "GET":
                    return networkApi.get(arguments.url, arguments.headers, arguments.queryParams).compose(responseBodyToString);
                case "POST":
                    return networkApi.post(arguments.url, arguments.headers, arguments.queryParams, arguments.body).compose(responseBodyToString);
                case "PUT":
                    return networkApi.put(arguments.url, arguments.headers, arguments.queryParams, arguments.body).compose(responseBodyToString);
                case "DELETE":
                    return networkApi.delete(arguments.url, arguments.headers, arguments.queryParams, arguments.body).compose(responseBodyToString);
                default:
                    return Observable.error(new UnsupportedOperationException("不支持的HTTP方法！"));
            }
        }
    }

    @PCSBMethod(name = "may_http")
    public void fetch(PCSHost host, JSONObject args, final PCSCallback callback) {
        if (args == null) {
            callback.sendFail(PicassoErrorBuilder.ARGS_ERROR);
            return;
        }
        HttpArguments arguments = MovieAssetBridge.GSON.fromJson(args.toString(), HttpArguments.class);
        // Results are delivered on the io scheduler, so the callback may run off the main thread.
        NetworkService.fetch(host.getContext(), arguments)
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String data) {
                        try {
                            // Only a JSON object body succeeds. A JSON array or plain text throws
                            // here and is reported as a failure whose message prefixes the
                            // parser's own message.
                            callback.sendSuccess(new JSONObject(data));
                        } catch (JSONException e) {
                            callback.sendFail(PicassoErrorBuilder.newBuilder().setMsg("网络解析错误！" + e.getMessage()).build());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        callback.sendFail(PicassoErrorBuilder.newBuilder().setMsg(throwable.getMessage()).build());
                    }
                });
    }

    /**
     * Filled by Gson from the script's argument. Any field the script omits stays null, or 0 for
     * cacheTime, and NetworkService.fetch copes with the null maps and method.
     */
    @PCSModel
    public static class HttpArguments {
        public String method;
        public String url;
        public Map<String, String> queryParams;
        public Map<String, String> body;
        public Map<String, String> headers;
        public String cachePolicy;
        public long cacheTime;
    }
}
