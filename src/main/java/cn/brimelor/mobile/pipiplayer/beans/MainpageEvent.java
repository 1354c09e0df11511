package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 主页刷新事件
 */
public class MainpageEvent {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
