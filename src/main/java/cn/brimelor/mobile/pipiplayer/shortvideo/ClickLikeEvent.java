package cn.brimelor.mobile.pipiplayer.shortvideo;

/**
 * Posted on EventBus after a short video was liked: the row and a result code (0 = liked).
 */
public class ClickLikeEvent {
    private int position;
    private int code;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
