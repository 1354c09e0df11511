package cn.brimelor.mobile.pipiplayer.local.vlc.interfaces;

/**
 * Single callback; implement onDismiss to react when the view closes.
 */
public interface OnExpandableListener {
    /**
     * Called when the view is dismissed.
     */
    void onDismiss();
}
