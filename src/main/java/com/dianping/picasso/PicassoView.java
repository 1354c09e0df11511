/*
 * Stand-in for Picasso's root view: renders the view-model tree that its host computed, through the view
 * wrapper registered for each model type. (In src/main/java, not stubs/, because it refers to the app's
 * PicassoVCHost.)
 */
package com.dianping.picasso;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.vc.PicassoVCHost;

public class PicassoView extends FrameLayout {

    private PicassoVCHost vcHost;
    private PicassoModel model;

    public PicassoView(Context context) {
        super(context);
    }

    public PicassoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicassoVCHost getVCHost() {
        return vcHost;
    }

    public void setVCHost(PicassoVCHost host) {
        vcHost = host;
    }

    /** Shows the model's view tree; a null model clears the view. */
    public void paintPicassoInput(PicassoModel newModel) {
        BaseViewWrapper wrapper = newModel == null || newModel.isNull() ? null : PicassoViewMap.getViewWrapper(newModel.type);
        View current = getChildCount() > 0 ? getChildAt(0) : null;
        if (wrapper != null && current != null && model != null && model.type == newModel.type) {
            wrapper.refreshView(current, newModel, this);
        } else {
            removeAllViews();
            if (wrapper != null) {
                addView(wrapper.initView(getContext(), newModel, this));
            }
        }
        model = newModel;
    }

    public View viewWithTag(String tag) {
        return findViewWithTag(tag);
    }
}
