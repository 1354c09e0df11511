package com.drarevel.utils;

import android.content.Context;
import android.widget.Toast;

import com.drarevel.android.video.R;

/**
 * Toasts of the video players, shown on the application's context so they outlive the page.
 */
public class VideoGlobalToast {

    /**
     * Tells that a video plays over the mobile network.
     */
    public static void showCellularTip(Context context) {
        Toast.makeText(context.getApplicationContext(), R.string.drarevel_video_network_cellular, Toast.LENGTH_SHORT).show();
    }
}
