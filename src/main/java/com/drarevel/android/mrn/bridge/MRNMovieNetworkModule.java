/*
 * Exposes one JavaScript-callable HTTP method that turns a React Native argument map into a
 * network call and settles the promise with the parsed JSON response. may_http converts the map to
 * JSON, lets Gson fill an MRNMovieHttpArguments, and hands it to MRNMovieNetworkService.fetch.
 * fetch obtains an INetService through MovieServiceLoader, builds the MRNMovieNetworkApi proxy and
 * picks the verb. The body is read as text by the shared transformer, parsed as a JSON object and
 * converted back to a map. Each subscription is held in one CompositeSubscription, which is
 * cleared when the host is destroyed.
 */
package com.drarevel.android.mrn.bridge;

import android.content.Context;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.drarevel.android.mrn.utils.MRNMovieUtils;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

@ReactModule(name="MAYNetwork")
public class MRNMovieNetworkModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
    private static final String TAG = "MAYNetwork";

    /**
     * Holds each request subscription made by may_http so onHostDestroy can unsubscribe them
     * together; clear leaves the composite usable for later requests.
     */
    private final CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Shared by all four verbs in fetch; reads each ResponseBody fully into a String on the thread
     * that emits it.
     */
    private static final Observable.Transformer<ResponseBody, String> responseBodyToString
            = new Observable.Transformer<ResponseBody, String>() {
        @Override
        public Observable<String> call(Observable<ResponseBody> observable) {
            return observable.map(new Func1<ResponseBody, String>() {
                @Override
                public String call(final ResponseBody responseBody) {
                    try {
                        return responseBody.string();
                    } catch(Exception e) {
                        // string() may throw a checked exception, which a Func1 cannot declare, so
                        // it is rethrown unchecked and reaches the subscriber's error callback
                        // instead of the success one.
                        throw Exceptions.propagate(e);
                    }
                }
            });
        }
    };

    public MRNMovieNetworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Without this registration onHostDestroy is never called and pending subscriptions are
        // never cleared.
        getReactApplicationContext().addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        compositeSubscription.clear();
    }

    /**
     * A null map is rejected at once with ARGS_ERROR; otherwise the promise is settled by the
     * success callback, the error callback, or the JSONException branch when the map cannot be
     * converted to JSON.
     */
    @ReactMethod
    public void may_http(ReadableMap args, final Promise promise) {
        if (args == null) {
            promise.reject(MRNMovieErrorMessage.ARGS_ERROR,MRNMovieErrorMessage.ARGS_ERROR_MSG);
            return;
        }

        try{
            JSONObject jsonObject = MRNMovieUtils.convertMapToJson(args);
            // Gson maps JSON keys onto the public fields by name; absent keys leave fields null,
            // or zero for cacheTime.
            MRNMovieHttpArguments arguments = MRNMovieShareModule.GSON.fromJson(jsonObject.toString(),MRNMovieHttpArguments.class);
            Observable<String> httpObservable = MRNMovieNetworkService.fetch(getReactApplicationContext(),arguments);
            // observeOn(Schedulers.io()) makes both callbacks below run on an IO thread, so
            // promises are settled off the UI thread.
            compositeSubscription.add(httpObservable.observeOn(Schedulers.io()).subscribe(new Action1<String>() {
                @Override
                public void call(String result) {
                    try {
                        // Only a JSON object is accepted: a body such as [1,2] or plain text makes
                        // the constructor throw, and the promise is rejected with NETWORK_ERROR
                        // and the cause.
                        JSONObject json = new JSONObject(result);
                        promise.resolve(MRNMovieUtils.convertJsonToMap(json));
                    } catch (JSONException e) {
                        promise.reject(MRNMovieErrorMessage.NETWORK_ERROR,MRNMovieErrorMessage.NETWORK_ERROR_MSG,e);
                    }
                }

            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Failures matched by MRNMovieUtils.checkException against these five socket
                    // and timeout types get the connection message; anything else, including the
                    // unsupported-method error from fetch, gets COMMON_ERROR and the throwable's
                    // own message.
                    if(MRNMovieUtils.checkException(throwable,SocketException.class) ||
                            MRNMovieUtils.checkException(throwable,UnknownHostException.class) ||
                            MRNMovieUtils.checkException(throwable,ConnectTimeoutException.class) ||
                            MRNMovieUtils.checkException(throwable,ConnectException.class) ||
                            MRNMovieUtils.checkException(throwable,SocketTimeoutException.class)){
                        promise.reject(MRNMovieErrorMessage.NETWORK_ERROR,MRNMovieErrorMessage.NETWORK_CONNECT_ERROR_MSG, throwable);
                    } else {
                        promise.reject(MRNMovieErrorMessage.COMMON_ERROR,throwable.getMessage(), throwable);
                    }
                }
            }));
        }catch (JSONException e){
            // Reached when convertMapToJson fails; rejected without a cause attached.
            promise.reject(MRNMovieErrorMessage.NETWORK_ERROR,MRNMovieErrorMessage.NETWORK_ERROR_MSG);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Request description built by Gson from the JavaScript arguments; fetch replaces its null
     * maps with empty ones in place, so the object is changed by the call.
     */
    public static class MRNMovieHttpArguments {
        public String url;
        public String method;
        public String cachePolicy;
        /**
         * Passed to INetService.create as a decimal string beside cachePolicy, e.g. 300 becomes
         * "300" and an absent value "0".
         */
        public long cacheTime;
        public Map<String, String> queryParams;
        public Map<String, String> body;
        public Map<String, String> headers;
    }

    /**
     * GET and DELETE take no form body, so any body passed for them is ignored. Public, because
     * the app's cache proxy calls its methods by reflection from another package.
     */
    public interface MRNMovieNetworkApi {

        @GET
        Observable<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queryParams);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queryParams, @FieldMap Map<String, String> keyForm);

        @FormUrlEncoded
        @PUT
        Observable<ResponseBody> put(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queryParams, @FieldMap Map<String, String> keyForm);

        @DELETE
        Observable<ResponseBody> delete(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> queryParams);
    }

    static class MRNMovieNetworkService {
        static Observable<String> fetch(Context context, MRNMovieHttpArguments httpArgs) {
            INetService netService = MovieServiceLoader.getService(context, INetService.class);
            // The proxy is created per request with this request's cache settings, so cache policy
            // and time apply per call.
            MRNMovieNetworkApi api = netService.create(MRNMovieNetworkApi.class, httpArgs.cachePolicy, "" + httpArgs.cacheTime);

            // Null header, query and body maps are replaced so each API method below receives a
            // map.
            if(httpArgs.queryParams == null) {
                httpArgs.queryParams = new HashMap<>();
            }

            if(httpArgs.headers == null) {
                httpArgs.headers = new HashMap<>();
            }

            if(httpArgs.body == null) {
                httpArgs.body = new HashMap<>();
            }

            // Upper-casing makes matching case-insensitive, e.g. "post" becomes "POST"; a null
            // method becomes "" and falls through to the error below.
            String method = httpArgs.method == null ? "" : httpArgs.method.toUpperCase();

            switch (method) {
                case "GET":
                    return api.get(httpArgs.url, httpArgs.headers, httpArgs.queryParams).compose(responseBodyToString);
                case "POST":
                    return api.post(httpArgs.url, httpArgs.headers, httpArgs.queryParams, httpArgs.body).compose(responseBodyToString);
                case "PUT":
                    return api.put(httpArgs.url, httpArgs.headers, httpArgs.queryParams, httpArgs.body).compose(responseBodyToString);
                case "DELETE":
                    return api.delete(httpArgs.url, httpArgs.headers, httpArgs.queryParams).compose(responseBodyToString);
            }
            
            // Returned as an error Observable rather than thrown, so a method such as PATCH
            // reaches may_http's error callback and is rejected with COMMON_ERROR.
            return Observable.error(new UnsupportedOperationException("不支持的HTTP方法！"));
        }
    }
}
