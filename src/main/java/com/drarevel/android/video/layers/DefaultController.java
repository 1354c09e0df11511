/*
 * Playback controller overlay that mirrors player state into a play/pause button, a next button, a
 * scale button, a seconds-based seek bar and time labels, and turns user input into intents.
 * Player events arrive on the main thread and drive the redraws, including visibility, which
 * changes only on CTRL_SHOW and CTRL_HIDE events; show() and hide() merely emit the matching
 * intents. While visible and playing, updateProgress reposts itself to tick the labels, and a hide
 * runnable posted after showTimeoutMs hides the overlay again. Delayed work goes through the
 * control view and only while it is attached to a window.
 */
package com.drarevel.android.video.layers;

import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.util.Util;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.R;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.intents.SeekIntent;

import java.util.Formatter;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class DefaultController implements ISuspendLayer, View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    private TextView durationView;
    private TextView positionView;
    private ImageButton playbackButton;
    private ImageButton nextButton;
    private SeekBar timeBar;
    private ImageButton scaleButton;
    private View ctrlView;

    /**
     * Drawable levels encoding each button's two states; the click handlers read the level back to
     * decide which intent to send.
     */
    private final int MIN_LEVEL = 0;
    private final int MAX_LEVEL = 1;

    /**
     * Auto-hide delay in milliseconds; zero or negative disables auto-hide entirely.
     */
    private final int showTimeoutMs;

    private PlayerView playerView;

    /**
     * Fullscreen flag set from SCALE_MAX/SCALE_MIN; the next button may appear only while it is
     * true.
     */
    private boolean isFull = false;

    private final PublishSubject<PlayerIntent> playerIntentSubject;

    public DefaultController(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        playerIntentSubject = PublishSubject.create();
    }

    @Override
    public int layoutResId() {
        return R.layout.drarevel_video_ctrl_view;
    }

    @Override
    public void onViewInflated(PlayerView playerView, View ctrlView) {
        this.playerView = playerView;
        this.ctrlView = ctrlView;
        durationView = findViewById(R.id.ctrl_duration);
        positionView = findViewById(R.id.ctrl_position);
        playbackButton = findViewById(R.id.ctrl_playback);
        nextButton = findViewById(R.id.ctrl_next);
        timeBar = findViewById(R.id.ctrl_progress);
        scaleButton = findViewById(R.id.ctrl_scale);
        // The layout must provide ctrl_playback, ctrl_scale and ctrl_progress, because they are
        // used here without null checks.
        playbackButton.setImageLevel(MIN_LEVEL);
        scaleButton.setImageLevel(MIN_LEVEL);
        // Seeking stays off until an event triggers updateSeekable with the player's answer.
        timeBar.setEnabled(false);
        this.ctrlView.setOnTouchListener(this);
        // A touch on the player toggles the controls and a touch on the controls restarts the hide
        // timer; see onTouch.
        playerView.setOnTouchListener(this);
        subscribePlayerEvents();
        initListeners();
    }

    private void subscribePlayerEvents() {
        playerView.getPlayerEvents().observeOn(AndroidSchedulers.mainThread())
                .subscribe(Utils.create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent playerEvent) {
                        // Events are matched by identity; anything not listed, such as progress or
                        // error events, is ignored.
                        if (playerEvent == PlayerEvent.Holder.SCALE_MAX) {
                            updateScaleButton(true);
                        } else if (playerEvent == PlayerEvent.Holder.SCALE_MIN) {
                            updateScaleButton(false);
                        } else if (playerEvent == PlayerEvent.Holder.VIDEO_CHANGED) {
                            updateNext();
                        } else if (playerEvent == PlayerEvent.Holder.TC) {
                            updateSeekable();
                            updateProgress();
                        } else if (playerEvent == PlayerEvent.Holder.PD) {
                            updateSeekable();
                            updateProgress();
                        } else if (playerEvent instanceof PlayStateEvent) {
                            updatePlayback(((PlayStateEvent) playerEvent).playWhenReady, ((PlayStateEvent) playerEvent).state);
                            updateProgress();
                        } else if (playerEvent == PlayerEvent.Holder.CTRL_SHOW) {
                            ctrlView.setVisibility(View.VISIBLE);
                            updateSeekable();
                            updateProgress();
                            // Showing starts the auto-hide countdown; hiding cancels any pending
                            // one.
                            hideAfterTimeout();
                        } else if (playerEvent == PlayerEvent.Holder.CTRL_HIDE) {
                            ctrlView.setVisibility(View.GONE);
                            removeCallBacks(hideAction);
                        }
                    }
                }));
    }

    @Override
    public Observable<PlayerIntent> sendIntents() {
        return playerIntentSubject.share();
    }

    public boolean isVisible() {
        return ctrlView != null && ctrlView.getVisibility() == View.VISIBLE;
    }

    public void updateProgress() {
        if (playerView == null || ctrlView == null) {
            return;
        }
        long position = playerView.getVideoDuration();
        long current = playerView.getVideoPosition();
        long buffered = playerView.getVideoBufferedPosition();
        updateProgress(position, current, buffered);

        // Cancelling first keeps at most one pending tick, however often this is called.
        removeCallBacks(updateProgressAction);

        // Ticking stops once playback stops or the controls hide; the next matching event restarts
        // it.
        if (playerView.isPlaying() && isVisible()) {
            long delayMS;
            // Offset is the first value minus the second, clamped to 0..1000 ms, e.g. 60000 and
            // 59400 give a 600 ms delay; otherwise it ticks once per second.
            long playbackPositionOffset = position - current;
            if (playbackPositionOffset < 0) {
                playbackPositionOffset = 0;
            }
            if (playbackPositionOffset > 1000) {
                delayMS = 1000;
            } else {
                delayMS = playbackPositionOffset;
            }
            // Posted on playerView directly, unlike hideAction, so the attachment check in
            // postDelayed does not apply.
            playerView.postDelayed(updateProgressAction, delayMS);
        }
    }

    public void updatePlayback(boolean playWhenReady, int playState) {
        if (playerView == null || ctrlView == null) {
            return;
        }
        // Level MIN when paused or ended, MAX while playback is wanted; onClick relies on this to
        // pick PLAY, RESTART or PAUSE.
        int mediaStatus = !playWhenReady || playState == PlayStateEvent.STATE_ENDED ? MIN_LEVEL : MAX_LEVEL;
        playbackButton.setImageLevel(mediaStatus);
    }

    public void updateScaleButton(boolean isFull) {
        this.isFull = isFull;
        if (scaleButton != null) {
            scaleButton.setImageLevel(isFull ? MAX_LEVEL : MIN_LEVEL);
        }
        // Next-button visibility depends on isFull, so it is recomputed whenever the scale
        // changes.
        updateNext();
    }


    public void updateNext(boolean show) {
        if (nextButton != null) {
            // Needs both a next video and fullscreen; either being false hides the button.
            nextButton.setVisibility(show && isFull ? View.VISIBLE : View.GONE);
        }
    }

    private void updateNext() {
        if (playerView != null) {
            updateNext(playerView.getCurrentVideoInfo().hasNext);
        }
    }

    public void show() {
        // Only emits CTRL_SHOW; the view becomes visible when the matching player event arrives.
        playerIntentSubject.onNext(PlayerIntent.Holder.CTRL_SHOW);
    }

    public void hide() {
        playerIntentSubject.onNext(PlayerIntent.Holder.CTRL_HIDE);
    }

    private void updateProgress(long duration, long current, long buffered) {
        if (ctrlView == null) {
            return;
        }
        durationView.setText(Util.getStringForTime(formatBuilder, formatter, duration));
        positionView.setText(Util.getStringForTime(formatBuilder, formatter, current));
        if (timeBar != null) {
            // The seek bar works in whole seconds and truncates, e.g. 59999 ms becomes 59; the
            // duration sets the maximum.
            timeBar.setProgress((int) (current / 1000));
            timeBar.setSecondaryProgress((int) (buffered / 1000));
            timeBar.setMax((int) (duration / 1000));
        }
    }

    public void updateSeekable() {
        if (ctrlView != null && playerView != null) {
            // Assumes timeBar exists whenever ctrlView is set.
            timeBar.setEnabled(playerView.isSeekable());
        }
    }

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Buffer and formatter reused by every time label update, so those updates must stay on one
     * thread.
     */
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    private void hideAfterTimeout() {
        // Rescheduling replaces any pending hide, so each touch pushes the deadline out by
        // showTimeoutMs.
        if (showTimeoutMs > 0) {
            removeCallBacks(hideAction);
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    private void postDelayed(Runnable runnable, long delayMillis) {
        // While the view is detached from a window, these calls do nothing.
        if (ctrlView != null && ViewCompat.isAttachedToWindow(ctrlView)) {
            ctrlView.postDelayed(runnable, delayMillis);
        }
    }

    private void removeCallBacks(Runnable runnable) {
        if (ctrlView != null && ViewCompat.isAttachedToWindow(ctrlView)) {
            ctrlView.removeCallbacks(runnable);
        }
    }

    private void initListeners() {

        if (playbackButton != null) {
            playbackButton.setOnClickListener(this);
        }

        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        if (timeBar != null) {
            timeBar.setOnSeekBarChangeListener(this);
        }

        if (scaleButton != null) {
            scaleButton.setOnClickListener(this);
        }

    }

    protected <T extends View> T findViewById(int id) {
        return ctrlView == null ? null : (T) ctrlView.findViewById(id);
    }

    @Override
    public void onClick(View view) {
        if (view == playbackButton) {
            // Level MIN sends RESTART when the player state is ENDED and PLAY otherwise; level MAX
            // sends PAUSE.
            playerIntentSubject.onNext(playbackButton.getDrawable().getLevel() == MIN_LEVEL ? playerView.getPlayerState() == PlayStateEvent.STATE_ENDED ? PlayerIntent.Holder.RESTART : PlayerIntent.Holder.PLAY : PlayerIntent.Holder.PAUSE);
        } else if (view == nextButton) {
            playerIntentSubject.onNext(PlayerIntent.Holder.NEXT);
        } else if (view == scaleButton) {
            // Level MIN sends FULL and MAX sends SHRINK; the level itself changes only when
            // SCALE_MIN or SCALE_MAX arrives.
            playerIntentSubject.onNext(scaleButton.getDrawable().getLevel() == MIN_LEVEL ? PlayerIntent.Holder.FULL : PlayerIntent.Holder.SHRINK);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (positionView != null) {
            // Runs for programmatic progress too, since fromUser is ignored; the seconds convert
            // back to milliseconds for the label.
            positionView.setText(Util.getStringForTime(formatBuilder, formatter, progress * 1000L));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging suspends auto-hide until the drag ends.
        removeCallBacks(hideAction);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        hideAfterTimeout();
        // Seek target is seconds times 1000, so it always lands on a whole second.
        playerIntentSubject.onNext(new SeekIntent(seekBar.getProgress() * 1000L));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == ctrlView) {
            hideAfterTimeout();
        } else if (view == playerView) {
            switch (motionEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (isVisible()) {
                        // Only ACTION_DOWN toggles, so one tap flips visibility once.
                        hide();
                    } else {
                        show();
                    }
                    break;
            }
        }
        // Returning false never consumes the touch, so each view's default touch handling still
        // runs.
        return false;
    }

}
