/*
 * Fetches ad positions from the ad service as RxJava observables and narrows them to what callers
 * need. getAdData turns a ParamsBuilder into query params, calls the API and parses each
 * position's JSON config into the requested ad class, and the other getters reuse it.
 * SinglePosotionTransformer keeps the first position and SingleAdDataTransformer the first ad of
 * that position. Both drop null results, so subscribers then see no item rather than a null. The
 * repository is a lazily created singleton bound to the application context.
 */
package com.drarevel.android.adx.net;

import android.content.Context;

import com.drarevel.android.adx.AdvertIdPropertyHelper;
import com.drarevel.android.adx.bean.AdBean;
import com.drarevel.android.adx.bean.BaseAdConfig;
import com.drarevel.android.adx.bean.ImageAd;
import com.drarevel.android.adx.bean.PopupAd;
import com.drarevel.android.adx.bean.ThridPartyShareInfo;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class ADDataRepository {
    private static volatile ADDataRepository instance;

    /**
     * Double-checked locking on the volatile field creates one shared instance holding the
     * application context. Later calls ignore their context argument.
     */
    public static ADDataRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (ADDataRepository.class) {
                if (instance == null) {
                    instance = new ADDataRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private Context mContext;

    private INetService netService;

    /**
     * Looks up the network service once; every request below goes through it.
     */
    public ADDataRepository(Context context) {
        mContext = context;
        netService = MovieServiceLoader.getService(mContext.getApplicationContext(), INetService.class);
    }

    /**
     * Asks the network service for an ADServiceApi with the given network mode and cache policy on
     * each request.
     */
    private ADServiceApi getService(String nettype, String cache) {

        return netService.create(ADServiceApi.class, nettype, cache);
    }

    public Observable<List<AdBean<ImageAd>>> getBannerAd(ParamsBuilder builder) {
        return getAdData(ImageAd.class, builder);
    }

    public Observable<PopupAd> getPopupAd(long positionId) {
        return getSingleAdData(PopupAd.class, positionId);
    }

    /**
     * Emits the first position for the id, or completes with no item when the response is null,
     * empty or starts with null.
     */
    public <ADT extends BaseAdConfig> Observable<AdBean<ADT>> getPostionAd(final Class<ADT> cls, long position) {
        return getAdData(cls, ParamsBuilder.newBuilder(mContext, position)).compose(new SinglePosotionTransformer<ADT>());
    }

    /**
     * Emits the first ad of the first position only. For example, a response whose position 0 has
     * no ads and whose position 1 has one ad yields nothing, because later positions are never
     * checked.
     */
    public <ADT extends BaseAdConfig> Observable<ADT> getSingleAdData(final Class<ADT> cls, long position) {

        return getAdData(cls, ParamsBuilder.newBuilder(mContext, position)).compose(new SingleAdDataTransformer<ADT>());
    }

    /**
     * Resolves the key to a position id through AdvertIdPropertyHelper, then behaves like the id
     * overload.
     */
    public <ADT extends BaseAdConfig> Observable<ADT> getSingleAdData(final Class<ADT> cls, String keyName) {
       return getSingleAdData(cls, AdvertIdPropertyHelper.getInstance(mContext).getAdvertIdByKey(keyName));
    }

    /**
     * build() runs right away, so dynamic params such as the user id reflect the moment getAdData
     * is called, not when the observable is subscribed.
     */
    public <ADT extends BaseAdConfig> Observable<List<AdBean<ADT>>> getAdData(final Class<ADT> cls, ParamsBuilder builder) {
        return builder.build().flatMap(new Func1<Map<String, String>, Observable<List<AdBean<ADT>>>>() {
            @Override
            public Observable<List<AdBean<ADT>>> call(Map<String, String> map) {
                // Ad data is always requested in "force_network" mode with CacheTime.NO_CACHE,
                // never from a cache.
                return getService("force_network", CacheTime.NO_CACHE)
                        .getAdData(map)
                        .map(new Func1<List<AdBean>, List<AdBean<ADT>>>() {
                            @Override
                            public List<AdBean<ADT>> call(List<AdBean> adBeans) {
                                // A null body passes through as null. Each position's config is
                                // parsed with a token for cls so that getAds returns typed ads,
                                // and positions whose config fails to parse keep getAds null.
                                if (adBeans != null)
                                    for (AdBean adBean : adBeans) {
                                        adBean.parlseRealAds(new ListToken(cls));
                                    }

                                // A raw cast of the same list, now treated as typed because its
                                // beans were parsed with cls.
                                return (List) adBeans;
                            }
                        });
            }
        });
    }

    /**
     * Share info is fetched uncached by secret key. It needs no parsing step because the API
     * already returns the typed bean.
     */
    public Observable<ThridPartyShareInfo> getThridPartyShareInfo(String secretKey) {
        return getService("force_network", CacheTime.NO_CACHE).getThirdPartyResponse(secretKey);
    }

    static public class SinglePosotionTransformer<AD extends BaseAdConfig> implements Observable.Transformer<List<AdBean<AD>>, AdBean<AD>> {

        @Override
        public Observable<AdBean<AD>> call(Observable<List<AdBean<AD>>> listObservable) {
            return listObservable.map(new Func1<List<AdBean<AD>>, AdBean<AD>>() {
                @Override
                public AdBean<AD> call(List<AdBean<AD>> ads) {
                    return flatSingleAdPosition(ads);
                }
            }).filter(new Func1<AdBean<AD>, Boolean>() {
                @Override
                public Boolean call(AdBean<AD> tAdBean) {
                    return tAdBean != null;
                }
            });
        }
    }

    /**
     * Returns the head only when the list is non-empty and the head is non-null. A null head is
     * not skipped over, so [null, b] gives null.
     */
    static public <AD extends BaseAdConfig> AdBean<AD> flatSingleAdPosition(List<AdBean<AD>> ads) {
        if (ads != null && ads.size() > 0 && ads.get(0) != null)
            return ads.get(0);
        return null;
    }

    /**
     * Applies the same checks one level deeper: the first position, then the first ad of its
     * parsed list, with null at any gap.
     */
    static public <AD extends BaseAdConfig> AD flatSingleAdData(List<AdBean<AD>> ads) {
        AdBean<AD> adBean = flatSingleAdPosition(ads);
        if (adBean != null && adBean.getAds() != null && adBean.getAds().size() > 0 && adBean.getAds().get(0) != null)
            return adBean.getAds().get(0);
        return null;
    }

    static public class SingleAdDataTransformer<AD extends BaseAdConfig> implements Observable.Transformer<List<AdBean<AD>>, AD> {


        @Override
        public Observable<AD> call(Observable<List<AdBean<AD>>> listObservable) {
            return listObservable.map(new Func1<List<AdBean<AD>>, AD>() {
                @Override
                public AD call(List<AdBean<AD>> ads) {
                    return flatSingleAdData(ads);
                }
            }).filter(new Func1<AD, Boolean>() {
                @Override
                public Boolean call(AD ad) {
                    return ad != null;
                }
            });
        }
    }
}
