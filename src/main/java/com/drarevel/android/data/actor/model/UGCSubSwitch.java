/*
 * Describes one entry switch: whether it is open, which of the type constants below it has, and
 * its URL. It is Parcelable, so writeToParcel and the Parcel constructor must handle the three
 * fields in the same order. CREATOR rebuilds single instances and arrays from a Parcel.
 */
package com.drarevel.android.data.actor.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UGCSubSwitch implements Parcelable{
    //全部
    public static final int TYPE_ALL_TYPE = 0;
    //基本资料
    public static final int TYPE_BASE_INFO = 1;
    //剧照
    public static final int TYPE_STILL = 2;
    //精彩看点
    public static final int TYPE_HIGHLIGHTS = 3;
    //经典对白
    public static final int TYPE_DIALOGUES = 4;
    //音乐歌单
    public static final int TYPE_MUSIC = 5;
    //取景地
    public static final int TYPE_VIEWPLACE = 6;
    /**
     * The actor constants are not declared in numeric order: base info is 8 and trivia is 9.
     */
    public static final int TYPE_ACTOR_STILL = 7;
    public static final int TYPE_ACTOR_TRIVIA = 9;
    public static final int TYPE_ACTOR_BASE_INFO = 8;
    public static final int TYPE_ACTOR_QUOTES = 10;
    public static final int TYPE_ACTOR_EVALUATION = 11;
    public static final int TYPE_ACTOR_LIFE = 12;
    public static final int TYPE_ACTOR_YEARBOOK = 13;
    public static final int TYPE_ACTOR_SOCIETY = 14;
    public static final int TYPE_PARENTGUICE = 15;

    private boolean open;
    private int type;
    private String url;

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted here, and nothing checks it against the constants.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes open, type and url in this order; the Parcel constructor reads them back in the same
     * order, and any mismatch would shift values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeString(this.url);
    }

    public UGCSubSwitch() {
    }

    protected UGCSubSwitch(Parcel in) {
        // Any nonzero byte reads as true, which matches the 1 or 0 written for open.
        this.open = in.readByte() != 0;
        this.type = in.readInt();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<UGCSubSwitch> CREATOR = new Parcelable.Creator<UGCSubSwitch>() {
        @Override
        public UGCSubSwitch createFromParcel(Parcel source) {
            return new UGCSubSwitch(source);
        }

        @Override
        public UGCSubSwitch[] newArray(int size) {
            return new UGCSubSwitch[size];
        }
    };
}
