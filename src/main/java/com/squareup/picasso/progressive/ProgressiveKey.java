package com.squareup.picasso.progressive;

import com.bumptech.glide.load.Key;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * The disk-cache key of a progressively decoded image: its path and every option that changes the
 * decoded bitmap.
 */
class ProgressiveKey implements Key {

    private final String id;

    ProgressiveKey(String path, int targetWidth, int targetHeight, long version, int degree,
                   int postRotateWidth, boolean flipHorizontal, boolean centerCrop,
                   int targetDensity, boolean shouldHasCircularCrop) {
        this.id = path + "|" + targetWidth + "x" + targetHeight + "|" + version + "|" + degree + "|"
                + postRotateWidth + "|" + flipHorizontal + "|" + centerCrop + "|" + targetDensity + "|"
                + shouldHasCircularCrop;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        messageDigest.update(id.getBytes(STRING_CHARSET_NAME));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProgressiveKey && id.equals(((ProgressiveKey) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
