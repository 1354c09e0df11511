/*
 * Adapts the ImageLoader interface to Glide 3, and init must run first, because it stores the
 * application context, builds an application-level RequestManager and reads the default loading
 * and error drawables from a themed style. The simple load methods pick a RequestManager from the
 * ImageView's own context and skip the request when that view's activity is already destroyed.
 * They decode as a bitmap and attach the shared static listener plus a placeholder and error
 * drawable. Callback, blocking and advanced loads use the application-level manager, and
 * advanceLoad falls back to it when the view cannot supply one. Advanced loads pass their
 * LoadConfig to addLoadConfig, which sets the request options and then sends the result to a
 * callback target, a preload or the ImageView.
 */
package com.drarevel.android.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.drarevel.android.image.service.ImageLoadCallBack;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.builder.CornerType;
import com.drarevel.android.image.service.builder.DiskCache;
import com.drarevel.android.image.service.builder.LoadConfig;
import com.drarevel.android.imageloader.glide.transformation.RoundedTransformation;

import java.io.File;

public class GlideImageLoader implements ImageLoader{

    /**
     * Used as the log tag when clearing a cache fails.
     */
    public static final String TAG = "GlideImageLoader";
    /**
     * Default placeholder for the simple view loads, read from the theme in init; stays null
     * before init and when the attribute resolves to nothing.
     */
    private Drawable mLoading;
    /**
     * Default error drawable for the simple view loads; it is also what getEmptyPlaceHolder
     * returns, and it is null under the same conditions as mLoading.
     */
    private Drawable mError;
    /**
     * Application context saved by init and handed to the transformations, so the loader never
     * keeps an activity alive.
     */
    private Context mContext;
    /**
     * One listener is shared by every instance and request. Both defaults return false, so Glide
     * still shows the resource or error drawable on the target. It is volatile so that a
     * replacement from setLoadListener becomes visible on Glide's callback threads.
     */
    private static volatile RequestListener mRequestListener = new RequestListener(){

        @Override
        public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };

    /**
     * The simple loads capture the listener when the request is built. The addLoadConfig wrapper
     * reads this field when a callback fires and calls it without a null check, so it expects a
     * non-null listener.
     */
    public static void setLoadListener(RequestListener requestListener) {
        GlideImageLoader.mRequestListener = requestListener;
    }

    /**
     * Manager tied to the application rather than to an activity, so its loads are not paused or
     * cleared with any screen; it is null until init runs.
     */
    private RequestManager requestManager;

    @Override
    public void init(Context context) {
        // Glide.with on the application context returns the process-wide manager, which follows
        // only the application lifecycle.
        mContext = context.getApplicationContext();
        requestManager = Glide.with(mContext);
        // Passing a null attribute set resolves the attributes through the theme's style attribute
        // and falls back to the default style when the theme does not set it.
        TypedArray typedArray = mContext.obtainStyledAttributes(null,
                R.styleable.drarevel_glide_image_loader_placeholder,
                R.attr.drarevel_glide_iamge_loader_placeholder_style,
                R.style.drarevel_glide_image_loader_defualt_placeholder
        );
        // The styleable indices place the error attribute at 0 and the loading attribute at 1;
        // getDrawable returns null for an unset attribute.
        mLoading = typedArray.getDrawable(R.styleable.drarevel_glide_image_loader_placeholder_drarevel_glide_image_loader_placeholder_loading);
        mError = typedArray.getDrawable(R.styleable.drarevel_glide_image_loader_placeholder_drarevel_glide_image_loader_placeholder_error);
        // The TypedArray goes back to the system pool here, so it must not be read after this
        // line.
        typedArray.recycle();
    }

