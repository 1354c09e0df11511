// Stand-in for the image source of React Native's image views (with the placeholder and error
// images of the fork the code uses): a URI, a drawable resource named by JS, or data: bytes.
package com.facebook.react.views.image;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;

public class ImageSource {
    private final Context mContext;
    private String mSource;
    private Uri mUri;
    private int mResourceId;
    private double mWidth;
    private double mHeight;
    private int mPlaceHolderDrawableId;
    private int mErrorDrawableId;

    public ImageSource(Context context) {
        mContext = context;
    }

    public void reset() {
        mSource = null;
        mUri = null;
        mResourceId = 0;
        mWidth = 0;
        mHeight = 0;
    }

    /** A string with a scheme is a URI; a bare name is a drawable resource. */
    public void setSource(String source) {
        mSource = source;
        Uri uri = Uri.parse(source);
        if (uri.getScheme() != null) {
            mUri = uri;
            mResourceId = 0;
        } else {
            mUri = null;
            mResourceId = ResourceDrawableIdHelper.getInstance().getResourceDrawableId(mContext, source);
        }
    }

    /** Null for a resource source and for data: sources. */
    public Uri getSourceUri() {
        return mUri == null || "data".equals(mUri.getScheme()) ? null : mUri;
    }

    public boolean isResource() {
        return mSource != null && mUri == null;
    }

    public int getResourceId() {
        return mResourceId;
    }

    /** The bytes of a base64 data: source, else null. */
    public byte[] getImageBytes() {
        if (mUri == null || !"data".equals(mUri.getScheme())) {
            return null;
        }
        int comma = mSource.indexOf(',');
        return comma < 0 ? null : Base64.decode(mSource.substring(comma + 1), Base64.DEFAULT);
    }

    public double getWidth() {
        return mWidth;
    }

    public void setWidth(double width) {
        mWidth = width;
    }

    public double getHeight() {
        return mHeight;
    }

    public void setHeight(double height) {
        mHeight = height;
    }

    public void setPlaceHolderResource(String name) {
        mPlaceHolderDrawableId = ResourceDrawableIdHelper.getInstance().getResourceDrawableId(mContext, name);
    }

    public int getPlaceHolderDrawableId() {
        return mPlaceHolderDrawableId;
    }

    public void setErrorResource(String name) {
        mErrorDrawableId = ResourceDrawableIdHelper.getInstance().getResourceDrawableId(mContext, name);
    }

    public int getErrorDrawableId() {
        return mErrorDrawableId;
    }
}
