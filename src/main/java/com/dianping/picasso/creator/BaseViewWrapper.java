/*
 * Stand-in for Picasso's view wrapper: creates the Android view for one model type and brings it up to date
 * with each new model.
 */
package com.dianping.picasso.creator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.R;
import com.dianping.picasso.model.PicassoModel;

public abstract class BaseViewWrapper<V extends View, M extends PicassoModel> {

    public abstract V createView(Context context);

    public abstract void updateView(V view, PicassoView picassoView, M model, M oldModel);

    public abstract DecodingFactory<M> getDecodingFactory();

    /** Places the view at the model's frame (in dp) inside its parent. */
    public void updateFrame(View view, PicassoModel model) {
        Context context = view.getContext();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                PicassoUtils.dip2px(context, model.width), PicassoUtils.dip2px(context, model.height));
        lp.leftMargin = PicassoUtils.dip2px(context, model.x);
        lp.topMargin = PicassoUtils.dip2px(context, model.y);
        view.setLayoutParams(lp);
    }

    @SuppressWarnings("unchecked")
    public void refreshView(View view, PicassoModel model, PicassoView picassoView) {
        M oldModel = (M) view.getTag(R.id.id_picasso_model);
        updateFrame(view, model);
        view.setVisibility(model.hidden ? View.GONE : View.VISIBLE);
        updateView((V) view, picassoView, (M) model, oldModel);
        view.setTag(R.id.id_picasso_model, model);
    }

    /** Creates and fills the view of a model, ready to add to its parent. */
    public V initView(Context context, PicassoModel model, PicassoView picassoView) {
        V view = createView(context);
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }
        refreshView(view, model, picassoView);
        return view;
    }
}
