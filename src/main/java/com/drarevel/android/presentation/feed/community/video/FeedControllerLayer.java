/*
 * Drives an overlay of playback controls on a feed video player: play/pause, mute, fullscreen
 * toggle, a draggable time bar, and a thin progress bar shown while the controls are hidden.
 * onViewInflated must run first: it binds the overlay views, reads the preferences and subscribes
 * to player events on the main thread. Those events are the only place the overlay fades in or
 * out, swaps seek listeners, updates progress and reacts to cellular changes. User input goes the
 * other way: clicks, touches and drags become PlayerIntent values pushed through one subject that
 * the player reads via sendIntents. show() and hide() only emit intents; the visible change
 * happens when the matching CTRL_SHOW or CTRL_HIDE event arrives.
 */
package com.drarevel.android.presentation.feed.community.video;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.util.Util;
import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.community.FeedUtils;
import com.drarevel.android.presentation.feed.community.playerevent.PlayerEventHandle;
import com.drarevel.android.presentation.feed.model.FeedVideoV;
import com.drarevel.android.presentation.feed.utils.FeedMgeUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.FragmentObservable;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.intents.ProgressIntent;
import com.drarevel.android.video.intents.SeekIntent;
import com.drarevel.android.video.layers.ISuspendLayer;
import com.drarevel.utils.SnackbarUtils;

