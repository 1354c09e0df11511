/*
 * Draws one rating star in a full, half or empty state. setStatus stores the state and invalidates
 * the view. onDraw scales the on and off drawables to the size saved in onMeasure. The half state
 * paints the empty star, then paints the lit star clipped to the left half.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ScoreStarView extends View {
    public ScoreStarView(Context context) {
        super(context);
        init();
    }

    public ScoreStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScoreStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static final int STATUS_ALL = 0;
    public static final int STATUS_HALF = 1;
    public static final int STATUS_NONE = 2;

    private Drawable startOn = null;
    private Drawable startOff = null;

    /**
     * Starts at -1, which falls into the default branch and draws an empty star until setStatus is
     * called.
     */
    private int status = -1;

    private int width;

    private int height;

    private void init() {
        startOn = getResources().getDrawable(R.drawable.drarevel_mc_detail_score_star_all);
        startOff = getResources().getDrawable(R.drawable.drarevel_mc_detail_score_star_none);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps the spec sizes as drawing bounds. Example: a 40x40 spec draws the star at 40x40,
        // and the half state lights x 0..20.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (status) {
            case STATUS_ALL:
                startOn.setBounds(0, 0, width, height);
                startOn.draw(canvas);
                break;

            case STATUS_HALF:
                startOff.setBounds(0, 0, width, height);
                startOff.draw(canvas);

                // 只在左半边画亮星
                canvas.save();
                // Integer division, so an odd width such as 41 lights only 20 pixels.
                canvas.clipRect(0, 0, width/2, height);
                startOn.setBounds(0, 0, width, height);
                startOn.draw(canvas);
                // Restoring removes the clip, so nothing drawn later on this canvas stays limited
                // to the left half.
                canvas.restore();
                break;

            case STATUS_NONE:
            default:
                startOff.setBounds(0, 0, width, height);
                startOff.draw(canvas);
                break;
        }
    }
}
