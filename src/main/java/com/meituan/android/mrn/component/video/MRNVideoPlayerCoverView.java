/*
 * Wraps a caller-supplied view as a player cover. The player obtains the cover through getView,
 * which returns the stored view rather than this layout itself. The state, progress and controller
 * callbacks are ignored.
 */
package com.meituan.android.mrn.component.video;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.mtplayer.video.callback.ICoverView;
import com.meituan.android.mtplayer.video.callback.IPlayerController;

/**
 * @description 播放器封面显示，自定义视图
 */
public class MRNVideoPlayerCoverView extends FrameLayout implements ICoverView {

    private View coverView;

    public MRNVideoPlayerCoverView(Context context, View coverView) {
        super(context);
        this.coverView = coverView;
    }

    /**
     * Left empty, so the cover never reacts to playback state or progress.
     */
    @Override
    public void onPlayStateChanged(int playState) {

    }

    @Override
    public void onPlayProgressChange(int currentPosition, int duration, int bufferPercentage) {

    }

    @Override
    public void setPlayerController(IPlayerController controller) {

    }

    @Override
    public View getView() {
        return coverView;
    }

}
