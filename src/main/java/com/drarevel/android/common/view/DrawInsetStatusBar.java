/*
 * View that sets its own height to the top system window inset, so it occupies the status bar
 * area. Insets arrive either through the compat inset listener or through fitSystemWindows. Both
 * paths feed notifySystemWindowInsetsChanged, which stores the last insets and rewrites the layout
 * height only when they change. Attaching to a window requests a fresh inset pass, so the height
 * is set without waiting for one.
 */
package com.drarevel.android.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DrawInsetStatusBar extends View {

    private Rect mSystemWindowInsets;

    public DrawInsetStatusBar(Context context) {
        this(context, null);
    }

    public DrawInsetStatusBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawInsetStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public DrawInsetStatusBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestDrawInsets();
    }

    /**
     * The Rect must exist before any inset callback, since notifySystemWindowInsetsChanged
     * compares against it.
     */
    private void init() {
        mSystemWindowInsets = new Rect();

        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                notifySystemWindowInsetsChanged(new Rect(
                        insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
                // Insets are returned unconsumed, so the rest of the hierarchy still receives
                // them.
                return insets;
            }
        });
    }

    public void requestDrawInsets() {
        // API 20 and up use requestApplyInsets, API 19 uses requestFitSystemWindows, and below 19
        // nothing is requested.
        if (Build.VERSION.SDK_INT >= 20) {
            requestApplyInsets();
        } else if (Build.VERSION.SDK_INT >= 19) {
            requestFitSystemWindows();
        }
    }

    @TargetApi(14)
    @Override
    protected boolean fitSystemWindows(Rect insets) {
        notifySystemWindowInsetsChanged(insets);
        return super.fitSystemWindows(insets);
    }

    @TargetApi(21)
    private void notifySystemWindowInsetsChanged(Rect insets) {
        // Skipping equal insets avoids a setLayoutParams call and a relayout on every inset pass.
        // For example, a top inset of 72 px sets the height to 72, and a repeat of the same insets
        // changes nothing.
        if (!mSystemWindowInsets.equals(insets)) {
            mSystemWindowInsets.set(insets);
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Without layout params the height is left as it is, while the new insets stay
            // recorded in mSystemWindowInsets.
            if (lp != null) {
                lp.height = insets.top;
                setLayoutParams(lp);
            }
        }
    }
}
