/*
 * Holds a member's state for one movie: whether it is collected, whether it has a play record, the
 * play time as a long and the episode number; MovieInfoEvent carries it.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class MemberMovieState {

	private boolean isCollection;
	private boolean isRecord;
	private long playTime;
	private int videoEpisode;

	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	public boolean isRecord() {
		return isRecord;
	}

	public void setRecord(boolean isRecord) {
		this.isRecord = isRecord;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public int getVideoEpisode() {
		return videoEpisode;
	}

	public void setVideoEpisode(int videoEpisode) {
		this.videoEpisode = videoEpisode;
	}

}
