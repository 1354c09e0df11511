package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Keeps the width it had after its first layout, so later text changes do not resize it.
 */
public class ConstantWidthButton extends BaseButton {
    private boolean hasCalledOnce = false;
    public ConstantWidthButton(Context context) {
        super(context);
    }

    public ConstantWidthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstantWidthButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (hasCalledOnce){
            // only fix the width after the first layout
            return;
        }
        hasCalledOnce  = true;
        // let the layout params width to be equal to laid out width
        post(()-> {
            ViewGroup.LayoutParams params = getLayoutParams();
                params.width = getWidth();
        });
    }
}
