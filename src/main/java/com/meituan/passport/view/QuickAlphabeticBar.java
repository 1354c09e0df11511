package com.meituan.passport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of initial letters; touching one jumps the list to that letter.
 */
public class QuickAlphabeticBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] alphas;
    private OnTouchingLetterChangedListener listener;
    private int chosen = -1;

    public QuickAlphabeticBar(Context context) {
        this(context, null);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSizeAndColor(int color, int sizeSp) {
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setAlphas(String[] alphas) {
        this.alphas = alphas;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (alphas == null || alphas.length == 0) {
            return;
        }
        float itemHeight = getHeight() / (float) alphas.length;
        for (int i = 0; i < alphas.length; i++) {
            canvas.drawText(alphas[i], getWidth() / 2f, itemHeight * i + itemHeight / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (alphas == null || alphas.length == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int index = (int) (event.getY() / getHeight() * alphas.length);
        index = Math.max(0, Math.min(alphas.length - 1, index));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (listener != null) {
                listener.onActionUp();
            }
        } else if (index != chosen) {
            chosen = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(index);
            }
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(int selectItem);

        void onActionUp();
    }
}
