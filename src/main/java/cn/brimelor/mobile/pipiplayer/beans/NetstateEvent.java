package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 网络状态事件
 */
public class NetstateEvent {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
