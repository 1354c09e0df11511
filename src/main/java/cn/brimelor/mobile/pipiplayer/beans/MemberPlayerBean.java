/*
 * One play-history record for a member: who watched, which video and episode, its source, its link
 * and image, how far playback got, and timestamps kept as strings. Fields are declared both before
 * and after the accessors, and each has a plain getter and setter. isDelete marks whether the
 * record is chosen for deletion in a list.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class MemberPlayerBean {

	private int uid;// 用户ID
	private String createTime;// 记录时间
	private String modifytime;// 修改时间
	private String videoname;// 视频名称
	private boolean isVipVideo;// 是否由会员影片
	private boolean isVipRec;// 用户是否有vip视频记录，包含非vip视频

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

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public String getVideosource() {
		return videosource;
	}

	public void setVideosource(String videosource) {
		this.videosource = videosource;
	}

	private String videosource;// 视频来源
	/**
	 * An int here, while MemberSaveBean stores videoid as a long.
	 */
	private int videoid;// 视频ID
	private int id;// 观看用户ID
	/**
	 * Stored as an int, while MemberMovieState keeps play time as a long, so a value copied from
	 * there into here needs a cast.
	 */
	private int playtime;// 观看时间
	private String videoimage;
	
	private String videolink;//视频链接
	
	/**
	 * An int here, while MessageBean keeps video_episode as a String, so moving an episode between
	 * them needs a conversion.
	 */
	private int videoEpisode;//剧集
	
	private boolean isDelete;//选择删除按钮的焦点时的状态，判断该条数据是否被删除
	
	public int getVideoid() {
		return videoid;
	}

	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPlaytime() {
		return playtime;
	}

	public void setPlaytime(int playtime) {
		this.playtime = playtime;
	}

	public String getVideoimage() {
		return videoimage;
	}

	public void setVideoimage(String videoimage) {
		this.videoimage = videoimage;
	}

	public String getVideolink() {
		return videolink;
	}

	public void setVideolink(String videolink) {
		this.videolink = videolink;
	}

	public int getVideoEpisode() {
		return videoEpisode;
	}

	public void setVideoEpisode(int videoEpisode) {
		this.videoEpisode = videoEpisode;
	}

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
}
