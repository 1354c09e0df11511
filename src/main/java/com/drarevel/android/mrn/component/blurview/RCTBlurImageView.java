/*
 * A React Native image view that loads its picture through a Picasso request and shows it plain,
 * clipped to a circle, or clipped to a rounded rectangle, optionally blurred and framed by a
 * border. Property setters store the source, placeholder, error, cache and shape settings, and the
 * source, placeholder and error setters also mark the view dirty. maybeUpdateView then builds one
 * request from these settings and hands it to an inner target. The target installs the loaded
 * drawable, blurring bitmap results with RenderScript when a radius is set, and sends load start,
 * error, load and end events to JavaScript. Each installed drawable is also kept in bitmap form in
 * mBitmap, which onDraw paints through a shader for the circle and rounded shapes.
 */
package com.drarevel.android.mrn.component.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.FloatUtil;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.image.ImageLoadEvent;
import com.facebook.react.views.image.ImageResizeMode;
import com.facebook.react.views.image.ImageSource;
import com.squareup.picasso.DiskCacheStrategy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoBitmapDrawable;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.PicassoDrawableImageViewTarget;
import com.squareup.picasso.PicassoSquaringDrawable;
import com.squareup.picasso.RequestCreator;

import java.util.Arrays;

public class RCTBlurImageView extends  AppCompatImageView {
    /**
     * Refreshed by setImageDrawable and setImageResource. It is null when there is no drawable or
     * it could not be rendered, and for bitmap drawables it is the drawable's own bitmap rather
     * than a copy.
     */
    private Bitmap mBitmap;//显示的图片
    private static final int DEFAULT_BORDER_COLOR = 0xFF000000;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private int mBorderColor = DEFAULT_BORDER_COLOR;// 边框颜色
    /**
     * Held in pixels after setBorderWidth converts from dp. Besides the stroke width, it also
     * insets the area the image is clipped to.
     */
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;// 边框宽度
    /**
     * Only compared with zero: any non-zero value turns on cross-fade, and the number itself never
     * reaches the request.
     */
    private int mFadeDuration;//fade动画时间

    /**
     * Created on first use with eight entries, one x/y pair per corner, in the layout
     * Path.addRoundRect takes. It stays null until a non-zero radius is set.
     */
    private float[] mRoundedCornerRadius;// 圆角矩形的圆角半径，必须是偶数个，奇数个无意义，四个值分别为左上角、右上角、右下角、左下角
    /**
     * Starts at TYPE_NORMAL (0). The shape setters here only ever move it to circle or round,
     * never back.
     */
    private int mType;// 显示形状
    /**
     * Blur radius in pixels, where zero means no blur. The blur step clamps it to 0..25 before use
     * and writes a negative value back into this field as 0.
     */
    private int blurRadius;
    private ImageSource mImageSource;
    private DiskCacheStrategy mDiskCacheStrategy;
    private boolean mSkipMemoryCache;//是否跳过内存缓存
    /**
     * maybeUpdateView issues a request only while this is true and clears it afterwards, so
     * several prop changes in a row lead to one load.
     */
    private boolean mIsDirty;

    private static final int TYPE_NORMAL = 0;// 显示形状:普通
    private static final int TYPE_CIRCLE = 1;// 显示形状:圆
    private static final int TYPE_ROUND = 2;// 显示形状:带圆角矩形
    private static final int COLORDRAWABLE_DIMENSION = 2;//ColorDrawable 转化为bitmap 的长度
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Reused by every onDraw call. Its shader is swapped for the current bitmap or cleared each
     * time.
     */
    private final Paint mBitmapPaint = new Paint();
    private final Paint mBorderPaint = new Paint();
    private final Path mPath = new Path();

