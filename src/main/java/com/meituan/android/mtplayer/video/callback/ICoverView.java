package com.meituan.android.mtplayer.video.callback;

import android.view.View;

/**
 * A view laid over the video (cover image, controls); it follows the player's state and may drive
 * it through the controller.
 */
public interface ICoverView extends IPlayerStateCallback {

    void setPlayerController(IPlayerController controller);

    View getView();
}
