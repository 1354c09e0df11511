package com.squareup.picasso;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's image loader, on Glide: one loader for the application, and requests loading a url
 * into a view.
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

    public DrawableTypeRequest<String> load(String url) {
        return getGlideRequestManager(context).load(url);
    }
}
