package com.drarevel.android.presentation.gallery.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with a pinch once {@link #enable()} is called. When a pinch starts it asks
 * the cover listener to show this view in place of the cover image.
 */
public class PhotoView extends ImageView {

    public interface IPhotoViewAndCover {
        void setImgVisibility();
    }

    private static final float MAX_SCALE = 4f;

    private boolean enabled;
    private float scale = 1f;
    private final Matrix zoomMatrix = new Matrix();
    private IPhotoViewAndCover photoViewAndCover;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (photoViewAndCover != null) {
                    photoViewAndCover.setImgVisibility();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (scale == 1f) {
                    zoomMatrix.reset();
                }
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void enable() {
        enabled = true;
    }

    public void setIPhotoViewAndCover(IPhotoViewAndCover photoViewAndCover) {
        this.photoViewAndCover = photoViewAndCover;
    }

    /**
     * True while the image is zoomed in beyond its fitted size.
     */
    public boolean isZoonUp() {
        return scale > 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        return true;
    }
}
