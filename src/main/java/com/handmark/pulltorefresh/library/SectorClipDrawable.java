/*
 * Draws the wrapped drawable clipped to a pie slice that starts at twelve o'clock and grows
 * clockwise with the level, so level 2500 of 10000 shows a 90 degree quarter. draw does not call
 * ClipDrawable's own drawing, so the gravity and orientation given to the superclass do not shape
 * the result.
 */
package com.handmark.pulltorefresh.library;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class SectorClipDrawable extends ClipDrawable {

    public static final int MAX_LEVEL = 10000;
    private final RectF mTmpRectF = new RectF();
    private final float START_ANGLE = -90.0F;
    private final Drawable dr;
    private Path path = new Path();

    public SectorClipDrawable(Drawable drawable) {
        super(drawable, Gravity.CENTER, ClipDrawable.HORIZONTAL);
        dr = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (dr.getLevel() == 0) {
            return;
        }
        RectF rect = mTmpRectF;
        Rect bounds = getBounds();
        float sweepAngle = getLevel() * 360.0F / MAX_LEVEL;
        float centerX = (bounds.left + bounds.right) / 2.0F;
        float centerY = (bounds.top + bounds.bottom) / 2.0F;
        float radius = Math.max(bounds.width() / 2.0F, bounds.height() / 2.0F);
        // The reused path holds a triangle from the center through the top point to the sweep end,
        // plus the arc over the oval fitting bounds.
        path.reset();
        path.moveTo(centerX, centerY);
        path.lineTo(centerX, centerY - radius);
        path.lineTo((float) (centerX + radius * Math.cos((sweepAngle + START_ANGLE) * Math.PI / 180.0)),
                (float) (centerY + radius * Math.sin((sweepAngle + START_ANGLE) * Math.PI / 180.0)));
        path.close();
        rect.set(bounds);
        path.addArc(rect, START_ANGLE, sweepAngle);
        // save and restore keep the clip from affecting whatever the canvas draws next.
        canvas.save();
        canvas.clipPath(path);
        dr.draw(canvas);
        canvas.restore();
    }
}
