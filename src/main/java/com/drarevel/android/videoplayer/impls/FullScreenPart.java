/*
 * Provides landscape full screen for a PlayerView. requestScreenMode asks RotationHelper for an
 * orientation, and the resulting CONFIG event moves the player into a full-screen Dialog in
 * landscape and back to its original parent in portrait. The original parent, child index and
 * layout params are saved when the dialog opens and restored when it closes. Back inside the
 * dialog requests portrait instead of dismissing, so leaving full screen also goes through the
 * configuration change. The listener is told of each mode switch after the view has moved.
 */
package com.drarevel.android.videoplayer.impls;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.drarevel.android.video.RotationHelper;
import com.drarevel.android.videoplayer.PlayerView;
import com.drarevel.android.videoplayer.cl.CLState;
import com.drarevel.android.videoplayer.cl.CLTransceiver;
import com.drarevel.android.videoplayer.cl.Event;

public class FullScreenPart implements CLTransceiver.Listener {
    private final CLTransceiver clRegister;
    private RotationHelper rotation;
    private boolean isLandscape;
    private Listener listener;
    private PlayerView playerView;

    /**
     * initRotation runs here and again on ON_CREATE, because getActivity can be null when the part
     * is built before the fragment is attached.
     */
    public FullScreenPart(CLTransceiver clRegister) {
        this.clRegister = clRegister;
        initRotation();
        this.clRegister.addReceiver(this);
    }

    /**
     * 处理横竖屏切换
     */
    private void initRotation() {
        Activity activity = clRegister.getClState().getActivity();
        if (activity == null) {
            return;
        }
        rotation = new RotationHelper(activity, true);
    }

    private void requestOrientation(int orientation) {
        // Only ORIENTATION_LANDSCAPE maps to a landscape request; any other value requests
        // portrait.
        rotation.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Stores the player for later CONFIG events and resyncs isLandscape from the view's current
     * configuration. For example, if the screen is already portrait and landscape is false,
     * nothing is requested.
     */
    public void requestScreenMode(PlayerView playerView, boolean landscape) {
        this.playerView=playerView;
        int orientation = playerView.getContext().getResources().getConfiguration().orientation;
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape == landscape) {//如果就是用户期望的模式
            return;
        }
        requestOrientation(landscape ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
    }

    private void onConfigChanged(Configuration newConfig) {
        boolean newLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Ignores configuration changes that keep the orientation, such as a locale change.
        if (isLandscape == newLandscape){
            return;
        }
        isLandscape = newLandscape;
        // isLandscape is updated even without a player, so the next comparison still starts from
        // the real orientation.
        if(playerView==null){
            return;
        }
        if (newLandscape) {
            openFullscreenDialog();
        } else {
            closeFullscreenDialog();
        }
        if (listener != null) {
            listener.onScreenModeChanged(newLandscape);
        }
    }


    private Dialog mFullScreenDialog;
    private ViewGroup.LayoutParams mFullScreenParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * The original parent, the player's child index and its layout params, recorded on the first
     * open and cleared after the restore.
     */
    private ViewGroup holder;
    private ViewGroup.LayoutParams holderParams;
    private int index;
    private void initFullscreen() {
        if (mFullScreenDialog == null) {
            // Back pressed inside the dialog requests portrait instead of dismissing, so the
            // CONFIG event is what closes the dialog and restores the player.
            mFullScreenDialog = new Dialog(clRegister.getClState().getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                @Override
                public void onBackPressed() {
                    requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
            };
            mFullScreenDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            mFullScreenDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts only on the first event of a repeating back key and consumes it by
                    // requesting portrait.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        requestOrientation(Configuration.ORIENTATION_PORTRAIT);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private void openFullscreenDialog() {
        initFullscreen();
        ViewParent parent = playerView.getParent();
        // The holder is captured only when none is saved, so a repeated open keeps the first
        // recorded position.
        if (holder == null && parent != null) {
            holder = (ViewGroup) parent;
            index = holder.indexOfChild(playerView);
            holderParams = playerView.getLayoutParams();
        }
        if (parent != null) {
            ((ViewGroup) parent).removeView(playerView);
        }
        mFullScreenDialog.addContentView(playerView, mFullScreenParams);
        mFullScreenDialog.show();
    }

    private void closeFullscreenDialog() {
        ViewParent parent = playerView.getParent();
        if (mFullScreenDialog == null || !mFullScreenDialog.isShowing()) {
            //用户自己关闭的
            return;
        }
        // Detaches the player from the dialog's content unless it already sits in the original
        // holder.
        if (parent != null && parent != holder) {
            ((ViewGroup) parent).removeView(playerView);
        }
        if (mFullScreenDialog != null) {
            mFullScreenDialog.dismiss();
        }
        // Re-inserts the player at the saved index with the saved params; for example, index 2
        // puts it back as the third child. The saved holder is then cleared so the next open
        // records it afresh.
        if (holder != null && holderParams != null && parent != holder) {
            holder.addView(playerView, index, holderParams);
            holder = null;
            holderParams = null;
        }
    }

    @Override
    public void onCLChangedEvent(CLState clState, Event event) {
        if (event== Event.ON_CREATE){
            initRotation();
        }else if(event== Event.CONFIG){
            onConfigChanged(clState.getConfiguration());
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onScreenModeChanged(boolean landscape);
    }
}
