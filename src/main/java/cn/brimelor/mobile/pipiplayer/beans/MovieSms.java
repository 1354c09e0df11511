package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;

/**
 * 影片的一条短评
 */
public class MovieSms implements Serializable {
	private String user;
	private String time;
	private String content;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
