/*
 * Fetches a popup ad for one position from ADDataRepository and drops ads already recorded as
 * shown or lacking an image URL. It then downloads the image and emits a view model pairing the
 * bitmap, the ad and the position id. Shown ad ids are persisted in SharedPreferences under a key
 * that Formatter.showDay derives from the current time. canShow reads that set, and saveAdShowed,
 * called by the manager after display, adds to it. Work runs on the io scheduler and results
 * arrive on the main thread.
 */
package com.drarevel.android.adx.popupads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drarevel.android.adx.bean.PopupAd;
import com.drarevel.android.adx.net.ADDataRepository;
import com.drarevel.android.image.service.ImageLoadCallBack;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.builder.LoadConfig;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.Formatter;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

class PopupAdsLoader {

    private Context mContext;
    private long id;

    public PopupAdsLoader(Context context,long id) {
        mContext = context.getApplicationContext();
        this.id = id;
    }

    private static final String SP_Prefix = "popup_ads_show_sets_prefix";
    /**
     * Two seconds; the minimum time before the stream from load() can complete, through the merged
     * timer.
     */
    private static final int COOLDOWN_TIME = 2 * 1000;

    Observable<PopupAdViewModel> load() {
        // A single timer tick mapped to null: merged into the result, it holds completion back
        // until the tick fires, and the last filter removes the null so subscribers never see it.
        Observable<PopupAdViewModel> loading = Observable.interval(COOLDOWN_TIME, TimeUnit.MILLISECONDS)
                .first()
                .map(new Func1<Long, PopupAdViewModel>() {
                    @Override
                    public PopupAdViewModel call(Long aLong) {
                        return null;
                    }
                });
        return ADDataRepository.getInstance(mContext).getPopupAd(id)
                .filter(new Func1<PopupAd, Boolean>() {
                    @Override
                    public Boolean call(PopupAd typeModel) {
                        if (typeModel == null) return false;
                        // Also rejects ads with no content or an empty content URL, since the
                        // image step needs that URL.
                        return canShow("" + typeModel.adId) && typeModel.content != null && !TextUtils.isEmpty(typeModel.content.url);
                    }
                })
                .flatMap(new Func1<PopupAd, Observable<PopupAdViewModel>>() {
                    @Override
                    public Observable<PopupAdViewModel> call(final PopupAd typeADModel) {
                        return loadImage(typeADModel.content.url)
                                .map(new Func1<Bitmap, PopupAdViewModel>() {
                                    @Override
                                    public PopupAdViewModel call(Bitmap bitmap) {
                                        return new PopupAdViewModel(bitmap, typeADModel, id);
                                    }
                                });
                    }
                })
                .filter(new Func1<PopupAdViewModel, Boolean>() {
                    @Override
                    public Boolean call(PopupAdViewModel p) {
                        return p != null
                                && p.mBitmap != null
                                && p.mTypeADModel != null;
                    }
                })
                .mergeWith(loading)
                .filter(new Func1<PopupAdViewModel, Boolean>() {
                    @Override
                    public Boolean call(PopupAdViewModel p) {
                        return p != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opened lazily on first use; volatile so a value set on one thread is seen by the others.
     */
    private volatile SharedPreferences mSharedPreferences;

    private SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences(SP_Prefix, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }

    private boolean canShow(String id) {
        String key = Formatter.showDay(System.currentTimeMillis());
        Set<String> set = getSharedPreferences().getStringSet(key, null);
        // No ids under the current key: every stored key is cleared, dropping sets kept under
        // other keys, and the ad is allowed.
        if (set == null || set.size() < 1) {
            getSharedPreferences().edit().clear().apply();
            return true;
        }
        return !set.contains(id);
    }

    /**
     * Adds the id under the current key so canShow rejects it while that key stays the same;
     * apply() writes asynchronously.
     */
    public void saveAdShowed(String id) {
        String key = Formatter.showDay(System.currentTimeMillis());
        Set<String> set = getSharedPreferences().getStringSet(key, null);
        if(set == null){
            set = new HashSet<>();
        } else {
            // the stored instance must not be modified, or the change is not persisted
            set = new HashSet<>(set);
        }
        set.add(id);
        getSharedPreferences().edit().putStringSet(key, set).apply();
    }

    /**
     * Starts the image load from a runnable posted to the main looper and relays its callback into
     * a PublishSubject. That subject delivers only to current subscribers, so flatMap's
     * subscription must be in place before the callback fires. A failure is wrapped in a
     * RuntimeException and ends the stream in error, which PopupAdManager ignores.
     */
    private Observable<Bitmap> loadImage(final String url) {
        final PublishSubject<Bitmap> subject = PublishSubject.create();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ImageLoader imageLoader = MovieServiceLoader.getService(mContext, ImageLoader.class);
                imageLoader.advanceLoad(null, url, new LoadConfig.Builder()
                        .callBack(new ImageLoadCallBack() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                subject.onNext(bitmap);
                            }

                            @Override
                            public void onLoadFailed(Exception exception) {
                                subject.onError(new RuntimeException(exception));
                            }
                        })
                        .build());
            }
        });

        return subject.share();
    }

}
