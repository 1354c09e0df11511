/*
 * TextView that, once attached, enlarges its touch area by 5 dp above and below through a
 * TouchDelegate set on its parent.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import com.drarevel.utils.DimenUtils;

public class ExpandClickAreaTextView extends TextView {


    public ExpandClickAreaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandClickAreaTextView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        expandClickArea(this, 0, DimenUtils.dp2px(5), 0, DimenUtils.dp2px(5));

    }

    /**
     * Offsets are in pixels and widen the view's hit rect. A null view, or one without a parent,
     * is left unchanged.
     */
    public static void expandClickArea(final View view, final int left, final int top, final int right, final int bottom) {

        if (view == null || view.getParent() == null) {
            return;
        }

        final View parent = (View) view.getParent();
        // Posted to the parent's queue, so the hit rect is read after layout has given the view
        // its bounds.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);

                // Example with 10 px top and bottom: hit rect (0,20,100,60) becomes (0,10,100,70).
                rect.left -= left;
                rect.top -= top;
                rect.right += right;
                rect.bottom += bottom;

                TouchDelegate touchDelegate = new TouchDelegate(rect, view);
                // A view holds one TouchDelegate, so this replaces any delegate the parent already
                // had.
                parent.setTouchDelegate(touchDelegate);
            }
        });
    }
}
