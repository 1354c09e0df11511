/*
 * Image view that scales its drawable to the view width and draws only a window of it, chosen from
 * the view's top offset within its parent, so the image seems to slide while the list scrolls.
 * setRecyclerView must be called before the view is attached, because attach and detach add and
 * remove a scroll listener that invalidates the view on every scroll. onDraw rebuilds the scaled
 * bitmap only when the drawable instance changes, then recomputes the source window and calls the
 * optional PV callback after each draw.
 */
package com.drarevel.android.presentation.feed.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class MainTransparentAdView extends AppCompatImageView {
    private Bitmap mBitmap;
    private Drawable currentDrawable;

    private PV pv;
    private RecyclerView recyclerView;

    public MainTransparentAdView(Context context) {
        this(context, null);
    }

    public MainTransparentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Redraws on each scroll step so updateRect picks up the view's new top.
     */
    private RecyclerView.OnScrollListener mOnscroll = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            invalidate();
        }
    };

    private Rect mBitmapSrcRectF = new Rect();
    /**
     * Destination covers the whole view and is set in onSizeChanged; the source window is
     * stretched into it.
     */
    private RectF mBitmapDstRectF = new RectF();

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getDrawable();
        mBitmapDstRectF.left = 0;
        mBitmapDstRectF.right = w;
        mBitmapDstRectF.top = 0;
        mBitmapDstRectF.bottom = h;
    }

    private Bitmap fitDrawableToBitamp(Drawable drawable) {
        int sourceWidth = drawable.getIntrinsicWidth();
        int sourceHeight = drawable.getIntrinsicHeight();
        // Scale factor that makes the image as wide as the view; a view 1080 wide and an image 540
        // by 900 give 2.0, so the bitmap becomes 1080 by 1800.
        float ratio = Float.valueOf(getWidth()) / sourceWidth;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap sourceBitmap = bitmapDrawable.getBitmap();
            Matrix matrix = new Matrix();
            matrix.postScale(ratio, ratio);
            return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
        } else {
            // Drawables that are not bitmaps are drawn onto an ARGB_8888 bitmap at the scaled
            // size.
            int boundWidth = (int) (drawable.getIntrinsicWidth() * ratio);
            int boundHeight = (int) (drawable.getIntrinsicHeight() * ratio);

            Bitmap bitmap = Bitmap
                    .createBitmap(boundWidth, boundHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, boundWidth, boundHeight);
            drawable.draw(canvas);
            return bitmap;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable newDrawable = getDrawable();
        if (newDrawable == null) {
            return;
        }
        // Compared by identity, so rescaling happens only when a different Drawable object is set.
        if (newDrawable != currentDrawable) {
            currentDrawable = newDrawable;
            mBitmap = fitDrawableToBitamp(newDrawable);
        }
        if (mBitmap == null) {
            return;
        }
        updateRect();

        canvas.drawBitmap(mBitmap, mBitmapSrcRectF, mBitmapDstRectF, null);
        // PV runs after every successful draw, which includes each scroll-triggered redraw.
        if (pv != null)
            pv.pv();

    }

    public interface PV {
        void pv();
    }

    public void setPv(PV pv) {
        this.pv = pv;
    }

    /**
     * The source rectangle's left stays 0 and its right spans the full bitmap width; only its
     * vertical window moves.
     */
    private void updateRect() {

        mBitmapSrcRectF.right = mBitmap.getWidth();
        int top_dy = getVerDy();
        // A bitmap no taller than the view is shown whole, with no offset.
        if (mBitmap.getHeight() <= getHeight()) {
            mBitmapSrcRectF.top = 0;
            mBitmapSrcRectF.bottom = mBitmap.getHeight();
            return;
        } else {
            // Otherwise the offset is clamped to the range 0 to bitmap height minus view height;
            // with a bitmap 1800 tall, a view 600 tall and an offset of 1500, it becomes 1200,
            // giving the window 1200 to 1800.
            if (top_dy <= 0) {
                top_dy = 0;
            } else if (mBitmap.getHeight() - top_dy <= getHeight()) {
                top_dy = mBitmap.getHeight() - getHeight();
            }
        }

        int bottom_dy = top_dy + getHeight();
        mBitmapSrcRectF.top = top_dy;
        mBitmapSrcRectF.bottom = bottom_dy;

    }

    /**
     * Maps the view's top within its parent onto bitmap rows; with a parent 2000 tall, a bitmap
     * 1800 tall and a top of 1000, the ratio is 0.9 and the offset is 900.
     */
    private int getVerDy() {
        return (int) (getTop() * getRatio());
    }

    private float getRatio() {
        View parent = (View) getParent();
        float ratio = Float.valueOf(mBitmap.getHeight()) / parent.getHeight();
        return ratio;

    }

    /**
     * recyclerView must already be set here, because the listener is registered on it without a
     * check.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recyclerView.addOnScrollListener(mOnscroll);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recyclerView.removeOnScrollListener(mOnscroll);
    }
}
