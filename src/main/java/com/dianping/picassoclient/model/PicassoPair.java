/*
 * Model holding name and version strings plus the inherited isPresent flag, used for
 * PicassoCdnDo's deletelist array. It moves through Parcel, the archive Unarchiver, DPObject and
 * BasicModel's Gson JSON. Every constructor sets name and version to empty strings. The parcel and
 * archive readers start from such an instance and replace only the fields whose tags they meet.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class PicassoPair
        extends BasicModel {

    /**
     * Unique 57150 gives isPresent true. Any other value still returns an instance, but with
     * isPresent false.
     */
    public static final DecodingFactory<PicassoPair> DECODER = new DecodingFactory<PicassoPair>() {


        @Override
        public PicassoPair[] createArray(int i) {
            return new PicassoPair[i];
        }

        @Override
        public PicassoPair createInstance(int unique) {
            if (unique == 57150) {
                return new PicassoPair();
            }
            return new PicassoPair(false);
        }
    };

    public static final Parcelable.Creator<PicassoPair> CREATOR =
            new Parcelable.Creator<PicassoPair>() {
                @Override
                public PicassoPair createFromParcel(Parcel in) {
                    // Because obj starts from the no-arg constructor, a parcel carrying only
                    // 0x082d, a version and -1 yields that version, name "" and isPresent true.
                    PicassoPair obj = new PicassoPair();
                    while (true) {
                        int flag = in.readInt();
                        switch (flag) {
                            // PicassoJS uses the same 0x7ab8 tag for its name, and both classes
                            // read the value with readString.
                            case 0x7ab8:
                                obj.name = in.readString();
                                break;
                            case 0x0a49:
                                obj.isPresent = in.readInt() == 1;
                                break;
                            case 0x082d:
                                obj.version = in.readString();
                                break;
                            case -1:
                                return obj;
                        }
                    }
                }

                @Override
                public PicassoPair[] newArray(int size) {
                    return new PicassoPair[size];
                }
            };

    /**
     * Returns null for null or empty input. Otherwise it returns a same-length array, with null
     * kept at null positions.
     */
    public static DPObject[] toDPObjectArray(PicassoPair[] modelArray) {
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
        return new DPObject("PicassoPair")
                .edit()
                .putBoolean("isPresent", this.isPresent)
                .putString("version", this.version)
                .putString("name", this.name)
                .generate();
    }

    /**
     * Example: isPresent true, version "2" and name "a" write 0x0a49, 1, 0x082d, "2", 0x7ab8, "a",
     * -1. The reader matches each tag back to its field and stops at -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(0x0a49);
        dest.writeInt(this.isPresent?1:0);
        dest.writeInt(0x082d);
        dest.writeString(this.version);
        dest.writeInt(0x7ab8);
        dest.writeString(this.name);
        dest.writeInt(-1);
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Ends when readMemberHash16 returns zero or less. Tags other than the three known ones
        // are handed to skipAnyObject.
        for(;;) {
            int flag = unarchiver.readMemberHash16();
            if (flag <= 0) break;
            switch(flag) {
                case 0x0a49:
                    this.isPresent = unarchiver.readBoolean();
                    break;
                case 0x082d:
                    this.version = unarchiver.readString();
                    break;
                case 0x7ab8:
                    this.name = unarchiver.readString();
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }

    public PicassoPair() {
        this.isPresent = true;

        this.version = "";

        this.name = "";


    }

    /**
     * DECODER uses this with false when the unique value is not 57150.
     */
    public PicassoPair(boolean isPresent) {
        this.isPresent = isPresent;

        this.version = "";

        this.name = "";


    }

    public PicassoPair(boolean isPresent, int unique) {
        this.isPresent = isPresent;

        this.version = "";

        this.name = "";


    }

    @Override
    public String toString() {
        return "PicassoPair{" +
                "name='" + name + '\'' +
                ", version='" + version + '\'' +
                '}';
    }

    @SerializedName("version")
    public String version;
    @SerializedName("name")
    public String name;


}
