package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;

/**
 * 新版本安装包信息
 */
public class DownloadAPK implements Serializable {
	private int versionCode;
	private String versionName;
	private String url;
	private String feature;
	private boolean force;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}
}
