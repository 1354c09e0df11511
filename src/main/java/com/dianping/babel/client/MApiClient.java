/*
 * Adapts MApiService requests onto an RxJava pipeline that consults a local network cache. Each
 * MApiRequest is converted into a babel Request, and its cache type picks the path. For NORMAL,
 * HOURLY, DAILY and SERVICE the cache is read first, and the network is used only when the cached
 * response is not a success. For other types the network is tried first, and a CRITICAL request
 * whose network call fails falls back to the cache. Every successful network response is converted
 * and posted to a handler on the daemon looper, which writes it into the cache service; exec
 * delivers results on the main thread, while execSync blocks for the first one.
 */
package com.dianping.babel.client;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dianping.BabelMapiRequest;
import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.babel.Request;
import com.dianping.babel.Response;
import com.dianping.babel.cache.CacheType;
import com.dianping.babel.cache.RxDPNetworkCacheService;
import com.dianping.dataservice.RequestHandler;
import com.dianping.dataservice.http.HttpRequest;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.dataservice.mapi.impl.BasicMApiResponse;
import com.dianping.dataservice.mapi.impl.MapiProtocol;
import com.dianping.util.Daemon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MApiClient implements Client<MApiRequest, MApiResponse> {

    /**
     * Performs the network calls; its RequestHandler callbacks are turned into Observable events
     * by execMapiObs.
     */
    private MApiService mapiService;

    /**
     * Read in execObs and written from dhandler; built from the Context passed to the constructor.
     */
    private RxDPNetworkCacheService cacheService;

    /**
     * exec skips any request that is already a key here.
     */
    private ConcurrentHashMap<HttpRequest, RequestHandler> runningRequests = new ConcurrentHashMap<HttpRequest, RequestHandler>();

    public MApiClient(MApiService mapiService, Context context) {
        this.mapiService = mapiService;
        this.cacheService = new RxDPNetworkCacheService(context);
    }

    /**
     * Runs on the Daemon looper so cache writes happen there rather than on the thread delivering
     * the network callback; each message's obj must be a CacheResult.
     */
    private final Handler dhandler = new Handler(Daemon.looper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.getData() != null) {
                CacheResult result = (CacheResult) msg.obj;
                cacheService.put(result.request, result.response);
            }
        }
    };

    /**
     * Builds a cold Observable for one request. A BabelMapiRequest is converted through its own
     * overload, so its babel cache type from getBableCacheType decides the path instead of
     * defaultCacheType.
     */
    private Observable<MApiResponse> execObs(final MApiRequest req) {
        final Request request;
        if (req instanceof BabelMapiRequest) {
           request = transferRequest((BabelMapiRequest) req);
        } else {
            request = transferRequest(req);
        }
        // Cache-first types are wrapped in defer so the cache lookup starts only on subscription;
        // a cached Response that is not a success, such as a miss, falls through to a network
        // call.
        return request.defaultCacheType() == CacheType.NORMAL || request.defaultCacheType() == CacheType.HOURLY ||  request.defaultCacheType() == CacheType.DAILY || request.defaultCacheType() == CacheType.SERVICE ?
                Observable.defer(new Func0<Observable<MApiResponse>>() {
                    @Override
                    public Observable<MApiResponse> call() {
                        return cacheService.exec(request)
                                .flatMap(new Func1<Response, Observable<MApiResponse>>() {
                                    @Override
                                    public Observable<MApiResponse> call(Response response) {
                                        if (response.isSuccess()) {
                                            return Observable.just(transferResponse(response));
                                        } else {
                                            return execMapiObs(req);
                                        }
                                    }
                                });
                    }
                }) :
                execMapiObs(req).onErrorResumeNext(new Func1<Throwable, Observable<? extends MApiResponse>>() {
                    @Override
                    public Observable<? extends MApiResponse> call(final Throwable throwable) {
                        // Only a MapiException, meaning the server reported failure, on a request
                        // whose own mapi defaultCacheType is CRITICAL triggers a cache read; if
                        // the cached answer is not a success either, the original network error is
                        // re-emitted so callers still see the server failure.
                        return (throwable instanceof MapiException) &&  req.defaultCacheType() == com.dianping.dataservice.mapi.CacheType.CRITICAL ?
                                cacheService.exec(request).flatMap(
                                        new Func1<Response, Observable<MApiResponse>>() {
                                            @Override
                                            public Observable<MApiResponse> call(Response response) {
                                                if (response.isSuccess()) {
                                                    return Observable.just(transferResponse(response));
                                                } else {
                                                    return Observable.error(throwable);
                                                }
                                            }
                                        })
                                : Observable.error(throwable);
                    }
                });
    }

    @Override
    public void exec(final MApiRequest req, final RequestHandler<MApiRequest, MApiResponse> handler) {
        if (!runningRequests.containsKey(req)) {
            // Work is subscribed on the io scheduler and observed on the main thread, so both
            // handler callbacks run on the main thread.
            execObs(req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<MApiResponse>() {
                        @Override
                        public void call(MApiResponse mApiResponse) {
                            handler.onRequestFinish(req, mApiResponse);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A network failure keeps the server's own MApiResponse; any other
                            // throwable, for example from the cache path, becomes a status -1
                            // response carrying that throwable as its error.
                            MApiResponse bRes = throwable instanceof MapiException ?
                                    ((MapiException) throwable).resp : new BasicMApiResponse(-1, null, null, null, throwable);
                            handler.onRequestFailed(req, bRes);
                        }
                    });
        }
    }

    /**
     * Returned by execSync when the Observable completes without emitting anything.
     */
    final MApiResponse defaultErrorReso = new BasicMApiResponse(-1, null, null, null, "error");
    /**
     * Wraps one mapiService call; each subscription issues a new call. Success emits the response
     * and completes; failure emits a MapiException holding the failed response so it can be
     * recovered downstream.
     */
    Observable<MApiResponse> execMapiObs (final MApiRequest request) {
        return Observable.create(new Observable.OnSubscribe<MApiResponse>() {
            @Override
            public void call(final Subscriber<? super MApiResponse> subscriber) {
                mapiService.exec(request, new RequestHandler<MApiRequest, MApiResponse>() {
                    @Override
                    public void onRequestFinish(final MApiRequest mapiRequest, MApiResponse response) {
                        // The converted pair goes to dhandler so the cache write runs on the
                        // daemon looper before the subscriber is notified on this callback.
                        dhandler.sendMessage(dhandler.obtainMessage(0, new CacheResult(transferRequest(mapiRequest), transferResponse(response))));
                        subscriber.onNext(response);
                        subscriber.onCompleted();
                    }
                    @Override
                    public void onRequestFailed(final MApiRequest mapiRequest, MApiResponse response) {
                        subscriber.onError(new MapiException(response));
                    }
                });
            }
        });
    }

    @Override
    public void abort(MApiRequest request, final RequestHandler<MApiRequest, MApiResponse> handler, boolean cancelCallback) {
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        // Errors are turned into a status -1 response instead of being thrown; toBlocking holds
        // the calling thread until the first item or completion.
        return execObs(request).onErrorReturn(new Func1<Throwable, MApiResponse>() {
            @Override
            public MApiResponse call(Throwable throwable) {
                return new BasicMApiResponse(-1, null, null, null, throwable);
            }
        }).toBlocking().firstOrDefault(defaultErrorReso);
    }

    /**
     * Converts a cached babel Response to the MApi form: the header map becomes name/value pairs,
     * the body is decoded by MapiProtocol only when present and is otherwise null, and the cache
     * flag and last cache time are carried over.
     */
    private MApiResponse transferResponse(Response response) {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        if (response.headers() != null) {
            for (Map.Entry<String, String> entry: response.headers().entrySet()) {
                headers.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        Object result = response.result() != null ? MapiProtocol.getResult(response.result()) : null;
        return new BasicMApiResponse(response.statusCode(), result, headers, response.rawData(), response.error(), response.isCache(), response.lastCacheTime());
    }

    /**
     * Prepares a network response for caching; headers go into a map, so of two headers with the
     * same name only the later one survives. The raw bytes are passed both as the result and as
     * the raw data.
     */
    private Response transferResponse(MApiResponse response) {
        Map<String, String> headers = new HashMap<String, String>();
        if (response.headers() != null) {
            for (NameValuePair pair : response.headers()) {
                headers.put(pair.getName(), pair.getValue());
            }
        }
        return new Response(response.statusCode(), response.rawData(), headers, response.rawData(), response.error(), response.isCache(), response.lastCacheTime());
    }

    /**
     * Same header flattening as the MApiRequest overload; only the source of the cache type
     * differs.
     */
    private Request transferRequest(BabelMapiRequest request) {
        Map<String, String> headers = new HashMap<String, String>();
        if (request.headers() != null) {
            for (NameValuePair pair : request.headers()) {
                headers.put(pair.getName(), pair.getValue());
            }
        }
        return new Request(request.url(), request.method(), headers, request.timeout(), request.input(), transferCacheType(request.getBableCacheType()));
    }

    private Request transferRequest(MApiRequest request) {
        Map<String, String> headers = new HashMap<String, String>();
        if (request.headers() != null) {
            for (NameValuePair pair : request.headers()) {
                headers.put(pair.getName(), pair.getValue());
            }
        }
        return new Request(request.url(), request.method(), headers, request.timeout(), request.input(), transferCacheType(request.defaultCacheType()));
    }

    /**
     * Matches by identity; null or any unlisted type becomes DISABLED, which sends execObs down
     * the network-first path.
     */
    private CacheType transferCacheType(com.dianping.dataservice.mapi.CacheType cacheType) {
        if (cacheType == com.dianping.dataservice.mapi.CacheType.DISABLED) {
            return CacheType.DISABLED;
        } else if (cacheType == com.dianping.dataservice.mapi.CacheType.NORMAL) {
            return CacheType.NORMAL;
        } else if (cacheType == com.dianping.dataservice.mapi.CacheType.HOURLY) {
            return CacheType.HOURLY;
        } else if (cacheType == com.dianping.dataservice.mapi.CacheType.DAILY) {
            return CacheType.DAILY;
        } else if (cacheType == com.dianping.dataservice.mapi.CacheType.CRITICAL) {
            return CacheType.CRITICAL;
        } else if (cacheType == com.dianping.dataservice.mapi.CacheType.SERVICE) {
            return CacheType.SERVICE;
        } else {
            return CacheType.DISABLED;
        }
    }

    /**
     * Carries the failed MApiResponse so exec can pass it to onRequestFailed and execObs can tell
     * a server failure apart from other errors for the CRITICAL fallback.
     */
    class MapiException extends Exception {
        MApiResponse resp;
        public MapiException(MApiResponse resp) {
            this.resp = resp;
        }
    }

    /**
     * Message payload pairing a converted request with its converted response for dhandler.
     */
    private static class CacheResult {
        Request request;
        Response response;
        CacheResult(Request request, Response response) {
            this.request = request;
            this.response = response;
        }
    }
}
