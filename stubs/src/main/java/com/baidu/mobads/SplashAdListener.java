// Stand-in for the Baidu ads SDK's SplashAdListener (com.baidu.mobads.SplashAdListener).
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();
}
