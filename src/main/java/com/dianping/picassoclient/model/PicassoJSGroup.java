/*
 * Group model with a groupName, a jsList of strings and the inherited isPresent flag, nested in
 * PicassoCdnDo's groups array. It is read and written through Parcel, the archive Unarchiver and
 * DPObject, and serialized to JSON by BasicModel.toJson. Every constructor starts jsList as an
 * empty array and groupName as an empty string. The readers then overwrite only the fields whose
 * tags appear.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class PicassoJSGroup
        extends BasicModel {

    /**
     * Unique 60716 gives an instance with isPresent true. Any other value gives one with isPresent
     * false instead of null, unlike PicassoJS.DECODER.
     */
    public static final DecodingFactory<PicassoJSGroup> DECODER = new DecodingFactory<PicassoJSGroup>() {


        @Override
        public PicassoJSGroup[] createArray(int i) {
            return new PicassoJSGroup[i];
        }

        @Override
        public PicassoJSGroup createInstance(int unique) {
            if (unique == 60716) {
                return new PicassoJSGroup();
            }
            return new PicassoJSGroup(false);
        }
    };

    public static final Parcelable.Creator<PicassoJSGroup> CREATOR =
            new Parcelable.Creator<PicassoJSGroup>() {
                @Override
                public PicassoJSGroup createFromParcel(Parcel in) {
                    // Because of this defaulted instance, a parcel without the 0xdedd tag yields
                    // an empty jsList, not null.
                    PicassoJSGroup obj = new PicassoJSGroup();
                    while (true) {
                        int flag = in.readInt();
                        switch (flag) {
                            case 0x2a32:
                                obj.groupName = in.readString();
                                break;
                            case 0xdedd:
                                obj.jsList = in.createStringArray();
                                break;
                            case 0x0a49:
                                // Tag 0x0a49 is the same isPresent tag that PicassoPair and
                                // PicassoClientConfig use, and only the value 1 reads as true.
                                obj.isPresent = in.readInt() == 1;
                                break;
                            case -1:
                                return obj;
                        }
                    }
                }

                @Override
                public PicassoJSGroup[] newArray(int size) {
                    return new PicassoJSGroup[size];
                }
            };

    /**
     * Null or zero-length input returns null, and null elements are kept as null at their index.
     */
    public static DPObject[] toDPObjectArray(PicassoJSGroup[] modelArray) {
        if (modelArray == null || modelArray.length <= 0) return null;
        DPObject[] dpObjectArray = new DPObject[modelArray.length];
        int length = modelArray.length;
        for (int i = 0; i < length; i++) {
            if (modelArray[i] != null) {
                dpObjectArray[i] = modelArray[i].toDPObject();
            } else {
                dpObjectArray[i] = null;
            }
        }
        return dpObjectArray;
    }

    public DPObject toDPObject() {
        return new DPObject("PicassoJSGroup")
                .edit()
                .putBoolean("isPresent", this.isPresent)
                .putStringArray("jsList", this.jsList)
                .putString("groupName", this.groupName)
                .generate();
    }

    /**
     * Writes isPresent, jsList and groupName as tag/value pairs, then -1, which createFromParcel
     * needs in order to stop. A default instance writes 0x0a49, 1, 0xdedd, an empty string array,
     * 0x2a32, an empty string, -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(0x0a49);
        dest.writeInt(this.isPresent ? 1 : 0);
        dest.writeInt(0xdedd);
        dest.writeStringArray(this.jsList);
        dest.writeInt(0x2a32);
        dest.writeString(this.groupName);
        dest.writeInt(-1);
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Reads until readMemberHash16 returns zero or less. Other tags go to skipAnyObject, and
        // fields whose tags are absent keep their constructor values.
        for (; ; ) {
            int flag = unarchiver.readMemberHash16();
            if (flag <= 0) break;
            switch (flag) {
                case 0x0a49:
                    this.isPresent = unarchiver.readBoolean();
                    break;
                case 0xdedd:
                    this.jsList = unarchiver.readStringArray();
                    break;
                case 0x2a32:
                    this.groupName = unarchiver.readString();
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }

    public PicassoJSGroup() {
        this.isPresent = true;

        this.jsList = new String[0];

        this.groupName = "";


    }

    /**
     * DECODER calls this with false for any unique value other than 60716.
     */
    public PicassoJSGroup(boolean isPresent) {
        this.isPresent = isPresent;

        this.jsList = new String[0];

        this.groupName = "";


    }

    public PicassoJSGroup(boolean isPresent, int unique) {
        this.isPresent = isPresent;

        this.jsList = new String[0];

        this.groupName = "";


    }

    @Override
    public String toString() {
        return "PicassoJSGroup{" +
                "groupName='" + groupName + '\'' +
                ", jsList=" + Arrays.toString(jsList) +
                '}';
    }

    @SerializedName("jsList")
    public String[] jsList;
    @SerializedName("groupName")
    public String groupName;
}
