/*
 * Builds a toast whose view is an empty horizontal LinearLayout, styled from the theme's
 * background and padding attributes. Content comes only from setContentView, because both setText
 * overloads are disabled. Callers add one child view, and can restyle the container through
 * setBackgroundResource and setPadding, which act on the same layout that getView returns.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

public class BaseToast extends Toast {

    public BaseToast(Context context) {
        super(context);
        final TypedArray a = context.getTheme()
                .obtainStyledAttributes(new int[]{
                        android.R.attr.textSize,
                        android.R.attr.background,
                        android.R.attr.paddingLeft,
                        android.R.attr.paddingTop,
                        android.R.attr.paddingRight,
                        android.R.attr.paddingBottom
                });

        // Indexes follow the order of the attribute array above: 1 is the background and 2 to 5
        // are padding left, top, right and bottom. A missing background gives resource id 0, and
        // missing padding falls back to 10 px.
        final int background = a.getResourceId(1, 0);
        final int paddingLeft = a.getDimensionPixelSize(2, 10);
        final int paddingTop = a.getDimensionPixelSize(3, 10);
        final int paddingRight = a.getDimensionPixelSize(4, 10);
        final int paddingBottom = a.getDimensionPixelSize(5, 10);

        // Values are copied out before recycling, since the TypedArray must not be read
        // afterwards.
        a.recycle();

        LinearLayout layout = new LinearLayout(context);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        layout.setBackgroundResource(background);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setView(layout);
    }

    @Override
    public void setText(int resId) {
        // Don't do anything
    }

    @Override
    public void setText(CharSequence s) {
        // Don't do anything
    }

    public void setBackgroundResource(int resid) {
        getView().setBackgroundResource(resid);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        getView().setPadding(left, top, right, bottom);
    }

    /**
     * Precondition: call this at most once, because a second call finds a child already present
     * and throws. The child gets weight 1 in the horizontal layout.
     */
    public void setContentView(View contentView) {
        // The cast holds because the constructor set a LinearLayout as the view; a later setView
        // with a non-ViewGroup would make it throw ClassCastException.
        ViewGroup view = (ViewGroup) getView();
        if (view.getChildCount() > 0) {
            throw new IllegalStateException("Toast can only have one child.");
        }
        view.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f)
        );
    }
}
