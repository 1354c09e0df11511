/*
 * Holds the user, movie and date values for deleting a play record; the accessors named for
 * col_date read and write the rec_date field.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class DeletePlayerBean {

	
	private String rec_date;
	private int user_id;
	private int mov_id;
	public void setCol_date(String rec_date) {
		this.rec_date=rec_date;
	}
	public void setUser_id(int user_id) {
		this.user_id=user_id;
	}
	public void setMov_id(int mov_id) {
		this.mov_id=mov_id;
	}
	public String getCol_date() {
		return rec_date;
	}
	public int getUser_id() {
		return user_id;
	}
	public int getMov_id() {
		return mov_id;
	}
}
