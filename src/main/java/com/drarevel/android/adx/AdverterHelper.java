package com.drarevel.android.adx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.adx.bean.AdBean;
import com.drarevel.android.adx.bean.ImageAd;
import com.drarevel.android.adx.net.ADDataRepository;
import com.drarevel.android.adx.net.ParamsBuilder;
import com.drarevel.android.adx.web.ThirdPartyWebActivity;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Builds a banner MYAdView for one ad slot: loads the slot's ads, reports views and clicks, and
 * opens a clicked ad's page in ThirdPartyWebActivity.
 */
public class AdverterHelper {

    private final Context context;
    private final long positionId;
    private long movieId;
    private ViewGroup.LayoutParams layoutParams;
    private OnAdViewLoadListener onAdViewLoadListener;
    private MYAdView adView;
    private Subscription subscription;

    public AdverterHelper(Context context, String key) {
        this.context = context;
        this.positionId = AdvertIdPropertyHelper.getInstance(context).getAdvertIdByKey(key);
    }

    public AdverterHelper setMovieId(long movieId) {
        this.movieId = movieId;
        return this;
    }

    public AdverterHelper setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    public AdverterHelper setOnAdViewLoadListener(OnAdViewLoadListener onAdViewLoadListener) {
        this.onAdViewLoadListener = onAdViewLoadListener;
        return this;
    }

    /**
     * Creates the view and starts loading its ads.
     */
    public MYAdView build() {
        adView = new MYAdView(context, layoutParams);
        adView.setOnAdViewDisplayListener(new MYAdView.OnAdViewDisplayListener() {
            @Override
            public void onAdViewDisplay(int pos, ImageAd imageAd) {
                RedianTongAnalyzerClient.pv(context, positionId, imageAd, movieId);
            }
        });
        adView.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageAd ad = (ImageAd) v.getTag();
                if (ad != null && !TextUtils.isEmpty(ad.link)) {
                    openAd(v.getContext(), ad.link);
                    RedianTongAnalyzerClient.click(v.getContext(), positionId, ad, movieId);
                }
            }
        });
        loadAdvert();
        return adView;
    }

    /**
     * Web links open in the ad page; any other link is an in-app address and opens as it is.
     */
    static void openAd(Context context, String link) {
        Intent intent;
        if (link.startsWith("http")) {
            intent = new Intent(context, ThirdPartyWebActivity.class);
            intent.setData(new Uri.Builder().scheme("meituanmovie").authority("www.meituan.com")
                    .path("web").appendQueryParameter("url", link).build());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.getPackageName());
        }
        context.startActivity(intent);
    }

    public void loadAdvert() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        final MYAdView view = adView;
        subscription = ADDataRepository.getInstance(context)
                .getBannerAd(ParamsBuilder.newBuilder(context, positionId).setMovieId(movieId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<AdBean<ImageAd>>>() {
                    @Override
                    public void call(List<AdBean<ImageAd>> adBeans) {
                        List<ImageAd> ads = adBeans == null || adBeans.isEmpty() || adBeans.get(0) == null
                                ? null : adBeans.get(0).getAds();
                        notifyLoad(view.loadSuccess(ads));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        notifyLoad(view.loadSuccess(null));
                    }
                });
    }

    private void notifyLoad(boolean success) {
        if (onAdViewLoadListener != null) {
            onAdViewLoadListener.onLoad(success);
        }
    }

    public interface OnAdViewLoadListener {
        void onLoad(boolean success);
    }
}
