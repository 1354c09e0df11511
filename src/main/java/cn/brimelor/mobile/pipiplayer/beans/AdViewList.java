/*
 * Carries one page of interleaved ad views: a data list, a separate show_data list and a page
 * number, exposed through plain getters and setters.
 */
package cn.brimelor.mobile.pipiplayer.beans;

import java.util.List;

/**
 * 新线穿插广告
 * （最开始的）
 *
 */
public class AdViewList {
	
	private List<AdView> data;
	
	private List<AdView> show_data;
	
	public List<AdView> getShow_data() {
		return show_data;
	}

	public void setShow_data(List<AdView> show_data) {
		this.show_data = show_data;
	}

	/**
	 * Starts at 1, so a fresh instance reports the first page before setPage is called.
	 */
	private int page=1;
	
	public List<AdView> getData() {
		return data;
	}

	public void setData(List<AdView> data) {
		this.data = data;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
	
}
