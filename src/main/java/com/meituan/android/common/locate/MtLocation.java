/*
 * Extends the platform Location with an integer status code that says whether a fix succeeded or
 * why it failed. Constructors either copy another location or take a provider, with an optional
 * status. When parcelled, the code is written after the base fields and read back in the same
 * order.
 */
package com.meituan.android.common.locate;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class MtLocation extends Location {


    /**
     * Values for mStatusCode; a location built without a status keeps STATUS_SUCCESS.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_CONTEXT_OR_CLIENT_NULL = 1;
    public static final int STATUS_SINGLE_WIFI_WITHOUT_CELL = 2; // 仅存在WIFI数据且无基站时
    public static final int STATUS_INVALID_PARAMETERS = 3;    // 请求参数错误
    public static final int STATUS_NETWORK_ERROR = 4;  // 网络错误：包括run方法抛出异常IO和Timeout异常以及run方法下的getLocationService
    public static final int STATUS_JSON_ERROR = 5;     // 服务端返回结果Json解析异常
    public static final int STATUS_SERVER_ERROR = 6;    // 服务端错误
    public static final int STATUS_AUTH_FAILED = 7;   // 无权限
    public static final int STATUS_CLIENT_EXCEPTION = 8;    // 请求MT服务时失败
    public static final int STATUS_INIT_FAILED = 9;   // 初始化数据库失败
    public static final int STATUS_CLIENT_START_FAILED = 10;   // 客户端未启动
    public static final int STATUS_CELL_ERROR = 11;     // 基站的码号为-1
    public static final int STATUS_PERMISSONS_ERROR = 12;     // 权限错误
    public static final int STATUS_OPERATOR_HIJACK = 13;     // 运营商劫持
    public static final int STATUS_HTTP_HIJACK_RESPONSE=14;  //返回恒等于某一状态

    public static final Creator<MtLocation> CREATOR = new Creator<MtLocation>() {
        public MtLocation createFromParcel(Parcel in) {
            // Reads the base Location fields first and wraps them with the copy constructor, then
            // reads the status int, matching writeToParcel's order; changing either side would
            // misread the parcel.
            MtLocation l = new MtLocation(Location.CREATOR.createFromParcel(in));
            int statusCode = in.readInt();
            l.setStatusCode(statusCode);
            return l;
        }

        public MtLocation[] newArray(int size) {
            return new MtLocation[size];
        }
    };
    private int mStatusCode = STATUS_SUCCESS;

    /**
     * Java picks the overload by the argument's static type, so an MtLocation passed as a plain
     * Location comes here and its status resets to STATUS_SUCCESS.
     */
    public MtLocation(Location l) {
        super(l);
    }

    public MtLocation(MtLocation l) {
        super(l);
        mStatusCode = l.getStatusCode();
    }

    public MtLocation(String provider) {
        super(provider);
    }

    public MtLocation(String provider, int statusCode) {
        super(provider);
        mStatusCode = statusCode;
    }

    public MtLocation(Location location, int statusCode) {
        this(location);
        mStatusCode = statusCode;
    }

    /**
     * Leaves the provider null, so new MtLocation(STATUS_NETWORK_ERROR) gives code 4 with default
     * coordinates.
     */
    public MtLocation(int statusCode) {
        this((String) null);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Appended after the base fields, so CREATOR reads it last.
        parcel.writeInt(mStatusCode);
    }
}
