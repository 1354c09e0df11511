/*
 * Carries the values for inserting a play record: episode, record date, user and movie ids, play
 * time and source. Time and date are kept as strings, so any formatting or parsing happens outside
 * this class; unset ints read as 0 and unset strings as null.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class InsertPlayerBean {

	private int episode;
	private String rec_date;
	private int user_id;
	private int mov_id;
	private String mov_time;
	private String mov_source;
	public void setEpisode(int episode) {
		this.episode=episode;
	}
	public void setRec_date(String rec_date) {
		this.rec_date=rec_date;
	}
	public void setUser_id(int user_id) {
		this.user_id=user_id;
	}
	public void setMov_id(int mov_id) {
		this.mov_id=mov_id;
	}
	public void setMov_time(String mov_time) {
		this.mov_time=mov_time;
	}
	public void setMov_source(String mov_source) {
		this.mov_source=mov_source;
	}

	public int getEpisode() {
		return episode;
	}

	public String getRec_date() {
		return rec_date;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getMov_id() {
		return mov_id;
	}

	public String getMov_time() {
		return mov_time;
	}

	public String getMov_source() {
		return mov_source;
	}

}
