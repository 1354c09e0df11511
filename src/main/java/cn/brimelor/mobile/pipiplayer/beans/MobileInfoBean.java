package cn.brimelor.mobile.pipiplayer.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机注册/找回密码填写的信息
 */
public class MobileInfoBean implements Parcelable {
	private String phone;
	private String password;
	private String authcode;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public MobileInfoBean() {
	}

	protected MobileInfoBean(Parcel in) {
		phone = in.readString();
		password = in.readString();
		authcode = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phone);
		dest.writeString(password);
		dest.writeString(authcode);
	}

	public static final Parcelable.Creator<MobileInfoBean> CREATOR = new Parcelable.Creator<MobileInfoBean>() {
		@Override
		public MobileInfoBean createFromParcel(Parcel source) {
			return new MobileInfoBean(source);
		}

		@Override
		public MobileInfoBean[] newArray(int size) {
			return new MobileInfoBean[size];
		}
	};
}
