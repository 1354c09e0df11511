package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 页面跳转事件
 */
public class JumppageEvent {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
