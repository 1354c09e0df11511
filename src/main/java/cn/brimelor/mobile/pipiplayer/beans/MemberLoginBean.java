/*
 * Holds one login entry as three strings, login time, client IP and client address, with no
 * parsing or checking in the setters.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class MemberLoginBean {

	private String loginTime;
	private String clientIp;
	private String clientAddress;
	public void setLoginTime(String loginTime) {
		this.loginTime=loginTime;
	}
	public void setClientIp(String clientIp) {
		this.clientIp=clientIp;
	}
	public void setClientAddress(String clientAddress) {
		this.clientAddress=clientAddress;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getClientAddress() {
		return clientAddress;
	}
}
