/*
 * A view that shows a blurred, downscaled copy of another view, by default the window's content
 * view, under a translucent overlay color. When onDraw finds no bitmap it posts
 * handleBlurRunnable. handleBlur draws the target into a bitmap shrunk by downsampleFactor and
 * offset to this view's position, then blurs it in place with RenderScript's intrinsic blur. The
 * next draw scales that bitmap back up and fills it with the overlay color. Setters and attaching
 * call refreshBlur, which drops the bitmap so the next draw rebuilds it, and detaching destroys
 * the RenderScript context.
 */
package com.meituan.android.mrn.component.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ThemedReactContext;

public class BlurView extends View {
    public static final int DEFAULT_BLUR_RADIUS = 15;
    public static final int DEFAULT_BLUR_DOWNSAMPLE_FACTOR = 8;
    public static final int DEFAULT_BLUR_OVERLAY_COLOR = 0xaaffffff;

    protected View blurredView;
    private boolean isDrawing = false;
    /**
     * A null bitmap means the blur must be rebuilt before anything can be shown.
     */
    private Bitmap blurBmp = null;

    private int blurRadius;
    private int downsampleFactor;
    private int overlayColor;

    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;

    public BlurView(ThemedReactContext context) {
        this(context, null);
    }

    /**
     * RenderScript must be set up before setBlurRadius, which calls blurScript.setRadius. The
     * factor and color fields start at 0, so both default setters see a change and store their
     * values.
     */
    public BlurView(ThemedReactContext context, AttributeSet attrs) {
        super(context, attrs);
        initializeRenderScript(context);
        setBlurRadius(DEFAULT_BLUR_RADIUS);
        setDownsampleFactor(DEFAULT_BLUR_DOWNSAMPLE_FACTOR);
        setOverlayColor(DEFAULT_BLUR_OVERLAY_COLOR);
    }


    /**
     * Passing null makes handleBlur fall back to the content view found from the root.
     */
    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        refreshBlur();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // While handleBlur is drawing the target, this view paints nothing, so its own old image
        // is not captured into the new bitmap.
        if (!isDrawing) {
            if (blurBmp == null) {
                // Posted rather than run here, so the capture happens after the current draw pass
                // ends.
                post(handleBlurRunnable);
            } else {
                canvas.save();
                // Scaling by the factor restores the size: the 12x6 bitmap from a 100x50 view is
                // drawn as 96x48.
                canvas.scale(downsampleFactor, downsampleFactor);
                canvas.drawBitmap(blurBmp, 0, 0, null);
                canvas.restore();
                canvas.drawColor(overlayColor);
            }
        }
    }


    /**
     * The radius must lie in the range ScriptIntrinsicBlur accepts, above 0 and up to 25. This
     * setter refreshes even when the value has not changed.
     */
    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
        blurScript.setRadius(blurRadius);
        refreshBlur();
    }

    public void setDownsampleFactor(int factor) {
        // A factor of 0 would divide by zero in handleBlur's bitmap sizing and canvas scaling.
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }

        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            refreshBlur();
        }
    }

    public void setOverlayColor(int color) {
        if (overlayColor != color) {
            overlayColor = color;
            refreshBlur();
        }
    }

    private void initializeRenderScript(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    /**
     * Recycling frees the old pixels at once, and postInvalidate can be called off the UI thread.
     * The redraw then finds a null bitmap and schedules a rebuild.
     */
    public void refreshBlur() {
        if(blurBmp!=null){
            blurBmp.recycle();
            blurBmp = null;
        }
        postInvalidate();
    }


    protected void handleBlur() {
        final int width = getWidth();
        final int height = getHeight();

        // Before layout there is no size to capture, so the bitmap stays null.
        if (width <= 0 || height <= 0) {
            return;
        }
        if(blurredView==null){
            blurredView = getRootView().findViewById(android.R.id.content);
        }

        if(blurredView==null){
            return;
        }

        // Integer division: a 100x50 view at factor 8 gives a 12x6 bitmap. A side shorter than the
        // factor still gets 1 pixel.
        blurBmp = Bitmap.createBitmap(Math.max(1, width / downsampleFactor), Math.max(1, height / downsampleFactor),
                Bitmap.Config.ARGB_8888);
        if(blurBmp==null){
            return;
        }
        Canvas canvas = new Canvas(blurBmp);
        if (blurredView instanceof ViewGroup) {
            Rect position = new Rect();
            try {
                ((ViewGroup) blurredView).offsetDescendantRectToMyCoords(this, position);
                // The offset is in downscaled pixels because it is applied before the scale below.
                // A view at 80,40 with factor 8 shifts by -10,-5.
                canvas.translate(-position.left / downsampleFactor, -position.top / downsampleFactor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Shrinks the target's full-size drawing to fit the downscaled bitmap.
        canvas.scale(1 / (float) downsampleFactor, 1 / (float) downsampleFactor);


        // Created before the target is drawn, so copyFrom below must reload the finished pixels.
        // The output allocation shares its type.
        Allocation input = Allocation.createFromBitmap(renderScript, blurBmp, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT);
        Allocation output = Allocation.createTyped(renderScript, input.getType());

        // Keep our own onDraw from running while the blurred view is drawn into the bitmap.
        isDrawing = true;
        blurredView.draw(canvas);
        isDrawing = false;

        // The blur writes into the separate output allocation, which is then copied back over the
        // bitmap in place.
        input.copyFrom(blurBmp);
        blurScript.setInput(input);
        blurScript.forEach(output);

        output.copyTo(blurBmp);
    }

    // Builds the blurred bitmap after layout and redraws the view.
    private Runnable handleBlurRunnable = new Runnable() {
        @Override
        public void run() {
            handleBlur();
            // Runs on the UI thread from post, so plain invalidate is enough to show the new
            // bitmap.
            invalidate();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow destroys the context, so a view attached again needs a new one.
        if (renderScript == null) {
            initializeRenderScript(getContext());
            blurScript.setRadius(blurRadius);
        }
        refreshBlur();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Setting the field to null is how onAttachedToWindow knows to build a new context.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

}
