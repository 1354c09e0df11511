package cn.brimelor.mobile.pipiplayer.view;

/**
 * 单选列表的一行: 文字与是否选中
 */
public class ItemBean {
	private String text;
	private boolean state;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean getState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
