package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;

/**
 * 绑定推荐的应用: 说明, 名称, 包名, 下载地址
 */
public class AdView implements Serializable {
	// "0": 不显示
	private String adview;
	private String name;
	private String pack;
	private String url;
	private String comment;
	private String subtitle;
	private String img;

	public String getAdview() {
		return adview;
	}

	public void setAdview(String adview) {
		this.adview = adview;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPack() {
		return pack;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
