/*
 * Sends verification HTTP requests through an NV network service and turns each response into
 * listener callbacks. init builds the service once from the application context, and it must run
 * before any request because every sending method uses mNetworkService. Each sending method builds
 * a Request and passes it through NetSSLDecorator.process. It executes the request on the io
 * scheduler and delivers the outcome on the Android main thread. Form posts are parsed into a
 * YodaResult by parseStr and mapped to onSuccess, onError, onYodaResponse or onFragmentSwitch,
 * while image requests are decoded into a BitmapInfo off the main thread.
 */
package com.meituan.android.yoda.network.shark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.NVNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.model.interceptor.Interceptor;
import com.meituan.android.yoda.network.NetSSLDecorator;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.util.CatMonitorUtil;
import com.meituan.android.yoda.util.MFLog;
import com.meituan.android.yoda.util.Utils;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every request goes through the one mNetworkService built in init, so interceptors and mock
 * settings chosen there apply to all calls made by this helper.
 */
public final class SharkNetworkHelperImpl extends NetworkHelper {

    /**
     * Null until init runs; volatile so a service built on one thread is seen by request methods
     * called from another.
     */
    private volatile NVNetworkService mNetworkService;
    /**
     * Holds the application context rather than the caller's, so an Activity passed to init is not
     * kept alive by this helper.
     */
    private volatile Context mContext;
    private static final String TAG = SharkNetworkHelperImpl.class.getSimpleName();

    private SharkNetworkHelperImpl() {
    }

    /**
     * Returns a fresh helper on each call rather than a shared one, so each returned object needs
     * its own init before sending anything.
     */
    public static SharkNetworkHelperImpl instance() {
        return new SharkNetworkHelperImpl();
    }

    @Override
    public SharkNetworkHelperImpl init(Context context) {
        // Builds only while either field is unset, so calling init again on a ready helper keeps
        // the first context and service and ignores the new context.
        if (mContext == null || mNetworkService == null) {
            mContext = context.getApplicationContext();

            // Must follow the assignment above because the builder is created from mContext.
            createNVNetworkService();
        }
        return this;
    }

