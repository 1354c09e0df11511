/*
 * Carries the values for inserting a saved movie: a date string, user id, movie id and a col_state
 * integer, with plain getters and setters; the ints read 0 until set.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class InSertSaveBean {

	private String col_date;
	private int user_id;
	private int col_state;
	private int mov_id;
	public void setCol_date(String col_date) {
		this.col_date=col_date;
	}
	public void setUser_id(int user_id) {
		this.user_id=user_id;
	}
	public void setCol_state(int col_state) {
		this.col_state=col_state;
	}
	public void setMov_id(int mov_id) {
		this.mov_id=mov_id;
	}
	public String getCol_date() {
		return col_date;
	}

	public int getUser_id() {
		return user_id;
	}

	public int getCol_state() {
		return col_state;
	}

	public int getMov_id() {
		return mov_id;
	}

}
