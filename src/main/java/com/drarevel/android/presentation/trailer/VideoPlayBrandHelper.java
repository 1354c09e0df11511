/*
 * Shows a branded end-of-trailer sequence in a caller-supplied container, optionally followed by a
 * banner ad, then runs a completion callback. prepareBrand inflates one of several layouts chosen
 * by showSt, fills in the publish date and fetches an ad image in the background; when that
 * finishes it sets imageAd. showBrandView builds an AnimatorSet that plays the brand zoom and,
 * when imageAd is set, chains a three-second ad countdown after it. The set's shared listener
 * shows the root view at the start, and at a non-cancelled end runs the callback and hides the
 * root. Fragment lifecycle events pause and resume the running set.
 */
package com.drarevel.android.presentation.trailer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.android.adx.AdvertIdPropertyHelper;
import com.drarevel.android.adx.RedianTongAnalyzerClient;
import com.drarevel.android.adx.bean.AdBean;
import com.drarevel.android.adx.bean.ImageAd;
import com.drarevel.android.adx.net.ADDataRepository;
import com.drarevel.android.adx.net.ParamsBuilder;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.FragmentObservable;
import com.drarevel.android.video.Utils;
import com.drarevel.utils.CollectionUtils;

import java.io.File;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class VideoPlayBrandHelper implements FragmentObservable.LifeCycleObserver {

    /**
     * Length of the brand zoom phase in milliseconds; the ad countdown phase adds AD_PLAY_TIME, so
     * a run with an ad lasts 5000 ms and one without lasts 2000 ms.
     */
    public static final int BRAND_PLAY_TIME = 2000;
    public static final int AD_PLAY_TIME = 3000;
    /**
     * Used both as the banner request key and to look up the advert id when reporting ad views and
     * clicks.
     */
    private final String BANNER_KEY = "trailer_paster_banner";

    private final long movieId;
    /**
     * Starts at -1 so that the first prepareBrand call with any other value builds the layout.
     */
    private int showSt = -1;
    private String pubTime;
    private View brandRoot;
    private View brandView;
    private DateView dateView = null;

    private AnimatorSet mAnimatorSet = null;
    private ValueAnimator animator1;
    private ValueAnimator adAnimator;

    private ImageView adImg;
    private View adJump;
    private TextView adTime;
    /**
     * Only used below API 19, where the set cannot pause: it holds the children that had not
     * finished when playback was cancelled.
     */
    private List<Animator> pausedAnimators;
    private AnimatorListenerAdapter animatorListener;
    private ViewGroup.LayoutParams params;

    private final ImageLoader imageLoader;
    private final MediumRouter mediumRouter;
    final private Runnable callBack;
    /**
     * Written on the UI thread once the ad image file is loaded. getAnimatorSet uses it to decide
     * whether to add the ad phase, and the image click handler uses it to decide whether to open a
     * link.
     */
    ImageAd imageAd;

    public VideoPlayBrandHelper(Context context, long movieId, Runnable runnable) {
        this.movieId = movieId;
        callBack = runnable;
        imageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
        mediumRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        initAnimators();
    }

    /**
     * The layout is rebuilt only when showSt changes, and the date is refreshed only when pubTime
     * differs. A new ad request is made on every call.
     */
    public void prepareBrand(final Context context, int showSt, String pubTime) {
        if (this.showSt != showSt) {
            this.showSt = showSt;
            this.pubTime = pubTime;
            updateLayout(context);
            updatePubTime();
        } else if (this.pubTime == null || !this.pubTime.equals(pubTime)) {
            this.pubTime = pubTime;
            updatePubTime();
        }
        // The background steps capture the application context rather than the one passed in.
        final Context appContext = context.getApplicationContext();
        ParamsBuilder paramsBuilder =
                ParamsBuilder.newBuilder(appContext, BANNER_KEY).setMovieId(movieId);
        // Takes the banner list, reduces it to a single ad, drops a null ad, and loads that ad's
        // image file. It drops a result with no file and delivers the rest on the UI thread.
        ADDataRepository.getInstance(appContext)
                .getBannerAd(paramsBuilder)
                .map(new Func1<List<AdBean<ImageAd>>, ImageAd>() {
                    @Override
                    public ImageAd call(List<AdBean<ImageAd>> adBeans) {
                        return ADDataRepository.flatSingleAdData(adBeans);
                    }
                })
                .filter(new Func1<ImageAd, Boolean>() {
                    @Override
                    public Boolean call(ImageAd imageAd) {
                        return imageAd != null;
                    }
                })
                .map(new Func1<ImageAd, Zip>() {
                    @Override
                    public Zip call(ImageAd ad) {
                        // loadSync blocks, which is acceptable here because subscribeOn puts these
                        // steps on the work scheduler.
                        File file = imageLoader.loadSync(appContext, ad.image);
                        return new Zip(file, ad);
                    }
                })
                .filter(new Func1<Zip, Boolean>() {
                    @Override
                    public Boolean call(Zip zip) {
                        return zip != null && zip.file != null;
                    }
                })
                .subscribeOn(SchedulerProviderImpl.instance.getWorkScheduler())
                .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                .subscribe(Utils.<Zip>create(new Action1<Zip>() {
                    @Override
                    public void call(Zip zip) {
                        // Runs on the UI scheduler because of observeOn, so touching adImg is
                        // allowed here.
                        imageLoader.load(adImg, zip.file);
                        imageAd = zip.config;
                    }
                }));
    }

    /**
     * Carries the loaded file together with its ad through the pipeline, so the subscriber gets
     * both.
     */
    static class Zip {
        private File file;
        private ImageAd config;

        public Zip(File file, ImageAd config) {
            this.file = file;
            this.config = config;
        }
    }

    /**
     * A second call while the set is running is ignored. Each new call builds a fresh set, so an
     * ad that has loaded since the last call is now included.
     */
    public void showBrandView(final FrameLayout parent) {
        // 播放中
        if (mAnimatorSet != null && mAnimatorSet.isStarted()) {
            return;
        }
        mAnimatorSet = getAnimatorSet();
        // Without a parent the callback runs at once, so the ended flow goes on without showing
        // the brand.
        if (mAnimatorSet == null || parent == null) {
            if (callBack != null) {
                callBack.run();
            }
            return;
        }

        // brandRoot is moved into the new parent rather than added twice, because a view with an
        // existing parent cannot be added again.
        if (brandRoot.getParent() != parent) {
            if (brandRoot.getParent() != null) {
                ((ViewGroup) brandRoot.getParent()).removeView(brandRoot);
            }
            parent.addView(brandRoot, params);
        }
        mAnimatorSet.start();

    }

    private void updatePubTime() {
        if (dateView != null) {
            // A null or empty date leaves the previously shown date in place.
            if (!TextUtils.isEmpty(pubTime)) {
                dateView.setDate(pubTime);
            }
        }
    }

    /**
     * Any old root is detached before a new one is inflated, so only one brand root is ever
     * attached.
     */
    private void updateLayout(Context context) {
        if (brandRoot != null && brandRoot.getParent() != null) {
            ((ViewGroup) brandRoot.getParent()).removeView(brandRoot);
        }

        brandRoot =
                LayoutInflater.from(context).inflate(R.layout.drarevel_trailer_play_brand_info_frame, null);
        ViewStub stub = brandRoot.findViewById(R.id.viewStub);
        dateView = null;
        // showSt values of 0 or below and the value 2 share the "down" layout. The values 1, 3 and
        // 4 each have their own layout, and any value of 5 or above falls to "onshow".
        if (showSt <= 0) {
            stub.setLayoutResource(R.layout.drarevel_trailer_play_brand_info_down);
        } else {
            switch (showSt) {
                case 1:
                    stub.setLayoutResource(R.layout.drarevel_trailer_play_brand_info_preshow);
                    break;
                case 2:
                    stub.setLayoutResource(R.layout.drarevel_trailer_play_brand_info_down);
                    break;
                case 3:
                    stub.setLayoutResource(R.layout.drarevel_trailer_play_brand_info_sale);
                    break;
                case 4:
                    stub.setLayoutResource(R.layout.drarevel_trailer_play_brand_info_prebuy);
                    break;
                default:
                    stub.setLayoutResource(R.layout.drarevel_trailer_play_brand_info_onshow);
                    break;
            }
        }

        // brandView is the stub's content: the part that animator1 scales and that is hidden when
        // the ad phase starts.
        brandView = stub.inflate();

        // findViewById returns null when the chosen layout variant has no such view; updatePubTime
        // checks for this.
        dateView = brandRoot.findViewById(R.id.show_date);
        adImg = brandRoot.findViewById(R.id.ad_img);
        adJump = brandRoot.findViewById(R.id.ad_skip);
        // end() jumps the set to its finish without a cancel, so the shared listener still runs
        // the callback and hides the root.
        adJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnimatorSet != null) {
                    mAnimatorSet.end();
                }
            }
        });
        // The empty listener makes the root clickable, so taps on the overlay go to it rather than
        // to the views beneath.
        brandRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        adImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ad link only when an ad with a non-empty link has loaded, then reports
                // the click under the banner's advert id.
                if (imageAd != null && !TextUtils.isEmpty(imageAd.link)) {
                    MediumRouter.WebIntentExtP webIntentExtP = new MediumRouter.WebIntentExtP();
                    webIntentExtP.httpUrl = imageAd.link;
                    RouterUtils.safeStartActivity(context, mediumRouter.web(webIntentExtP));
                    long id = AdvertIdPropertyHelper.getInstance(context).getAdvertIdByKey(BANNER_KEY);
                    RedianTongAnalyzerClient.click(v.getContext(), id, imageAd);
                }
            }
        });
        adTime = brandRoot.findViewById(R.id.ad_skip_time);

        // Fills the parent in both directions; used when showBrandView attaches the root.
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The brand animator is always the first phase, and the ad animator is chained after it only
     * when imageAd is already set. The shared animatorListener governs the whole set.
     */
    private AnimatorSet getAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator1);
        AnimatorSet.Builder builder1 = animatorSet.play(animator1);
        if (imageAd != null) {
            builder1.before(adAnimator);
        }
        animatorSet.addListener(animatorListener);

        return animatorSet;
    }


    private void initAnimators() {

        // Zooms brandView from 1.0 to 1.05 on both axes over 2000 ms.
        animator1 = ObjectAnimator.ofFloat(1.f, 1.05f).setDuration(BRAND_PLAY_TIME);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (brandView != null) {
                    float f = (float) animation.getAnimatedValue();
                    brandView.setScaleX(f);
                    brandView.setScaleY(f);
                }
            }
        });

        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (brandView != null) {
                    brandView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        // Counts from 3 down to 0 over 3000 ms, so the skip label shows roughly 3, 2, 1 and then
        // 0.
        adAnimator = ObjectAnimator.ofInt(3, 0).setDuration(AD_PLAY_TIME);
        adAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            //避免value没变却重新设置了一遍
            int oldValue = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (adTime != null) {
                    int value = (int) animation.getAnimatedValue();
                    if (oldValue != value) {
                        adTime.setText(String.valueOf(value));
                        oldValue = value;
                    }
                }
            }
        });
        adAnimator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel. The flag keeps the ad visible
            // when a cancel comes from the pre-API-19 pause path, so a resumed run can continue
            // it.
            boolean isCanceled = false;

            // Swaps the brand content for the ad image and skip button, and reports an ad view
            // each time the phase starts.
            @Override
            public void onAnimationStart(Animator animation) {
                if (brandRoot != null) {
                    if (brandView != null) {
                        brandView.setVisibility(View.GONE);
                    }
                    adImg.setVisibility(View.VISIBLE);
                    long id = AdvertIdPropertyHelper.getInstance(adImg.getContext())
                            .getAdvertIdByKey(BANNER_KEY);
                    RedianTongAnalyzerClient.pv(adImg.getContext(), id, imageAd);
                    adJump.setVisibility(View.VISIBLE);
                }
                // Cleared on each start, so an earlier cancel does not suppress a later normal
                // end.
                isCanceled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (isCanceled) {
                    return;
                }
                if (brandRoot != null) {
                    adImg.setVisibility(View.GONE);
                    adJump.setVisibility(View.GONE);
                }
            }
        });


        // Shared by every set built here, including the one rebuilt in resumeAnimator, so showing
        // the root and running the callback apply to each.
        animatorListener = new AnimatorListenerAdapter() {

            boolean isCancel = false;

            @Override
            public void onAnimationStart(Animator animation) {
                if (brandRoot != null) {
                    brandRoot.setVisibility(View.VISIBLE);
                }
                isCancel = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel, such as the one used for pausing below API 19, must not run the
                // callback or hide the root.
                if (isCancel) {
                    return;
                }
                if (callBack != null) {
                    callBack.run();
                }
                // callBack以后不再显示广告
                if (brandRoot != null) {
                    brandRoot.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * API 19 and above resume the paused set in place. Older versions replay the saved remaining
     * animators in a new set, and each one restarts from its beginning.
     */
    @TargetApi(19)
    private void resumeAnimator() {
        if (mAnimatorSet == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimatorSet.resume();
        } else if (!CollectionUtils.isEmpty(pausedAnimators)) {
            mAnimatorSet = new AnimatorSet();
            mAnimatorSet.playSequentially(pausedAnimators);
            mAnimatorSet.addListener(animatorListener);
            mAnimatorSet.start();
            pausedAnimators = null;
        }
    }

    /**
     * API 19 and above pause natively. Older versions cancel the set, keeping the first child that
     * is still started and every child after it; a set that has not started leaves nothing to
     * save.
     */
    @TargetApi(19)
    private void pauseAnimator() {
        if (mAnimatorSet == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAnimatorSet.pause();
        } else {
            if (!mAnimatorSet.isStarted()) {
                return;
            }
            List<Animator> animators = mAnimatorSet.getChildAnimations();
            for (int i = 0; i < animators.size(); i++) {
                if (animators.get(i).isStarted()) {
                    pausedAnimators = animators.subList(i, animators.size());
                    mAnimatorSet.cancel();
                    break;
                }
            }
        }
    }

    /**
     * Only ON_RESUME and ON_PAUSE act here; any other lifecycle event is ignored.
     */
    @Override
    public void onStateChanged(FragmentObservable.Event event) {
        switch (event) {
            case ON_RESUME:
                resumeAnimator();
                break;
            case ON_PAUSE:
                pauseAnimator();
                break;
        }
    }
}
