package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 分类对话框选中的分类
 */
public class TypesEvent {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
