/*
 * Builds Retrofit services and OkHttp clients for the app, and offers static helpers that read
 * response bodies, pick upload media types and schedule requests. One instance, created by init,
 * keeps a Context for the cookie interceptors and the debuggable check. getDefaultRetrofitService
 * chooses a base URL, builds a fresh client and Retrofit around it, and returns a
 * RetrofitServiceUtil proxy. Observables from that proxy are run with executeCallback or execute,
 * which make the call on the IO scheduler and deliver results on the Android main thread.
 */
package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Retrofit 网络工具类
 *
 */
public class RetrofitHttpUtil {
    public static RetrofitHttpUtil instance;
    private String baseUrl;
    private Context context;
    private Retrofit retrofit;

    public RetrofitHttpUtil(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context, so
     * the first Context passed is used by every client built afterwards.
     */
    public static RetrofitHttpUtil init(Context context) {
        if (instance == null) {
            instance = new RetrofitHttpUtil(context);
        }

        return instance;
    }

    /**
     * Builds a new client on each call. The two cookie interceptors are application interceptors
     * and run in the order added. The logger is a network interceptor, so it logs the request as
     * they left it, and it logs bodies only in debuggable builds.
     */
    private OkHttpClient getDefaultClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(isDebuggable()
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        return new OkHttpClient.Builder()
                .connectTimeout(12, TimeUnit.SECONDS)
                .addInterceptor(new ReceivedCookiesInterceptor(context))
                .addInterceptor(new AddCookiesInterceptor(context))
                .addNetworkInterceptor(httpLoggingInterceptor)
                .build();
    }

    private boolean isDebuggable() {
        // A null context counts as not debuggable, which turns logging off.
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Builds a new Retrofit and a new client on every call and overwrites the field. The base URL
     * must be set first, which getDefaultRetrofitService does.
     */
    private Retrofit getDefaultRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getDefaultClient())
                .build();
        return retrofit;
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    private RetrofitHttpUtil setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RetrofitServiceUtil getDefaultRetrofitService(String baseUrl) {
        // 设置了 pipi.api.server 时, 其它主机的接口(支付方式与播放源列表)也由该服务器应答
        setBaseUrl(System.getProperty("pipi.api.server") == null || baseUrl.startsWith(PipiPlayerConstant.BASE_ADDRESS)
                ? baseUrl : PipiPlayerConstant.BASE_ADDRESS);
        return getDefaultRetrofit().create(RetrofitServiceUtil.class);
    }

    /**
     * Gives callers a bare client: true adds only the request-cookie interceptor, and false gives
     * a default client. Neither has the 12-second connect timeout or the logger.
     */
    public OkHttpClient getDefaultClient(Context context, boolean flag) {
        if (flag)
            return new OkHttpClient.Builder().addInterceptor(new AddCookiesInterceptor(context)).build();
        return new OkHttpClient.Builder().build();
    }

    /**
     * The body can be read only once, so a second call on the same body fails. On IOException this
     * prints the trace and returns null, so callers must handle null.
     */
    public static String getJsonString(ResponseBody responseBody) {
        String str = null;
        try {
            str = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static MediaType getMediaType(File file) {
        String path = file.getAbsolutePath();
        // The match is case-sensitive and uses the text after the last dot of the whole path. For
        // /sdcard/avatar.jpeg the suffix is .jpeg, giving image/jpeg. For /sdcard/photo.PNG no
        // case matches. For /data/app.dir/file the suffix is .dir/file, which also falls to the
        // default.
        int dotIndex = path.lastIndexOf(".");
        // files without an extension fall through to the default type
        String subPath = dotIndex < 0 ? "" : path.substring(dotIndex, path.length());
        String mediaType = "";
        switch (subPath) {
            case ".gif":
                mediaType = "image/gif";
                break;
            case ".png":
                mediaType = "image/png";
                break;
            case ".jpg":
            case ".jpeg":
                mediaType = "image/jpeg";
                break;
            default:
                mediaType = "application/otcet-stream";
                break;
        }
        return MediaType.parse(mediaType);
    }

    public static void executeCallback(Observable<ResponseBody> observable, Subscriber<ResponseBody> subscriber) {
        // The subscriber's callbacks arrive on the main thread, so they may update views.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void execute(Observable<ResponseBody> observable) {
        // Fires the request only for its effect on the server: every callback is empty, so the
        // body and any error are discarded.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            public void onCompleted() {
            }


            public void onError(Throwable throwable) {

            }


            public void onNext(ResponseBody responseBody) {

            }
        });
    }


}
