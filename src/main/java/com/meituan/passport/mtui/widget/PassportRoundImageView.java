/*
 * Draws an image clipped to a rounded rectangle, with an optional stroke border following the same
 * outline. Border width, colour, corner radius and the border flag come from XML attributes, with
 * the field values as defaults; the setters change them and call invalidate to redraw.
 * onSizeChanged fills the view-sized rectangle that onDraw uses both for the clip path and, inset,
 * for the border. That rectangle starts empty, so nothing shows until a size has been set.
 */
package com.meituan.passport.mtui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meituan.passport.mtui.R;

public class PassportRoundImageView extends AppCompatImageView {

    private int borderWidth = 1; // 边框宽度
    private int borderColor = 0xFFF0F0F0; // 边框颜色
    private int radius = 0; // 圆角大小
    private boolean hasBorder = true; // 是否需要边框

    private RectF drawRect; // 绘制范围
    private RectF borderRect; // 边框范围
    private Paint drawPaint; // 画笔：绘制边框
    private Path path; // 剪切路径

    public PassportRoundImageView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public PassportRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public PassportRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The field initializers are the defaults here: a 1 px border of colour 0xFFF0F0F0, radius
        // 0 for square corners, and the border on.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PassportRoundImageView, defStyleAttr, defStyleRes); // 获取自定义属性
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.PassportRoundImageView_passport_riv_borderWidth, borderWidth);
        borderColor = typedArray.getColor(R.styleable.PassportRoundImageView_passport_riv_borderColor, borderColor);
        radius = typedArray.getDimensionPixelSize(R.styleable.PassportRoundImageView_passport_riv_radius, radius);
        hasBorder = typedArray.getBoolean(R.styleable.PassportRoundImageView_passport_riv_border, hasBorder);
        typedArray.recycle();

        // 创建剪切路径及绘制所需对象
        path = new Path();
        drawRect = new RectF();
        borderRect = new RectF();
        drawPaint = new Paint();
    }


    /**
     * 设置边框
     */
    public void setBorder(int width, int color) {
        this.borderWidth = width;
        this.borderColor = color;
        invalidate();
    }


    /**
     * 设置圆角大小，单位是相应 px 值
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * 是否需要绘制边框
     */
    public void setHasBorder(boolean hasBorder) {
        this.hasBorder = hasBorder;

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The rectangle starts at the view's own origin and ignores padding.
        if (w != oldw || h != oldh) { // 仅在尺寸改变时更新绘制范围
            drawRect.left = 0;
            drawRect.top = 0;
            drawRect.bottom = h;
            drawRect.right = w;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first lets restoreToCount at the end remove the clip, so it does not affect later
        // drawing on the same canvas.
        int saveID = canvas.save();
        path.reset();
        path.addRoundRect(drawRect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw trims the drawable's corners to the radius.
        canvas.clipPath(path);

        super.onDraw(canvas); // 绘制 drawable

        if (hasBorder) {
            // The rectangle is inset by half the stroke width because a stroke is centred on its
            // outline. With width 2 in a 100x100 view the rectangle spans 1 to 99, so the stroke
            // covers 0 to 100 and the clip does not cut half of it off.
            borderRect.left = drawRect.left + borderWidth / 2.0f;
            borderRect.top = drawRect.top + borderWidth / 2.0f;
            borderRect.right = drawRect.right - borderWidth / 2.0f;
            borderRect.bottom = drawRect.bottom - borderWidth / 2.0f;
            drawPaint.setColor(borderColor);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(borderRect, radius, radius, drawPaint);
        }

        canvas.restoreToCount(saveID);
    }

    /**
     * dp 、dip 与 px 转换
     */
    public int dp2px(int dpValue) {
        // The int cast truncates: 1 dp at density 1.5 gives 1.5, returned as 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }
}
