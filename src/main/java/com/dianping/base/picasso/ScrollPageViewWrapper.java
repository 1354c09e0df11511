/*
 * Binds a ScrollPageViewModel to a LazyViewPager inside a Picasso view hierarchy. updateView looks
 * up the model's host, registers the view with it, then either reuses the previous model's adapter
 * or builds a new one, and copies paging, dot and autoplay settings onto the pager. While an old
 * model exists the pager's updating flag is raised for the update, so the listeners set in
 * bindAction stay silent. Page-change and click events are forwarded to the script through
 * callAction, and the page submodels come from pageViews.
 */
package com.dianping.base.picasso;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocommonmodules.model.ScrollPageViewModel;
import com.dianping.picassocommonmodules.model.ScrollPageViewParams;
import com.dianping.picassocommonmodules.widget.LazyViewPager;
import com.dianping.picassocommonmodules.widget.PCSSrollPageViewAdapter;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PCSHostManager;
import com.dianping.picassocontroller.vc.PicassoVCHost;

public class ScrollPageViewWrapper extends BaseViewWrapper<LazyViewPager, ScrollPageViewModel> {

    /**
     * Host id that owned the adapter most recently created here; an old adapter is reused only
     * while the current host id still matches it.
     */
    String oldPicassoVCHostId = "";

    @Override
    public LazyViewPager createView(Context context) {
        return new LazyViewPager(context);
    }

    @Override
    public void updateView(final LazyViewPager v, PicassoView picassoView, final ScrollPageViewModel picassoModel, ScrollPageViewModel oldPicassoModel) {
        // Raised when re-binding an existing view so page changes caused below, such as by
        // setPageIndex, do not fire onPageChanged back to the script.
        v.setUpdating(oldPicassoModel != null);

        PCSHost host = PCSHostManager.getHost(picassoModel.hostId);
        PicassoVCHost picassoVCHost = null;
        if (host instanceof PicassoVCHost) {
            picassoVCHost = (PicassoVCHost) host;
        }
        // Without a PicassoVCHost there is nowhere to register the view or build an adapter, so
        // the update stops here.
        if (picassoVCHost == null) {
            Log.e("ScrollPageViewWrapper", "Cannot find host");
            return;
        }

        // Cleared on every update, before the adapter is reused or replaced.
        v.getCachedItems().clear();

        picassoVCHost.addView(v, picassoModel.viewId);

        // The old adapter is kept and updated in place when the host id is null or equals the one
        // recorded when it was created; otherwise a new adapter is set and its host id recorded.
        if (oldPicassoModel != null
                && oldPicassoModel.adapter != null
                && (host == null || host.getHostId() == null || host.getHostId().equals(oldPicassoVCHostId))) {
            picassoModel.adapter = oldPicassoModel.adapter;
            picassoModel.adapter.updateModel(picassoModel, oldPicassoModel);
        } else {
            picassoModel.adapter = new PCSSrollPageViewAdapter(picassoVCHost, picassoModel);
            v.setAdapter(picassoModel.adapter);
            oldPicassoVCHostId = host.getHostId();
        }

        ScrollPageViewParams params = (ScrollPageViewParams) picassoModel.getViewParams();

        v.setDirection(picassoModel.direction);
        v.setShowPageControl(picassoModel.showPageControl);
        v.setAutoPlayTimeInteval(picassoModel.autoPlayTimeInteval);
        v.setDotNormalColor(params.dotColorNormalColor);
        v.setDotPressedColor(params.dotColorSelectedColor);
        // Dot layout params apply only when the model allows setting the frame and params are
        // present.
        if (picassoModel.enableSetPCFrame()) {
            if (picassoModel.dotLayoutParams != null) {
                v.setDotLayoutParams(picassoModel.dotLayoutParams);
            }
        }
        v.setCircularScrollEnable(picassoModel.circularScrollEnable);
        v.setAutoPlay(picassoModel.autoPlay);
        v.setDisableScroll(picassoModel.disableScroll);
        // The page count is pageViews.length, so pageViews must be non-null; the last flag is true
        // only on the first bind, when there is no old model.
        v.setPageIndex(picassoModel.pageIndex, picassoModel.pageViews.length, oldPicassoModel == null);

        v.setUpdating(false);

    }

    @Override
    public DecodingFactory getDecodingFactory() {
        return ScrollPageViewModel.PICASSO_DECODER;
    }

    @Override
    protected boolean bindAction(final LazyViewPager v, final ScrollPageViewModel picassoModel, final String action) {
        if ("onPageChanged".equals(action)) {
            v.setOnPageChangedListener(new LazyViewPager.OnPageChangedListener() {
                @Override
                public void onChanged(int pageIndex) {
                    // Skips events raised while updateView is applying a new model.
                    if(!v.isUpdating()) {
                        callAction(picassoModel, action, new JSONBuilder()
                                .put("pageIndex", pageIndex)
                                .toJSONObject());
                    }
                }
            });
            return true;
        }
        if ("click".equals(action)) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!v.isUpdating()) {
                        callAction(picassoModel, action, new JSONBuilder().toJSONObject());
                    }
                }
            });
            return true;
        }
        return super.bindAction(v, picassoModel, action);
    }

    @Override
    protected void unbindActions(LazyViewPager v, ScrollPageViewModel picassoModel) {
        v.setOnPageChangedListener(null);
        v.setOnClickListener(null);
        super.unbindActions(v, picassoModel);
    }

    @Override
    public PicassoModel[] getSubModels(ScrollPageViewModel model) {
        return model.pageViews;
    }
}
