/*
 * Hosts a ShortComment view inside a detail-page FrameLayout and forwards the listener and data to
 * it. createContentView inflates the frame and builds the inner view in it, and it must run before
 * setData, which ignores data while the root is null. A listener set before the view exists is
 * kept and applied again once the inner view is built.
 */
package com.drarevel.android.presentation.mc.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.presentation.mc.IView;
import com.drarevel.android.presentation.mc.R;

public class DetailComment implements IView<ShortComment.Model, ShortComment.Listener> {

    private FrameLayout root;

    private IView<ShortComment.Model, ShortComment.Listener> viewComponent;
    private ShortComment.Listener mListener;

    public DetailComment(Context context, LifeCycleProvider lifeCycleProvider) {
        viewComponent = new ShortComment(context, lifeCycleProvider);
    }

    @Override
    public View createContentView(Context context, ViewGroup parent, boolean attachToRoot) {
        root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.drarevel_mc_short_comment_detail, parent, attachToRoot);
        viewComponent.createContentView(context, root, true);
        // Reapplies a listener that was set before the content view was created.
        if (mListener != null) viewComponent.setListener(mListener);
        return root;
    }

    @Override
    public void setListener(ShortComment.Listener listener) {
        if (viewComponent != null) viewComponent.setListener(listener);
        this.mListener = listener;
    }

    @Override
    public void setData(ShortComment.Model model) {
        // A null model, a model without a comment, or a call made before createContentView is
        // silently ignored.
        if (model == null || model.comment == null || root == null) return;
        viewComponent.setData(model);
    }
}
