package com.drarevel.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout used where a layout needs dividers between its children; the platform LinearLayout
 * draws them (setDividerDrawable) on every supported version.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context) {
        super(context);
    }

    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
