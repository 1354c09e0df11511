/*
 * GridView that can switch its height measurement to a very large AT_MOST request, so that all
 * rows are measured. The switch is set by a styled boolean attribute or by setShouldExpand.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A simple extension of GridView which ignores the advice from its parent
 * and instead displays all rows. To use just add the following to your GridView
 * node:
 * <p/>
 * app:drarevel_common_view_egvShouldExpand="true"
 */
public class ExpandableGridView extends GridView {

    /**
     * 是否可以展开，默认不开启
     */
    private boolean shouldExpand = false;

    public ExpandableGridView(Context context) {
        this(context, null);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        // Passing gridViewStyle keeps the platform's default grid style for this constructor path.
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.drarevel_common_ExpandableGridView);
        shouldExpand = a.getBoolean(R.styleable.drarevel_common_ExpandableGridView_drarevel_common_view_egvShouldExpand, false);
        a.recycle();
    }

    /**
     * Only stored; the new value takes effect at the next measure pass.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (shouldExpand) {
            // MeasureSpec keeps the mode in the top two bits, so the size must fit in the
            // remaining bits. Integer.MAX_VALUE >> 7 is 16777215, well within range, and AT_MOST
            // lets the grid take as much height as its rows need.
            int absHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7, View.MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, absHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
