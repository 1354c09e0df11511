/*
 * Chooses which refresh header to build by the host app's package name and gives the framework the
 * model's decoding factory. Both update hooks have empty bodies, so after creation the header's
 * appearance comes from its own pull callbacks and init code.
 */
package com.drarevel.android.picasso.bridge.views;

import android.content.Context;
import android.view.View;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.drarevel.android.picasso.bridge.model.MYRefreshViewModel;

public class MYRefreshViewWrapper extends BaseViewWrapper<RefreshView, MYRefreshViewModel> {
    /**
     * Leaves the header's own layout params as set in its init.
     */
    @Override
    public void updateFrame(View view, PicassoModel model) {

    }

    @Override
    public RefreshView createView(Context context) {
        // The fixed package name selects the loading-layout variant. Any other app gets the
        // clip-image variant.
        if ("com.sankuai.meituan".equals(context.getPackageName())) {
            return new MTRefreshView(context);
        } else {
            return new MYRefreshView(context);
        }
    }

    @Override
    public void updateView(RefreshView view, PicassoView picassoView, MYRefreshViewModel newModel, MYRefreshViewModel oldModel) {

    }

    @Override
    public DecodingFactory<MYRefreshViewModel> getDecodingFactory() {
        return MYRefreshViewModel.PICASSO_DECODER;
    }
}
