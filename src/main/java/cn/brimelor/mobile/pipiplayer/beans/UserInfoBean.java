package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 注册时填写的用户信息
 */
public class UserInfoBean {
	private String mobile;
	private String password;
	private String nickname;
	// 1 男, 2 女
	private int sex;
	private String birthday;

	public UserInfoBean(String mobile, String password, String nickname, int sex, String birthday) {
		this.mobile = mobile;
		this.password = password;
		this.nickname = nickname;
		this.sex = sex;
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getNickname() {
		return nickname;
	}

	public int getSex() {
		return sex;
	}

	public String getBirthday() {
		return birthday;
	}
}
