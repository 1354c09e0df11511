/*
 * Fetches signed script bundles and their resources, and serves them from a local cache when every
 * requested script is already cached. On a cache miss the caller waits for the whole chain: build
 * a POST body listing the cached versions, download and decode the response, apply group mappings
 * and deletions, fetch scripts and resources from the CDN, then verify each script's RSA signature
 * and store it. On a cache hit the cached scripts are returned at once and the request is queued.
 * Queued requests go out together when the queue is full, when the oldest entry is too old, on the
 * first request since launch, or when the app goes to the background. The singleton must get init
 * before use, and the queue methods expect the main thread.
 */
package com.dianping.picassoclient;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Base64;
import android.util.Log;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.codelog.NovaCodeLog;
import com.dianping.dataservice.mapi.MApiServiceConfig;
import com.dianping.dataservice.mapi.MApiServiceProvider;
import com.dianping.dataservice.mapi.impl.DefaultMApiService;
import com.dianping.dataservice.mapi.impl.MapiProtocol;
import com.dianping.nvnetwork.NVGlobal;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassocache.PicassoJsModel;
import com.dianping.picassoclient.config.IPicassoClientConfig;
import com.dianping.picassoclient.config.PicassoClientConfigImpl;
import com.dianping.picassoclient.model.PicassoCdnDo;
import com.dianping.picassoclient.model.PicassoJS;
import com.dianping.picassoclient.model.PicassoJSGroup;
import com.dianping.picassoclient.model.PicassoJsResultModel;
import com.dianping.picassoclient.model.PicassoPair;
import com.dianping.picassoclient.model.PicassoRequestParameter;
import com.dianping.picassoclient.monitor.CatMonitorService;
import com.dianping.picassoclient.monitor.Monitor;
import com.dianping.picassoclient.network.Downloader;
import com.dianping.picassoclient.network.JsRequest;
import com.dianping.picassoclient.network.JsResponse;
import com.dianping.picassoclient.network.MApiDownloader;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton that owns the request queue, the cache handle and the download pipeline; every field
 * below is shared by the Rx chains and by the lifecycle callback.
 */
public class PicassoClient {

    private static final String TAG = PicassoClient.class.getSimpleName();

    /**
     * Holds the application context set by init; it stays null until init runs, so nearly every
     * method fails before then.
     */
    Context context;
    Monitor monitor;
    PicassoCache picassoCache;
    IPicassoClientConfig iPicassoClientConfig;

    String userAgent;
    /**
     * Set through setDownloader, or filled lazily with the default MApi downloader on the first
     * load request.
     */
    Downloader downloader;
    /**
     * Volatile so that the double-checked locking in instance() publishes a fully constructed
     * object.
     */
    private static volatile PicassoClient instance = null;
    /**
     * These two values only pick the monitor command name in cdnDownload: "loadjs_cdn" for scripts
     * and "loadresource_cdn" for resources.
     */
    private static final int PicassoClientCdnDownloadJS = 0;
    private static final int PicassoClientCdnDownloadImage = 1;
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8B/ZTRm40G2puPnDwB6ktiVYdC220l2T3IweCFi98+0tnMazp9HdeeOGIvqLi8uU+KA1QsEkjH0IvJdQiFGKvt5rY/VfBefg4XmoYkLCwkFjrYIGkhYT718K1ohRYYn6wN1gHgsjWwX11bo44zg4qtKmN/OOIbPCznsNdD779uwIDAQAB";
    /**
     * Preference key under which the delListKey from the last load response is stored;
     * buildJsRequest sends it back as "lastupdatetime".
     */
    private static final String SP_KEY_DELISTKEY = "com.dianping.picassoclient.PicassoClientLastQueryJsTimeKey";

    private static final String LOADJS_URL = "http://mapi.service.example/mapi/picasso/queryjs.bin";
    /**
     * When non-empty, getLoadJsUrl returns this instead of the default load URL.
     */
    private String betaUrl = null;

    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Counts activities that are started but not yet stopped; when it drops to zero the app is
     * treated as backgrounded.
     */
    private int deps = 0;
    /**
     * True until queryJs runs; it is set back to true on each trip to the background, so the first
     * request after returning is sent at once instead of being queued.
     */
    boolean firstRequestedSinceLaunch = true;

    /**
     * Queue of requests that were answered from the cache and are waiting to be sent as one batch;
     * queryCachedRequests swaps in a fresh list.
     */
    List<PicassoCacheRequestModel> cachedRequests = new ArrayList<PicassoCacheRequestModel>();

    private PicassoClient() {

    }

