/*
 * Defines action constants 0 to 15 for the member center and carries event data: a count, a photo
 * path, a list of play records and a return code. The constants are distinct ints, so a receiver
 * can switch on them; values such as 1 also appear in other event classes, so compare only against
 * this class's own names.
 */
package cn.brimelor.mobile.pipiplayer.beans;

import java.util.List;

/**
 * 个人中心事件
 *
 */
public class MemberCenterEvent {

	public static final int HIDE_BIND_BTN = 0;
	public static final int SHOW_BIND_BTN = 1;
	
	public static final int REFRESH_USERINFO = 2;
	
	public static final int SHOW_USERINFO = 3;
	
	public static final int REFRESH_DOWNLOAD = 4;
	
	public static final int REFRESH_PLAY = 5;
	
	public static final int REFRESH_SAVE = 6;

	public static final int INIT_DATA = 7;//初始化数据
	
	public static final int LOAD_DATA = 8;//显示数据
	
	public static final int LOGINOUT = 9;//按返回退出登录

	public static final int SAVE_ADD= 10;//用户在其他页面增加收藏时，主页面刷新
	
	public static final int CHANGE_USERICON=11;//用户未登录状态下，选择从本地相册选择或使用相机拍摄头像
	
	public static final int REFRESH_MESSAGE=12;//刷新消息
	
	public static final int REFRESH_DUOBAOBI=13;//刷新多宝币显示
	
	public static final int CLEAR_SAVERECORD=14;//清空收藏记录
	
	public static final int CLEAR_PLAYRECORD=15;//清空播放记录
	
	private int count;
	private int delnum;
	private String photopath;
	private List<MemberPlayerBean> playlist;
	/**
	 * A plain int, so it reads 0 when no result has been set.
	 */
	private int retCode;

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MemberPlayerBean> getPlaylist() {
		return playlist;
	}

	public void setPlaylist(List<MemberPlayerBean> playlist) {
		this.playlist = playlist;
	}
	
}
