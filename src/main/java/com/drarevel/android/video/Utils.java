package com.drarevel.android.video;

import android.content.Context;
import android.util.Log;

import java.io.File;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * Helpers shared by the video views: subscribers that only log stream errors, and the cache
 * folder of the player.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Wraps an action as a subscriber; an error ends the stream with a log line instead of an
     * OnErrorNotImplementedException.
     */
    public static <T> Subscriber<T> create(final Action1<T> onNext) {
        return new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("video", "stream error", e);
            }

            @Override
            public void onNext(T t) {
                onNext.call(t);
            }
        };
    }

    /**
     * The named folder under the external cache when there is one, else under the internal cache.
     */
    public static File getCacheDirectory(Context context, String name) {
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        return new File(root, name);
    }
}
