package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 意见反馈的问题分类
 */
public class ProblemBean {
	private int id;
	private String title;
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
