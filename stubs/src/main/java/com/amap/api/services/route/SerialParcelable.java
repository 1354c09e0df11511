// Part of the stand-in for the map SDK's route search: route results and steps travel in intents as
// parcels; this stand-in writes them as one serialized object.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public abstract class SerialParcelable implements Parcelable, Serializable {
    public static final Creator<SerialParcelable> CREATOR = new Creator<SerialParcelable>() {
        @Override
        public SerialParcelable createFromParcel(Parcel source) {
            return (SerialParcelable) source.readSerializable();
        }

        @Override
        public SerialParcelable[] newArray(int size) {
            return new SerialParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