    public RCTBlurImageView(Context context) {
        // Defaults used until the setters say otherwise: the disk cache strategy is SOURCE and the
        // memory cache is skipped.
        super(context);
        setScaleType(ImageResizeMode.defaultValue());
        mImageSource = new ImageSource(context);
        mDiskCacheStrategy = DiskCacheStrategy.SOURCE;
        mSkipMemoryCache = true;
        // Replaces the field's opaque black default with 0, so a border drawn before
        // setBorderColor is called uses a fully transparent color.
        mBorderColor = 0;
        mBitmapPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Only a non-empty "uri" replaces the source; a missing or empty one leaves the old source and
     * the dirty flag untouched. A width and height, if given, are stored so maybeUpdateView can
     * resize the load.
     */
    public void setSource(ReadableMap source) {
        String uri = null;
        if (source.hasKey("uri")) {
            uri = source.getString("uri");
        }

        if (!TextUtils.isEmpty(uri)) {
            mImageSource.reset();
            mImageSource.setSource(uri);
            if (source.hasKey("width")) {
                mImageSource.setWidth(source.getDouble("width"));
            }
            if (source.hasKey("height")) {
                mImageSource.setHeight(source.getDouble("height"));
            }
            mIsDirty = true;
        }
    }


    /**
     * Reads only the first entry and sets it as the view background by resource name, without
     * going through Picasso. A null or empty array does nothing.
     */
    public void setNinePatchSource(ReadableArray sources) {
        if (sources != null && sources.size() > 0) {
            ReadableMap source = sources.getMap(0);
            String uri = null;
            if (source.hasKey("uri")) {
                uri = source.getString("uri");
            }
            if (!TextUtils.isEmpty(uri)) {
                setBackgroundResource(getResourceDrawableId(uri));
            }
        }
    }

    /**
     * Turns an asset name into a drawable id by lowercasing it and replacing hyphens with
     * underscores, so "Bg-Card" is looked up as "bg_card" in the app's own package. Null or empty
     * names give 0, as does getIdentifier when no such drawable exists.
     */
    private Integer getResourceDrawableId(String name) {
        if (name == null || "".equalsIgnoreCase(name)) {
            return 0;
        }
        String resName = name.toLowerCase().replace("-", "_");
        return getResources().getIdentifier(
                resName,
                "drawable",
                getContext().getPackageName());
    }

    /**
     * Passing false leaves the current shape as it was.
     */
    public void setRoundAsCircle(boolean roundAsCircle) {
        if (roundAsCircle) {
            mType = TYPE_CIRCLE;
        }
    }

    /**
     * If all four radii are zero the method returns early, keeping the previous shape and radii.
     * Otherwise each corner value fills both its x and y slot, so (8, 8, 0, 0) becomes
     * {8,8,8,8,0,0,0,0}: a rounded top with a square bottom. Values are stored as given, with no
     * dp conversion.
     */
    public void setRoundedCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if ((FloatUtil.floatsEqual(topLeft, 0)) && (FloatUtil.floatsEqual(topRight, 0)) &&
                (FloatUtil.floatsEqual(bottomRight, 0)) && (FloatUtil.floatsEqual(bottomLeft, 0))) {
            return;
        }
        mType = TYPE_ROUND;
        if (mRoundedCornerRadius == null) {
            mRoundedCornerRadius = new float[8];
            Arrays.fill(mRoundedCornerRadius, 0);
        }
        mRoundedCornerRadius[0] = topLeft;
        mRoundedCornerRadius[1] = topLeft;
        mRoundedCornerRadius[2] = topRight;
        mRoundedCornerRadius[3] = topRight;
        mRoundedCornerRadius[4] = bottomRight;
        mRoundedCornerRadius[5] = bottomRight;
        mRoundedCornerRadius[6] = bottomLeft;
        mRoundedCornerRadius[7] = bottomLeft;
    }

    /**
     * Writes the same placeholder slot as setPlaceHolder, so whichever is called last wins.
     */
    public void setLoadingIndicatorSource(String source) {
        mImageSource.setPlaceHolderResource(source);
        mIsDirty = true;
    }

    public void setPlaceHolder(String source) {
        mImageSource.setPlaceHolderResource(source);
        mIsDirty = true;
    }

    public void setError(String source) {
        mImageSource.setErrorResource(source);
        mIsDirty = true;
    }

    /**
     * Does not mark the view dirty, so the value only takes effect with the next request triggered
     * by another setter.
     */
    public void skipMemoryCache(boolean skipMemoryCache) {
        mSkipMemoryCache = skipMemoryCache;
    }

