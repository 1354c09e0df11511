package com.meituan.android.yoda.widget.tool;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/**
 * A round image view of a given radius in dp, on a solid circle of the given colour.
 */
public class CircleImageView extends ImageView {

    private final int mDiameter;

    public CircleImageView(Context context, int color, float radius) {
        super(context);
        mDiameter = (int) (radius * 2 * getResources().getDisplayMetrics().density);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        setBackground(circle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mDiameter, mDiameter);
    }

    public void setColor(int color) {
        ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        invalidate();
    }
}
