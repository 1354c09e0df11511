/*
 * Holds nine string values for one record, written through setters and read back through matching
 * getters without validation or conversion. Every field is a raw string, including the ones named
 * for state or grade, so any numeric reading is up to callers.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class QuerySaveBean {

    /**
     * Fields start null and stay null until set, and getters return null for anything never set.
     */
    private String col_name;
    private String col_img;
    private String col_id;
    private String col_date;
    private String modify_date;
    private String user_id;
    private String col_state;
    private String mov_id;
    private String col_grade;

    /**
     * Each setter overwrites the previous value with the given reference, null included.
     */
    public void setCol_name(String col_name) {
        this.col_name = col_name;
    }

    public void setCol_img(String col_img) {
        this.col_img = col_img;
    }

    public void setCol_id(String col_id) {
        this.col_id = col_id;
    }

    public void setCol_date(String col_date) {
        this.col_date = col_date;
    }

    public void setModify_date(String modify_date) {
        this.modify_date = modify_date;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCol_state(String col_state) {
        this.col_state = col_state;
    }

    public void setMov_id(String mov_id) {
        this.mov_id = mov_id;
    }

    public void setCol_grade(String col_grade) {
        this.col_grade = col_grade;
    }

    public String getCol_name() {
        return col_name;
    }

    public String getCol_img() {
        return col_img;
    }

    public String getCol_id() {
        return col_id;
    }

    public String getCol_date() {
        return col_date;
    }

    public String getModify_date() {
        return modify_date;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getCol_state() {
        return col_state;
    }

    public String getMov_id() {
        return mov_id;
    }

    public String getCol_grade() {
        return col_grade;
    }
}