    /**
     * Must run before any other call: it sets up the monitor, config and cache, and registers the
     * lifecycle callback that flushes the queue.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        monitor = CatMonitorService.instance(this.context);
        iPicassoClientConfig = new PicassoClientConfigImpl(this.context);
        PicassoCache.INSTANCE.init(context);
        picassoCache = PicassoCache.INSTANCE;
        registerLifecycle();
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Replaces the queue wholesale; it is asserted to run on the main thread because the queue
     * list is not synchronised.
     */
    public void setCachedRequests(List<PicassoCacheRequestModel> requests) {
        assertMainThread(context);
        this.cachedRequests = requests;
    }

    /**
     * Returns cached contents straight away when every requested script is cached, and otherwise
     * runs a full network fetch whose result is delivered on the main thread.
     */
    public Observable<PicassoJsResultModel> getPicassoJsWithParameters(PicassoRequestParameter param) {
        assertMainThread(context);

        // Lets the config refresh its values before they are read below (degradeSwitch, and bundle
        // and interval during aggregation).
        iPicassoClientConfig.requestConfig();

        String parameterString = param.toString();
        NovaCodeLog.i(PicassoClient.class, "getPicassoJsWithParameters(), 请求参数为:" + parameterString);

        if (!isParamValid(param)) {
            return Observable.error(new Throwable("Invalid PicassoRequestParameter: " + param.toString()));
        }

        // A single jsName takes priority: jsList becomes a one-element list of it, so the cache
        // lookup and the queued parameter both see the same names.
        param.jsList = TextUtils.isEmpty(param.jsName) ? param.jsList : Arrays.asList(param.jsName);

        Map<String, String> resultMap = getCacheForParam(param);
        // A null map means a cache miss, either an unknown group or at least one missing or empty
        // script, so the caller must wait for the network.
        if (resultMap == null) {
            NovaCodeLog.i(PicassoClient.class, "无缓存，直接发起请求");

            final long startTime = System.currentTimeMillis();

            // Not aggregated, so the CDN stage may run up to six downloads at once; scripts with
            // empty content then fall back to the cache before conversion.
            return queryJs(Arrays.asList(param), false).map(new Func1<PicassoCdnDo, PicassoCdnDo>() {
                @Override
                public PicassoCdnDo call(PicassoCdnDo data) {
                    return useCacheToUpdateModel(data);
                }
            }).map(new Func1<PicassoCdnDo, PicassoJsResultModel>() {
                @Override
                public PicassoJsResultModel call(PicassoCdnDo data) {
                    return jsResultFromNvPicassoResultModel(data);
                }
            }).doOnNext(new Action1<PicassoJsResultModel>() {
                @Override
                public void call(PicassoJsResultModel responseModel) {
                    long costTime = System.currentTimeMillis() - startTime;

                    // The status 200 marks success and -100 marks failure in the same
                    // "getPicassoJS" metric, each with the elapsed milliseconds.
                    monitor.doMonitor("getPicassoJS", (int) costTime, 200, 0);
                }
            }).doOnError(new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    long costTime = System.currentTimeMillis() - startTime;

                    monitor.doMonitor("getPicassoJS", (int) costTime, -100, 0);
                }
            }).observeOn(AndroidSchedulers.mainThread());
        }

        PicassoJsResultModel model = new PicassoJsResultModel();
        model.js = resultMap;

        // In degrade mode the cached result is returned and no refresh is queued, so the cache is
        // only refreshed by cache-miss requests.
        if (iPicassoClientConfig.degradeSwitch()) {
            NovaCodeLog.i(PicassoClient.class, "启动降级,直接返回");

            return Observable.just(model);
        }

        NovaCodeLog.i(PicassoClient.class, "请求进行聚合并返回Js");

        aggregateRequest(param);

        return Observable.just(model);
    }

    /**
     * Fills in, from the cache, any script whose content is still empty after download and
     * verification, matched by name; entries with no cached model stay empty.
     */
    PicassoCdnDo useCacheToUpdateModel(PicassoCdnDo cdnDo) {
        for (PicassoJS js : cdnDo.js) {
            if (TextUtils.isEmpty(js.content)) {
                PicassoJsModel jsModel = picassoCache.getJsModel(js.name);
                if (jsModel != null) {
                    js.content = jsModel.content;
                }
            }
        }

        return cdnDo;
    }

    /**
     * Queues a cache-hit request and sends the whole queue once shouldAggregation says so; the new
     * entry is added first, so the checks below always see at least one element.
     */
    void aggregateRequest(PicassoRequestParameter param) {
        // 1. 创建请求模型, 加入缓存请求列表
        PicassoCacheRequestModel requestModel = PicassoCacheRequestModel.modeWithRequest(param);
        cachedRequests.add(requestModel);

        // 2. 判断是不是需要进行发送,不需要发送则直接返回
        if (!shouldAggregation(cachedRequests)) {
            return;
        }

        logAggregationStatus();

        // 3. 进行请求的聚合,并初始化缓存的请求列表
        queryCachedRequests();
    }

    /**
     * Returns true on the first condition that holds. For example, with bundle 5 and interval
     * 60000, the fifth queued request triggers a send, and so does any request queued 60 s or more
     * after the oldest one. Age is only checked here, when a request arrives, not by a timer in
     * this class.
     */
    boolean shouldAggregation(List<PicassoCacheRequestModel> cachedRequests) {
        if (cachedRequestsFull(cachedRequests)) return true;

        if (cachedRequestsTimeout(cachedRequests)) return true;

        if (firstRequestedSinceLaunch) return true;

        return false;
    }

    /**
     * Logs every reason that currently holds, so more than one line may appear for one send.
     */
    void logAggregationStatus() {
        if (cachedRequestsFull(cachedRequests)) {
            int count = cachedRequests.size();
            NovaCodeLog.i(PicassoClient.class, "请求缓存数达到上限，立即发送请求：" + count);
        }

        if (cachedRequestsTimeout(cachedRequests)) {
            int count = cachedRequests.size();
            NovaCodeLog.i(PicassoClient.class, "缓存时间超时，立即发送请求：" + count);
        }

        if (firstRequestedSinceLaunch) {
            int count = cachedRequests.size();
            NovaCodeLog.i(PicassoClient.class, "启动后第一次请求，立即发送请求：" + count);
        }
    }

    boolean cachedRequestsFull(List<PicassoCacheRequestModel> cachedRequests) {
        int count = cachedRequests.size();
        int bundle = iPicassoClientConfig.bundle();

        return count >= bundle;
    }

    /**
     * Reads get(0), so the list must not be empty; the oldest entry's cacheTime decides the age of
     * the whole batch.
     */
    boolean cachedRequestsTimeout(List<PicassoCacheRequestModel> cachedRequests) {
        PicassoCacheRequestModel requestModel = cachedRequests.get(0);

        long timePassed = System.currentTimeMillis() - requestModel.cacheTime;
        long interval = iPicassoClientConfig.interval();

        return timePassed >= interval;
    }

    /**
     * Snapshots the queued parameters, empties the queue, then sends them as one aggregated
     * request on the IO scheduler. Results are ignored because the cache updates happen as side
     * effects inside queryJs, and a failure is only logged.
     */
    void queryCachedRequests() {
        if (cachedRequests.size() == 0) {
            NovaCodeLog.i(PicassoClient.class, "无缓存请求");
            return;
        }

        List<PicassoRequestParameter> params = new ArrayList<>();

        for (PicassoCacheRequestModel model : cachedRequests) {
            params.add(model.param);
        }

        // Resetting before the network call means requests queued while this batch is in flight
        // start a new batch; this call also asserts the main thread.
        setCachedRequests(new ArrayList<PicassoCacheRequestModel>());

        queryJs(params, true).subscribeOn(Schedulers.io()).subscribe(new Action1<PicassoCdnDo>() {
            @Override
            public void call(PicassoCdnDo data) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                String description = throwable.getMessage();
                NovaCodeLog.i(PicassoClient.class, "聚合请求失败：" + description);
            }
        });
    }

    /**
     * Runs the load request, then applies its side effects in order: group-to-names mappings, then
     * deletions of listed versions, then CDN downloads. The flag is cleared at
     * subscription-building time, not when the request succeeds.
     */
    public Observable<PicassoCdnDo> queryJs(List<PicassoRequestParameter> params, final boolean isAggregated) {
        firstRequestedSinceLaunch = false;

        return queryLoadJs(params).doOnNext(new Action1<PicassoCdnDo>() {
            @Override
            public void call(PicassoCdnDo cdnDo) {
                updateGroupJsNamesMapping(cdnDo);
            }
        }).doOnNext(new Action1<PicassoCdnDo>() {
            @Override
            public void call(PicassoCdnDo picassoCdnDo) {
                if (picassoCdnDo != null && picassoCdnDo.deletelist != null) {
                    // Each deleted name and version is removed from the cache and reported as a
                    // "deletejs_<version>" metric.
                    for (PicassoPair pair : picassoCdnDo.deletelist) {
                        picassoCache.deleteJsModel(pair.name, pair.version);
                        monitor.doMonitor("deletejs_" + pair.version, 0, 200, 0);
                    }
                }
            }
        }).flatMap(new Func1<PicassoCdnDo, Observable<PicassoCdnDo>>() {
            @Override
            public Observable<PicassoCdnDo> call(PicassoCdnDo picassoCdnDo) {
                return cdnRequestInSequence(picassoCdnDo, isAggregated);
            }
        });
    }

    /**
     * Builds the POST request, sends it through the downloader, decodes the binary response into a
     * PicassoCdnDo, and stores its delListKey for the next request.
     */
    Observable<PicassoCdnDo> queryLoadJs(final List<PicassoRequestParameter> params) {
        return Observable.just(params).map(new Func1<List<PicassoRequestParameter>, JsRequest>() {
            @Override
            public JsRequest call(List<PicassoRequestParameter> parameters) {
                return buildJsRequest(params);
            }
        }).doOnNext(new Action1<JsRequest>() {
            @Override
            public void call(JsRequest request) {
                NovaCodeLog.i(PicassoClient.class, request.toString());
            }
        }).flatMap(new Func1<JsRequest, Observable<JsResponse>>() {
            @Override
            public Observable<JsResponse> call(JsRequest request) {
                // Lazily creates the default downloader on first use when none was set.
                if (downloader == null) {
                    downloader = getDefaultMapiDownloader();
                }
                return downloader.download(request);
            }
        }).map(new Func1<JsResponse, PicassoCdnDo>() {
            @Override
            public PicassoCdnDo call(JsResponse response) {
                return resultWithJsResponse(response);
            }
        }).doOnNext(new Action1<PicassoCdnDo>() {
            @Override
            public void call(PicassoCdnDo cdnDo) {
                // Persists the server-provided key so that the next buildJsRequest sends it as
                // "lastupdatetime"; it starts as an empty string before any response.
                context.getSharedPreferences("PicassoClient", Context.MODE_PRIVATE)
                        .edit().putString(SP_KEY_DELISTKEY, cdnDo.delListKey).apply();
                NovaCodeLog.i(PicassoClient.class, cdnDo.toString());
            }
        });
    }

    /**
     * Emits the same cdnDo exactly once, after every script download and every missing resource
     * download has finished. A null or empty response passes through at once.
     */
    Observable<PicassoCdnDo> cdnRequestInSequence(final PicassoCdnDo picassoCdnDo, boolean isAggregated) {
        if (picassoCdnDo == null || picassoCdnDo.js == null || picassoCdnDo.js.length == 0) {
            return Observable.just(picassoCdnDo);
        }

        Observable<Observable<PicassoJS>> jsOb = Observable.from(picassoCdnDo.js).map(new Func1<PicassoJS, Observable<PicassoJS>>() {
            @Override
            public Observable<PicassoJS> call(PicassoJS picassoJS) {
                return getSingleJs(picassoJS);
            }
        });

        // Collects the distinct resource URLs from all scripts, so a URL shared by two scripts is
        // downloaded at most once.
        HashSet<String> urlSet = new HashSet<>();
        for (PicassoJS js : picassoCdnDo.js) {
            if (js.sourceList != null) {
                for (String url : js.sourceList) {
                    urlSet.add(url);
                }
            }
        }

        Observable<Observable<PicassoJS>> urlOb = Observable.from(urlSet).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String url) {
                // Resources already in the cache are skipped entirely.
                return !picassoCache.isResourceExists(url);
            }
        }).map(new Func1<String, Observable<PicassoJS>>() {
            @Override
            public Observable<PicassoJS> call(String url) {
                return getJsResource(url);
            }
        });

        // Aggregated background batches download one item at a time; direct requests allow up to
        // six concurrent downloads.
        int threads = isAggregated ? 1 : 6;

        // The inner merge joins the script and resource streams, and the outer one subscribes to
        // at most `threads` downloads at a time. DelayError lets every download finish before any
        // error is reported, and last() keeps only the final emission, which is the shared cdnDo.
        Observable<PicassoCdnDo> ob = Observable.mergeDelayError(Observable.mergeDelayError(jsOb, urlOb), threads)
                .map(new Func1<PicassoJS, PicassoCdnDo>() {
                    @Override
                    public PicassoCdnDo call(PicassoJS picassoJS) {
                        return picassoCdnDo;
                    }
                }).last();

        return ob;
    }

    /**
     * All-or-nothing lookup: it returns a name-to-content map only when every name resolves to a
     * cached model with non-empty content. For example, names [a, b] with only a cached give null.
     */
    Map<String, String> getCacheForParam(PicassoRequestParameter param) {
        List<String> jsNames;

        // A group name takes priority over jsList; the group's names come from the mapping stored
        // by updateGroupJsNamesMapping.
        if (!TextUtils.isEmpty(param.groupName)) {
            String[] array = picassoCache.getJsNameArrayForGroup(param.groupName);

            if (array == null) {
                return null;
            }

            jsNames = Arrays.asList(array);
        } else {
            jsNames = param.jsList;
        }

        if (jsNames.size() == 0) {
            return null;
        }

        Map<String, String> result = new HashMap<>();
        for (String jsName : jsNames) {
            PicassoJsModel model = picassoCache.getJsModel(jsName);

            if (model != null && !TextUtils.isEmpty(model.content)) {
                result.put(jsName, model.content);
            } else {
                return null;
            }
        }

        return result;
    }

    /**
     * Downloads one resource and stores its bytes; a failed download yields null and is skipped.
     * The empty PicassoJS it emits only signals completion to cdnRequestInSequence.
     */
    Observable<PicassoJS> getJsResource(final String url) {
        return cdnDownload(url, PicassoClientCdnDownloadImage).map(new Func1<byte[], PicassoJS>() {
            @Override
            public PicassoJS call(byte[] data) {
                if (data != null) {
                    picassoCache.updateResourceData(url, data);
                }

                return new PicassoJS();
            }
        });
    }

    /**
     * Produces the script with content either downloaded from the CDN or taken as received, then
     * verifies it and caches it on success. A script that needs no download and has no content is
     * passed through without verification or caching.
     */
    Observable<PicassoJS> getSingleJs(final PicassoJS picassoJS) {
        Observable<PicassoJS> jsOB;

        if (needCDNDownload(picassoJS)) {
            NovaCodeLog.i(PicassoClient.class, "进行cdn下载");
            jsOB = cdnDownload(picassoJS.picassoUrl, PicassoClientCdnDownloadJS).map(new Func1<byte[], PicassoJS>() {
                @Override
                public PicassoJS call(byte[] data) {
                    if (data != null) {
                        // Decoded explicitly as UTF-8, so the result does not depend on the
                        // device's default charset.
                        picassoJS.content = new String(data, Charset.forName("UTF-8"));
                    }
                    return picassoJS;
                }
            });
        } else {
            if (TextUtils.isEmpty(picassoJS.content)) {
                return Observable.just(picassoJS);
            }

            String content = picassoJS.content;
            boolean need = picassoJS.needloadjs;
            String url = picassoJS.picassoUrl;
            NovaCodeLog.i(PicassoClient.class, "不需要下载, content:" + content + ", need:" + need + ", url:" + url);

            jsOB = Observable.just(picassoJS);
        }

        return jsOB.doOnNext(new Action1<PicassoJS>() {
            @Override
            public void call(PicassoJS picassoJS) {
                // verifyJsModel rewrites content in place, stripping the header lines or clearing
                // it on failure, so only verified content reaches the cache and the caller.
                if (verifyJsModel(picassoJS)) {
                    picassoCache.updateJsModel(jsModelFromNvModel(picassoJS));
                }
            }
        });
    }

    /**
     * Wraps an OkHttp async call in an Observable that always emits once and completes: the bytes
     * of a successful response, or null on a network failure, a non-2xx status or a body read
     * error. Errors never reach the subscriber, and emissions happen on OkHttp's callback thread.
     */
    Observable<byte[]> cdnDownload(final String url, final int downLoadType) {
        return Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(final Subscriber<? super byte[]> subscriber) {

                Log.d(TAG, "start cdn Download url: " + url + " ThreadName: " + Thread.currentThread().getName());
                final Long startTime = System.currentTimeMillis();
                Request request = new Request.Builder().url(url).build();

                final String command = downLoadType == PicassoClientCdnDownloadImage ? "loadresource_cdn" : "loadjs_cdn";
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        NovaCodeLog.i(PicassoClient.class, "cdn下载失败，url:" + url + ", exception:" + e.getMessage());
                        int costTime = (int) (System.currentTimeMillis() - startTime);

                        // Failures are reported with status 0 and size 0; successful calls report
                        // the HTTP code and the byte count.
                        monitor.doMonitor(command, costTime, 0, 0);

                        Log.e(TAG, "onFailure cdn Download url: " + url + " cost time: " + costTime + " ThreadName: " + Thread.currentThread().getName());
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int costTime = (int) (System.currentTimeMillis() - startTime);
                        Log.d(TAG, "onResponse cdn Download url: " + url + " cost time: " + costTime + " ThreadName: " + Thread.currentThread().getName());
                        byte[] data = null;

                        if (response.body() != null) {
                            try {
                                if (response.isSuccessful()) {
                                    data = response.body().bytes();
                                }
                            } catch (IOException e) {
                                NovaCodeLog.i(PicassoClient.class, "cdn下载失败，url:" + url + ", exception:" + e.getMessage());
                            } finally {
                                // The body is closed in finally so the connection is released even
                                // when reading it throws.
                                response.body().close();
                            }
                        }

                        monitor.doMonitor(command, costTime, response.code(), data == null ? 0 : data.length);

                        subscriber.onNext(data);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * True only when the server asked for a download, gave a URL, and sent no inline content.
     */
    boolean needCDNDownload(PicassoJS model) {
        return model.needloadjs && !TextUtils.isEmpty(model.picassoUrl)
                && TextUtils.isEmpty(model.content);
    }

    /**
     * Splits the header lines from the script, checks the SIGN value against the remaining body,
     * and leaves model.content as the stripped body on success or as "" otherwise. The return
     * value is true only in the success case with a non-empty body.
     */
    boolean verifyJsModel(PicassoJS model) {
        if (model == null || TextUtils.isEmpty(model.content)) {
            NovaCodeLog.i(PicassoClient.class, "verifyPicassoJs() content is null");
            return false;
        }

        HashMap<String, String> params = new HashMap<>();
        String newContent = dealWithJsContent(model.content, params);

        String sign = params.get("SIGN");
        if (TextUtils.isEmpty(sign)) {
            String name = model.name;
            String hascode = model.hashcode;
            String url = model.picassoUrl;
            NovaCodeLog.e(PicassoClient.class, "签名为空, name:" + name + ", hascode:" + hascode + ", url:" + url);
            model.content = "";
        } else {
            if (!verify(sign, newContent)) {
                String name = model.name;
                String hascode = model.hashcode;
                String url = model.picassoUrl;
                NovaCodeLog.e(PicassoClient.class, "签名错误, name:" + name + ", hascode:" + hascode + ", url:" + url);
                model.content = "";
            } else {
                String name = model.name;
                NovaCodeLog.i(PicassoClient.class, "验签成功, name:" + name);
                model.content = newContent;
            }
        }

        return !TextUtils.isEmpty(model.content);
    }

    /**
     * Parses leading lines of the form "//KEY:VALUE" into params and returns the text after the
     * last such line. For example, "//SIGN:abc\n//X:1\nbody" gives {SIGN=abc, X=1} and returns
     * "body": the first newline is at 10, the second at 16, and the substring starts at 17.
     */
    private String dealWithJsContent(String content, Map<String, String> params) {
        int location = content.indexOf('\n');
        int lastLocation = 0;
        int newLocation = 0;
        // Parsing stops at the first line not starting with "//", at a blank first line (location
        // 0 is not greater than 0), or when no newline remains; content with no newline is
        // returned whole.
        while (location > lastLocation) {
            String line = content.substring(lastLocation, location);

            if (!line.startsWith("//")) {
                break;
            }

            String[] nodes = line.split(":");
            // A value containing ':' splits into more than two parts and is logged rather than
            // stored, so such a header is lost.
            if (nodes.length == 2) {
                params.put(nodes[0].replace("//", ""), nodes[1]);
            } else {
                NovaCodeLog.e(PicassoClient.class, "解析行错误:" + line);
            }

            newLocation = location + 1;
            lastLocation = newLocation;
            location = content.indexOf('\n', newLocation);
        }

        return content.substring(newLocation);
    }

    /**
     * Checks a Base64 SHA1withRSA signature over the content's bytes in the platform default
     * charset against the embedded X.509 public key; any exception counts as a failed check.
     */
    private boolean verify(String sign, String content) {
        try {
            KeyFactory mKeyFactory = KeyFactory.getInstance("RSA");
            byte[] keyByte = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
            PublicKey mPublicKey = mKeyFactory.generatePublic(new X509EncodedKeySpec(keyByte));
            Signature mSignature = Signature.getInstance("SHA1WithRSA");
            mSignature.initVerify(mPublicKey);
            mSignature.update(content.getBytes());
            return mSignature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private PicassoJsModel jsModelFromNvModel(PicassoJS model) {
        if (model == null) {
            return null;
        } else {
            PicassoJsModel jsModel = new PicassoJsModel();
            jsModel.name = model.name;
            jsModel.hashCode = model.hashcode;
            jsModel.content = model.content;
            return jsModel;
        }
    }

    /**
     * Serialises each parameter as a JSON object with an optional "group" and a "jslist" of {name,
     * version}, where version is the cached hash when one exists. For example, group g mapped to
     * [a, b] with a cached under hash h1 gives
     * [{"group":"g","jslist":[{"name":"a","version":"h1"},{"name":"b"}]}].
     */
    public String getPostBody(List<PicassoRequestParameter> params) {
        JSONArray picassoArray = new JSONArray();

        try {
            for (PicassoRequestParameter param : params) {
                JSONObject paramJson = new JSONObject();

                List<String> jsNames = new ArrayList<>();
                if (!TextUtils.isEmpty(param.groupName)) {
                    paramJson.put("group", param.groupName);

                    String[] jsNameArray = picassoCache.getJsNameArrayForGroup(param.groupName);
                    // A group with no stored mapping sends only its name, with no jslist.
                    if (jsNameArray != null) {
                        jsNames.addAll(Arrays.asList(jsNameArray));
                    }
                } else if (!TextUtils.isEmpty(param.jsName)) {
                    jsNames.add(param.jsName);
                } else {
                    jsNames.addAll(param.jsList);
                }

                if (jsNames.size() > 0) {
                    JSONArray jsArray = new JSONArray();

                    for (String jsName : jsNames) {
                        JSONObject jsObject = new JSONObject();
                        jsObject.put("name", jsName);
                        PicassoJsModel jsModel = picassoCache.getJsModel(jsName);
                        if (jsModel != null && !TextUtils.isEmpty(jsModel.hashCode)) {
                            jsObject.put("version", jsModel.hashCode);
                        }

                        jsArray.put(jsObject);
                    }

                    paramJson.put("jslist", jsArray);
                }

                picassoArray.put(paramJson);
            }
        } catch (JSONException e) { }

        return picassoArray.toString();
    }

    public void setBetaUrl(String url) {
        betaUrl = url;
    }

    /**
     * Stores each group's script-name list from the response, which is what lets later group
     * requests be answered from the cache.
     */
    void updateGroupJsNamesMapping(PicassoCdnDo picassoCdnDo) {
        if (picassoCdnDo.groups == null) {
            return;
        }

        for (PicassoJSGroup group : picassoCdnDo.groups) {
            picassoCache.updateGroupCache(group.groupName, group.jsList);
        }
    }

    /**
     * Builds an MApi-backed downloader, first installing a minimal service provider and
     * initialising the network layer if neither is set up yet.
     */
    Downloader getDefaultMapiDownloader() {
        MApiServiceProvider serviceProvider = null;
        try {
            // A failure to read the provider is treated the same as no provider, so a default one
            // is installed.
            serviceProvider = MApiServiceConfig.getProvider();
        } catch (Exception e) {}

        if (serviceProvider == null) {
            MApiServiceConfig.config(new MApiServiceProvider() {
                public String newToken() {
                    return null;
                }

                public String token() {
                    return null;
                }

                @Override
                public List<NameValuePair> defaultHeaders() {
                    ArrayList<NameValuePair> list = new ArrayList<>();
                    // The only default header is the user agent built by userAgent().
                    list.add(new BasicNameValuePair("User-Agent", userAgent()));
                    return list;
                }
            });
        }

        // Initialised only when nothing else has done so, with fixed arguments and an empty
        // unionid.
        if (!NVGlobal.isInit()) {
            NVGlobal.disableWns(true);
            NVGlobal.init(context, 1, 200001, "picasso", false, new NVGlobal.UnionidCallback() {
                @Override
                public String unionid() {
                    return "";
                }
            });
        }

        DefaultMApiService mapi = new DefaultMApiService(context);
        return new MApiDownloader(mapi);
    }

    /**
     * Built once and cached. The form is "MApi 1.1 (<package> <versionName> picasso <escaped
     * model>; Android <release>)". Any exception while reading the version, including one from a
     * null context, yields the fixed fallback string instead.
     */
    public String userAgent() {

        if (userAgent == null) {
            StringBuilder sbUA = new StringBuilder("MApi 1.1 (");
            if (context != null) {
                sbUA.append(context.getPackageName());
            } else {
                sbUA.append("com.dianping.v1");
            }
            try {
                final String appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

                userAgent = sbUA
                        .append(" ").append(appVersion)
                        .append(" ").append("picasso")
                        .append(" ").append(escapeSource(Build.MODEL))
                        .append("; Android ").append(Build.VERSION.RELEASE)
                        .append(")").toString();
            } catch (Exception e) {
                userAgent = "MApi 1.1 (com.dianping.v1 10.0.0 null null; Android " + Build.VERSION.RELEASE + ")";
            }
        }

        return userAgent;
    }

    /**
     * Keeps ASCII letters, digits and ". _ - /", turns spaces into '_' and drops everything else;
     * for example "Model X+ 2" becomes "Model_X_2".
     */
    String escapeSource(String source) {
        StringBuilder b = new StringBuilder();
        for (char s : source.toCharArray()) {
            if (s >= 'a' && s <= 'z') {
                b.append(s);
            } else if (s >= 'A' && s <= 'Z') {
                b.append(s);
            } else if (s >= '0' && s <= '9') {
                b.append(s);
            } else if (s == '.' || s == '_' || s == '-' || s == '/') {
                b.append(s);
            } else if (s == ' ') {
                b.append('_');
            }
        }
        return b.toString();
    }

    /**
     * Also strips empty strings from jsList in place. The parameter is valid when at least one of
     * groupName, jsName or a non-empty jsList is present; it is invalid only when all three are
     * absent.
     */
    private boolean isParamValid(PicassoRequestParameter param) {
        if (param == null) {
            return false;
        }

        if (param.jsList != null) {
            param.jsList.removeAll(Collections.singleton(""));
        }

        return TextUtils.isEmpty(param.groupName)
                && TextUtils.isEmpty(param.jsName)
                && !(param.jsList != null && param.jsList.size() > 0) ? false : true;
    }

    public String getLoadJsUrl() {
        return TextUtils.isEmpty(betaUrl) ? LOADJS_URL : betaUrl;
    }


    /**
     * Off the main thread this throws only in debuggable builds; release builds carry on silently.
     */
    private void assertMainThread(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }

        if (isApkInDebug(context)) {
            throw new AndroidRuntimeException("必须在主线程调用");
        } else {
            return;
        }
    }

    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lazily creates the singleton with double-checked locking; the caller still has to call init
     * on it.
     */
    public static PicassoClient instance() {
        if (instance == null) {
            synchronized (PicassoClient.class) {
                if (instance == null) {
                    instance = new PicassoClient();
                }
            }
        }
        return instance;
    }

    /**
     * The POST body holds the JSON from getPostBody under "picassolist" and the stored server key
     * under "lastupdatetime". The URL is read through the singleton, so setBetaUrl on it takes
     * effect here.
     */
    JsRequest buildJsRequest(List<PicassoRequestParameter> params) {
        SharedPreferences prefs = context.getSharedPreferences("PicassoClient", Context.MODE_PRIVATE);

        JsRequest request = new JsRequest();
        request.method = "POST";
        request.url = PicassoClient.instance().getLoadJsUrl();
        request.body.put("picassolist", getPostBody(params));
        request.body.put("lastupdatetime", prefs.getString(SP_KEY_DELISTKEY, ""));
        request.headers.put("User-Agent", userAgent());

        return request;
    }

    /**
     * Decrypts and decodes the binary response into a PicassoCdnDo. Exceptions.propagate throws,
     * so an empty response, a decrypt failure or a decode failure becomes an error in the calling
     * map operator.
     */
    PicassoCdnDo resultWithJsResponse(JsResponse response) {
        if (response == null || response.result == null || response.result.length == 0) {
            NovaCodeLog.e(PicassoClient.class, "queryjs.bin请求失败, 参数错误");
            Exceptions.propagate(new Throwable("queryjs.bin请求失败"));
            return null;
        }

        DPObject object;
        byte[] result;
        try {
            result = MapiProtocol.decrypt(response.result);
        } catch (Exception e) {
            e.printStackTrace();
            NovaCodeLog.e(PicassoClient.class, "queryjs.bin请求失败, decrypt 错误");
            Exceptions.propagate(e);
            return null;
        }

        object = DPObject.createObject(result, 0, result.length);

        PicassoCdnDo cdnDo = null;

        try {
            cdnDo = object.decodeToObject(PicassoCdnDo.DECODER);
        } catch (ArchiveException e) {
            NovaCodeLog.e(PicassoClient.class, "queryjs.bin请求失败,decode 错误");
            Exceptions.propagate(e);
        }

        return cdnDo;
    }

    /**
     * Maps each script name to its content; empty contents are still put into the map, after being
     * logged.
     */
    private PicassoJsResultModel jsResultFromNvPicassoResultModel(PicassoCdnDo model) {
        PicassoJsResultModel responseModel = new PicassoJsResultModel();

        for (PicassoJS picassoJS : model.js) {
            if (TextUtils.isEmpty(picassoJS.content)) {
                NovaCodeLog.i(PicassoClient.class, picassoJS.name + " 获取到的jsContent为空");
            }

            responseModel.js.put(picassoJS.name, picassoJS.content);
        }

        return responseModel;
    }


    /**
     * Tracks started and stopped activities on the application; when the last one stops, it
     * flushes the queue and re-arms firstRequestedSinceLaunch. The context cast requires init to
     * have received a context whose application context is an Application.
     */
    private void registerLifecycle() {
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                deps++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                deps--;

                if (deps == 0) {
                    NovaCodeLog.i(PicassoClient.class, "app进入后台，发起聚合请求");
                    queryCachedRequests();
                    firstRequestedSinceLaunch = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Queue entry pairing a request with the time it was queued; that time drives the timeout
     * check in cachedRequestsTimeout.
     */
    private static class PicassoCacheRequestModel {

        long cacheTime;
        PicassoRequestParameter param;

        static PicassoCacheRequestModel modeWithRequest(PicassoRequestParameter param) {
            PicassoCacheRequestModel model = new PicassoCacheRequestModel();
            model.cacheTime = System.currentTimeMillis();
            model.param = param;
            return model;
        }
    }
}