    @Override
    public void load(ImageView imageView, int resourceId) {
        // A null manager means the activity is destroyed, so no request starts and the view keeps
        // whatever it already shows; each call walks the context chain again.
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView)
                    .load(resourceId)
                    .asBitmap()
                    .listener(mRequestListener)
                    .placeholder(mLoading)
                    .error(mError)
                    .into(imageView);
        }
    }

    @Override
    public void load(ImageView imageView, File file) {
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView)
                    .load(file)
                    .asBitmap()
                    .listener(mRequestListener)
                    .placeholder(mLoading)
                    .error(mError)
                    .into(imageView);
        }
    }

    @Override
    public void load(ImageView imageView, String url) {
        // A null or empty URL returns before Glide is touched, so the view is left unchanged and
        // shows neither placeholder nor error.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView).load(url)
                    .asBitmap()
                    .listener(mRequestListener)
                    .placeholder(mLoading)
                    .error(mError)
                    .into(imageView);
        }
    }

    @Override
    public void load(ImageView imageView, Uri url) {
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView).load(url)
                    .asBitmap()
                    .listener(mRequestListener)
                    .placeholder(mLoading)
                    .error(mError)
                    .into(imageView);
        }
    }

    @Override
    public void loadWithPlaceHolder(ImageView imageView, int resourceId, int holderId) {
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView)
                    .load(resourceId)
                    .asBitmap()
                    .listener(mRequestListener)
                    .placeholder(holderId)
                    .error(mError)
                    .into(imageView);
        }
    }

    @Override
    public void loadWithPlaceHolder(ImageView imageView, String url, int holderId) {
        // Unlike load(ImageView, String), an empty URL puts the given placeholder into the view
        // right away instead of leaving it unchanged.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(holderId);
            return;
        }
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView)
                    .load(url)
                    .asBitmap()
                    .listener(mRequestListener)
                    .placeholder(holderId)
                    .error(mError)
                    .into(imageView);
        }
    }

    @Override
    public void loadWithPlaceHolder(ImageView imageView, Uri url, int holderId) {
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView)
                    .load(url)
                    .asBitmap()
                    .listener(mRequestListener)
                    .placeholder(holderId)
                    .error(mError)
                    .into(imageView);
        }
    }

    @Override
    public void loadWithPlaceHoderAndError(ImageView imageView, String url, int holderId, int errorId) {
        // An empty URL shows the error resource, not the placeholder, and no request starts.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorId);
            return;
        }
        if (getRequestManagerByImageViewContext(imageView) != null) {
            // addPlaceHolderAndError applies only positive ids, so passing 0 leaves that slot
            // empty and does not fall back to mLoading or mError.
            addPlaceHolderAndError(getRequestManagerByImageViewContext(imageView).load(url), holderId, errorId)
                    .listener(mRequestListener)
                    .into(imageView);
        }
    }

    @Override
    public void loadWithPlaceHoderAndError(ImageView imageView, Uri url, int holderId, int errorId) {
        if (getRequestManagerByImageViewContext(imageView) != null) {
            addPlaceHolderAndError(getRequestManagerByImageViewContext(imageView).load(url), holderId, errorId)
                    .listener(mRequestListener)
                    .into(imageView);
        }
    }
    /**
     * Bitmap delivered to a callback instead of a view, through the application-level manager so
     * the load outlives any screen. The callback sees onStartLoad first, then either onLoadSuccess
     * or onLoadFailed.
     */
    @Override
    public void loadTarget(String url, final ImageLoadCallBack loadResultCallBack) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        requestManager.load(url)
                .asBitmap()
                .listener(mRequestListener)
                .into(new AbsTarget() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // A null callback is allowed; the request still runs and fills Glide's
                        // caches.
                        if (loadResultCallBack != null) {
                            loadResultCallBack.onLoadSuccess(resource);
                        }
                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (loadResultCallBack != null) {
                            loadResultCallBack.onLoadFailed(e);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (loadResultCallBack != null) {
                            loadResultCallBack.onStartLoad();
                        }
                    }
                });
    }

    @Override
    public void loadTarget(Uri uri, final ImageLoadCallBack imageLoadCallBack) {
        requestManager.load(uri)
                .asBitmap()
                .listener(mRequestListener)
                .into(new AbsTarget() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (imageLoadCallBack != null) {
                            imageLoadCallBack.onLoadSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (imageLoadCallBack != null) {
                            imageLoadCallBack.onLoadFailed(e);
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if (imageLoadCallBack != null) {
                            imageLoadCallBack.onStartLoad();
                        }
                    }
                });
    }

    /**
     * The tag is not read. This resumes every paused request of the manager for this context, so
     * the same context passed to pauseTag must be passed here.
     */
    @Override
    public void resumeTag(Context context,Object tag) {
        Glide.with(context).resumeRequests();
    }

    @Override
    public void pauseTag(Context context,Object tag) {
        // Pausing with an activity context stops only that activity's requests. Pausing with the
        // application context stops the application-level ones used by loadTarget and loadBitmap.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void advanceLoad(ImageView imageView, String url, final LoadConfig loadConfig) {
        // Starts with the application-level manager and switches to the view's manager when one
        // exists. With a null view, or a view whose activity is destroyed, the request runs on the
        // application manager, and it can still go into that view.
        RequestManager requestManager1 = this.requestManager;
        if (null != imageView && getRequestManagerByImageViewContext(imageView) != null) {
            requestManager1 = getRequestManagerByImageViewContext(imageView);
        }
        // load returns a drawable request, and addLoadConfig decides whether it becomes a bitmap
        // request.
        DrawableTypeRequest requestBuilder = requestManager1.load(url);
        addLoadConfig(imageView, requestBuilder, loadConfig);
    }

    @Override
    public void advanceLoad(ImageView imageView, Uri uri, final LoadConfig loadConfig) {
        RequestManager requestManager1 = this.requestManager;
        if (null != imageView && getRequestManagerByImageViewContext(imageView) != null) {
            requestManager1 = getRequestManagerByImageViewContext(imageView);
        }
        DrawableTypeRequest requestBuilder = requestManager1.load(uri);
        addLoadConfig(imageView, requestBuilder, loadConfig);
    }

    @Override
    public void advanceLoad(ImageView imageView, File file, final LoadConfig loadConfig) {
        RequestManager requestManager1 = this.requestManager;
        if (null != imageView && getRequestManagerByImageViewContext(imageView) != null) {
            requestManager1 = getRequestManagerByImageViewContext(imageView);
        }
        DrawableTypeRequest requestBuilder = requestManager1.load(file);
        addLoadConfig(imageView, requestBuilder, loadConfig);
    }

    @Override
    public void advanceLoad(ImageView imageView, int resourceId, final LoadConfig loadConfig) {
        RequestManager requestManager1 = this.requestManager;
        if (null != imageView && getRequestManagerByImageViewContext(imageView) != null) {
            requestManager1 = getRequestManagerByImageViewContext(imageView);
        }
        DrawableTypeRequest requestBuilder = requestManager1.load(resourceId);
        addLoadConfig(imageView, requestBuilder, loadConfig);
    }

    @Override
    public Bitmap loadBitmap(String url, int width, int height) throws Exception {
        // Blocks the calling thread until Glide decodes the image at the requested size. Glide
        // requires get to run off the main thread, and load failures surface as the declared
        // exception.
        return requestManager.load(url).asBitmap().into(width, height).get();
    }

    @Override
    public Bitmap loadBitmap(Uri uri, int width, int height) throws Exception {
        return requestManager.load(uri).asBitmap().into(width, height).get();
    }

    @Override
    public Bitmap loadBitmap(String url) throws Exception {
        // SIZE_ORIGINAL decodes the image at its full source dimensions, so a large image yields a
        // large bitmap.
        return this.requestManager
                .load(url)
                .asBitmap()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
    }

    @Override
    public Bitmap loadBitmap(Uri uri) throws Exception {
        return this.requestManager
                .load(uri)
                .asBitmap()
                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .get();
    }

    @Override
    public File loadSync(View view, String url) {
        // downloadOnly fetches the source into Glide's disk cache and returns that cached file;
        // get blocks, so this must run off the main thread.
        RequestManager requestManager1 = Glide.with(view.getContext());
        FutureTarget futureTarget = requestManager1.load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        File file = null;
        try {
            // Every failure, including interruption, is caught and turns into a null return, so
            // callers must handle null.
            file = (File) futureTarget.get();
        } catch (Throwable throwable) {
        }
        return file;
    }

    @Override
    public File loadSync(Context context, String url) {
        RequestManager requestManager1 = Glide.with(context);
        FutureTarget futureTarget = requestManager1.load(url)
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        File file = null;
        try {
            file = (File) futureTarget.get();
        } catch (Throwable throwable) {
        }
        return file;
    }

    @Override
    public void loadWithRadius(ImageView imageView, String url, int radiusDp, CornerType cornerType) {
        // No placeholder or error drawable is set here, and the rounded result comes only from
        // RoundedTransformation applied to the decoded bitmap.
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView)
                    .load(url)
                    .asBitmap()
                    .listener(mRequestListener)
                    .transform(new RoundedTransformation(mContext, radiusDp, 0, cornerType))
                    .into(imageView);
        }

    }

    @Override
    public void loadWithRadius(ImageView imageView, Uri url, int radiusDp, CornerType cornerType) {
        if (getRequestManagerByImageViewContext(imageView) != null) {
            getRequestManagerByImageViewContext(imageView)
                    .load(url)
                    .asBitmap()
                    .listener(mRequestListener)
                    .transform(new RoundedTransformation(mContext, radiusDp, 0, cornerType))
                    .into(imageView);
        }
    }

    @Override
    public Drawable getLoadingPlaceHolder() {
        // Returns null before init runs, or when the theme attribute resolves to no drawable.
        return mLoading;
    }

    @Override
    public Drawable getEmptyPlaceHolder() {
        return mError;
    }

    // Returns null when the view belongs to an activity that is already destroyed.
    private static RequestManager getRequestManagerByImageViewContext(ImageView imageView) {
        // Glide 3 throws when a load starts for a destroyed activity, so that case returns null
        // instead. A context with no activity in its wrapper chain goes straight to Glide.with,
        // and the ImageView must not be null.
        if (getActivityContext(imageView.getContext()) != null) {
            if (!getActivityContext(imageView.getContext()).isDestroyed()) {
                return Glide.with(imageView.getContext());
            } else {
                return null;
            }
        } else {
            return Glide.with(imageView.getContext());
        }
    }

    @Override
    public void clearMemoryCache(Context context) {
        try {
            // Glide requires clearMemory on the main thread and clearDiskCache on a background
            // thread; calling either on the wrong thread gets logged here instead of crashing.
            Glide.get(context.getApplicationContext()).clearMemory();
        } catch (Exception e) {
            Log.e(TAG,String.valueOf(e));
        }
    }

    @Override
    public void clearDiskCache(Context context) {
        try {
            Glide.get(context.getApplicationContext()).clearDiskCache();
        } catch (Exception e) {
            Log.e(TAG,String.valueOf(e));
        }
    }

    /**
     * Switches the request to bitmap decoding and sets only the ids that are greater than zero.
     * Glide's placeholder and error calls change this builder and return it, so ignoring their
     * return values loses nothing.
     */
    private static BitmapRequestBuilder addPlaceHolderAndError(DrawableTypeRequest builder, int holder_id, int error_id) {
        BitmapRequestBuilder requestBuilder = builder.asBitmap();
        if (holder_id > 0) {
            requestBuilder.placeholder(holder_id);
        }
        if (error_id > 0) {
            requestBuilder.error(error_id);
        }
        return requestBuilder;
    }

    /**
     * Keeps the current builder as a GenericRequestBuilder, so the later options apply whether or
     * not the request became a bitmap request. The transform, fitCenter and centerCrop flags take
     * effect only when isBitmap is set.
     */
    private void addLoadConfig(ImageView imageView, DrawableTypeRequest requestBuilder, final LoadConfig loadConfig) {
        GenericRequestBuilder builder = requestBuilder;
        if (loadConfig.isBitmap) {
            // asBitmap returns a new builder, so the conversion must happen before any option that
            // the bitmap builder has to carry.
            BitmapRequestBuilder bitmapRequestBuilder = requestBuilder.asBitmap();
            builder = bitmapRequestBuilder;
            if (loadConfig.bitmapTransform != null) {
                // Wraps the caller's transform in a Glide BitmapTransformation; the pool is not
                // used, and outWidth and outHeight are passed through unchanged.
                bitmapRequestBuilder = bitmapRequestBuilder.transform(new BitmapTransformation[]{new BitmapTransformation(mContext) {
                    @Override
                    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                        return loadConfig.bitmapTransform.transform(toTransform, outWidth, outHeight);
                    }

                    @Override
                    public String getId() {
                        // Glide keys transformed results by this id, and the id names the
                        // bitmapTransform instance, so different transforms keep separate results.
                        return "com.drarevel.imageloader.glide.Advance.Transform."
                                + loadConfig.bitmapTransform.getClass().getName() + "@"
                                + System.identityHashCode(loadConfig.bitmapTransform);
                    }
                }});
                builder = bitmapRequestBuilder;
            }
            // Each Glide transform call replaces the previous one, so order matters. With
            // bitmapTransform, showFitCenter and showCenterCrop all set, only the center crop
            // applies.
            if (loadConfig.showFitCenter) {
                bitmapRequestBuilder = bitmapRequestBuilder.fitCenter();
                builder = bitmapRequestBuilder;
            }
            if (loadConfig.showCenterCrop) {
                builder = bitmapRequestBuilder.centerCrop();
            }
        }
        // Calls the LoadConfig listener first and the shared static listener second, ignoring both
        // results. It returns false so Glide still delivers the resource or error drawable to the
        // target.
        builder = builder.listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                if (loadConfig.requestListener != null) {
                    loadConfig.requestListener.onException(e, model, isFirstResource);
                }
                mRequestListener.onException(e, model, target, isFirstResource);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                if (loadConfig.requestListener != null) {
                    loadConfig.requestListener.onResourceReady(resource, model, isFromMemoryCache, isFirstResource);
                }
                mRequestListener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
                return false;
            }
        });

        // Reads and writes for this request bypass the memory cache.
        if (loadConfig.skipMemoryCache) {
            builder = builder.skipMemoryCache(true);
        }
        // ALL, NONE and RESULT map directly, and any other non-null value falls to SOURCE. A null
        // diskCache leaves Glide's own default strategy in place.
        if (loadConfig.diskCache != null) {
            if (loadConfig.diskCache == DiskCache.ALL) {
                builder = builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else if (loadConfig.diskCache == DiskCache.NONE) {
                builder = builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (loadConfig.diskCache == DiskCache.RESULT) {
                builder = builder.diskCacheStrategy(DiskCacheStrategy.RESULT);
            } else {
                builder = builder.diskCacheStrategy(DiskCacheStrategy.SOURCE);
            }
        }
        // Fixes the decode size instead of using the target's size; this matters most for
        // SimpleTarget, which otherwise asks for the original size.
        if (loadConfig.resize != null) {
            builder = builder.override(loadConfig.resize.width, loadConfig.resize.height);
        }
        if (!loadConfig.showAnimation) {
            builder = builder.dontAnimate();
        }
        // Only positive ids apply, so advanced loads never fall back to the default mLoading or
        // mError.
        if (loadConfig.placeHolder > 0) {
            builder = builder.placeholder(loadConfig.placeHolder);
        }
        if (loadConfig.errorHolder > 0) {
            builder = builder.error(loadConfig.errorHolder);
        }
        // The destination is chosen in priority order: callback target, then preload, then the
        // view. The callback counts only for bitmap requests; with isBitmap false, a callback and
        // a view, the image goes into the view. If none of the three applies, nothing starts.
        if (loadConfig.imageLoadCallBack != null && loadConfig.isBitmap) {
            SimpleTarget simpleTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    loadConfig.imageLoadCallBack.onLoadSuccess(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    loadConfig.imageLoadCallBack.onLoadFailed(e);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    loadConfig.imageLoadCallBack.onStartLoad();
                }
            };
            // The target goes to the callback through holdObj before the request starts.
            loadConfig.imageLoadCallBack.holdObj(simpleTarget);
            builder.into(simpleTarget);
        } else if (loadConfig.preload != null) {
            // Loads only into Glide's caches at the given size; nothing is displayed.
            builder.preload(loadConfig.preload.width, loadConfig.preload.height);
        } else if(imageView!=null){
            builder.into(imageView);
        }
    }

    /**
     * Follows the chain of base contexts until it reaches an Activity. A ContextThemeWrapper
     * around an activity yields that activity, while a chain that ends in a base context that is
     * not a wrapper, or null, yields null.
     */
    private static Activity getActivityContext(Context context) {
        if (context == null) {
            return null;

        } else if (context instanceof ContextWrapper) {

            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivityContext(((ContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }

    /**
     * Implements the abstract onResourceReady with an empty body so the anonymous targets in
     * loadTarget can override just the callbacks they need. The default SimpleTarget constructor
     * requests the original image size.
     */
    private class AbsTarget extends SimpleTarget<Bitmap>{

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

        }
    }

}
