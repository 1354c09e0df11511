/*
 * Static helpers that inspect a load model's runtime type. They turn it into a path or URI string,
 * into a Uri, or into a Glide request built through the matching typed load overload. Unsupported
 * types give null from the string and Uri helpers.
 */
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.DrawableTypeRequest;

import java.io.File;

class PicassoUtil {
    static String getUriString(Object data) {
        if (data == null) {
            return null;
        }
        // An Integer gives null here, so only String, Uri and File models yield a string.
        if (data instanceof Integer) {
            Integer url = (Integer) data;
            Integer.toHexString(url);
            // resource ids have no uri string
            return null;
        } else {
            return getUriStringExceptInt(data);
        }
    }

    /**
     * Only Uri instances pass through; a String holding a URI still returns null.
     */
    static Uri getUri(Object data) {
        if (data == null) {
            return null;
        }

        if (data instanceof Uri) {
            return (Uri) data;
        }

        return null;
    }

    static String getUriStringExceptInt(Object data) {
        if (data == null) {
            return null;
        }

        if (data instanceof String) {
            return (String) data;
        }

        if (data instanceof Uri) {
            return data.toString();
        }

        // A File maps to its absolute path, so a relative file still gives a full path.
        if (data instanceof File) {
            return ((File) data).getAbsolutePath();
        }

        return null;
    }

    /**
     * Each cast selects a typed load overload; types not listed here fall through to the generic
     * Object overload.
     */
    static DrawableTypeRequest getDrawableTypeRequest(Picasso picasso, Context context, Object object) {
        if (object == null) {
            // Casting null to String picks one load overload, since a bare null would match
            // several of them ambiguously.
            return picasso.getGlideRequestManager(context).load((String) null);
        } else if (object instanceof String) {
            return picasso.getGlideRequestManager(context).load((String) object);
        } else if (object instanceof Uri) {
            return picasso.getGlideRequestManager(context).load((Uri) object);
        } else if (object instanceof File) {
            return picasso.getGlideRequestManager(context).load((File) object);
        } else if (object instanceof Integer) {
            return picasso.getGlideRequestManager(context).load((Integer) object);
        } else if (object instanceof byte[]) {
            return picasso.getGlideRequestManager(context).load((byte[]) object);
        } else {
            return picasso.getGlideRequestManager(context).load(object);
        }
    }
}