    /**
     * Every request gets a form-encoded UTF-8 Content-Type header from the first interceptor, and
     * mock responses are enabled on the builder. In debug builds a second interceptor logs each
     * outgoing URL and body before the request is sent on.
     */
    private void createNVNetworkService() {
        NVDefaultNetworkService.Builder builder = new NVDefaultNetworkService.Builder(mContext)
                .enableMock(true)
                .addRxInterceptor(
                        new Interceptor.Builder()
                                .addHeaderParam("Content-Type",
                                        "application/x-www-form-urlencoded;charset=UTF-8")
                                .build());

        // Decided once at build time, so a service built outside debug mode never logs bodies,
        // even if debug is switched on later.
        if (MFLog.isDebug()) {
            builder.addRxInterceptor(new RxInterceptor() {
                @Override
                public Observable<Response> intercept(RxChain chain) {

                    Request request = chain.request();
                    // Checked again per request, so turning debug off after the service was built
                    // stops the logging.
                    if (MFLog.isDebug()) {
                        MFLog.net(TAG, "intercept url:" + request.url());

                        // The body is consumed by the read below, so it has to be reset before
                        // proceeding or the request would go out with an exhausted stream; the
                        // reset only restores it if the stream supports it.
                        InputStream inputStream = request.input();
                        Exception exception = null;
                        try {
                            // Reads UTF-8 text in 1024-char chunks until read returns -1, so a
                            // body of 2500 chars takes three reads plus the final end-of-stream
                            // read.
                            char[] buffer = new char[1024];
                            StringBuilder sb = new StringBuilder();
                            Reader reader = new InputStreamReader(inputStream, "UTF-8");

                            int length;
                            while ((length = reader.read(buffer, 0, buffer.length)) >= 0) {
                                sb.append(buffer, 0, length);
                            }

                            try {
                                reader.close();
                            } catch (Exception e) {
                                // ignore
                            }

                            MFLog.net(TAG, "intercept data:" + sb.toString());

                            // rewind the body so the request can still be sent
                            inputStream.reset();

                        } catch (Exception e) {
                            exception = e;
                            e.printStackTrace();
                        }

                        // Also resets after a failed read, so a partly consumed body is rewound
                        // where possible; a failing reset is ignored so the request is still sent.
                        if (exception != null) {
                            try {
                                inputStream.reset();
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }

                    // The request is passed on unchanged whether or not logging succeeded.
                    return chain.proceed(request);
                }
            });
        }
        // Assigned only after the builder is fully configured, so the field never holds a partly
        // set-up service.
        mNetworkService = builder.build();
    }

    @Override
    public void getPageData(final String requestCode, final IRequestListener<YodaResult> listener) {

        // Relative path; postForYodaResult prefixes the base URL from YodaPlugins.
        final String url = "v2/ext_api/page_data";
        HashMap<String, String> map = new HashMap<>(4);
        map.put("requestCode", requestCode);
        // Sent as the string "4" because the form parameters are a String-to-String map.
        map.put("source", String.valueOf(4));
        postForYodaResult("getPageData", url, requestCode, map, listener);
    }

    @Override
    public void captchaBitmap(final String requestCode, final String action, final IRequestListener<BitmapInfo> listener) {
        // Values are appended as given, without URL encoding; for requestCode "abc" and action
        // "img" this gives "v2/captcha?request_code=abc&action=img&feVersion=" followed by
        // SDK_VERSION.
        final String url = "v2/captcha?request_code=" + requestCode + "&action=" + action +
                "&feVersion=" + SDK_VERSION;
        postForBitmap("captchaBitmap", url, requestCode, listener);
    }

    /**
     * Works like postForBitmap, but the URL is used as given with no base prefix, and the listener
     * receives null in place of a request code.
     */
    @Override
    public void getBitmap(String url, IRequestListener<BitmapInfo> listener) {
        Request request = NetSSLDecorator.process(new Request.Builder()
                .url(url)
                .method("GET"))
                .build();
        final IRequestListener<BitmapInfo> lister = listener;
        mNetworkService
                .exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<Response, BitmapInfo>() {
                    @Override
                    public BitmapInfo call(Response response) {

                        // A response error is only logged here; whether it counts as a failure is
                        // decided by the success check below.
                        if (response != null && response.error() != null) {
                            MFLog.net(TAG, "postForBitmap error:" + response.error());
                        }

                        // decodeByteArray returns null for bytes it cannot decode, which falls
                        // through to return null and becomes an error in onNext.
                        if (response != null && response.isSuccess() && response.result() != null) {
                            try {
                                Bitmap bm = BitmapFactory.decodeByteArray(response.result(), 0, response.result().length);
                                if (bm != null) {
                                    BitmapInfo bitmapInfo = new BitmapInfo();
                                    bitmapInfo.bitmap = bm;

                                    if (response.headers() != null) {
                                        // The Picinfo header value is URL-decoded before it is
                                        // stored alongside the bitmap.
                                        bitmapInfo.picInfo = Utils.urlDecodeString(response.headers().get("Picinfo"));
                                    }

                                    return bitmapInfo;
                                }
                            } catch (Throwable e) {
                                // 期望继续走失败流程
                                e.printStackTrace();
                            }
                        }

                        // Failure is signalled with a null item instead of an exception, so onNext
                        // rather than onError reports it.
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BitmapInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MFLog.net(TAG, " postForBitmap onError:" + (e == null ? null : e.getLocalizedMessage()));

                        if (e != null) {
                            e.printStackTrace();
                        }

                        // Every transport failure is reported as the same captcha-image error,
                        // whatever the throwable was.
                        lister.onError(null, Utils.getCaptchaImageError());
                    }

                    @Override
                    public void onNext(BitmapInfo bitmapInfo) {
                        MFLog.net(TAG, " postForBitmap bitmap:" + bitmapInfo);
                        if (bitmapInfo != null) {
                            lister.onSuccess(null, bitmapInfo);
                        } else {
                            lister.onError(null, Utils.getCaptchaImageError());
                        }
                    }
                });
    }

    @Override
    public void requestForYodaResult(String tag, int bizType, String action, String requestCode,
                                     String verifyToken, HashMap<String, String> parameter,
                                     IRequestListener<YodaResult> listener) {
        // The map returned by appendCommonParameter is the one sent, so a caller's map is replaced
        // by that result before posting.
        parameter = appendCommonParameter(bizType, requestCode, verifyToken, parameter);
        // For action "sms" the path becomes "v2/ext_api/sms/info"; postForYodaResult adds the base
        // URL.
        String url = "v2/ext_api/" + action + "/info";
        postForYodaResult(tag, url, requestCode, parameter, listener);
    }

    @Override
    public void requestForResponseCode(String tag, int bizType, String action, String requestCode, String verifyToken,
                                       HashMap<String, String> parameter, IRequestListener<YodaResult> listener) {
        parameter = appendCommonParameter(bizType, requestCode, verifyToken, parameter);
        // Same verify endpoint as the overload below, but the outcome comes back as a YodaResult
        // instead of a response code or fragment switch.
        String url = "v2/ext_api/" + action + "/verify";
        postForYodaResult(tag, url, requestCode, parameter, listener);
    }

    @Override
    public void requestForResponseCode(String tag, int bizType, String action, String requestCode, String verifyToken,
                                       HashMap<String, String> parameter, IFragmentSwitchListener listener) {
        parameter = appendCommonParameter(bizType, requestCode, verifyToken, parameter);
        String url = "v2/ext_api/" + action + "/verify";
        // Routes the verify outcome to the fragment-switch listener, which gets either a response
        // code or the next verify method id.
        postForResponseCode(tag, url, requestCode, parameter, listener);
    }

    @Override
    public void requestForResponseCode(String tag, int bizType, String action, String requestCode, String verifyToken,
                                       File file, String fileKey, HashMap<String, String> parameter, IFragmentSwitchListener listener) {
        appendCommonParameter(bizType, requestCode, verifyToken, parameter);
    }

    @Override
    public void requestForMtsiCheck(String mFingerPrint, String mUrl, IRequestListener<ResponseBody> listener) {
        // The fingerprint is passed on as the request code, so the listener receives it back as
        // the first argument of each callback.
        postForMtsiCheck(mFingerPrint, mUrl, listener);
    }

    /**
     * Posts to the given URL as is, with no base prefix and no form parameters. Any successful
     * response with a body is handed over raw as a ResponseBody with no media type, and every
     * other response ends in a parse error.
     */
    private void postForMtsiCheck(final String requestCode, String url, final IRequestListener<ResponseBody> listener) {

        Request request = NetSSLDecorator.process(new Request.Builder()
                .url(url)
                .method("POST")
                .build());

        mNetworkService
                .exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures arrive here and are converted by
                        // Utils.getThrowableError, while a completed but unsuccessful response is
                        // handled in onNext.
                        listener.onError(requestCode, Utils.getThrowableError(e));
                    }

                    @Override
                    public void onNext(Response str) {
                        if (str != null && str.isSuccess() && str.result() != null) {
                            listener.onSuccess(requestCode, ResponseBody.create(str.result(), null));
                            return;
                        }
                        listener.onError(requestCode, Utils.getParseError());
                    }
                });
    }

    private void postForBitmap(final String tag, String url, final String requestCode, final IRequestListener<BitmapInfo> listener) {
        // Prefixes the base URL so callers pass only a relative path such as the captcha query
        // built in captchaBitmap.
        url = YodaPlugins.getInstance().getURL() + url;
        Request request = NetSSLDecorator.process(new Request.Builder()
                .url(url)
                .method("GET"))
                .build();

        mNetworkService
                .exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Func1<Response, BitmapInfo>() {
                    @Override
                    public BitmapInfo call(Response response) {

                        if (response != null && response.error() != null) {
                            MFLog.net(TAG, "postForBitmap error:" + response.error());
                        }

                        // Same decoding rules as in getBitmap: no body, a failed decode or a
                        // thrown error all give null.
                        if (response != null && response.isSuccess() && response.result() != null) {
                            try {
                                Bitmap bm = BitmapFactory.decodeByteArray(response.result(), 0, response.result().length);
                                if (bm != null) {
                                    BitmapInfo bitmapInfo = new BitmapInfo();
                                    bitmapInfo.bitmap = bm;

                                    if (response.headers() != null) {
                                        bitmapInfo.picInfo = Utils.urlDecodeString(response.headers().get("Picinfo"));
                                    }

                                    return bitmapInfo;
                                }
                            } catch (Throwable e) {
                                // 期望继续走失败流程
                                e.printStackTrace();
                            }
                        }

                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BitmapInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MFLog.net(TAG, tag + " postForBitmap onError:" + (e == null ? null : e.getLocalizedMessage()));

                        if (e != null) {
                            e.printStackTrace();
                        }

                        listener.onError(requestCode, Utils.getCaptchaImageError());
                    }

                    @Override
                    public void onNext(BitmapInfo bitmapInfo) {
                        // The caller's tag is added to each log line so concurrent image requests
                        // can be told apart.
                        MFLog.net(TAG, tag + " postForBitmap bitmap:" + bitmapInfo);
                        if (bitmapInfo != null) {
                            listener.onSuccess(requestCode, bitmapInfo);
                        } else {
                            // A null item from the map step means the bytes were missing or
                            // undecodable, so it is reported as a captcha-image error.
                            listener.onError(requestCode, Utils.getCaptchaImageError());
                        }
                    }
                });
    }

    /**
     * Posts form parameters and maps the JSON reply. Status 1 gives onSuccess; any other status
     * with an error gives onError with that server error; an HTTP failure carrying an error gives
     * getObjectError. Everything else, including a null response, unparsable JSON or a non-1
     * status without an error, ends in a parse error.
     */
    private void postForYodaResult(final String tag, final String url, final String requestCode, final HashMap<String, String> parameter,
                                   final IRequestListener<YodaResult> listener) {

        Request request = NetSSLDecorator.process(new Request.Builder()
                .url(YodaPlugins.getInstance().getURL() + url)
                .params(parameter, "UTF-8")
                .method("POST"))
                .build();

        // Taken before execution, so the duration reported to monitoring includes network time and
        // the switch to the main thread.
        final long startTime = System.currentTimeMillis();
        mNetworkService
                .exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MFLog.net(TAG, tag + " postForYodaResult onError:" + (e == null ? null : e.getLocalizedMessage()));

                        if (e != null) {
                            e.printStackTrace();
                        }

                        listener.onError(requestCode, Utils.getThrowableError(e));
                    }

                    @Override
                    public void onNext(Response response) {
                        // Decodes and logs the whole response body on every reply, not only in
                        // error cases.
                        MFLog.net(TAG, tag + " postForYodaResult post response:" + (response == null ? null : (" result:" + (response.result() == null ? null : Utils.byte2String(response.result())) + " ,error:" + response.error())));

                        if (response != null) {
                            YodaResult yodaResult = null;
                            if (response.isSuccess() && response.result() != null) {
                                String result = Utils.byte2String(response.result());
                                // parseStr returns null on malformed JSON, which skips monitoring
                                // and leads to the parse error at the end.
                                yodaResult = parseStr(result);
                                if (yodaResult != null) {
                                    // Monitoring only happens for replies that parsed; it receives
                                    // the command derived from the URL, the HTTP status, 0, the
                                    // body length in bytes and the elapsed milliseconds cast to
                                    // int.
                                    CatMonitorUtil.monitor(CatMonitorUtil.getCommandByUrl(url), response.statusCode(), 0, response.result().length, (int) (System.currentTimeMillis() - startTime), yodaResult, url);
                                    if (yodaResult.status == 1) {
                                        listener.onSuccess(requestCode, yodaResult);
                                        return;
                                    } else if (yodaResult.error != null) {
                                        listener.onError(requestCode, yodaResult.error);
                                        return;
                                    }
                                }
                            } else if (response.error() != null) {
                                listener.onError(requestCode, Utils.getObjectError(response.error()));
                                return;
                            }
                        }

                        // Shared fallback for every path that did not return above, so the
                        // listener always gets exactly one callback per response.
                        listener.onError(requestCode, Utils.getParseError());
                    }
                });
    }

    /**
     * Posts form parameters and turns a status-1 reply with data into either a response code or a
     * fragment switch. When status is not 1 or data is null, a server error goes to onError.
     * Otherwise, including when data has neither key, the caller gets a parse error.
     */
    private void postForResponseCode(final String tag, String url, final String requestCode, final HashMap<String, String> parameter,
                                     final IFragmentSwitchListener listener) {

        url = YodaPlugins.getInstance().getURL() + url;
        Request request = NetSSLDecorator.process(new Request.Builder()
                .url(url)
                .params(parameter, "UTF-8")
                .method("POST"))
                .build();

        mNetworkService
                .exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MFLog.net(TAG, tag + " postForRequestCode onError:" + (e == null ? null : e.getLocalizedMessage()));

                        if (e != null) {
                            e.printStackTrace();
                        }

                        listener.onError(requestCode, Utils.getThrowableError(e));
                    }

                    @Override
                    public void onNext(Response response) {
                        MFLog.net(TAG, tag + " postForRequestCode response:" + (response == null ? null : ("result:" + (response.result() == null ? null : Utils.byte2String(response.result())) + " ,error:" + response.error())));

                        if (response != null) {
                            if (response.isSuccess() && response.result() != null) {
                                String result = Utils.byte2String(response.result());
                                YodaResult yodaResult = parseStr(result);
                                if (yodaResult != null) {
                                    if (yodaResult.status == 1 && yodaResult.data != null) {

                                        // Checked before nextVerifyMethodId, so a reply holding
                                        // both keys is treated as finished verification and the
                                        // switch is ignored.
                                        Object object = yodaResult.data.get("response_code");
                                        if (object != null) {
                                            // The value is passed on as its toString form,
                                            // whatever type Gson produced for it.
                                            listener.onYodaResponse(requestCode, object.toString());
                                            return;
                                        }

                                        object = yodaResult.data.get("nextVerifyMethodId");
                                        if (object != null) {
                                            // The id goes through Utils.parseInt, and no extra
                                            // arguments are sent with the switch.
                                            listener.onFragmentSwitch(requestCode, Utils.parseInt(object.toString()), null);
                                            return;
                                        }

                                    } else if (yodaResult.error != null) {
                                        listener.onError(requestCode, yodaResult.error);
                                        return;
                                    }
                                }
                            } else if (response.error() != null) {
                                listener.onError(requestCode, Utils.getObjectError(response.error()));
                                return;
                            }
                        }

                        listener.onError(requestCode, Utils.getParseError());
                    }
                });
    }

    private void postForResponseCode(final String tag, String url, final String requestCode, final HashMap<String, String> parameter, File file,
                                     final IFragmentSwitchListener listener) {

        url = YodaPlugins.getInstance().getURL() + url;
        Request request = NetSSLDecorator.process(new Request.Builder()
                .url(url)
                .addHeaders("Content-Type", "multipart/form-data;charset=UTF-8")
                .params(parameter, "UTF-8")
                .method("POST")
                .build());

        mNetworkService
                .exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MFLog.net(TAG, tag + " postForRequestCode onError:" + (e == null ? null : e.getLocalizedMessage()));

                        if (e != null) {
                            e.printStackTrace();
                        }

                        listener.onError(requestCode, Utils.getThrowableError(e));
                    }

                    @Override
                    public void onNext(Response response) {
                        MFLog.net(TAG, tag + " postForRequestCode response:" + (response == null ? null : ("result:" + (response.result() == null ? null : Utils.byte2String(response.result())) + " ,error:" + response.error())));

                        if (response != null) {
                            if (response.isSuccess() && response.result() != null) {
                                String result = Utils.byte2String(response.result());
                                YodaResult yodaResult = parseStr(result);
                                if (yodaResult != null) {
                                    if (yodaResult.status == 1 && yodaResult.data != null) {

                                        Object object = yodaResult.data.get("response_code");
                                        if (object != null) {
                                            listener.onYodaResponse(requestCode, object.toString());
                                            return;
                                        }

                                        object = yodaResult.data.get("nextVerifyMethodId");
                                        if (object != null) {
                                            listener.onFragmentSwitch(requestCode, Utils.parseInt(object.toString()), null);
                                            return;
                                        }

                                    } else if (yodaResult.error != null) {
                                        listener.onError(requestCode, yodaResult.error);
                                        return;
                                    }
                                }
                            } else if (response.error() != null) {
                                listener.onError(requestCode, Utils.getObjectError(response.error()));
                                return;
                            }
                        }

                        listener.onError(requestCode, Utils.getParseError());
                    }
                });
    }

    /**
     * Parses a response body into a YodaResult with a new Gson instance on each call; pretty
     * printing and HTML escaping affect only serialization, not this parse. Any parse exception is
     * recorded and turned into a null return, which callers treat as a parse error.
     */
    private YodaResult parseStr(String str) {
        YodaResult yodaResult = null;
        try {
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .create();
            Type type = new TypeToken<YodaResult>() {
            }.getType();
            yodaResult = gson.fromJson(str, type);

        } catch (Exception e) {
            // The unparsed body is stored with the error record so the failing payload can be
            // inspected later.
            StatisticsModel.ErrorStorage.instance().store("解析YodaResult失败", SharkNetworkHelperImpl.this, str);
            e.printStackTrace();
        }
        return yodaResult;
    }

    /**
     * Returns the same helper without rebuilding the service, so a network status change leaves
     * the existing service and interceptors in place.
     */
    @Override
    protected NetworkHelper onNetStatusChanged() {
        return this;
    }
}
