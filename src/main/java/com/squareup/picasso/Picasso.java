package com.squareup.picasso;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * The app's image loader, on Glide: one loader for the application, and requests loading an image
 * into a view or target.
 */
public class Picasso {

    private static volatile Picasso singleton;
    private final Context context;

    private Picasso(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void init(Context context) {
        with(context);
    }

    public static Picasso with(Context context) {
        if (singleton == null) {
            synchronized (Picasso.class) {
                if (singleton == null) {
                    singleton = new Picasso(context);
                }
            }
        }
        return singleton;
    }

    public RequestManager getGlideRequestManager(Context context) {
        return Glide.with(context);
    }

    /** Holds back the requests of that context (activity or application) until resumeRequests. */
    public static void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    public static void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * Loads a url or path String, a Uri, a File, a resource id or encoded bytes.
     */
    public RequestCreator load(Object data) {
        return new RequestCreator(PicassoUtil.getDrawableTypeRequest(this, context, data));
    }

    /** Glide's bitmap pool, which transformed bitmaps are taken from. Needs init first. */
    public static BitmapPool getBitmapPool() {
        return Glide.get(singleton.context).getBitmapPool();
    }

    public void clearMemory() {
        Glide.get(context).clearMemory();
    }

    /**
     * Hands every request's outcome on to the monitors added here.
     */
    public static class RequestMonitorDispatcher {
        private static final java.util.List<com.bumptech.glide.request.RequestListener> monitors =
                new java.util.concurrent.CopyOnWriteArrayList<>();

        public static void addMonitor(com.bumptech.glide.request.RequestListener monitor) {
            monitors.add(monitor);
        }

        @SuppressWarnings("unchecked")
        static void onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
            for (com.bumptech.glide.request.RequestListener monitor : monitors) {
                monitor.onException(e, model, target, isFirstResource);
            }
        }

        @SuppressWarnings("unchecked")
        static void onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            for (com.bumptech.glide.request.RequestListener monitor : monitors) {
                monitor.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
            }
        }
    }

    /**
     * Glide tells only whether a result came from its memory cache; any other load counts as
     * NETWORK.
     */
    public enum LoadedFrom {
        MEMORY, NETWORK
    }
}
