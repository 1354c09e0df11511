/*
 * Event for the movie detail screen: code holds one of the constants 0 to 5, and the other fields
 * carry the movie state, a saved flag and the play position from the user's play record.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class MovieInfoEvent {

	public static final int REFRESH = 0;
	public static final int AUTO_PLAY = 1;
	public static final int REFRESH_MOVIESTATE = 2;
	public static final int CHANGE_SAVESTATE = 3;
	public static final int REFRESH_PLAYPOSITION = 4;//自动显示播放位置
	public static final int HIDE_OPENVIPLAYOUT=5;//隐藏开通会员界面
		
	private MemberMovieState movieState;
	/**
	 * An int, while MemberMovieState.playTime is a long, so a value moved between them needs a
	 * cast.
	 */
	private int playPosition;//用户播放记录的播放位置
	private int code;

	private boolean isSave;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public MemberMovieState getMovieState() {
		return movieState;
	}

	public void setMovieState(MemberMovieState movieState) {
		this.movieState = movieState;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}
}
