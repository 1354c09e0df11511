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
     * Glide tells only whether a result came from its memory cache; any other load counts as
     * NETWORK.
     */
    public enum LoadedFrom {
        MEMORY, NETWORK
    }
}
