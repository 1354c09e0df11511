/*
 * Shows one gallery image in two stacked views: a still cover that can be dragged down to dismiss,
 * and a zoomable PhotoView, both loaded from the same screen-sized URL. Touches go to a
 * ViewDragHelper only while the PhotoView is not zoomed, one pointer is down and dragging is
 * enabled; otherwise the PhotoView gets them. Dragging hides the PhotoView, shrinks the cover and
 * reports a background alpha to the IGalleryView listener. On release the cover either settles
 * back to the position recorded in onLayout or, past 150 px, is handed to the listener's
 * onPictureRelease. showImage starts loading, and a tap on the error view retries it.
 */
package com.drarevel.android.presentation.gallery.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.builder.LoadConfig;
import com.drarevel.android.image.service.builder.RequestListener;
import com.drarevel.android.image.service.builder.Resize;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.gallery.R;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;

public class GalleryView extends FrameLayout {
    /**
     * Type codes for setImgAndCoverVisibility: the first two show the cover and hide the
     * PhotoView, while ZOOM does the reverse.
     */
    public final static int TRANSLATE_ANIMATION = 0;
    public final static int DRAG_EXIT = 1;
    public final static int ZOOM = 2;
    public ImageLoader mImageLoader;
    /**
     * Set to true by the load listener when a bitmap arrives.
     */
    public boolean imageLoaded = false;
    /**
     * Left null when the three-argument constructor gets a non-Activity context, so the postponed
     * enter transition is then never resumed.
     */
    private Activity context;
    private PhotoView imageView;
    private ImageView imageViewCover;
    private String displayUrl;
    /**
     * Bitmap load options with the memory cache skipped, resized to the screen and fit-centered;
     * getImage replaces the listener on each call.
     */
    private LoadConfig.Builder builder;
    private View netError;
    private ViewDragHelper mDragger;
    /**
     * Top-left of the laid-out cover, captured in onLayout; a cancelled drag settles the cover
     * back here.
     */
    private Point mAutoBackOriginPos = new Point();

    public final static float MIN_SCALE_SIZE = 0.3f;
    /**
     * True while the drag offset is over 150 px; on release it picks between dismissing and
     * snapping back.
     */
    private boolean mImageNeedRelease = false;

    /**
     * When false, touches never reach the dragger, only the PhotoView is loaded and the snap-back
     * origin is not recorded.
     */
    private boolean canDrag = true;

