package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;

/**
 * 专题: 一组影片的标题与封面
 */
public class ZhuanTiInfo implements Serializable {
	private String id;
	private String name;
	private String img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