import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class FeedControllerLayer implements ISuspendLayer,  View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, FragmentObservable.LifeCycleObserver{
    /**
     * Drawable levels for the scale button. onClick treats level 0 as not fullscreen and asks for
     * FULL; any other level asks for SHRINK.
     */
    private static final int MIN_LEVEL = 0;
    private static final int MAX_LEVEL = 1;
    /**
     * Set only by updateScaleButton; when playback reaches state 4 while this is true, the layer
     * asks the player to SHRINK.
     */
    private boolean isFull = false;
    private ImageView volumeView;
    private ImageView viewPause;
    private ImageButton scaleButton;
    private ImageView viewBack;
    private TextView durationView;
    private TextView positionView;
    private SeekBar timeBar;
    private SeekBar timeBarBottom;
    private TextView videoTitle;
    private RelativeLayout rlContent;
    private PlayerView playerView;
    private ObjectAnimator startAnimator;
    private ObjectAnimator hideAnimator;
    private ObjectAnimator hideVolumeAnimator;
    private ObjectAnimator startVolumeAnimator;
    private SharedPreferences dataStore;
    /**
     * Last non-zero volume before a mute, restored on unmute. It starts at 1, so an unmute with no
     * earlier mute in this layer restores full volume.
     */
    private float audioVolume = 1;
    /**
     * True while the user drags timeBar under this class's own listener; it stops
     * onProgressChanged from sending a ProgressIntent for every step of the drag.
     */
    private boolean isTrack = false;
    /**
     * Posted by hideAfterTimeout and cancelled while the user drags or pauses, so the controls
     * stay up during those.
     */
    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Scheduled by handleVolumeView after an unmute so the volume icon fades out on its own.
     */
    private final Runnable volumeHideAction = new Runnable() {
        @Override
        public void run() {
            hideVolume();
        }
    };
    /**
     * Re-posted by updateProgress for as long as the player reports it is playing.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Installed on timeBar while paused. Dragging only updates the position text, with no
     * ProgressIntent and no isTrack change; the seek is sent once, on release.
     */
    private SeekBar.OnSeekBarChangeListener updatePositionViewLister = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (positionView != null) {
                // Bar progress is in whole seconds, so it is scaled to milliseconds before
                // formatting. For example, progress 75 becomes 75000 ms and is shown as 1:15.
                positionView.setText(Util.getStringForTime(formatBuilder, formatter, progress * 1000l));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            removeCallBacks(hideAction);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            hideAfterTimeout();
            // The thumb position in seconds becomes a SeekIntent in milliseconds.
            playerIntentSubject.onNext(new SeekIntent(seekBar.getProgress() * 1000l));
        }
    };
    private View suspendView;
    private final StringBuilder formatBuilder = new StringBuilder();
    /**
     * The formatter writes into formatBuilder, so each time string is produced through this one
     * shared pair instead of allocating new ones.
     */
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    /**
     * A value of zero or less turns off auto-hide in hideAfterTimeout. handleVolumeView still uses
     * it as the delay before the volume icon fades.
     */
    private final int showTimeoutMs;
    /**
     * A hot subject: intents emitted before the player subscribes to sendIntents are not replayed.
     */
    private final PublishSubject<PlayerIntent> playerIntentSubject;

    public FeedControllerLayer(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        this.playerIntentSubject = PublishSubject.create();
    }

    @Override
    public int layoutResId() {
        return R.layout.drarevel_feed_feed_video_ctrl_view;
    }

    @Override
    public void onViewInflated(PlayerView playerView, View suspend) {
        this.playerView = playerView;
        this.suspendView = suspend;
        initSuspendLayout(suspend);
        volumeView = (ImageView) suspend.findViewById(R.id.iv_volume);
        durationView = (TextView) suspend.findViewById(R.id.ctrl_duration);
        positionView = (TextView) suspend.findViewById(R.id.ctrl_position);
        timeBar = (SeekBar) suspend.findViewById(R.id.ctrl_progress);
        timeBarBottom = (SeekBar) suspend.findViewById(R.id.ctrl_progress_bottom);
        viewPause = (ImageView) suspend.findViewById(R.id.view_pause);
        scaleButton = (ImageButton) suspend.findViewById(R.id.ctrl_scale);
        videoTitle = (TextView) suspend.findViewById(R.id.video_title);
        viewBack = (ImageView) suspend.findViewById(R.id.iv_back);
        rlContent = (RelativeLayout) suspend.findViewById(R.id.rl_content);
        // Starts in the not-fullscreen level. The time bar stays disabled until updateSeekable
        // reads the player's seekable state.
        scaleButton.setImageLevel(0);
        timeBar.setEnabled(false);
        // Both views report touches to onTouch, which returns false so clicks and other handling
        // still proceed.
        suspendView.setOnTouchListener(this);
        playerView.setOnTouchListener(this);
        subscribePlayerEvents();
        initListeners();
        // The private preference file holds the mute volume, the autoplay flag and the
        // cellular-playback flags read elsewhere in this class.
        dataStore = playerView.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE);
    }

    /**
     * Builds a 400 ms alpha fade from begin to end and sets the view VISIBLE only when the
     * animation ends. It returns null for a null view, so callers that start the result assume the
     * view exists.
     */
    private ObjectAnimator getShowAnimator(final View suspend, float begin, float end) {
        if (suspend != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(suspend, "alpha", begin, end);
            animator.setDuration(400);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    suspend.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            return animator;
        }
        return null;
    }

    /**
     * Builds a 400 ms fade from alpha 1 to 0 that sets the view GONE when it ends; a null view
     * gives null.
     */
    private ObjectAnimator getHideAnimator(View view) {
        if (view != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
            animator.setDuration(400);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            return animator;
        }
        return null;
    }

    private void initSuspendLayout(View suspend) {
        // Stretches the overlay to fill its parent. The view must already have layout params,
        // because they are changed in place.
        ViewGroup.LayoutParams layoutParams = suspend.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        suspend.setLayoutParams(layoutParams);
    }

    private void subscribePlayerEvents() {
        playerView.getFragmentObservable().addLifeCycleObserver(this);
        // Events are observed on the Android main thread, so every branch below may touch views
        // directly.
        playerView.getPlayerEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(Utils.create(new Action1<PlayerEvent>() {
            @Override
            public void call(PlayerEvent event) {
                // On entering fullscreen, show the back button and move the scale button to
                // MAX_LEVEL, which also sets isFull.
                if (event == PlayerEvent.Holder.SCALE_MAX) {
                    viewBack.setVisibility(View.VISIBLE);
                    updateScaleButton(true);
                } else if (event == PlayerEvent.Holder.RESUME) {
                    if (timeBar != null) {
                        timeBar.setOnSeekBarChangeListener(FeedControllerLayer.this);
                    }
                    viewPause.setImageResource(R.drawable.drarevel_feed_icon_feed_video_pause);
                    playerIntentSubject.onNext(PlayerIntent.Holder.CTRL_SHOW);
                } else if (event == PlayerEvent.Holder.PAUSE) {
                    // While paused, the lighter listener takes over, so dragging previews the time
                    // and seeks only on release.
                    if (timeBar != null) {
                        timeBar.setOnSeekBarChangeListener(updatePositionViewLister);
                    }
                    viewPause.setImageResource(R.drawable.drarevel_feed_icon_feed_video_play);
                } else if (event == PlayerEvent.Holder.SCALE_MIN) {
                    viewBack.setVisibility(View.GONE);
                    updateScaleButton(false);
                } else if (event == PlayerEvent.Holder.TC) {
                    updateSeekable();
                    updateProgress();
                } else if (event == PlayerEvent.Holder.PD) {
                    updateSeekable();
                    updateProgress();
                } else if (event instanceof PlayStateEvent) {
                    updateProgress();
                    PlayStateEvent playStateEvent = (PlayStateEvent) event;
                    if (playStateEvent.state == 4) {
                        FeedVideoV mgeBean = getMgeBean(playerView);
                        if (mgeBean != null) {
                            FeedVideoPlayTimeManager.getInstance().setFeedId(mgeBean.feedId);
                            FeedVideoPlayTimeManager.getInstance().setVideoId(mgeBean.videoId);
                            PlayerEventHandle.getInstance(playerView.getContext()).playPost(playerView);
                        }
                        if (isFull) {
                            playerIntentSubject.onNext(PlayerIntent.Holder.SHRINK);
                            if (mgeBean != null) {
                                FeedMgeUtils.feedVideoPlayTime(playerView, true, mgeBean.feedId, mgeBean.channel);
                            }
                        }

                    } else if (playStateEvent.state == 2) {
                        viewPause.setVisibility(View.GONE);
                    } else {
                        viewPause.setVisibility(View.VISIBLE);
                    }
                } else if (event == PlayerEvent.Holder.CTRL_SHOW) {
                    removeCallBacks(volumeHideAction);
                    cancelAllAnimation();
                    setVolumeViewImg();
                    startAnimator = getShowAnimator(rlContent, 0, 1);
                    if (volumeView.getVisibility() == View.GONE) {
                        startVolumeAnimator = getShowAnimator(volumeView, 0, 1);
                        startVolumeAnimator.start();
                    }
                    startAnimator.start();
                    timeBarBottom.setVisibility(View.GONE);
                    // The title tag must be a String, because it is cast without a check.
                    if (playerView.getTag(R.id.video_title) != null) {
                        videoTitle.setText((String) playerView.getTag(R.id.video_title));
                    }
                    // Each show restarts the auto-hide timer and refreshes the seekable flag and
                    // the times.
                    hideAfterTimeout();
                    updateSeekable();
                    updateProgress();
                } else if (event == PlayerEvent.Holder.CTRL_HIDE) {
                    removeCallBacks(volumeHideAction);
                    cancelAllAnimation();
                    // With sound on, the content and the volume icon both fade out. With sound
                    // off, only the content fades, so the muted icon stays on screen.
                    if (hasVolume()) {
                        hideAnimator = getHideAnimator(rlContent);
                        hideVolumeAnimator = getHideAnimator(volumeView);
                        hideAnimator.start();
                        hideVolumeAnimator.start();
                    } else {
                        cancelAllAnimation();
                        hideAnimator = getHideAnimator(rlContent);
                        hideAnimator.start();
                    }
                    // The thin bottom bar replaces the controls, and the auto-hide timer is
                    // cleared because there is nothing left to hide.
                    timeBarBottom.setVisibility(View.VISIBLE);
                    updateProgress();
                    removeCallBacks(hideAction);
                } else if (event == PlayerEvent.Holder.CELLULAR_IN) {
                    // On mobile data, playback continues only if the user enabled it. The notice
                    // is shown once: after it appears, feed_network_toast is stored as false and
                    // the autoplay flag as true.
                    boolean autoWifiCellular = dataStore.getBoolean("feed_video_is_auto_play_wifi_cellular", false);
                    if (autoWifiCellular) {
                        playerView.setIsCellular(false);
                        playerView.resume();
                        if (dataStore.getBoolean("feed_network_toast", true)) {
                            SnackbarUtils.showMessage(playerView.getContext(), playerView.getContext().getResources().getString(R.string.drarevel_feed_feed_cellular_play));
                            dataStore.edit().putBoolean("feed_network_toast", false).putBoolean("feed_video_autoplay", true).apply();
                        }
                    } else {
                        // Without that setting, the player is marked cellular and paused until the
                        // user taps play or the network changes.
                        playerView.setIsCellular(true);
                        playerView.pause();
                    }

                } else if (event == PlayerEvent.Holder.CELLULAR_OUT) {
                    // Leaving mobile data clears the cellular mark and resumes playback.
                    playerView.setIsCellular(false);
                    playerView.resume();
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        if (view == volumeView) {
            // Records once that the user has touched the volume control.
            if (!dataStore.getBoolean("feed_video_audio_volume_hands", false)) {
                dataStore.edit().putBoolean("feed_video_audio_volume_hands", true).apply();
            }
            if (playerView != null) {
                // Mute saves the current volume, sets it to 0, stores 0 and cancels any icon fade.
                // Unmute restores and stores the saved volume, then schedules the icon fade. For
                // example, volume 0.6 becomes 0 and then 0.6 again.
                if (hasVolume()) {
                    removeCallBacks(volumeHideAction);
                    audioVolume = playerView.getAudioVolume();
                    playerView.setPlayerVolume(0);
                    dataStore.edit().putFloat("feed_video_audio_volume", 0).apply();
                } else {
                    playerView.setPlayerVolume(audioVolume);
                    dataStore.edit().putFloat("feed_video_audio_volume", audioVolume).apply();
                    handleVolumeView(volumeView);
                }
                // Runs after the volume change, so both the icon and the logged switch state show
                // the new state.
                setVolumeViewImg();
                logVolumeStates(view.getContext());
            }
        } else if (view == scaleButton) {
            playerIntentSubject.onNext(scaleButton.getDrawable().getLevel() == 0 ? PlayerIntent.Holder.FULL : PlayerIntent.Holder.SHRINK);
        } else if (view == viewPause) {
            if (playerView != null && playerView.isPlaying()) {
                // Auto-hide is cancelled on pause so the controls stay up while paused.
                removeCallBacks(hideAction);
                playerView.pause();
                viewPause.setImageResource(R.drawable.drarevel_feed_icon_feed_video_play);
            } else if (playerView != null && !playerView.isPlaying()) {
                play(viewPause);
            }

        } else if (view == viewBack) {
            playerIntentSubject.onNext(PlayerIntent.Holder.SHRINK);
        } else if (view == rlContent) {
            if (playerView != null && !playerView.isPlaying()) {
                play(rlContent);
            } else {
                hide();
            }
        }
    }

    private void logVolumeStates(Context context) {
        // Logs the switch as "on" or "off" from the volume after the click has changed it.
        IAnalyseClient iAnalyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
        HashMap<String, Object> val = new HashMap<>();
        val.put("ValKEY.SWITCH", hasVolume() ? "on":"off");
        iAnalyseClient.logMge("b_movie_jv4pkxf3_mc", val);
    }

    /**
     * Restarts the timer that fades the volume icon after showTimeoutMs.
     */
    private void handleVolumeView(ImageView view) {
        removeCallBacks(volumeHideAction);
        postDelayed(volumeHideAction, showTimeoutMs);
    }

    /**
     * Clears the cellular mark so resume is not held back on mobile data, and stores the autoplay
     * flag as false because playback was started by hand. It then resumes, asks for the controls,
     * and logs a play and an ad click when the player is tagged with a FeedVideoV.
     */
    private void play(View view) {
        if (viewPause != null && playerView != null) {
            viewPause.setImageResource(R.drawable.drarevel_feed_icon_feed_video_pause);
            if (FeedUtils.isCellular(playerView.getContext())) {
                playerView.setIsCellular(false);
            }
            dataStore.edit().putBoolean("feed_video_autoplay", false).apply();
            playerView.resume();
            show();
            if (getMgeBean(playerView) != null) {
                FeedVideoV mgeBean = getMgeBean(playerView);
                FeedMgeUtils.feedMge(view.getContext(), mgeBean.feedId, mgeBean.index, mgeBean.channel, "play");
                FeedMgeUtils.adFeedMgeClick(view.getContext(), mgeBean.ad);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the overlay restarts auto-hide. A press on the player toggles the controls on
        // ACTION_DOWN alone, judged by the content's visibility.
        if (v == suspendView) {
            hideAfterTimeout();
        } else if (v == playerView) {
            int actionMasked = event.getActionMasked();
            if (actionMasked == MotionEvent.ACTION_DOWN) {
                if (isVisible()) {
                    hide();
                } else {
                    show();
                }

            }
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (positionView != null) {
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, progress * 1000l));
            if (!isTrack) {
                playerIntentSubject.onNext(new ProgressIntent(progress * 1000l));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        removeCallBacks(hideAction);
        isTrack = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once to the released position, in milliseconds, then ends tracking so later
        // progress changes report again.
        hideAfterTimeout();
        playerIntentSubject.onNext(new SeekIntent(seekBar.getProgress() * 1000l));
        isTrack = false;
    }

    @Override
    public Observable<PlayerIntent> sendIntents() {
        // share() lets every subscriber use one subscription to the subject.
        return playerIntentSubject.share();
    }

    private void initListeners() {
        // Each view is wired only if it was found in the inflated layout.
        if (scaleButton != null) {
            scaleButton.setOnClickListener(this);
        }
        if (volumeView != null) {
            volumeView.setOnClickListener(this);
        }
        if (viewPause != null) {
            viewPause.setOnClickListener(this);
        }
        if (viewBack != null) {
            viewBack.setOnClickListener(this);
        }
        if (rlContent != null) {
            rlContent.setOnClickListener(this);
        }
    }

    private void setVolumeViewImg() {
        if (hasVolume()) {
            volumeView.setImageResource(R.drawable.drarevel_feed_icon_video_volume_open);
        } else {
            volumeView.setImageResource(R.drawable.drarevel_feed_icon_video_volume_close);
        }
    }
    
    /**
     * Muted means a volume of 0 or less; with no player this returns false.
     */
    private boolean hasVolume(){
        return playerView != null && playerView.getAudioVolume() > 0;
    }

    public void updateScaleButton(boolean isFullScreen) {
        // Records the fullscreen state for the state-4 shrink, and picks the drawable level that
        // onClick reads back.
        this.isFull = isFullScreen;
        if (scaleButton != null) {
            scaleButton.setImageLevel(isFullScreen ? MAX_LEVEL : MIN_LEVEL);
        }
    }

    public void updateSeekable() {
        // Does nothing until onViewInflated has bound the views.
        if (suspendView == null || playerView == null) {
            return;
        }
        timeBar.setEnabled(playerView.isSeekable());
    }

    /**
     * Reads the player's times, pushes them to the views, and replaces any scheduled refresh with
     * a new one while playing. The delay is the smaller of 1000 ms and the time left, clamped at
     * 0. For example, duration 60000 and position 59400 give 600 ms, so the last refresh lands at
     * the end; position 10000 gives 1000 ms.
     */
    public void updateProgress() {
        if (playerView == null || suspendView == null) {
            return;
        }
        long duration = playerView.getVideoDuration();
        long position = playerView.getVideoPosition();
        long bufferedPosition = playerView.getVideoBufferedPosition();
        updateProgress(duration, position, bufferedPosition);
        // Remove scheduled updates.
        removeCallBacks(updateProgressAction);
        if (playerView.isPlaying()) {
            long delayMs;
            long mDuration = duration - position;
            if (mDuration < 0) {
                mDuration = 0;
            }
            if (mDuration > 1000) {
                delayMs = 1000;
            } else {
                delayMs = mDuration;
            }
            // Schedule an update if necessary.
            playerView.postDelayed(updateProgressAction, delayMs);
        }

    }

    /**
     * Text uses milliseconds, but the bars use whole seconds truncated by integer division. For
     * example, 59400 ms puts the bar at 59. The buffered position becomes the secondary progress.
     */
    private void updateProgress(long duration, long position, long bufferedPosition) {
        if (suspendView == null) {
            return;
        }
        durationView.setText(Util.getStringForTime(formatBuilder, formatter, duration));
        positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        if (timeBar != null) {
            timeBar.setProgress((int) (position / 1000l));
            timeBar.setSecondaryProgress((int) (bufferedPosition / 1000l));
            timeBar.setMax((int) (duration / 1000l));
        }

        if (timeBarBottom != null) {
            timeBarBottom.setProgress((int) (position / 1000l));
            timeBarBottom.setSecondaryProgress((int) (bufferedPosition / 1000l));
            timeBarBottom.setMax((int) (duration / 1000l));
        }
    }

    /**
     * Posts only while the overlay is attached to a window; otherwise the runnable is dropped.
     */
    private void postDelayed(Runnable runnable, long delayMs){
        if(suspendView != null && ViewCompat.isAttachedToWindow(suspendView)){
            suspendView.postDelayed(runnable, delayMs);
        }
    }

    /**
     * Removal is also skipped while the overlay is detached.
     */
    private void removeCallBacks(Runnable runnable){
        if(suspendView != null && ViewCompat.isAttachedToWindow(suspendView)){
            suspendView.removeCallbacks(runnable);
        }
    }

    /**
     * Clears the three runnables this layer schedules.
     */
    private void removeCallBacks(){
        removeCallBacks(hideAction);
        removeCallBacks(volumeHideAction);
        removeCallBacks(updateProgressAction);
    }

    /**
     * The controls count as shown only when the content view is VISIBLE. A fade-out still running
     * counts as shown, because GONE is set when it ends.
     */
    public boolean isVisible() {
        return rlContent != null && rlContent.getVisibility() == View.VISIBLE;
    }

    public void show() {
        playerIntentSubject.onNext(PlayerIntent.Holder.CTRL_SHOW);
    }

    public void hide() {
        playerIntentSubject.onNext(PlayerIntent.Holder.CTRL_HIDE);
    }

    /**
     * Restarts the volume icon fade, cancelling one already running.
     */
    private void hideVolume() {
        if (volumeView != null) {
            if (hideVolumeAnimator != null && hideVolumeAnimator.isRunning()) {
                hideVolumeAnimator.cancel();
            }
            hideVolumeAnimator = getHideAnimator(volumeView);
            hideVolumeAnimator.start();
        }

    }

    private void hideAfterTimeout() {
        // Restarts the hide countdown so repeated touches push the hide further out.
        if (showTimeoutMs > 0) {
            removeCallBacks(hideAction);
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    private FeedVideoV getMgeBean(PlayerView player) {
        // Returns the tag only when it is a FeedVideoV; callers skip analytics on null.
        if (player != null && player.getTag(R.id.video) != null && player.getTag(R.id.video) instanceof FeedVideoV) {
            return (FeedVideoV) player.getTag(R.id.video);
        }
        return null;
    }

    /**
     * Cancelling a running animator still calls its end listener, so a cancelled fade-out leaves
     * its view GONE and a cancelled fade-in leaves it VISIBLE.
     */
    private void cancelAllAnimation(){
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        if (hideVolumeAnimator != null) {
            hideVolumeAnimator.cancel();
        }
        if (startVolumeAnimator != null) {
            startVolumeAnimator.cancel();
        }
        if (startAnimator != null) {
            startAnimator.cancel();
        }
    }

    @Override
    public void onStateChanged(FragmentObservable.Event state) {
        switch (state){
            case ON_DESTROY:
                removeCallBacks();
                cancelAllAnimation();
                break;
            default:
                break;
        }
    }
}
