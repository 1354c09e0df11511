/*
 * Event for saved-video lists: code holds one of the constants 0 to 7, count the total number, and
 * list the MemberSaveBean items. An unset code reads 0, the same value as REFRESH.
 */
package cn.brimelor.mobile.pipiplayer.beans;

import java.util.List;

public class MemberSaveEvent {

	public static final int REFRESH = 0;
	public static final int LOAD_DATA = 1;
	public static final int SHOW_SAVE = 2;
	public static final int LOAD_NEWDATA = 3;
	public static final int LOAD_MOREDATA = 4;
	public static final int LOAD_DATA_IN_MEMBERSAVE = 5;
	public static final int REFRESH_IN_MEMBERSAVE=6;
	public static final int REFRESH_IN_MEMBERCENTER=7;
	
	private int code;
	private int count;// 总共数量
	private List<MemberSaveBean> list;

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

	public List<MemberSaveBean> getList() {
		return list;
	}

	public void setList(List<MemberSaveBean> list) {
		this.list = list;
	}

}
