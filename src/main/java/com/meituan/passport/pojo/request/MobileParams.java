/*
 * Carries a mobile number as request parameters and lets them cross Android Parcels. writeToParcel
 * locks all Params, then writes three counted lists of key/value strings followed by the number
 * and country code. The Parcel constructor reads them back in the same order, wrapping each string
 * with Param.create. The form fields are the number and the country code.
 */
package com.meituan.passport.pojo.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.KeyValue;
import com.meituan.passport.pojo.Mobile;

import java.util.ArrayList;
import java.util.Map;

public class MobileParams extends BaseParams implements Parcelable {

    public Param<Mobile> mobile;

    public MobileParams() {
    }

    protected MobileParams(Parcel in) {
        // Parcels of three bytes or fewer skip the list section; an empty one is what
        // writeToParcel leaves when checkParams fails.
        if (in.dataSize() > 3) {
            // Each list is a count followed by that many key-then-value string pairs; a count of 0
            // leaves the list null, as it was before writing.
            int len = in.readInt();
            if (len > 0) {
                extraParamList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    // Restored values are new Params built by Param.create from the written
                    // strings.
                    extraParamList.add(new KeyValue(key, Param.create(value)));
                }
            }
            len = in.readInt();
            if (len > 0) {
                extraQueryParamList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    extraQueryParamList.add(new KeyValue(key, Param.create(value)));
                }
            }
            len = in.readInt();
            if (len > 0) {
                extraFieldParamList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    String key = in.readString();
                    String value = in.readString();
                    extraFieldParamList.add(new KeyValue(key, Param.create(value)));
                }
            }
        }
        // The mobile is rebuilt on every read, so even a parcel without lists yields a non-null
        // mobile Param.
        Mobile m = new Mobile();
        m.number = in.readString();
        m.countryCode = in.readString();
        mobile = Param.create(m);
    }

    @Override
    public boolean checkParams() {
        return mobile != null;
    }

    @Override
    protected void addFieldMap(Map<String, Object> map) {
        putParams(map, "mobile", mobile.getLockedParam().number);
        putParams(map, "countryCode", mobile.getLockedParam().countryCode);
    }

    @Override
    protected void lockSubParams() {
        mobile.lock();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing at all when mobile is null.
        if (!checkParams()) {
            return;
        }
        // lockParams runs before every getLockedParam call below, including mobile's through
        // lockSubParams.
        lockParams();
        if (extraParamList != null) {
            // A null list is written as count 0, which the constructor reads back as a null list.
            dest.writeInt(extraParamList.size());
            for (KeyValue keyValue : extraParamList) {
                dest.writeString(keyValue.key);
                dest.writeString(keyValue.value.getLockedParam());
            }
        } else {
            dest.writeInt(0);
        }
        if (extraQueryParamList != null) {
            dest.writeInt(extraQueryParamList.size());
            for (KeyValue keyValue : extraQueryParamList) {
                dest.writeString(keyValue.key);
                dest.writeString(keyValue.value.getLockedParam());
            }
        } else {
            dest.writeInt(0);
        }
        if (extraFieldParamList != null) {
            dest.writeInt(extraFieldParamList.size());
            for (KeyValue keyValue : extraFieldParamList) {
                dest.writeString(keyValue.key);
                dest.writeString(keyValue.value.getLockedParam());
            }
        } else {
            dest.writeInt(0);
        }
        // A null Mobile is written as two empty strings, so after reading it becomes a Mobile with
        // an empty number and country code rather than null.
        if (mobile.getLockedParam() != null) {
            dest.writeString(mobile.getLockedParam().number);
            dest.writeString(mobile.getLockedParam().countryCode);
        } else {
            dest.writeString("");
            dest.writeString("");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<MobileParams> CREATOR = new Creator<MobileParams>() {
        @Override
        public MobileParams createFromParcel(Parcel in) {
            return new MobileParams(in);
        }

        @Override
        public MobileParams[] newArray(int size) {
            return new MobileParams[size];
        }
    };
}
