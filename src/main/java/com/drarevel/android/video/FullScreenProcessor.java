/*
 * Switches the player between its inline position and fullscreen by following screen orientation.
 * FULL and SHRINK intents request an orientation through RotationHelper. The resulting
 * configuration change, delivered by the fragment's stream, calls handleFullScreen. That method
 * either moves the PlayerView into a fullscreen Dialog or hands the decision to a
 * FullScreenHandler. Multi-window mode forces fullscreen. Each decision is published as SCALE_MAX
 * or SCALE_MIN on a BehaviorSubject that starts at SCALE_MIN.
 */
package com.drarevel.android.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

public class FullScreenProcessor implements IPlayerProcessor, FragmentObservable.LifeCycleObserver {
    private PlayerView mPlayerView;

    private ViewGroup.LayoutParams mFullScreenParams;

    private BehaviorSubject<PlayerEvent> subject;

    /**
     * These fields store the original parent, child index and layout params captured when
     * fullscreen opens. They are used to put the view back in the same slot when it closes.
     */
    private ViewGroup holder;
    private int index;
    private ViewGroup.LayoutParams holderParams;

    /**
     * The orientation starts at 0, which matches no real orientation, so the first
     * requestOrientation always takes effect.
     */
    private int mOrientation;
    private RotationHelper rotation;
    private boolean mSensible;
    private Activity mActivity;
    private FullScreenHandler fullScreenHandler;
    private boolean isInMultiWindowMode = false;

    public FullScreenProcessor(PlayerView playerView, boolean sensible) {
        Context context = playerView.getContext();
        mSensible = sensible;
        // The context must be an Activity because both the Dialog and RotationHelper are built on
        // it. If the Activity implements FullScreenHandler, it becomes the default handler.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context必需为Activity");
        }

        mActivity = (Activity) context;
        if (context instanceof FullScreenHandler) {
            fullScreenHandler = (FullScreenHandler) context;
        }

        // The rotation sensor is enabled only while sensible is true and the player is visible.
        // The filtered subscription below re-evaluates this on every PLAYER_VISIBLE_CHANGED event.
        rotation = new RotationHelper((Activity) context, mSensible && playerView.isPlayerVisible());
        playerView.getPlayerEvents()
                .filter(new Func1<PlayerEvent, Boolean>() {
                    @Override
                    public Boolean call(PlayerEvent playerEvent) {
                        return playerEvent == PlayerEvent.Holder.PLAYER_VISIBLE_CHANGED;
                    }
                }).subscribe(Utils.create(new Action1<PlayerEvent>() {
            @Override
            public void call(PlayerEvent playerEvent) {
                rotation.setSensible(mSensible && playerView.isPlayerVisible());
            }
        }));
        mPlayerView = playerView;
        subject = BehaviorSubject.create(PlayerEvent.Holder.SCALE_MIN);

        initMultiWindowObservable();