    public void setDiskCacheStrategy(DiskCacheStrategy strategy) {
        mDiskCacheStrategy = strategy;
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        // Converts dp to pixels and rounds half up. For example, 1.3 dp at density 2 gives 2.6 +
        // 0.5, which truncates to 3.
        mBorderWidth = (int)(PixelUtil.toPixelFromDIP(borderWidth) + 0.5);
    }

    public void setFadeDuration(int duration) {
        mFadeDuration = duration;
    }

    /**
     * Returns at once unless the view is dirty. It picks the first available source in order: URI,
     * then a positive resource id, then raw bytes. If none exists, no request is made, but the
     * dirty flag is still cleared.
     */
    public void maybeUpdateView() {
        if (!mIsDirty) {
            return;
        }

        RequestCreator creator = null;

        if (mImageSource != null) {
            Uri uri = mImageSource.getSourceUri();
            if (uri != null) {
                creator = Picasso.with(getContext().getApplicationContext()).load(uri);
            } else if (mImageSource.isResource() && mImageSource.getResourceId() > 0) {
                creator = Picasso.with(getContext().getApplicationContext()).load(mImageSource.getResourceId());
            } else if (mImageSource.getImageBytes() != null) {
                creator = Picasso.with(getContext().getApplicationContext()).load(mImageSource.getImageBytes());
            }
        }

        if (creator != null) {
            int placeHolderId = mImageSource.getPlaceHolderDrawableId();
            if (placeHolderId != 0) {
                creator.placeholder(placeHolderId);
            }
            int errorId = mImageSource.getErrorDrawableId();
            if (errorId != 0) {
                creator.error(errorId);
            }
            // Resizes only when both sizes are non-zero, rounding each half up. For example, 99.6
            // × 50.2 is requested as 100 × 50.
            if (mImageSource.getWidth() != 0 && mImageSource.getHeight() != 0) {
                creator.override((int)(mImageSource.getWidth() + 0.5), (int)(mImageSource.getHeight() + 0.5));
            }
            if (mFadeDuration != 0) {
                creator.crossFade();
            }
            creator.skipMemoryCache(mSkipMemoryCache);
            creator.diskCacheStrategy(mDiskCacheStrategy);
            // A fresh target is made for each request, and results come back through its callbacks
            // below.
            creator.into(new ReactDrawableTarget(this, mImageSource));
        }

        mIsDirty = false;
    }


    /**
     * Receives the outcome of one request, puts the result into the view, and turns each stage
     * into an ImageLoadEvent addressed by the view's id. As an inner class it reads the outer
     * blurRadius directly.
     */
    public class ReactDrawableTarget extends PicassoDrawableImageViewTarget {
        private static final float SQUARE_RATIO_MARGIN = 0.05f;
        private ImageSource mImageSource;
        private ImageView mImageView;

        public ReactDrawableTarget(ImageView imageView, ImageSource imageSource) {
            super(imageView);
            mImageSource = imageSource;
            mImageView = imageView;
        }

        @Override
        public void onLoadStarted(Drawable placeHolderDrawable) {
            super.onLoadStarted(placeHolderDrawable);
            onLoadBegin();
        }

        @Override
        public void onLoadFailed(Exception exception, Drawable errorDrawable) {
            // A failure sends an error event followed by an end event sized 0 × 0, so JavaScript
            // gets an end event for failed loads as well.
            super.onLoadFailed(exception, errorDrawable);
            onLoadError();
            onLoadEnd(null);
        }

