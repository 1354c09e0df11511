/*
 * Carries a single float progress value, exposed both as a public field and through accessors.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

public class VideoEvent {
	public float progress;

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public float getProgress() {
		return progress;
	}
}
