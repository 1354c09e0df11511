/*
 * Builds and refreshes the view of one waterfall item as a PicassoGroupView. Updates reuse the
 * existing view tree for the new model, and the model's subviews are given as its children. A
 * click action is bound first, and other actions fall back to the base wrapper. Unbinding turns
 * off click and long-click handling.
 */
package com.dianping.picassocommonmodules.views;

import android.content.Context;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.view.PicassoGroupView;
import com.dianping.picassocommonmodules.widget.WaterfallItemModel;

public class WaterfallItemViewWrapper extends BaseViewWrapper<PicassoGroupView, WaterfallItemModel> {

    @Override
    public PicassoGroupView createView(Context context) {
        return new PicassoGroupView(context);
    }

    @Override
    public void updateView(PicassoGroupView view, PicassoView picassoView, WaterfallItemModel model, WaterfallItemModel oldModel) {
        PicassoUtils.reUseViewTree(model, view, picassoView);
    }

    @Override
    public DecodingFactory<WaterfallItemModel> getDecodingFactory() {
        return WaterfallItemModel.DeCODER;
    }

    @Override
    public PicassoModel[] getSubModels(WaterfallItemModel model) {
        return model.subviews;
    }

    @Override
    protected boolean bindAction(PicassoGroupView currentView, WaterfallItemModel model, String action) {
        // When bindClickAction takes the action, the base wrapper is not asked.
        if (bindClickAction(currentView, model, action)) {
            return true;
        } else {
            return super.bindAction(currentView, model, action);
        }
    }

    @Override
    protected void unbindActions(PicassoGroupView currentView, WaterfallItemModel currentModel) {
        // Only the clickable flags are reset here.
        currentView.setLongClickable(false);
        currentView.setClickable(false);

    }
}
