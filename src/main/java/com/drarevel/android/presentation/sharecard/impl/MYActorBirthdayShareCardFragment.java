/*
 * Shows an actor birthday share card. The fragment is built from a URI or a Bundle carrying
 * production_id, which onCreate stores in the inherited productionId; that id feeds both
 * initParams for the view model and the analytics event. createViewModel builds a
 * BirthdayActorViewModel, and getContentData subscribes to its data events. Each non-null
 * BirthdayActorInfo is saved for the share URL before bindBirthdayCard fills the layout.
 * bindBirthdayCard chooses a main image (background, avatar or default) and feeds it to
 * setShadowBg, shows or hides the optional rows, and renders a QR code from the redirect URL.
 */
package com.drarevel.android.presentation.sharecard.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.GetBirthdayActorInfoUseCase;
import com.drarevel.android.domain.model.BirthdayActorInfo;
import com.drarevel.android.image.service.ImageLoadCallBack;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.R;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.sharecard.MovieSchedulersTransformer;
import com.drarevel.android.presentation.sharecard.base.ShareCardHeaderFooterShadowFragment;
import com.drarevel.android.presentation.sharecard.modelview.BirthdayActorViewModel;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;
import com.drarevel.android.presentation.sharecard.utils.ShareCardUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 明星生日卡片
 */

public class MYActorBirthdayShareCardFragment extends ShareCardHeaderFooterShadowFragment {

    /**
     * Set in createViewModel; getContentData reads it to subscribe to the data events.
     */
    private BirthdayActorViewModel viewModel;
    /**
     * Holds the latest non-null info from the view model. It stays null until the first emission,
     * and until then createShareUrl returns null.
     */
    private BirthdayActorInfo mBirthdayActorInfo;


    public static Fragment newInstance(Uri uri) {
        Bundle args = new Bundle();
        // 0L is passed as the fallback value for production_id when reading it from the URI.
        long productionId = ParameterUtils.getQueryParameter(uri, 0L, "production_id");
        fillArgs(args, productionId);
        return newInstance(args);
    }

    public static Fragment newInstance(Bundle args) {
        Fragment fragment = new MYActorBirthdayShareCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static Bundle fillArgs(Bundle data, long productionId) {
        // With a null bundle nothing is written and null is returned.
        if (data != null) {
            data.putLong("production_id", productionId);
        }
        return data;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id written by fillArgs into the inherited productionId, which initParams and
        // logMge use later.
        productionId = getArguments().getLong("production_id");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restyles the shared QR area and the title with the actor card background, text and
        // color.
        this.binding.setBackgroundResource(R.id.ll_qrcode, R.drawable.drarevel_sc_actor_qrcode_bg);
        this.binding.setText(R.id.share_card_title, getResources().getString(R.string.drarevel_sc_actor_card_title));
        this.binding.setTextColor(R.id.share_card_title, getResources().getColor(R.color.drarevel_sc_ff333333));
    }

    @Override
    protected String createShareContent() {
        return null;
    }

    @Override
    protected String createShareUrl() {
        return mBirthdayActorInfo != null ? mBirthdayActorInfo.redirectUrl : null;
    }

    /**
     * Left empty because this card builds its QR code from redirectUrl inside bindBirthdayCard.
     */
    @Override
    protected void setQrCode() {
        //do nothing
    }

    @Override
    protected void getContentData() {
        this.viewModel.getDataEvents().compose(this.<BirthdayActorInfo>bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<BirthdayActorInfo>() {
                    @Override
                    public void call(BirthdayActorInfo birthdayActorInfo) {

                        // Null emissions are skipped, so the earlier data and the views already
                        // bound stay as they were.
                        if (birthdayActorInfo != null) {
                            // Stored before binding, so createShareUrl has the redirect URL even
                            // if bindBirthdayCard returns early.
                            MYActorBirthdayShareCardFragment.this.mBirthdayActorInfo=birthdayActorInfo;
                            MYActorBirthdayShareCardFragment.this.bindBirthdayCard(birthdayActorInfo);
                        }
                    }
                }));
    }

