package com.meituan.passport.sso;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An account signed in by another app of the host's family, as that app shares it.
 */
public class SSOInfo implements Parcelable {
    public long id;
    public String token;
    public String username;
    public String nickname;
    public String mobile;
    public String packagename;
    public boolean available;

    public SSOInfo() {
    }

    protected SSOInfo(Parcel in) {
        id = in.readLong();
        token = in.readString();
        username = in.readString();
        nickname = in.readString();
        mobile = in.readString();
        packagename = in.readString();
        available = in.readInt() != 0;
    }

    public boolean isEmptyToken() {
        return TextUtils.isEmpty(token);
    }

    /**
     * The name to show: the nickname, else the user name.
     */
    public String getSSOUserName(Context context) {
        return TextUtils.isEmpty(nickname) ? username : nickname;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(token);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(mobile);
        dest.writeString(packagename);
        dest.writeInt(available ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSOInfo> CREATOR = new Creator<SSOInfo>() {
        @Override
        public SSOInfo createFromParcel(Parcel in) {
            return new SSOInfo(in);
        }

        @Override
        public SSOInfo[] newArray(int size) {
            return new SSOInfo[size];
        }
    };
}
