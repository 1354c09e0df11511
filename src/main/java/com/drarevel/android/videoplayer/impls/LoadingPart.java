/*
 * A layer that shows a loading view only while playback is buffering. The view starts hidden when
 * created and is shown or hidden again on each player state callback.
 */
package com.drarevel.android.videoplayer.impls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.video.R;
import com.drarevel.android.videoplayer.PlaybackStateListener;
import com.drarevel.android.videoplayer.layers.Layer;

public class LoadingPart implements Layer, PlaybackStateListener
{
    private View loadingView;
    private TextView tvLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container)
    {
        loadingView = inflater.inflate(R.layout.drarevel_video_layer_loading, container, false);
        tvLoading = (TextView) loadingView.findViewById(R.id.movie_video_loading_txt);
        loadingView.setVisibility(View.GONE);
        return loadingView;
    }

    /**
     * onCreateView must run before the first state change, because loadingView is assigned only
     * there. State 2 shows the view and every other state hides it.
     */
    @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
    {
        // state 2: buffering
        loadingView.setVisibility(playbackState == 2 ? View.VISIBLE : View.GONE);
    }
}
