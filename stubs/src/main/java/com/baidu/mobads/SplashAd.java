// Stand-in for the Baidu ads SDK's SplashAd (com.baidu.mobads.SplashAd): no ad server is reached here, so
// every splash ad request fails (the listener's onAdFailed runs on the main thread) and nothing is shown.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

    public enum SplashType {
        CACHE, REAL_TIME
    }

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String placeId,
                    boolean canClick, SplashType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}
