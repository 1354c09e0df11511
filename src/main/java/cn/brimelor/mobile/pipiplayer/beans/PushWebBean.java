/*
 * Carries eight string fields of a push message between Android components as a Parcelable.
 * Callers fill it through the setters, and writeToParcel flattens the fields in a fixed order.
 * CREATOR rebuilds an instance through the protected Parcel constructor, which must read the
 * fields back in that same order because a Parcel holds no field names.
 */
package cn.brimelor.mobile.pipiplayer.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class PushWebBean implements Parcelable {
    /**
     * Every field starts null, and a null value survives a round trip through the Parcel and comes
     * back as null.
     */
    private String ac_url;
    private String ac_img;
    private String title;
    private String packet_name;
    private String download;
    private String push_style;
    private String message_desc;
    private String message_id;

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getPush_style() {
        return push_style;
    }

    public void setPush_style(String push_style) {
        this.push_style = push_style;
    }

    public String getPacket_name() {
        return packet_name;
    }

    public void setPacket_name(String packet_name) {
        this.packet_name = packet_name;
    }

    public String getMessage_desc() {
        return message_desc;
    }

    public void setMessage_desc(String message_desc) {
        this.message_desc = message_desc;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ac_url);
        dest.writeString(this.ac_img);
        dest.writeString(this.title);
        dest.writeString(this.packet_name);
        dest.writeString(this.download);
        dest.writeString(this.push_style);
        // The last two fields go through writeSerializable rather than writeString, so the reader
        // must use readSerializable for them and cast the result back to String; mixing the two
        // kinds of call would misread the stream.
        dest.writeSerializable(this.message_desc);
        dest.writeSerializable(this.message_id);
    }

    public PushWebBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so a new field needs a write
     * and a read at the same position in both methods.
     */
    protected PushWebBean(Parcel in) {
        this.ac_url = in.readString();
        this.ac_img = in.readString();
        this.title = in.readString();
        this.packet_name = in.readString();
        this.download = in.readString();
        this.push_style = in.readString();
        this.message_desc = (String) in.readSerializable();
        this.message_id = (String) in.readSerializable();
    }

    /**
     * The Parcel framework looks up this static CREATOR to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<PushWebBean> CREATOR = new Parcelable.Creator<PushWebBean>() {
        @Override
        public PushWebBean createFromParcel(Parcel source) {
            return new PushWebBean(source);
        }

        @Override
        public PushWebBean[] newArray(int size) {
            return new PushWebBean[size];
        }
    };
}
