package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container around one scrolling view (the inner view), which a subclass creates in setInnerView. Bridges
 * that need the scrolling view itself ask for getInnerView.
 */
public abstract class BaseBounceView<T extends View> extends FrameLayout {

    private T mInnerView;

    public BaseBounceView(Context context) {
        this(context, null);
    }

    public BaseBounceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInnerView = setInnerView(context);
        addView(mInnerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Creates the inner view. */
    public abstract T setInnerView(Context context);

    public T getInnerView() {
        return mInnerView;
    }
}
