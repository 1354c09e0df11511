/*
 * One saved video of a member: id, name, image, score and modify time, plus VIP flags and a
 * delete-selection flag, each with plain accessors.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class MemberSaveBean {

	/**
	 * A long here, while MemberPlayerBean uses an int videoid, so comparing records from both
	 * needs a widening or a cast.
	 */
	private long videoid;// 视频ID
	private String videoname;
	private String videoimage;
	/**
	 * Kept as text, so ordering by time needs the string parsed first.
	 */
	private String modifyTime;
	/**
	 * A float score with no range check; unset, it reads 0.0.
	 */
	private float videoscore;
	private boolean isVipVideo;//是否为vip视频
	
	private boolean isVipRec;//用户收藏列表中是否有vip视频需要手动刷新
	
	public boolean isVipVideo() {
		return isVipVideo;
	}

	public void setVipVideo(boolean isVipVideo) {
		this.isVipVideo = isVipVideo;
	}

	public boolean isVipRec() {
		return isVipRec;
	}

	public void setVipRec(boolean isVipRec) {
		this.isVipRec = isVipRec;
	}

	public long getVideoid() {
		return videoid;
	}

	public void setVideoid(long videoid) {
		this.videoid = videoid;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public String getVideoimage() {
		return videoimage;
	}

	public void setVideoimage(String videoimage) {
		this.videoimage = videoimage;
	}

	public float getVideoscore() {
		return videoscore;
	}

	public void setVideoscore(float videoscore) {
		this.videoscore = videoscore;
	}

	private boolean isDelete = false;// 选择删除按钮的焦点时的状态，判断该条数据是否被删除


	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

}
