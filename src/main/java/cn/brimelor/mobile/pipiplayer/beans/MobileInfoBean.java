package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;

/**
 * 手机注册/找回密码填写的信息
 */
public class MobileInfoBean implements Serializable {
	private String phone;
	private String password;
	private String authcode;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}
}
