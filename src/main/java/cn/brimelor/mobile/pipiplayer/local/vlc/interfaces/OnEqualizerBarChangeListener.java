package cn.brimelor.mobile.pipiplayer.local.vlc.interfaces;

/**
 * Unlike SeekBar's listener, progress arrives as a float here.
 */
public interface OnEqualizerBarChangeListener {
	/**
	 * Notification that the progress level has changed.
	 * 
	 * @param progress
	 *            The current progress level.
	 */
	void onProgressChanged(float progress);
}
