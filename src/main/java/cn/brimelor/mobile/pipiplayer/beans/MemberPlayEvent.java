/*
 * Event for play records: code holds one of the constants 0 to 8, count the total number of
 * records, list the records and downLoadInfo optional download data. Because code is an int that
 * defaults to 0, an event whose code was never set reads as SHOW_PLAY.
 */
package cn.brimelor.mobile.pipiplayer.beans;

import java.util.List;

public class MemberPlayEvent {

	public static final int SHOW_PLAY = 0;
	public static final int REFRESH_IN_MEMBERCENTER = 1;
	public static final int REFRESH_IN_MEMBERPLAY = 2;
	public static final int LOAD_DATA = 3;
	public static final int LOAD_NEWDATA = 4;
	public static final int LOAD_MOREDATA = 5;
	public static final int LOAD_DATA_IN_MEMBERPLAY = 6;
	public static final int REFRESH_ON_LOGINOUT = 7;
	public static final int CLEAR_ALL_PLAYRECORD=8;

	private int code;
	private int count;// 总共数量
	private List<MemberPlayerBean> list;

	private DownLoadInfo downLoadInfo;// 下载信息

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<MemberPlayerBean> getList() {
		return list;
	}

	public void setList(List<MemberPlayerBean> list) {
		this.list = list;
	}

	public DownLoadInfo getDownLoadInfo() {
		return downLoadInfo;
	}

	public void setDownLoadInfo(DownLoadInfo downLoadInfo) {
		this.downLoadInfo = downLoadInfo;
	}
}
