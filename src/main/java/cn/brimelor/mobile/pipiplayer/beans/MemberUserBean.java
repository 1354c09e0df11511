package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;

/**
 * 会员用户信息(服务器 user/profile)
 */
public class MemberUserBean implements Serializable {
	private String identifier;
	private String username;
	private String photo;
	private boolean vip;
	private String vipEndDate;
	private int sex;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getVipEndDate() {
		return vipEndDate;
	}

	public void setVipEndDate(String vipEndDate) {
		this.vipEndDate = vipEndDate;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
