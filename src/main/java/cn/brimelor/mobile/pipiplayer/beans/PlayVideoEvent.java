/*
 * Event that starts or gates playback: code holds one of the constants 0 to 4, and info carries a
 * DownLoadInfo. An unset code reads 0, which is PLAY_INVIDEO.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class PlayVideoEvent {
	
	public static final int PLAY_INVIDEO = 0;// 收藏、源等点击播放
	public static final int PLAY_INMOVIEINFO = 1;// 详情页播放
	public static final int PLAYTIP_ONMOBILENET=2;//流量提醒
	public static final int ALLOWPLAYINMOBILENET=3;//允许流量下播放
	public static final int HIDE_BOTTOMNAVIGATION=4;//隐藏底部导航栏
	
	private int code;
	private DownLoadInfo info;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public DownLoadInfo getInfo() {
		return info;
	}

	public void setInfo(DownLoadInfo info) {
		this.info = info;
	}

}
