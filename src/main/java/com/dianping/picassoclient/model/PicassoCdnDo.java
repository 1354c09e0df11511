/*
 * Holds delListKey plus arrays of PicassoJS, PicassoPair and PicassoJSGroup, and converts between
 * an Android Parcel, the archive Unarchiver stream, a DPObject and Gson JSON. The parcel and
 * archive forms both write an int tag before each value. Readers dispatch on that tag, so the
 * order of fields on the wire does not matter. Nested arrays are delegated to the element classes'
 * CREATOR, DECODER and toDPObjectArray, which must stay in step with the calls made here.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.Decoding;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class PicassoCdnDo
        implements Parcelable, Decoding {

    /**
     * createInstance returns an empty model only for unique 35970 and returns null for any other
     * value.
     */
    public static final DecodingFactory<PicassoCdnDo> DECODER = new DecodingFactory<PicassoCdnDo>() {


        @Override
        public PicassoCdnDo[] createArray(int i) {
            return new PicassoCdnDo[i];
        }

        @Override
        public PicassoCdnDo createInstance(int unique) {
            if (unique == 35970){
                return new PicassoCdnDo();
            }
            return null;
        }
    };

    // Reads tagged fields until the -1 terminator; unknown tags are ignored
    private PicassoCdnDo(Parcel in) {
        // Each tag must be followed by exactly the kind of value that writeToParcel put after it,
        // and the loop ends only when it reads the -1 written last.
        while (true) {
            int flag = in.readInt();
            switch (flag) {

                case 0x6fe9:
                    // createTypedArray builds each element with PicassoJSGroup.CREATOR, mirroring
                    // the writeTypedArray call in writeToParcel.
                    groups = in.createTypedArray(PicassoJSGroup.CREATOR);
                    break;

                case 0x01f1:
                    deletelist = in.createTypedArray(PicassoPair.CREATOR);
                    break;

                case 0x0d49:
                    js = in.createTypedArray(PicassoJS.CREATOR);
                    break;

                case 0xe6e9:
                    delListKey = in.readString();
                    break;

                case -1:
                    return;
            }
        }
    }

    public PicassoCdnDo() {

    }

    public static final Parcelable.Creator<PicassoCdnDo> CREATOR = new Parcelable
            .Creator<PicassoCdnDo>() {

        @Override
        public PicassoCdnDo createFromParcel(Parcel source) {
            return new PicassoCdnDo(source);
        }

        @Override
        public PicassoCdnDo[] newArray(int size) {
            return new PicassoCdnDo[size];
        }
    };

    /**
     * Returns null, not an empty array, for null or zero-length input. Null entries stay null at
     * the same index, e.g. [a, null] gives [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(PicassoCdnDo[] modelArray) {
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

    /**
     * Nested arrays go through each element type's toDPObjectArray, so an empty js, deletelist or
     * groups array is stored as null rather than as an empty array.
     */
    public DPObject toDPObject() {
        return new DPObject("PicassoCdnDo")
                .edit()
                .putString("delListKey", this.delListKey)
                .putArray("js", PicassoJS.toDPObjectArray(this.js))
                .putArray("deletelist", PicassoPair.toDPObjectArray(this.deletelist))
                .putArray("groups", PicassoJSGroup.toDPObjectArray(this.groups))
                .generate();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four tag/value pairs and then -1, which the parcel constructor needs in order to
        // stop. Each tag here must match a case there, or the values that follow it would be read
        // as tags.
        dest.writeInt(0xe6e9);
        dest.writeString(this.delListKey);
        dest.writeInt(0x0d49);
        dest.writeTypedArray(this.js, flags);
        dest.writeInt(0x01f1);
        dest.writeTypedArray(this.deletelist, flags);
        dest.writeInt(0x6fe9);
        dest.writeTypedArray(this.groups, flags);
        dest.writeInt(-1);
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Reads member tags until readMemberHash16 returns zero or less. Any tag other than the
        // four known ones is passed to skipAnyObject before the next tag is read.
        for (; ; ) {
            int flag = unarchiver.readMemberHash16();
            if (flag <= 0) break;
            switch (flag) {
                case 0xe6e9:
                    this.delListKey = unarchiver.readString();
                    break;
                case 0x0d49:
                    this.js = unarchiver.readArray(PicassoJS.DECODER);
                    break;
                case 0x01f1:
                    this.deletelist = unarchiver.readArray(PicassoPair.DECODER);
                    break;
                case 0x6fe9:
                    this.groups = unarchiver.readArray(PicassoJSGroup.DECODER);
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return "PicassoCdnDo{" +
                "groups=" + Arrays.toString(groups) +
                ", deletelist=" + Arrays.toString(deletelist) +
                ", js=" + Arrays.toString(js) +
                '}';
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @SerializedName("delListKey")
    public String delListKey;
    @SerializedName("js")
    public PicassoJS[] js;
    @SerializedName("deletelist")
    public PicassoPair[] deletelist;
    @SerializedName("groups")
    public PicassoJSGroup[] groups;
}
