package com.drarevel.android.presentation.stream.bean;

/**
 * One line of the live room chat. type 0 is a text message, 1 a join, 2 a quit and 3 a praise
 * notice.
 */
public class LiveRoomChatBean {
    private String senderName;
    private String content;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
