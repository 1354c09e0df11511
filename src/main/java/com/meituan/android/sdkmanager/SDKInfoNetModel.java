/*
 * Response body that Gson fills for getSDKManageResult: a status, an SDK name, and nested Data and
 * Error parts.
 */
package com.meituan.android.sdkmanager;

public class SDKInfoNetModel {

    public SDKInfoNetModel.Data data;

    public int status;

    public String sdkName;

    public SDKInfoNetModel.Error error;

    public static class Error {
        int code;
        String message;
    }

    public static class Data {
        int level;
        String message;
    }
}