    public GalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Activity) this.context = (Activity) context;
        initView(context);
        builder = new LoadConfig.Builder()
                .asBitmap()
                .skipMemoryCache(true)
                .resize(new Resize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()))
                .fitCenter();
    }

    public GalleryView(Context context) {
        this(context, null);
        // Requires an Activity context: the cast throws ClassCastException for any other Context.
        this.context = (Activity) context;
    }

    public GalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context) {
        // Inflates into this view, so the film_still, film_cover and net_error children found
        // below come from this layout.
        LayoutInflater.from(context).inflate(R.layout.drarevel_gallery_view, this);
        mImageLoader = MovieServiceLoader.getService(context, ImageLoader.class, true);
        imageView = (PhotoView) findViewById(R.id.film_still);
        imageViewCover = (ImageView) findViewById(R.id.film_cover);
        netError = findViewById(R.id.net_error);
        imageView.enable();
        // Lets the PhotoView call setImgAndCoverVisibility(ZOOM), so the zoomable view replaces
        // the cover.
        imageView.setIPhotoViewAndCover(mIPhotoViewAndCover);
        mDragger = ViewDragHelper.create(this, 1.0f, new GalleryViewDragCallback());
        initClickListener();
    }

    /**
     * Only the cover can be captured, and only while the error view is gone; the drag is held to
     * downward vertical movement until top passes 100 px, then becomes free in both axes.
     */
    private class GalleryViewDragCallback extends ViewDragHelper.Callback {

        boolean isFreeDrag;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == imageViewCover && (netError.getVisibility() == View.GONE);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Until the drag is free, the cover's left edge is pinned to the parent's left edge.
            return isFreeDrag ? left : 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (isFreeDrag) {
                return top;
            }

            // Example: top -20 becomes 0, so upward drags are blocked; top 120 sets isFreeDrag,
            // and from then on left and top follow the finger unclamped until a snap-back resets
            // the flag.
            if (top < 0) {
                top = 0;
            } else if (top > 100) {
                isFreeDrag = true;
            }

            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            setImgAndCoverVisibility(DRAG_EXIT);//隐藏大图
            mImageNeedRelease = top > 150;
            // With a 2000 px screen, top 500 gives scale 1-500/2000 = 0.75 and alpha
            // 255*(1-500/1000) = 127.
            scaleView(changedView, top);
            int alpha = getBlackAlpha(top);
            if (mIGalleryView != null) {
                mIGalleryView.setTranslateAlpha(alpha);
            }
            super.onViewPositionChanged(changedView, left, top, dx, dy);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A positive range lets ViewDragHelper start a drag on vertical movement past the
            // touch slop; the horizontal range stays 0, so sideways movement alone never starts
            // one.
            return 1;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            //松手时，缩放单张图与背景，然后将单张图恢复到原位，并还原相关的标志位
            if (!imageView.isZoonUp()) {
                // Skipped while the PhotoView is zoomed. Past the threshold the listener takes the
                // view and isFreeDrag stays set; otherwise the cover settles to the onLayout
                // origin through computeScroll and its scale goes back to 1.
                if (mImageNeedRelease) {
                    if (mIGalleryView != null) mIGalleryView.onPictureRelease(releasedChild);
                } else {
                    mDragger.settleCapturedViewAt(mAutoBackOriginPos.x, mAutoBackOriginPos.y);
                    releasedChild.setScaleX(1);
                    releasedChild.setScaleY(1);
                    invalidate();
                    isFreeDrag = false;
                }
            }
        }
    }

    /**
     * Holds a single listener; while it is null, alpha updates and release callbacks are dropped.
     */
    public void setIPhotoClose(IGalleryView IGalleryView) {
        mIGalleryView = IGalleryView;
    }

    /**
     * Stores the URL and starts loading; an empty or null URL only hides the error view.
     */
    public void showImage(String displayUlr) {
        this.displayUrl = displayUlr;
        getImage();
    }

    private void initClickListener() {
        netError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getImage();
            }
        });
    }

    private void getImage() {
        onPrepareLoad();

        // On failure both image views are hidden and the error view shown, which also stops
        // tryCaptureView from capturing the cover.
        RequestListener listener = new RequestListener<String, Bitmap>() {
            @Override
            public void onException(Exception e, String model, boolean isFirstResource) {
                netError.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                imageViewCover.setVisibility(GONE);
            }

            @Override
            public void onResourceReady(Bitmap resource, String model, boolean isFromMemoryCache, boolean isFirstResource) {
                // The check is strictly above 21, so API 21 itself skips the transition call.
                if (Build.VERSION.SDK_INT > 21 && context != null)
                    context.startPostponedEnterTransition();
                imageLoaded = true;
                netError.setVisibility(GONE);
            }
        };

        // Both requests below share this listener, so its callbacks can fire once per request.
        builder = builder.listener(listener);

        if (!TextUtils.isEmpty(displayUrl)) {
            // Both views get the same screen-sized URL; the cover is loaded only while dragging is
            // enabled.
            if (canDrag) mImageLoader.advanceLoad(imageViewCover, getShowUrl(displayUrl, getContext()), builder.build());
            mImageLoader.advanceLoad(imageView, getShowUrl(displayUrl, getContext()), builder.build());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (canDrag) {
            // Re-recorded on every layout, so the snap-back target follows layout changes.
            mAutoBackOriginPos.x = imageViewCover.getLeft();
            mAutoBackOriginPos.y = imageViewCover.getTop();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            super.onInterceptTouchEvent(ev);
            // Zoomed or multi-touch gestures go to the children; otherwise the dragger decides. An
            // exception from the dragger is printed and treated as no interception.
            return !canDispatchTouchEventToPhotoView(ev) && canDrag && mDragger.shouldInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            super.onTouchEvent(event);
            // Returning true keeps the rest of the gesture coming here, so the dragger sees every
            // event.
            if (!canDispatchTouchEventToPhotoView(event) && canDrag) {
                mDragger.processTouchEvent(event);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean canDispatchTouchEventToPhotoView(MotionEvent event) {
        return imageView.isZoonUp() || event.getPointerCount() > 1;
    }

    public void onPrepareLoad() {
        netError.setVisibility(GONE);
    }

    /**
     * 获取当前显示图片的Bitmap
     *
     * @return Bitmap
     */
    public Bitmap getBitmap() {
        // Reads from the PhotoView, not the cover.
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        } else {
            // Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size; a
            // non-positive width or height returns null.
            Bitmap bitmap = null;
            int width = d.getIntrinsicWidth();
            int height = d.getIntrinsicHeight();
            if (width > 0 && height > 0) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Changes the drawable's bounds as a side effect.
                d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                d.draw(canvas);
            }
            return bitmap;
        }
    }

    public String getUrl() {
        return displayUrl;
    }

    public String getShareUrl() {
        // Same derivation as the loads in getImage, so it matches the loaded image's URL.
        return getShowUrl(displayUrl, getContext());
    }

    public PhotoView getPhotoView() {
        return imageView;
    }

    public ImageView getImageView() {
        return imageViewCover;
    }

    /**
     * 按屏幕尺寸生成图片地址
     */
    public static String getShowUrl(String url, Context context) {
        // Screen width and height are converted to dp and followed by a fixed 2 in the size array.
        int[] size = {DimenUtils.px2dp(DimenUtils.getScreenWidth()),
                DimenUtils.px2dp(DimenUtils.getScreenHeight()), 2};
        return ImageQualityUtil.addQualityV2WithWebp(url, size);
    }

    @Override
    public void computeScroll() {
        // Each settle frame redraws and posts the PhotoView back to visible, so it reappears after
        // a snap-back.
        if (mDragger.continueSettling(true)) {
            invalidate();
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private IGalleryView mIGalleryView;

    /**
     * onPictureRelease fires on release past the threshold; setTranslateAlpha gets 0 to 255 on
     * every drag move.
     */
    public interface IGalleryView {
        void onPictureRelease(View view);

        void setTranslateAlpha(int alpha);
    }


    private int getBlackAlpha(int top) {
        // Falls linearly to 0 at half the screen height and is 255 when top is 0 or less; with a
        // 2000 px screen, top 250 gives 0.75, so 191.
        float alpha = top > 0 ? 1 - Math.abs(top) / (float) (DimenUtils.getScreenHeight() / 2) : 1;
        alpha = Math.min(1, Math.max(0, alpha));
        return (int) (255 * alpha);
    }

    private PhotoView.IPhotoViewAndCover mIPhotoViewAndCover = new PhotoView.IPhotoViewAndCover() {
        @Override
        public void setImgVisibility() {
            setImgAndCoverVisibility(ZOOM);//展示imageview
        }
    };

    /**
     * 根据是否缩放是否执行过动画，判断封面图与原图的显示与隐藏
     */
    public void setImgAndCoverVisibility(int type) {
        // Any other type value changes nothing.
        if (type == TRANSLATE_ANIMATION || type == DRAG_EXIT) {
            if (imageView != null) imageView.setVisibility(GONE);
            if (imageViewCover != null) imageViewCover.setVisibility(VISIBLE);
        }

        if (type == ZOOM) {
            if (imageView != null) imageView.setVisibility(VISIBLE);
            if (imageViewCover != null) {
                // Hiding the cover is posted, so it goes only after the PhotoView is already
                // visible.
                imageViewCover.post(new Runnable() {
                    @Override
                    public void run() {
                        imageViewCover.setVisibility(GONE);
                    }
                });
            }
        }
    }

    /**
     * 根据拖动距离缩小图片
     */
    private void scaleView(View child, int top) {
        // Shrinks linearly over the full screen height, clamped to 0.3 to 1; with a 2000 px
        // screen, top 1600 gives 0.2, raised to 0.3.
        float scale = top > 0 ? 1 - Math.abs(top) / (float) (DimenUtils.getScreenHeight()) : 1;
        scale = Math.max(MIN_SCALE_SIZE, scale);
        scale = Math.min(1, scale);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }

    public boolean isCanDrag() {
        return canDrag;
    }

    /**
     * Read on every touch event, in getImage and in onLayout, so a change takes effect at the next
     * event, load or layout.
     */
    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }
}
