package com.dianping.picassocommonmodules.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * The page dots of LazyViewPager: one dot per page, the current one in the pressed colour or
 * drawable, the others in the normal one.
 */
public class PicassoNavigationDot extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalDot;
    private int currentIndex;
    private int normalColor = Color.LTGRAY;
    private int pressedColor = Color.DKGRAY;
    private Drawable normalDrawable;
    private Drawable pressedDrawable;

    public PicassoNavigationDot(Context context) {
        super(context);
    }

    public void setTotalDot(int totalDot) {
        this.totalDot = totalDot;
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        invalidate();
    }

    public void setDotNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setDotPressedColor(int color) {
        pressedColor = color;
        invalidate();
    }

    public void setDotNormalId(int drawableId) {
        normalDrawable = ContextCompat.getDrawable(getContext(), drawableId);
        invalidate();
    }

    public void setDotPressedId(int drawableId) {
        pressedDrawable = ContextCompat.getDrawable(getContext(), drawableId);
        invalidate();
    }

    private int dotSize() {
        return (int) (6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dotSize();
        setMeasuredDimension(Math.max(0, totalDot * size * 2 - size), size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = dotSize();
        for (int i = 0; i < totalDot; i++) {
            boolean current = i == currentIndex;
            int left = i * size * 2;
            Drawable drawable = current ? pressedDrawable : normalDrawable;
            if (drawable != null) {
                drawable.setBounds(left, 0, left + size, size);
                drawable.draw(canvas);
            } else {
                paint.setColor(current ? pressedColor : normalColor);
                canvas.drawCircle(left + size / 2f, size / 2f, size / 2f, paint);
            }
        }
    }
}
