package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;

/**
 * 分类筛选的条件: 分类、类型、地区、年份与页码(从1开始); 为 null 的条件不筛选
 */
public class SelectionInfo implements Serializable {
	private String type;
	private String cate;
	private String area;
	private String year;
	private int page = 1;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
