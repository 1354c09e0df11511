/*
 * Plain data holder that Gson fills from JSON, each string field mapped by its serialized key.
 */
package com.meituan.android.yoda.bean;

import com.google.gson.annotations.SerializedName;

public class Item {

    @SerializedName("dealid")
    public String dealid;

    @SerializedName("couponTitle")
    public String couponTitle;

    @SerializedName("imageUrl")
    public String imageUrl;

    @SerializedName("locationDesc")
    public String locationDesc;

    @SerializedName("geohash")
    public String geohash;
}
