/*
 * One user message as shown in the message pages, covering both activity and system messages. Int
 * constants give the category, the page, the message kind and the read state, and string constants
 * give the push styles; push_style is held as a String, so it must be compared with equals, not
 * ==. The same number means different things in different groups: 1 is CATEGORY_NOTICE,
 * RIGHT_MSG_PAGE, SYSTEM_MSG and READED.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class MessageBean {

	/**
	 * Values for category; an unset category reads 0, which matches none of them.
	 */
	public static final int CATEGORY_NOTICE = 1;// 公文栏
	public static final int CATEGORY_ACTIVITY = 2;// 活动栏
	public static final int  CATEGORY_VIPEND= 3;// vip到期
	
	/**
	 * Index of the two message tabs: 0 for the activity list on the left, 1 for the system list on
	 * the right.
	 */
	public static final int LEFT_MSG_PAGE = 0;// 左边“活动消息“
	public static final int RIGHT_MSG_PAGE = 1;// 右边 ”系统消息“
	// push_style 1：图+url，2：仅图片，3：仅url，4：影片详情页（携带id）， 5：系统消息

	public static final String PUSH_URL_IMG = "1";
	public static final String PUSH_IMG = "2";
	public static final String PUSH_URL = "3";
	public static final String PUSH_MOVIE = "4";
	public static final String PUSH_SYSTEM_MSG = "5";

	/**
	 * Message kind: 1 for system messages, 2 for user messages; no field of this class holds it.
	 */
	public static final int SYSTEM_MSG = 1;
	public static final int USER_MSG = 2;

	/**
	 * Values for state; since state defaults to 0, a new bean counts as UNREAD until setState is
	 * called.
	 */
	public static final int UNREAD = 0;
	public static final int READED = 1;
	public static final int DELETE = 2;

	/**
	 * Selection flag for the message list, false until setChecked(true) is called.
	 */
	private boolean isChecked;// 是否被选中
	private String video_id;// 影片id
	private String video_name;// 影片名
	private String video_img;// 影片图片地址
	private String video_source;// 影片source
	/**
	 * The episode is kept as a String, so any numeric use needs parsing, and the caller has to
	 * handle a null or empty value.
	 */
	private String video_episode;// 剧集
	private String push_style;// 推送样式
	private String rec_time;// 记录时间
	private String message_title;// 消息标题
	private String message_content;// 消息内容
	private String ac_url;// 活动跳转URL
	private String ac_img;// 活动消息图片
	private String ac_title;// 活动消息标题
	private String ac_packet;// 多宝币奖励
	private String ac_download;// 可下载次数
	private int category;//类别
	
	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getAc_url() {
		return ac_url;
	}

	public void setAc_url(String ac_url) {
		this.ac_url = ac_url;
	}

	public String getAc_img() {
		return ac_img;
	}

	public void setAc_img(String ac_img) {
		this.ac_img = ac_img;
	}

	public String getAc_title() {
		return ac_title;
	}

	public void setAc_title(String ac_title) {
		this.ac_title = ac_title;
	}

	public String getAc_packet() {
		return ac_packet;
	}

	public void setAc_packet(String ac_packet) {
		this.ac_packet = ac_packet;
	}

	public String getAc_download() {
		return ac_download;
	}

	public void setAc_download(String ac_download) {
		this.ac_download = ac_download;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getVideo_name() {
		return video_name;
	}

	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}

	public String getVideo_img() {
		return video_img;
	}

	public void setVideo_img(String video_img) {
		this.video_img = video_img;
	}

	public String getVideo_source() {
		return video_source;
	}

	public void setVideo_source(String video_source) {
		this.video_source = video_source;
	}

	public String getVideo_episode() {
		return video_episode;
	}

	public void setVideo_episode(String video_episode) {
		this.video_episode = video_episode;
	}

	public String getPush_style() {
		return push_style;
	}

	public void setPush_style(String push_style) {
		this.push_style = push_style;
	}

	public String getRec_time() {
		return rec_time;
	}

	public void setRec_time(String rec_time) {
		this.rec_time = rec_time;
	}

	public String getMessage_title() {
		return message_title;
	}

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	private int state;// 0：未读，1：已读，2：删除
	private String message_id;// 消息ID
	/**
	 * Kept as a plain string, with no format check in the setter.
	 */
	private String expireTime;//到期时间

	
	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
	
}
