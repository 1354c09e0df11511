package com.dianping.picasso.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of a group model: its children are placed at their frames.
 */
public class PicassoGroupView extends FrameLayout {

    public PicassoGroupView(Context context) {
        super(context);
    }

    public PicassoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
