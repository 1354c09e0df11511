/*
 * Model with name, hashcode, content, contentList, sourceList, picassoUrl, needloadjs and
 * isPicassoUrlExist, nested in PicassoCdnDo's js array. It converts between Parcel, the archive
 * Unarchiver stream, DPObject and Gson JSON. The parcel and archive forms both put an int tag
 * before each value, and readers look up the tag rather than relying on position. Unlike the
 * BasicModel subclasses it has no isPresent field, and its no-arg constructor leaves every field
 * at the Java default: null references and false flags.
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

public class PicassoJS
        implements Parcelable, Decoding {

    /**
     * Reads tag/value pairs until -1. The reader used for each tag must match its writer:
     * readString for strings, createStringArray for arrays, and an int compared with 1 for the two
     * flags.
     */
    private PicassoJS(Parcel in) {
        while (true) {
            int flag = in.readInt();
            switch (flag) {

                case 0x0cce:
                    this.content = in.readString();
                    break;

                case 0x3f27:
                    this.hashcode = in.readString();
                    break;

                case 0xaa2c:
                    this.needloadjs = in.readInt() == 1;
                    break;

                case 0xc941:
                    this.isPicassoUrlExist = in.readInt() == 1;
                    break;

                case 0xc1fe:
                    this.picassoUrl = in.readString();
                    break;

                case 0x9c7d:
                    this.contentList = in.createStringArray();
                    break;

                case 0xbae4:
                    this.sourceList = in.createStringArray();
                    break;

                case 0x7ab8:
                    this.name = in.readString();
                    break;

                case -1:
                    return;
            }
        }
    }

    public PicassoJS() {

    }

    /**
     * Returns an instance only for unique 33814 and null for every other value.
     */
    public static final DecodingFactory<PicassoJS> DECODER = new DecodingFactory<PicassoJS>() {


        @Override
        public PicassoJS[] createArray(int i) {
            return new PicassoJS[i];
        }

        @Override
        public PicassoJS createInstance(int unique) {
            if (unique == 33814) {
                return new PicassoJS();
            }
            return null;
        }
    };

    public static final Parcelable.Creator<PicassoJS> CREATOR = new Parcelable.Creator<PicassoJS>
            () {

        @Override
        public PicassoJS createFromParcel(Parcel source) {
            return new PicassoJS(source);
        }

        @Override
        public PicassoJS[] newArray(int size) {
            return new PicassoJS[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes eight tag/value pairs followed by -1. The write order differs from the
        // constructor's case order, which works because reading is keyed by tag. A null string or
        // array is written as null and comes back as null from readString or createStringArray.
        dest.writeInt(0xbae4);
        dest.writeStringArray(this.sourceList);
        dest.writeInt(0xc941);
        dest.writeInt(this.isPicassoUrlExist ? 1 : 0);
        dest.writeInt(0xaa2c);
        dest.writeInt(this.needloadjs ? 1 : 0);
        dest.writeInt(0x9c7d);
        dest.writeStringArray(this.contentList);
        dest.writeInt(0xc1fe);
        dest.writeString(this.picassoUrl);
        dest.writeInt(0x0cce);
        dest.writeString(this.content);
        dest.writeInt(0x3f27);
        dest.writeString(this.hashcode);
        dest.writeInt(0x7ab8);
        dest.writeString(this.name);
        dest.writeInt(-1);
    }

    /**
     * Null or empty input returns null rather than an empty array. Each null element stays null at
     * its index, e.g. [x, null, y] gives three entries with the middle one null.
     */
    public static DPObject[] toDPObjectArray(PicassoJS[] modelArray) {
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
     * String arrays and strings are handed to the editor as they are, including null values for
     * fields never set.
     */
    public DPObject toDPObject() {
        return new DPObject("PicassoJS")
                .edit()
                .putStringArray("sourceList", this.sourceList)
                .putBoolean("isPicassoUrlExist", this.isPicassoUrlExist)
                .putBoolean("needloadjs", this.needloadjs)
                .putStringArray("contentList", this.contentList)
                .putString("picassoUrl", this.picassoUrl)
                .putString("content", this.content)
                .putString("hashcode", this.hashcode)
                .putString("name", this.name)
                .generate();
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Stops when readMemberHash16 returns zero or less. Each known tag overwrites its field,
        // and the default branch passes any other tag to skipAnyObject before the next tag is
        // read.
        for (; ; ) {
            int flag = unarchiver.readMemberHash16();
            if (flag <= 0) break;
            switch (flag) {
                case 0xbae4:
                    this.sourceList = unarchiver.readStringArray();
                    break;
                case 0xc941:
                    this.isPicassoUrlExist = unarchiver.readBoolean();
                    break;
                case 0xaa2c:
                    this.needloadjs = unarchiver.readBoolean();
                    break;
                case 0x9c7d:
                    this.contentList = unarchiver.readStringArray();
                    break;
                case 0xc1fe:
                    this.picassoUrl = unarchiver.readString();
                    break;
                case 0x0cce:
                    this.content = unarchiver.readString();
                    break;
                case 0x3f27:
                    this.hashcode = unarchiver.readString();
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

    /**
     * Gson writes fields under their SerializedName keys. With a default Gson, null fields such as
     * an unset picassoUrl are left out of the output.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "PicassoJS{" +
                "name='" + name + '\'' +
                ", hashcode='" + hashcode + '\'' +
                ", content='" + content + '\'' +
                ", picassoUrl='" + picassoUrl + '\'' +
                ", contentList=" + Arrays.toString(contentList) +
                ", needloadjs=" + needloadjs +
                ", isPicassoUrlExist=" + isPicassoUrlExist +
                '}';
    }

    @SerializedName("sourceList")
    public String[] sourceList;
    @SerializedName("isPicassoUrlExist")
    public boolean isPicassoUrlExist;
    @SerializedName("needloadjs")
    public boolean needloadjs;
    @SerializedName("contentList")
    public String[] contentList;
    @SerializedName("picassoUrl")
    public String picassoUrl;
    @SerializedName("content")
    public String content;
    @SerializedName("hashcode")
    public String hashcode;
    @SerializedName("name")
    public String name;
}