        // Registering after onCreate is deferred by the fragment. The ON_CREATE replay then
        // reaches onStateChanged and requests portrait.
        playerView.getFragmentObservable().addLifeCycleObserver(this);
        playerView.getFragmentObservable().getMultiWindowModeChangedEvent().subscribe(Utils.create(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                isInMultiWindowMode = aBoolean;
                onMultiWindowModeChanged();
            }
        }));
        playerView.getFragmentObservable().getConfigurationChangedEvent().subscribe(Utils.create(new Action1<Configuration>() {
            @Override
            public void call(Configuration configuration) {
                onConfigurationChanged(configuration);
            }
        }));
    }

    private void initMultiWindowObservable() {
        if (Build.VERSION.SDK_INT >= 24) {
            isInMultiWindowMode = mActivity.isInMultiWindowMode();
        }
    }

    private void onMultiWindowModeChanged() {
        // Leaving multi-window mode while still in portrait closes fullscreen. Entering
        // multi-window mode always opens it.
        handleFullScreen(isInMultiWindowMode || mOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void setFullScreenHandler(FullScreenHandler fullScreenHandler) {
        this.fullScreenHandler = fullScreenHandler;
    }

    /**
     * Back is consumed only in landscape outside multi-window. It requests portrait, and the
     * configuration change that follows closes fullscreen.
     */
    public boolean onBackPressed() {
        if (!isInMultiWindowMode && mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestOrientation(Configuration.ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    private void requestOrientation(int orientation) {
        // A request for the current orientation is skipped. Configuration constants are mapped to
        // the matching ActivityInfo screen-orientation constants.
        if (mOrientation != orientation) {
            rotation.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void initFullscreen() {
        // The dialog and the match-parent params are created lazily on first open and then reused.
        if (mFullScreenDialog == null) {
            mFullScreenDialog = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                @Override
                public void onBackPressed() {
                    if (FullScreenProcessor.this.isInMultiWindowMode) {
                        // handleFullScreen would keep it open in multi-window.
                        closeFullscreenDialog();
                        subject.onNext(PlayerEvent.Holder.SCALE_MIN);
                    } else {
                        requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                    }
                }
            };
        }
        if (mFullScreenParams == null) {
            mFullScreenParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private Dialog mFullScreenDialog;

    private void openFullscreenDialog() {
        initFullscreen();
        // Nothing happens if the dialog is already showing or the PlayerView has no player.
        if (mFullScreenDialog.isShowing() || !mPlayerView.hasPlayer()) {
            return;
        }
        final ViewParent parent = mPlayerView.getParent();
        // The original slot is captured only while holder is null, so a repeated open cannot
        // overwrite it with the dialog's container.
        if (holder == null && parent != null) {
            holder = (ViewGroup) parent;
            index = holder.indexOfChild(mPlayerView);
            holderParams = mPlayerView.getLayoutParams();
        }
        // The view is detached first because an Android view can have only one parent, and
        // addContentView would fail otherwise.
        if (parent != null) {
            ((ViewGroup) parent).removeView(mPlayerView);
        }
        mFullScreenDialog.addContentView(mPlayerView, mFullScreenParams);
        mFullScreenDialog.show();
    }

    private void closeFullscreenDialog() {
        final ViewParent parent = mPlayerView.getParent();
        // The method returns early if the dialog was never built or is not showing, which leaves
        // the saved holder untouched.
        if (mFullScreenDialog == null || !mFullScreenDialog.isShowing()) {
            return;
        }
        if (parent != null && parent != holder) {
            ((ViewGroup) parent).removeView(mPlayerView);
        }
        if (mFullScreenDialog != null) {
            mFullScreenDialog.dismiss();
        }
        // The view is reinserted at its saved index with its saved params, and the holder is
        // cleared so the next open captures the slot again.
        if (holder != null && holderParams != null && parent != holder) {
            holder.addView(mPlayerView, index, holderParams);
            holder = null;
            holderParams = null;
        }
    }

    @Override
    public void onStateChanged(FragmentObservable.Event event) {
        // Every lifecycle event goes to the rotation helper. ON_CREATE also forces portrait so the
        // player starts inline.
        rotation.onStateChanged(event);
        switch (event) {
            case ON_CREATE:
                requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                break;
        }
    }

    private void handleFullScreen(boolean isFullScreen) {
        // A non-short-circuit OR is used here, so multi-window mode turns any request into
        // fullscreen. When a handler is set, the dialog is never used, but the scale event is
        // still published.
        isFullScreen = isFullScreen | isInMultiWindowMode;
        if (fullScreenHandler != null) {
            fullScreenHandler.handleFullScreen(this, isFullScreen);
        } else {
            if (isFullScreen) {
                openFullscreenDialog();
            } else {
                closeFullscreenDialog();
            }
        }
        subject.onNext(isFullScreen ? PlayerEvent.Holder.SCALE_MAX : PlayerEvent.Holder.SCALE_MIN);
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Only orientation changes matter. For example, going from portrait to landscape stores
        // LANDSCAPE and opens fullscreen, while a configuration change with the same orientation
        // is ignored.
        if (mOrientation != configuration.orientation) {
            mOrientation = configuration.orientation;
            handleFullScreen(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public boolean process(PlayerView playerView, PlayerIntent playerIntent) {
        // FULL and SHRINK are always consumed. Outside multi-window they only request a rotation,
        // and fullscreen follows the configuration change. In multi-window, FULL opens fullscreen
        // directly and SHRINK does nothing, since fullscreen is kept there.
        if (playerIntent == PlayerIntent.Holder.FULL || playerIntent == PlayerIntent.Holder.SHRINK) {
            if (!isInMultiWindowMode) {
                requestOrientation(playerIntent == PlayerIntent.Holder.FULL ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
            } else if (playerIntent == PlayerIntent.Holder.FULL) {
                handleFullScreen(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public Observable<PlayerEvent> sendEvents() {
        return subject.share();
    }

    /**
     * Lets the host take over fullscreen presentation. Once set, the processor no longer moves the
     * view into its own dialog.
     */
    public interface FullScreenHandler {
        void handleFullScreen(FullScreenProcessor processor, boolean isFullScreen);
    }
}
