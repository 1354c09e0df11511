package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 登录页事件
 */
public class MemberLoginEvent {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
