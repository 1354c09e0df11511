/*
 * Loads each animated-image native library at most once, behind synchronized guards. A flag is set
 * only after loadLibrary returns, so if a load throws, a later call tries again.
 */
package com.dianping.imagemanager.animated;

public class AnimatedNativeLoader {
    private static boolean sGifInitialized = false;
    private static boolean sWebpInitialized = false;

    public synchronized static void ensureGif() {
        if (!sGifInitialized) {
            System.loadLibrary("animated-dpgif");
            sGifInitialized = true;
        }
    }

    public synchronized static void ensureWebp() {
        if (!sWebpInitialized) {
            System.loadLibrary("animated-webp");
            sWebpInitialized = true;
        }
    }
}
