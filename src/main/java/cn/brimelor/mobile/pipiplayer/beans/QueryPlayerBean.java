/*
 * Holds eleven string values for one record, filled through setters and read back through matching
 * getters with no checking, conversion or defaulting. Values named like dates, ids or times stay
 * raw strings, so any parsing or comparison is left to whoever reads them.
 */
package cn.brimelor.mobile.pipiplayer.beans;

public class QueryPlayerBean {

    /**
     * Each field is null until its setter runs, and its getter returns null until then, so readers
     * must handle missing values.
     */
    private String mov_img;
    private String episode;
    private String r_id;
    private String mov_name;
    private String rec_date;
    private String user_id;
    private String put_date;
    private String mov_id;
    private String mov_time;
    private String mov_link;
    private String mov_source;

    /**
     * Each setter stores the given reference as is, so passing null clears a value, and calling a
     * setter twice keeps only the last value.
     */
    public void setMov_img(String mov_img) {
        this.mov_img = mov_img;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public void setMov_name(String mov_name) {
        this.mov_name = mov_name;
    }

    public void setRec_date(String rec_date) {
        this.rec_date = rec_date;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPut_date(String put_date) {
        this.put_date = put_date;
    }

    public void setMov_id(String mov_id) {
        this.mov_id = mov_id;
    }

    public void setMov_time(String mov_time) {
        this.mov_time = mov_time;
    }

    public void setMov_link(String mov_link) {
        this.mov_link = mov_link;
    }

    public void setMov_source(String mov_source) {
        this.mov_source = mov_source;
    }

    /**
     * Getters return the stored string unchanged and supply no fallback for unset fields.
     */
    public String getMov_img() {
        return mov_img;
    }

    public String getEpisode() {
        return episode;
    }

    public String getR_id() {
        return r_id;
    }

    public String getMov_name() {
        return mov_name;
    }

    public String getRec_date() {
        return rec_date;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getPut_date() {
        return put_date;
    }

    public String getMov_id() {
        return mov_id;
    }

    public String getMov_time() {
        return mov_time;
    }

    public String getMov_link() {
        return mov_link;
    }

    public String getMov_source() {
        return mov_source;
    }
}
