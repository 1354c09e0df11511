/*
 * Purchase section of the detail screen: a vertical container whose layout holds the buy button,
 * the rights list, the open group view and a banner image. setData hands the same CombinationModel
 * to each of the four parts in turn, and onDestory passes teardown on to the two children that
 * have timers or animations.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

final class BuyModule extends LinearLayout {

    /**
     * Field initializers run after super(context), so getContext() is valid here.
     */
    private final ImageLoader mImageLoader = MovieServiceLoader.getService(getContext(), ImageLoader.class);
    private final BuyBtn mBuyBtn;
    private final ImageView mIvBanner;
    private final MediumRouter mMediumRouter = MovieServiceLoader.getService(getContext(), MediumRouter.class);
    private RightModule rightsConainer;
    private OpenGroupView openGroupView;

    public BuyModule(Context context) {
        super(context);

        inflate(getContext(), R.layout.drarevel_online_buy_module, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        mBuyBtn = (BuyBtn) findViewById(R.id.buy_btn);
        rightsConainer = (RightModule) findViewById(R.id.rights_container);
        openGroupView = (OpenGroupView) findViewById(R.id.open_group_view);
        mIvBanner = (ImageView) findViewById(R.id.iv_banner);
    }

    /**
     * Each child reads only its own part of the model, so the order of these calls does not change
     * the result.
     */
    public void setData(CombinationModel combinationModel) {
        setBuyButtonData(combinationModel);
        setRightData(combinationModel);
        setOpenGroupData(combinationModel);
        setBannerData(combinationModel);
    }

    private void setBuyButtonData(CombinationModel combinationModel) {
        mBuyBtn.setData(combinationModel);
    }

    private void setRightData(CombinationModel combinationModel) {
        rightsConainer.setData(combinationModel);
    }

    private void setOpenGroupData(CombinationModel combinationModel) {
        openGroupView.setData(combinationModel);
    }

    private void setBannerData(final CombinationModel combinationModel) {
        // No banner, or a banner without an image URL, hides the view and skips the click handler.
        if (combinationModel.banner == null || TextUtils.isEmpty(combinationModel.banner.imgUrl)) {
            mIvBanner.setVisibility(GONE);
            return;
        }

        mIvBanner.setVisibility(VISIBLE);

        // banner keeps a 345:80 aspect ratio across the padded screen width
        int width = (int) ((DimenUtils.getScreenWidth() - DimenUtils.dp2px(30)) / 345f * 80);

        // The layout params come from the inflated layout; only the height changes, and FIT_XY
        // stretches the image to fill the new box.
        ViewGroup.LayoutParams layoutParams = mIvBanner.getLayoutParams();
        layoutParams.height = width;
        mIvBanner.setLayoutParams(layoutParams);
        mIvBanner.setScaleType(ImageView.ScaleType.FIT_XY);

        mImageLoader.load(mIvBanner, combinationModel.banner.imgUrl);
        mIvBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner model is read when tapped; an empty skipUrl makes the tap do nothing.
                if (TextUtils.isEmpty(combinationModel.banner.skipUrl)) {
                    return;
                }
                MediumRouter.WebIntentExtP webIntentExt = new MediumRouter.WebIntentExtP();
                webIntentExt.httpUrl = combinationModel.banner.skipUrl;
                Intent intent = mMediumRouter.web(webIntentExt);
                RouterUtils.safeStartActivity(getContext(), intent);
                IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
                analyseClient.logMge("b_m863fz3n");
            }
        });
    }

    /**
     * Called by the host on teardown to stop the buy button's countdown and animation and the
     * group view's own work.
     */
    public void onDestory() {
        if (mBuyBtn != null) {
            mBuyBtn.onDestory();
        }
        if (openGroupView != null) {
            openGroupView.onDestory();
        }
    }
}
