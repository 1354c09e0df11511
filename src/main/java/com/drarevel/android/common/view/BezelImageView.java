/*
 * Image view that loads a remote image through an ImageLoader service and draws it through a mask.
 * onDraw paints a mask shape on one offscreen layer, then draws the image on a second layer
 * composited with SRC_IN, so only pixels inside the mask remain; it then strokes a border when the
 * thickness is positive. The mask and border shapes come from drawMaskLayer and drawBorder, which
 * draw nothing here and are overridden by subclasses. The fluent setters only store values, and
 * load() must be called after setImageUrl to show a placeholder or start loading.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.serviceloader.MovieServiceLoader;

/**
 * 已废弃，不要再使用！
 */
@Deprecated
public class BezelImageView extends ImageView {
    private static final String DEFAULT_AVADAR_URL_WILDCARDS1 = ".*__40465654__9539763.*";
    private static final String DEFAULT_AVADAR_URL_WILDCARDS2 = ".*__48493148__7562305.*";
    /**
     * Resource id shown when loading fails; -1 means none was given.
     */
    protected int mErrorholder;

    /**
     * Bounds in the view's own coordinates, set in setFrame. onDraw uses them for both layers, so
     * layout must set them before the first draw.
     */
    protected RectF mBoundsF;
    protected Paint mMaskPaint;
    protected Paint mBorderPaint;
    protected Paint mImagePaint;
    protected float mRadius;
    /**
     * -1 when the attribute is absent; load() treats -1 as no placeholder.
     */
    protected int mPlaceholder;
    protected String mImageUrl;
    protected int mBorderThickness;
    private int mBorderColor;
    /**
     * Passed to both saveLayer calls, so each layer is an offscreen buffer with alpha that clips
     * to its bounds.
     */
    int saveFlags = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG;

    private ImageLoader imageLoader;

    public BezelImageView(Context context) {
        this(context, null);
    }

    public BezelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.drarevel_common_BezelImageView, defStyle, 0);
        mBorderColor = ta.getColor(R.styleable.drarevel_common_BezelImageView_drarevel_common_view_borderColor, Color.BLACK);
        mBorderThickness = ta.getDimensionPixelSize(R.styleable.drarevel_common_BezelImageView_drarevel_common_view_border_thickness, 0);
        // The -1 default lets later code tell "no placeholder" apart from a real resource id.
        mPlaceholder = ta.getResourceId(R.styleable.drarevel_common_BezelImageView_drarevel_common_view_placeholder, -1);
        mErrorholder = ta.getResourceId(R.styleable.drarevel_common_BezelImageView_drarevel_common_view_errorholder, -1);
        // The default radius is 3 dp in pixels, truncated to int; at a density of 2.0 that gives 6
        // px.
        int defaultRadius = (int) (3 * context.getResources().getDisplayMetrics().density);
        mRadius = ta.getDimension(R.styleable.drarevel_common_BezelImageView_drarevel_common_view_radius, defaultRadius);
        ta.recycle();

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setStyle(Paint.Style.FILL);

        mImagePaint = new Paint();
        mImagePaint.setAntiAlias(true);
        // SRC_IN keeps the source only where the destination is opaque, so the image layer
        // survives only inside the mask drawn beneath it.
        mImagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderThickness);
        mBorderPaint.setStrokeJoin(Paint.Join.ROUND);

        // Shows the placeholder at once, so the view is not blank before load() runs.
        if (mPlaceholder > 0) {
            setImageResource(mPlaceholder);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Bounds are rebuilt from the new frame size; for example, a frame from (10,20) to
        // (110,120) gives (0,0,100,100).
        mBoundsF = new RectF(new Rect(0, 0, r - l, b - t));
        return changed;
    }

    /**
     * Draws the mask layer, then the image clipped to it, then the border.
     **/
    @Override
    protected void onDraw(Canvas canvas) {
        // The first layer receives the mask, and its save count is kept so that one restore below
        // pops both layers.
        final int saveCount = canvas.saveLayer(mBoundsF, null, saveFlags);
        drawMaskLayer(canvas);
        // The second layer uses mImagePaint, so when it is restored its content is merged into the
        // mask layer with SRC_IN.
        canvas.saveLayer(mBoundsF, mImagePaint, saveFlags);
        super.onDraw(canvas);
        // Restoring to the first count composites the image layer onto the mask layer, then that
        // layer onto the canvas. The border is drawn afterwards, so the mask does not clip it.
        canvas.restoreToCount(saveCount);
        if (mBorderThickness > 0) {
            drawBorder(canvas);
        }
    }

    /**
     * Hook for subclasses; draws nothing here.
     */
    protected void drawBorder(Canvas canvas) {
    }

    protected void drawMaskLayer(Canvas canvas) {
    }

    public void load() {
        // An empty URL, or one matching either wildcard pattern, is not fetched. The placeholder
        // is shown if one is set; otherwise the image is cleared.
        if (TextUtils.isEmpty(mImageUrl) || mImageUrl.matches(DEFAULT_AVADAR_URL_WILDCARDS1) || mImageUrl.matches(DEFAULT_AVADAR_URL_WILDCARDS2)) {
            if (mPlaceholder != -1) {
                this.setImageResource(mPlaceholder);
            } else {
                setImageDrawable(null);
            }
        } else if (mPlaceholder != -1 && mErrorholder != -1) {
            imageLoader.loadWithPlaceHoderAndError(this, mImageUrl, mPlaceholder, mErrorholder);
        } else if (mPlaceholder != -1) {
            imageLoader.loadWithPlaceHolder(this, mImageUrl, mPlaceholder);
        } else {
            imageLoader.load(this, mImageUrl);
        }
    }

    public BezelImageView setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public BezelImageView setPlaceHolder(int res) {
        mPlaceholder = res;
        return this;
    }

    public BezelImageView setErrorHolder(int res) {
        mErrorholder = res;
        return this;
    }

    public BezelImageView setBorderColor(int color) {
        mBorderColor = color;
        mBorderPaint.setColor(color);
        return this;
    }

    public BezelImageView setThickness(int size) {
        mBorderThickness = size;
        mBorderPaint.setStrokeWidth(size);
        return this;
    }
}
