package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 主页面按类型名保存的分类
 */
public class TypeInfo implements Serializable {
	// 可筛选的类型、地区与年份
	private List<String> cates;
	private List<String> areas;
	private List<String> years;

	public List<String> getCates() {
		return cates;
	}

	public void setCates(List<String> cates) {
		this.cates = cates;
	}

	public List<String> getAreas() {
		return areas;
	}

	public void setAreas(List<String> areas) {
		this.areas = areas;
	}

	public List<String> getYears() {
		return years;
	}

	public void setYears(List<String> years) {
		this.years = years;
	}
}
