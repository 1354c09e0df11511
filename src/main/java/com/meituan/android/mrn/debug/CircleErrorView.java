/*
 * Shows a 48 dp square error icon at low opacity inside a frame layout that never intercepts
 * touches, so events still pass down to its children. All three constructors end in the same
 * setup, which adds that one icon view.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.react.uimanager.PixelUtil;
import com.meituan.android.mrn.R;

public class CircleErrorView extends FrameLayout {
    /**
     * Converted from dp to pixels once, when the class loads, and used for both width and height.
     */
    private static final int ERROR_SIZE = (int) PixelUtil.toPixelFromDIP(48.0F);

    public CircleErrorView(Context context) {
        super(context);
        initView(context);
    }

    public CircleErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        ImageView errorView = new ImageView(context);
        errorView.setLayoutParams(new LayoutParams(ERROR_SIZE, ERROR_SIZE));
        errorView.setBackgroundResource(R.drawable.mrn_error_tip_internal);
        // Drawable alpha runs from 0 to 255, so 80 leaves the icon roughly a third opaque.
        errorView.getBackground().setAlpha(80);
        addView(errorView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;// 返回false不会拦截
    }
}
