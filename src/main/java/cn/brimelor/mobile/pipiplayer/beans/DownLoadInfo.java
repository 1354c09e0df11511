package cn.brimelor.mobile.pipiplayer.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 影片的一集: 下载任务与播放记录共用, downProgress 是播放到的秒数
 */
public class DownLoadInfo implements Serializable {
	private String downID;
	private String downName;
	private String downImg;
	private String downUrl;
	private int downPosition;
	// 本片各集的播放地址
	private ArrayList<String> taskList;
	private String downTag;
	private String downPath;
	private long downProgress;
	private long downTotalSize;
	// 0 下载中, 1 下载完成, 2 暂停, 3 出错
	private int downState;
	private String rec_date;
	// 0 未同步到服务器, 1 已同步
	private String syncState;

	public DownLoadInfo() {
	}

	public DownLoadInfo(String downID, String downName, String downImg, String downUrl) {
		this.downID = downID;
		this.downName = downName;
		this.downImg = downImg;
		this.downUrl = downUrl;
	}

	public DownLoadInfo(String downID, String downName, String downImg, String downUrl, int downPosition, ArrayList<String> taskList) {
		this(downID, downName, downImg, downUrl);
		this.downPosition = downPosition;
		this.taskList = taskList;
	}

	public String getDownID() {
		return downID;
	}

	public void setDownID(String downID) {
		this.downID = downID;
	}

	public String getDownName() {
		return downName;
	}

	public void setDownName(String downName) {
		this.downName = downName;
	}

	public String getDownImg() {
		return downImg;
	}

	public void setDownImg(String downImg) {
		this.downImg = downImg;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public int getDownPosition() {
		return downPosition;
	}

	public void setDownPosition(int downPosition) {
		this.downPosition = downPosition;
	}

	public ArrayList<String> getTaskList() {
		return taskList;
	}

	public String getDownTag() {
		return downTag;
	}

	public void setDownTag(String downTag) {
		this.downTag = downTag;
	}

	public String getDownPath() {
		return downPath;
	}

	public void setDownPath(String downPath) {
		this.downPath = downPath;
	}

	public long getDownProgress() {
		return downProgress;
	}

	public void setDownProgress(long downProgress) {
		this.downProgress = downProgress;
	}

	public long getDownTotalSize() {
		return downTotalSize;
	}

	public void setDownTotalSize(long downTotalSize) {
		this.downTotalSize = downTotalSize;
	}

	public int getDownState() {
		return downState;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public String getRec_date() {
		return rec_date;
	}

	public void setRec_date(String rec_date) {
		this.rec_date = rec_date;
	}

	public String getSyncState() {
		return syncState;
	}

	public void setSyncState(String syncState) {
		this.syncState = syncState;
	}
}
