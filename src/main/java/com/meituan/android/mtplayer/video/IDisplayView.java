package com.meituan.android.mtplayer.video;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A view the video is drawn on (SurfaceDisplayView or TextureDisplayView).
 */
public interface IDisplayView {

    /** Keeps the video's aspect ratio inside the view. */
    int DISPLAY_MODE_FIT_PARENT = 0;
    /** Stretches the video over the whole view. */
    int DISPLAY_MODE_FILL_PARENT = 1;
    /** Keeps the aspect ratio and covers the whole view, cutting off what overflows. */
    int DISPLAY_MODE_CENTER_CROP = 2;

    View getView();

    boolean shouldWaitForResize();

    Bitmap getVideoBitmap();

    void addDisplayStateCallback(IDisplayStateCallback cb);

    void removeDisplayStateCallback(IDisplayStateCallback cb);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int num, int den);

    void setVideoDisplayMode(int displayMode);

    void setVideoRotation(int degree);
}
