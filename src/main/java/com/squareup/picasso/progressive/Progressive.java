/*
 * Keeps a process-wide registry that links a request key to the ImageView that should show partial
 * decodes and to the disk-cache Key for that image's partial bytes. The static methods forward to
 * one ImageProgressiveListener, created when InstanceHolder is first used. A decoder reads the
 * cache Key through getKey and sends each decoded scan through updateBitmap. updateBitmap posts
 * the bitmap to the view and drops the entry once a scan is marked finished. Every access to the
 * map locks the listener itself.
 */
package com.squareup.picasso.progressive;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.Key;

import java.util.WeakHashMap;

public class Progressive {

    /**
     * Holder idiom: the listener is built on the first access to InstanceHolder, and the JVM makes
     * that class initialisation thread-safe.
     */
    private static class InstanceHolder {
        private static ImageProgressiveListener instance = new ImageProgressiveListener();
    }

    public static ProgressiveListener getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * put replaces any earlier entry for the same key, so the view registered last under a key is
     * the one that gets updated.
     */
    public static void addProgressiveEntity(String key, Key progressiveKey, ImageView imageView) {
        InstanceHolder.instance.addProgressiveEntity(key, progressiveKey, imageView);
    }

    /**
     * Bundles the path with all size, version, rotation, flip, crop, density and circular-crop
     * settings into one ProgressiveKey. Callers pass it to addProgressiveEntity, and the decoder
     * later reads it back through getKey.
     */
    public static Key getKey(String path, int targetWidth, int targetHeight, long version, int degree,
                             int postRotateWidth, boolean flipHorizontal, boolean centerCrop,
                             int targetDensity, boolean shouldHasCircularCrop) {
        return new ProgressiveKey(path, targetWidth, targetHeight, version, degree, postRotateWidth, flipHorizontal, centerCrop, targetDensity, shouldHasCircularCrop);
    }

    public static void removeProgressiveEntity(String key) {
        InstanceHolder.instance.removeProgressiveEntity(key);
    }

    /**
     * updateBitmap receives one call per decoded scan, and isFinished marks the last one. getKey
     * returns null when no entity is registered for the key.
     */
    public interface ProgressiveListener {

        void updateBitmap(String key, Bitmap bitmap, int scanNumber, boolean isFinished);

        Key getKey(String key);
    }

    private static final class ProgressiveEntity {

        Key progressiveKey;

        ImageView imageView;

        ProgressiveEntity(Key progressiveKey, ImageView imageView) {
            this.progressiveKey = progressiveKey;
            this.imageView = imageView;
        }
    }

    private static final class ImageProgressiveListener implements ProgressiveListener {

        /**
         * A WeakHashMap holds its keys weakly, so an entry can disappear once its key string is no
         * longer strongly reachable elsewhere.
         */
        private WeakHashMap<String, ProgressiveEntity> progressiveListenerMap = new WeakHashMap<>();

        @Override
        public void updateBitmap(final String key, final Bitmap bitmap, int scanNumber, boolean isFinished) {
            ProgressiveEntity entity;
            // Only the lookup is locked; posting to the view happens outside the lock.
            synchronized (this) {
                entity = progressiveListenerMap.get(key);
            }
            // When no view is registered for the key, the decoded scan is simply dropped.
            if (entity == null || entity.imageView == null) return;
            final ImageView imageView = entity.imageView;
            // The decoder calls this from its executor thread, so setImageBitmap is posted to run
            // on the view's own thread.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });

            // The entry is removed right after posting, so the final bitmap still reaches the
            // view. Any later updates for this key are ignored.
            if (isFinished) removeProgressiveEntity(key);
        }

        @Override
        public Key getKey(String key) {
            ProgressiveEntity entity;
            synchronized (this) {
                entity = progressiveListenerMap.get(key);
            }
            if (entity == null) return null;

            return entity.progressiveKey;
        }

        /**
         * Synchronized methods lock the same monitor as the synchronized blocks above.
         */
        private synchronized void addProgressiveEntity(String key, Key progressiveKey, ImageView imageView) {
            progressiveListenerMap.put(key, new ProgressiveEntity(progressiveKey, imageView));
        }

        private synchronized void removeProgressiveEntity(String key) {
            progressiveListenerMap.remove(key);
        }
    }

}
