/*
 * Common FrameLayout base type that lets the wrapper return either header variant. It adds nothing
 * beyond the three standard view constructors, which pass straight through.
 */
package com.drarevel.android.picasso.bridge.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RefreshView extends FrameLayout {
    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
