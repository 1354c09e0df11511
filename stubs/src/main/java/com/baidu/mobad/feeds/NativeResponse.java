// Stand-in for the Baidu feed-ads SDK's NativeResponse (com.baidu.mobad.feeds.NativeResponse): one native ad
// as the SDK hands it to the app. No ad server is reached here, so nothing delivers one.
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImageUrl();

    boolean isDownloadApp();

    /**
     * Called once the ad's view is filled, to count the impression.
     */
    void recordImpression(View view);
}
