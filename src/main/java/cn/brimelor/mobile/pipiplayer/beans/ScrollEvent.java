package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 列表滚动事件: code 0 为搜索栏随滚动收起
 */
public class ScrollEvent {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
