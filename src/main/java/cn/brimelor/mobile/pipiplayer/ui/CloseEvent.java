package cn.brimelor.mobile.pipiplayer.ui;

/**
 * 关闭页面事件
 */
public class CloseEvent {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
