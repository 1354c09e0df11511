/*
 * Configuration model with degradeswitch, interval, bundle and the inherited isPresent flag,
 * carried over Parcel, the archive format, DPObject and BasicModel's Gson JSON. Every constructor
 * sets the same defaults (degradeswitch false, interval 5, bundle 10), and only isPresent varies
 * between them. The parcel and archive readers fill an instance that already holds these defaults,
 * so a tag missing from the input leaves its field at the default rather than at zero.
 */
package com.dianping.picassoclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;

public class PicassoClientConfig
        extends BasicModel {

    /**
     * For unique 44888 the instance has isPresent true. Any other value still yields an instance,
     * but with isPresent false, so callers can tell the two cases apart by that flag.
     */
    public static final DecodingFactory<PicassoClientConfig> DECODER = new DecodingFactory<PicassoClientConfig>() {


        @Override
        public PicassoClientConfig[] createArray(int i) {
            return new PicassoClientConfig[i];
        }

        @Override
        public PicassoClientConfig createInstance(int unique) {
            if (unique == 44888) {
                return new PicassoClientConfig();
            }
            return new PicassoClientConfig(false);
        }
    };

    public static final Parcelable.Creator<PicassoClientConfig> CREATOR =
            new Parcelable.Creator<PicassoClientConfig>() {
                @Override
                public PicassoClientConfig createFromParcel(Parcel in) {
                    // Starting from the no-arg constructor means a parcel that lacks, say, the
                    // 0xc53a tag still yields interval 5.
                    PicassoClientConfig obj = new PicassoClientConfig();
                    while (true) {
                        int flag = in.readInt();
                        switch (flag) {
                            case 0x9d5d:
                                obj.bundle = in.readInt();
                                break;
                            case 0xc53a:
                                obj.interval = in.readInt();
                                break;
                            case 0x921b:
                                // Booleans travel as ints, and only 1 reads as true, so 0 or any
                                // other value gives false.
                                obj.degradeswitch = in.readInt() == 1 ;
                                break;
                            case 0x0a49:
                                obj.isPresent = in.readInt() == 1 ;
                                break;
                            case -1:
                                return obj;
                        }
                    }
                }

                @Override
                public PicassoClientConfig[] newArray(int size) {
                    return new PicassoClientConfig[size];
                }
            };

    /**
     * Null or empty input returns null, and null entries map to null at the same index.
     */
    public static DPObject[] toDPObjectArray(PicassoClientConfig[] modelArray) {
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
        return new DPObject("PicassoClientConfigImpl")
                .edit()
                .putBoolean("isPresent", this.isPresent)
                .putBoolean("degradeswitch", this.degradeswitch)
                .putInt("interval", this.interval)
                .putInt("bundle", this.bundle)
                .generate();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes isPresent, degradeswitch, interval and bundle as tag/value pairs and ends with
        // -1, which createFromParcel needs in order to return. For example, the defaults write
        // 0x0a49, 1, 0x921b, 0, 0xc53a, 5, 0x9d5d, 10, -1.
        dest.writeInt(0x0a49);
        dest.writeInt(this.isPresent?1:0);
        dest.writeInt(0x921b);
        dest.writeInt(this.degradeswitch?1:0);
        dest.writeInt(0xc53a);
        dest.writeInt(this.interval);
        dest.writeInt(0x9d5d);
        dest.writeInt(this.bundle);
        dest.writeInt(-1);
    }

    @Override
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        // Loops until readMemberHash16 returns zero or less. Unknown tags go to skipAnyObject, and
        // fields whose tags never appear keep the constructor defaults.
        for(;;) {
            int flag = unarchiver.readMemberHash16();
            if (flag <= 0) break;
            switch(flag) {
                case 0x0a49:
                    this.isPresent = unarchiver.readBoolean();
                    break;
                case 0x921b:
                    this.degradeswitch = unarchiver.readBoolean();
                    break;
                case 0xc53a:
                    this.interval = unarchiver.readInt();
                    break;
                case 0x9d5d:
                    this.bundle = unarchiver.readInt();
                    break;
                default:
                    unarchiver.skipAnyObject();
                    break;
            }
        }
    }

    public PicassoClientConfig() {
        this.isPresent = true;

        this.degradeswitch = false;

        this.interval = 5;

        this.bundle = 10;


    }

    /**
     * DECODER uses this with false for any unique value other than 44888.
     */
    public PicassoClientConfig(boolean isPresent) {
        this.isPresent = isPresent;

        this.degradeswitch = false;

        this.interval = 5;

        this.bundle = 10;


    }

    public PicassoClientConfig(boolean isPresent, int unique) {
        this.isPresent = isPresent;

        this.degradeswitch = false;

        this.interval = 5;

        this.bundle = 10;


    }

    @SerializedName("degradeswitch")
    public boolean degradeswitch;
    @SerializedName("interval")
    public int interval;
    @SerializedName("bundle")
    public int bundle;


}
