package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 首页列表中的应用推荐广告: 图片, 应用名, 说明, 主页地址
 */
public class AdInfo extends MovieInfo {
	private String imageUrl;
	private String appName;
	private String appDescription;
	private String homePageUrl;

	public AdInfo() {
		setAd(true);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}

	public String getHomePageUrl() {
		return homePageUrl;
	}

	public void setHomePageUrl(String homePageUrl) {
		this.homePageUrl = homePageUrl;
	}
}
