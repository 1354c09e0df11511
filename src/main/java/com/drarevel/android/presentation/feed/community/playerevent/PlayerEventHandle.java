/*
 * A single process-wide handle that starts and pauses feed videos and connects their player events
 * to one shared FeedRecommendSubscription. start registers itself as a lifecycle observer of the
 * player's fragment, shows a cellular notice at most once, resumes playback at the stored volume
 * and passes the player's events to the subscription. On ON_DESTROY it clears those subscriptions.
 * The notice flag and the volume are both stored in the "data_feed_video" preferences file.
 */
package com.drarevel.android.presentation.feed.community.playerevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.community.FeedUtils;
import com.drarevel.android.presentation.feed.community.video.FeedVideoPlayTimeManager;
import com.drarevel.android.video.FragmentObservable;
import com.drarevel.android.video.PlayerView;
import com.drarevel.utils.SnackbarUtils;

public class PlayerEventHandle implements PlayerHandleInterface,FragmentObservable.LifeCycleObserver{
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile PlayerEventHandle singleton;
    /**
     * One instance shared by all players, so starting any video clears the subscriptions left by
     * the video before it.
     */
    private FeedSubscription feedSubscription;
    private Context context;
    private SharedPreferences dataStore;

    private PlayerEventHandle(Context context){
        // Keeps the application context, so the singleton does not hold an Activity alive; only
        // the first caller's context is ever used.
        this.context = context.getApplicationContext();
        feedSubscription = new FeedRecommendSubscription(this.context);
        dataStore = context.getSharedPreferences("data_feed_video", Context.MODE_PRIVATE);
    }

    public static PlayerEventHandle getInstance(Context context){
            if (singleton == null) {
                synchronized (PlayerEventHandle.class){
                    if (singleton == null) {
                        singleton = new PlayerEventHandle(context);
                    }
                }
            }
        return singleton;
    }

    @Override
    public void start(PlayerView videoPlayerView, RecyclerView recyclerView, int position) {
        // Registration is what later delivers ON_DESTROY to onStateChanged, where the
        // subscriptions are cleared.
        videoPlayerView.getFragmentObservable().addLifeCycleObserver(this);
        if(FeedUtils.isCellular(videoPlayerView.getContext())) {
            videoPlayerView.setIsCellular(false);
            // The flag defaults to true and is set to false after the first notice, so the
            // cellular message appears once per install until the preferences are cleared.
            if(dataStore.getBoolean("feed_network_toast",true)) {
                SnackbarUtils.showMessage(videoPlayerView.getContext(),videoPlayerView.getContext().getResources().getString(R.string.drarevel_feed_feed_cellular_play));
                dataStore.edit().putBoolean("feed_network_toast",false).apply();
            }
        }
        videoPlayerView.resume();
        // Reads the volume from the same preferences file, falling back to 1 when no value has
        // been stored.
        videoPlayerView.setPlayerVolume(videoPlayerView.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE).getFloat("feed_video_audio_volume", 1));
        // Subscribes after resume, so the progress streams attach to a player that is already
        // running.
        feedSubscription.start(videoPlayerView.getPlayerEvents(), recyclerView, position);
    }

    @Override
    public void stop(PlayerView videoPlayerView) {
        // Only pauses playback; the subscriptions stay live until the next start or until
        // ON_DESTROY.
        videoPlayerView.pause();
    }

    public void playPost(PlayerView playerView){
        // Ignores the player and resets the shared play-time data that the progress stream feeds
        // through setProgress.
        FeedVideoPlayTimeManager.getInstance().resetData();
    }

    @Override
    public void onStateChanged(FragmentObservable.Event event) {
        // Only ON_DESTROY is handled; every other lifecycle event leaves the subscriptions as they
        // are.
        switch (event){
            case ON_DESTROY:
                if(feedSubscription!=null) {
                    feedSubscription.clear();
                }
                break;
        }
    }
}