    private void bindBirthdayCard(final BirthdayActorInfo info) {
        // Without a binding the views cannot be filled, but the info is still kept in
        // mBirthdayActorInfo.
        if (this.binding == null) {
            return;
        }
        final RoundImageView ivActor = (RoundImageView) this.binding.getView(R.id.iv_actor);
        final RoundImageView ivDefaultActor = (RoundImageView) this.binding.getView(R.id.iv_default_actor);
        ivActor.setRadius(6);
        ivDefaultActor.setRadius(4);
        // Image priority is bgImg if present, then avatar, then the bundled default background.
        // Every branch passes a bitmap to setShadowBg, either the loaded one or the decoded
        // default.
        if (!TextUtils.isEmpty(info.bgImg)) {
            this.binding.setVisibility(R.id.iv_default_actor, View.GONE);
            // The requested width is the screen width from px2dp minus 44, and the height is fixed
            // at 230. For example, if px2dp gives 360, the requested size is 316 by 230.
            int screenWidth = DimenUtils.px2dp(DimenUtils.getScreenWidth()) - 44;
            imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(info.bgImg, new int[]{screenWidth, 230}), new ImageLoadCallBack() {
                @Override
                public void onLoadSuccess(Bitmap resource) {

                    if (resource != null) {
                        // Only after a successful load is the birthday label moved to a 162dp top
                        // margin with no bottom margin. The params are set back on the view so the
                        // change takes effect.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) MYActorBirthdayShareCardFragment.this.binding.getView(R.id.iv_actor_birthday).getLayoutParams();
                        layoutParams.topMargin = DimenUtils.dp2px(162);
                        layoutParams.bottomMargin = DimenUtils.dp2px(0);
                        MYActorBirthdayShareCardFragment.this.binding.getView(R.id.iv_actor_birthday).setLayoutParams(layoutParams);

                        ivActor.setImageBitmap(resource);
                        MYActorBirthdayShareCardFragment.this.setShadowBg(resource);
                    }
                }

                @Override
                public void onLoadFailed(Exception e) {

                    // On failure the default background replaces the photo, and its decoded bitmap
                    // drives the shadow instead.
                    ivActor.setImageResource(R.drawable.drarevel_sc_actor_birthday_default_bg);
                    MYActorBirthdayShareCardFragment.this.setShadowBg(BitmapFactory.decodeResource(getResources(), R.drawable.drarevel_sc_actor_birthday_default_bg));

                }
            });

        } else if (!TextUtils.isEmpty(info.avatar)) {

            // In the avatar branch, the default background fills iv_actor and the avatar appears
            // in the separate iv_default_actor view, requested at 165 by 228.
            this.binding.setVisibility(R.id.iv_default_actor, View.VISIBLE);
            ivActor.setImageResource(R.drawable.drarevel_sc_actor_birthday_default_bg);
            imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(info.avatar, new int[]{165, 228}), new ImageLoadCallBack() {
                @Override
                public void onLoadSuccess(Bitmap resource) {

                    if (resource != null) {
                        MYActorBirthdayShareCardFragment.this.setShadowBg(resource);
                        ivDefaultActor.setImageBitmap(resource);

                    }
                }

                @Override
                public void onLoadFailed(Exception e) {
                    // A failed avatar load shows the load-fail image, but the shadow still comes
                    // from the default background.
                    ivDefaultActor.setImageResource(R.drawable.drarevel_sc_bg_default_load_fail_big);
                    MYActorBirthdayShareCardFragment.this.setShadowBg(BitmapFactory.decodeResource(getResources(), R.drawable.drarevel_sc_actor_birthday_default_bg));
                }
            });

        } else {
            this.binding.setVisibility(R.id.iv_default_actor, View.GONE);
            ivActor.setImageResource(R.drawable.drarevel_sc_actor_birthday_default_bg);
            setShadowBg(BitmapFactory.decodeResource(getResources(), R.drawable.drarevel_sc_actor_birthday_default_bg));
        }

        this.binding.setText(R.id.tv_name, info.name);
        this.binding.setText(R.id.tv_birthday, getResources().getString(R.string.drarevel_sc_actor_birthday, info.birthday));

        // Role and box office appear together or not at all. The role must be non-empty and sumBox
        // must be above 0, so a sumBox of 0 hides both.
        if (!TextUtils.isEmpty(info.role) && info.sumBox > 0) {
            this.binding.setVisibility(R.id.tv_actor_role, View.VISIBLE);
            this.binding.setVisibility(R.id.tv_sumBox, View.VISIBLE);
            this.binding.setText(R.id.tv_actor_role, getResources().getString(R.string.drarevel_sc_actor_birthday_card_sumbox_title, info.role));
            this.binding.setText(R.id.tv_sumBox, ShareCardUtils.getSumBox(info.sumBox));
        } else {
            this.binding.setVisibility(R.id.tv_actor_role, View.GONE);
            this.binding.setVisibility(R.id.tv_sumBox, View.GONE);
        }

        // Each production row is hidden when its text is empty; TextUtils.isEmpty counts null as
        // empty too.
        if (!TextUtils.isEmpty(info.recentMovies)){
            this.binding.setVisibility(R.id.ll_recent_production,View.VISIBLE);
            this.binding.setText(R.id.tv_recent_production,getResources().getString(R.string.drarevel_sc_actor_recent_production, info.recentMovies));
        }else {
            this.binding.setVisibility(R.id.ll_recent_production,View.GONE);
        }

        if (!TextUtils.isEmpty(info.famousMovies)){
            this.binding.setVisibility(R.id.ll_symbol_production,View.VISIBLE);
            this.binding.setText(R.id.tv_symbol_production,getResources().getString(R.string.drarevel_sc_actor_symbol_production,info.famousMovies));
        }else {
            this.binding.setVisibility(R.id.ll_symbol_production,View.GONE);
        }

        this.binding.setText(R.id.tv_qrcode_title,getResources().getString(R.string.drarevel_sc_actor_birthday_card_title));

        // A QR code is generated only for a non-empty redirectUrl; otherwise iv_qrcode keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(info.redirectUrl)){
            Observable.just(info.redirectUrl).map(new Func1<String, String>() {
                @Override
                public String call(String str) {

                    // The 40dp square QR image with the share logo is built inside map, so the
                    // scheduler transformer applied next decides which thread does the work. The
                    // step emits the saved file path.
                    String path = ShareCardUtils.createQRImage(getContext(), str, DimenUtils.dp2px(40), DimenUtils.dp2px(40), BitmapFactory.decodeResource(MYActorBirthdayShareCardFragment.this.getResources(), R.drawable.drarevel_sc_qrcode_share_card_logo));
                    return path;
                }
            }) .compose(MovieSchedulersTransformer.<String>applySchedulers())
                    .subscribe(ObserverUtils.onNextActionToObserver(new Action1<String>() {
                        @Override
                        public void call(String s) {

                            // An empty path falls back to the stock QR drawable; otherwise the
                            // file at that path is decoded into iv_qrcode.
                            if (!TextUtils.isEmpty(s)){
                                ((ImageView)(MYActorBirthdayShareCardFragment.this.binding.getView(R.id.iv_qrcode))).setImageBitmap(BitmapFactory.decodeFile(s));
                            }else {
                                ((ImageView)(MYActorBirthdayShareCardFragment.this.binding.getView(R.id.iv_qrcode))).setImageResource(R.drawable.drarevel_sc_ic_share_qrcode);
                            }
                        }
                    }));
        }
    }

    @Override
    protected void createContentView(LayoutInflater inflater, ViewGroup container) {
        // The card body is inflated and attached straight into the container supplied by the base
        // fragment.
        inflater.inflate(R.layout.drarevel_sc_actor_birthday_content, container, true);
    }

    @Override
    protected void setShareModel(ShareModel model) {
        // Only the share URL is set on the model, and it is null until data has arrived.
        model.shareUrl = createShareUrl();

    }

    @Override
    protected void logMge(int channel) {

        Map<String, Object> map = new HashMap<>();
        // The value logged under actor_id is productionId, the id taken from the fragment
        // arguments.
        map.put("actor_id", productionId);
        IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                .setBid("b_movie_keaf0ity_mc")
                .setVal(map)
                .build();
        MovieServiceLoader.getService(getContext(), IAnalyseClient.class).advancedLogMge(mge);
    }

    @Override
    public BaseViewModel createViewModel() {

        // The use case gets the fragment's context. The stored reference is the one getContentData
        // later subscribes to.
        this.viewModel = new BirthdayActorViewModel(new GetBirthdayActorInfoUseCase(getContext()));
        return viewModel;
    }

    @Override
    public Params initParams() {
        // Wraps the productionId read in onCreate as the request parameters.
        return new Params(productionId);
    }

}
