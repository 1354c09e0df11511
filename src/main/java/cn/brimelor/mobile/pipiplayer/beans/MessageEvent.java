package cn.brimelor.mobile.pipiplayer.beans;

import java.util.List;

/**
 * 消息事件: 新消息、删除、未读数变化
 */
public class MessageEvent {
	private int code;
	private int deletenum;
	private int total;
	private String messageId;
	private List<MessageBean> list;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getDeletenum() {
		return deletenum;
	}

	public void setDeletenum(int deletenum) {
		this.deletenum = deletenum;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public List<MessageBean> getList() {
		return list;
	}

	public void setList(List<MessageBean> list) {
		this.list = list;
	}
}
