package cn.brimelor.mobile.pipiplayer.beans;

/**
 * 推送的影片消息(push_style 4)
 */
public class PushMovieBean {
	private String push_style;
	private String message_id;
	private String message_desc;
	private String video_id;
	private String video_name;
	private String episode;
	private String source;
	private String img;

	public String getPush_style() {
		return push_style;
	}

	public void setPush_style(String push_style) {
		this.push_style = push_style;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMessage_desc() {
		return message_desc;
	}

	public void setMessage_desc(String message_desc) {
		this.message_desc = message_desc;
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

	public String getEpisode() {
		return episode;
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