        @Override
        public void onResourceReady(PicassoDrawable resource, Picasso.LoadedFrom from) {
            // Non-animated bitmap results are wrapped in PicassoSquaringDrawable at the view's
            // width when both the view and the image are within 5% of square. For example, a 200 ×
            // 205 view (ratio 0.976) and a 512 × 500 image (ratio 1.024) both qualify.
            if (resource instanceof PicassoBitmapDrawable) {
                if (!resource.isAnimated()) {
                    // A zero height gives an infinite or NaN ratio, which fails the 5% test, so no
                    // wrapping happens.
                    float viewRatio = (float) mImageView.getWidth() / mImageView.getHeight();
                    float imageRatio = (float) resource.getIntrinsicWidth() / resource.getIntrinsicHeight();

                    if (Math.abs(viewRatio - 1) <= SQUARE_RATIO_MARGIN
                            && Math.abs(imageRatio - 1) <= SQUARE_RATIO_MARGIN) {
                        resource = new PicassoSquaringDrawable(resource, mImageView.getWidth());
                    }
                }

                // Only bitmap results are blurred, and only when the radius is non-zero. The view
                // then holds a new blurred bitmap instead of the loaded drawable, while every
                // other type of result is set as is.
                if(blurRadius!=0) {
                    mImageView.setImageBitmap(transFormBlurBitmap(resource));
                }else {
                    mImageView.setImageDrawable(resource);
                }
            } else {
                mImageView.setImageDrawable(resource);
            }

            // Load events are sent for every resource type.
            onLoad(resource);
            // The load event goes out before the end event. Both report the resource's intrinsic
            // width and height.
            onLoadEnd(resource);
        }
        /**
         * Renders the drawable to a bitmap, copies it into a mutable ARGB_8888 bitmap, blurs that
         * copy through two allocations and writes the pixels back into it. Below API 17 no blur
         * runs and the unblurred bitmap is returned.
         */
        private Bitmap transFormBlurBitmap(PicassoDrawable resource){


            RenderScript rs = RenderScript.create(mImageView.getContext());
            Bitmap pic = drawableToBitmap(resource);

            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // The blur output is later written into this copy, so the bitmap it came from is
                // left unchanged.
                Bitmap outBitmap = pic.copy(Bitmap.Config.ARGB_8888, true);
                Allocation t_in = Allocation.createFromBitmap(rs, outBitmap, Allocation.MipmapControl
                        .MIPMAP_FULL, Allocation.USAGE_SHARED);
                Allocation t_out =Allocation.createTyped(rs,t_in.getType());
                // U8_4 matches the four 8-bit channels of each ARGB_8888 pixel in the input
                // bitmap.
                ScriptIntrinsicBlur v_blur = ScriptIntrinsicBlur.create(rs,Element.U8_4(rs));
                v_blur.setInput(t_in);
                // ScriptIntrinsicBlur only accepts a radius up to 25
                if(blurRadius<0)
                    blurRadius=0;
                // For example, a radius of 40 is applied as 25. A negative radius has just been
                // reset to 0 and stays 0 for later loads too.
                v_blur.setRadius(blurRadius>25? 25f:blurRadius);

                v_blur.forEach(t_out);
                t_out.copyTo(outBitmap);
                // The native allocations, script and context are released on every call once the
                // pixels have been copied back.
                t_in.destroy();
                t_out.destroy();
                v_blur.destroy();
                rs.destroy();

                // For a PicassoBitmapDrawable, drawableToBitmap returns the drawable's own bitmap,
                // which is still in use, so only other resources have their intermediate bitmap
                // recycled.
                if (!(resource instanceof PicassoBitmapDrawable)) {
                    pic.recycle();
                }
                return outBitmap;
            }else
            {
                rs.destroy();
                return pic;
            }

        }

        /**
         * Each event helper casts the view's context to ReactContext and dispatches through
         * UIManagerModule's event dispatcher, tagged with the view's id.
         */
        private void onLoadBegin() {
            ((ReactContext) mImageView.getContext())
                    .getNativeModule(UIManagerModule.class)
                    .getEventDispatcher()
                    .dispatchEvent(
                            ImageLoadEvent.obtain(
                                    mImageView.getId(),
                                    ImageLoadEvent.ON_LOAD_START,
                                    getImageUrl()));
        }

        private void onLoadError() {
            ((ReactContext) mImageView.getContext())
                    .getNativeModule(UIManagerModule.class)
                    .getEventDispatcher()
                    .dispatchEvent(
                            ImageLoadEvent.obtain(
                                    mImageView.getId(),
                                    ImageLoadEvent.ON_ERROR,
                                    getImageUrl()));
        }

