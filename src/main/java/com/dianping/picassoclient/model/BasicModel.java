/*
 * Base model that the other model classes here extend. Its Parcelable methods write and read
 * nothing, and its archive decode is empty. It converts to JSON through Gson and supplies the
 * shared isPresent flag, which the subclasses set in their constructors and carry through their
 * own parcel and archive formats.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decoding;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BasicModel
        implements Parcelable, Decoding {

    protected BasicModel(Parcel in) {
    }

    protected BasicModel() {

    }

    public static final Parcelable.Creator<BasicModel> CREATOR = new
            Parcelable.Creator<BasicModel>() {
        @Override
        public BasicModel createFromParcel(Parcel in) {
            return new BasicModel(in);
        }

        @Override
        public BasicModel[] newArray(int size) {
            return new BasicModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Gson uses the runtime class of this, so a subclass's public fields are written under their
     * SerializedName keys together with isPresent.
     */
    public String toJson(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {

    }

    @SerializedName("isPresent")
    public boolean isPresent;

}
