package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 下载与会员状态事件
 */
public class DownloadEvent {
	private int code;
	private int progress;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