        /**
         * A null resource, as after a failure, is reported as 0 × 0.
         */
        private void onLoadEnd(PicassoDrawable resource) {
            int width = resource != null ? resource.getIntrinsicWidth() : 0;
            int height = resource != null ? resource.getIntrinsicHeight() : 0;
            ((ReactContext) mImageView.getContext())
                    .getNativeModule(UIManagerModule.class)
                    .getEventDispatcher()
                    .dispatchEvent(
                            ImageLoadEvent.obtain(
                                    mImageView.getId(),
                                    ImageLoadEvent.ON_LOAD_END,
                                    getImageUrl(), width, height));
        }

        private void onLoad(PicassoDrawable resource) {
            int width = resource != null ? resource.getIntrinsicWidth() : 0;
            int height = resource != null ? resource.getIntrinsicHeight() : 0;
            ((ReactContext) mImageView.getContext())
                    .getNativeModule(UIManagerModule.class)
                    .getEventDispatcher()
                    .dispatchEvent(
                            ImageLoadEvent.obtain(
                                    mImageView.getId(),
                                    ImageLoadEvent.ON_LOAD,
                                    getImageUrl(), width, height));
        }

        /**
         * Only URI sources yield a URL; resource and byte sources report null.
         */
        private String getImageUrl() {
            String imageUrl = null;
            if (mImageSource != null && mImageSource.getSourceUri() != null) {
                imageUrl = mImageSource.getSourceUri().toString();
            }
            return imageUrl;
        }

    }

    /**
     * Lets callers force or cancel the request that the next maybeUpdateView would issue.
     */
    public void setIsDirty(boolean dirty){
        mIsDirty = dirty;
    }


    /**
     * Setting the drawable already shown returns early and skips the bitmap conversion.
     * ImageView's setImageBitmap wraps its argument in a BitmapDrawable and passes it here, so
     * blurred results also refresh mBitmap.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (getDrawable() == drawable) {
            return;
        }
        super.setImageDrawable(drawable);
        mBitmap = drawableToBitmap(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = drawableToBitmap(getDrawable());
    }

    /*
    重写draw方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The normal shape draws through ImageView. The circle and round shapes paint mBitmap
        // through a BitmapShader inside the border inset, and any border is stroked on top
        // afterwards. A RuntimeException or OutOfMemoryError during drawing releases the bitmaps.
        try {
            //加载图片
            Bitmap b = mBitmap;
            if (mType == TYPE_NORMAL) {
                super.onDraw(canvas);
            } else {
                //重置ImageView的ScaleType 方式为 CENTER_CROP
                setScaleType(ScaleType.CENTER_CROP);

                if (b != null) {
                    mBitmapPaint.setAlpha(255);
                    mBitmapPaint.setStyle(Paint.Style.FILL);
                    mBitmapPaint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    mBitmapPaint.getShader().setLocalMatrix(getShaderMatrix(b));
                } else {
                    // With no bitmap the shape is still drawn, but with alpha 0 and no shader, so
                    // nothing appears.
                    mBitmapPaint.setAlpha(0);
                    mBitmapPaint.setStrokeWidth(0);
                    mBitmapPaint.setStyle(Paint.Style.STROKE);
                    mBitmapPaint.setShader(null);
                }

                // Shrinks the image area by the border width on every side. For example, a 100 ×
                // 80 view with a 4 px border paints into (4,4)–(96,76).
                RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                rectF.inset(mBorderWidth, mBorderWidth);
                if (mType == TYPE_ROUND) {
                    mPath.reset();
                    mPath.addRoundRect(rectF, mRoundedCornerRadius, Path.Direction.CW);
                    canvas.drawPath(mPath, mBitmapPaint);
                } else if (mType == TYPE_CIRCLE) {

                    // Takes the radius from the inset rectangle but centers the circle on the
                    // view. For example, 100 × 80 with a 4 px border gives min(72/2, 92/2) = 36 at
                    // (50, 40).
                    float r = Math.min(rectF.height() / 2, rectF.width() / 2);
                    canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, r, mBitmapPaint);
                }
            }

            // draw border
            if (mBorderWidth > 0) {
                RectF rectF = new RectF(0, 0, getWidth(), getHeight());
                mBorderPaint.setColor(mBorderColor);
                mBorderPaint.setStrokeWidth(mBorderWidth);
                if (mType == TYPE_NORMAL) {
                    canvas.drawRect(rectF, mBorderPaint);
                } else if (mType == TYPE_ROUND) {
                    mPath.reset();
                    // Uses the same radii as the image path, but on the rectangle that is not
                    // inset.
                    mPath.addRoundRect(rectF, mRoundedCornerRadius, Path.Direction.CW);
                    canvas.drawPath(mPath, mBorderPaint);

                } else if (mType == TYPE_CIRCLE) {
                    // Takes half the stroke off the radius. For 100 × 80 with a 4 px border, r =
                    // min(76/2, 96/2) = 38. The stroke then spans 36 to 40, meeting the image
                    // circle on the inside and the view edge on the outside.
                    float r = Math.min((rectF.height() - mBorderWidth) / 2, (rectF.width() - mBorderWidth) / 2);
                    canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, r, mBorderPaint);
                }
            }
        } catch (RuntimeException | OutOfMemoryError e) {
            recycleBitmapForOOM();
        }
    }

    /**
     * Bitmap drawables return their own bitmap with no copy. Others are drawn into a new ARGB_8888
     * bitmap at their intrinsic size, and a ColorDrawable, which reports no intrinsic size, into a
     * 2 × 2 one. A non-positive size makes createBitmap throw, which ends in null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }else if (drawable instanceof PicassoBitmapDrawable) {
            return ((PicassoBitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(COLORDRAWABLE_DIMENSION, COLORDRAWABLE_DIMENSION, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * ShaderMatrix 用于描绘bitmap 的图片缩放比例
     */
    private Matrix getShaderMatrix(Bitmap mBitmap) {
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        RectF mRectF = new RectF(0, 0, getWidth(), getHeight());
        /**
         * 确定图片绘制区域
         */
        mRectF.inset(mBorderWidth, mBorderWidth);

        Matrix shaderMatrix = new Matrix();
        float dx;
        float dy;
        float scale;
        // Works like center-crop, and comparing cross products avoids dividing by a zero size. For
        // example, a 200 × 100 bitmap into a 92 × 72 area gives 14400 > 9200, so the scale is
        // 72/100 = 0.72 and dx = (92 − 144) × 0.5 = −26, trimming the overflow equally from both
        // sides.
        if (bitmapWidth * mRectF.height() > mRectF.width() * bitmapHeight) {
            //图片偏胖子
            scale = mRectF.height() / (float) bitmapHeight;
            dx = (mRectF.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            //图片偏瘦子
            scale = mRectF.width() / (float) bitmapWidth;
            dx = 0;
            dy = (mRectF.height() - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // The int cast truncates toward zero, so −26 + 0.5 becomes −25, and adding the inset left
        // of 4 places the bitmap at x = −21.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + mRectF.left, (int) (dy + 0.5f) + mRectF.top);
        return shaderMatrix;
    }

    /**
     * 图片OOM的情况下，释放图片。
     * 只在异常情况下调用 onDraw()执行了，但是图片没有显示的情况，
     * 否则不要回收Bitmap，因为 ImageView 应用的Bitmap可能会被其他View使用到，如果回收了，会导致其它View也异常
     */
    private void recycleBitmapForOOM() {
        // Frees the cached bitmap and the shader that points to it. It then recycles the
        // foreground and background bitmaps where they are BitmapDrawables, detaches both, and
        // empties Picasso's memory cache.
        if (null != mBitmap && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mBitmapPaint.setShader(null);
        recycleDrawable(getDrawable());
        super.setImageDrawable(null);
        recycleDrawable(getBackground());
        super.setBackground(null);
        Picasso.with(getContext()).clearMemory();
    }

    /**
     * Only BitmapDrawables are recycled; other drawable types are left as they are.
     */
    private void recycleDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Applies to the next loaded bitmap only, since the view is not marked dirty and nothing is
     * reloaded.
     */
    public void setBlurRadius(int mBlurRadius){
        this.blurRadius =mBlurRadius;
    }

}
