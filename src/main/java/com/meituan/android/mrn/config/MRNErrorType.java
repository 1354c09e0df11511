/*
 * Error kinds for instance creation, so loading, bundle unzip, JS business and load failures, and
 * loading timeout, each carrying a fixed code from 1 to 6.
 */
package com.meituan.android.mrn.config;

public enum MRNErrorType {
    //初始化页面
    ERROR_CREATE_INSTANCE(1),
    //打开so失败
    ERROR_SO_LOAD(2),
    //bundle文件解压失败
    ERROR_UNZIPFAIL(3),
    //bundle加载失败，业务相关 其他原因
    ERROR_JS_BUSINESS(4),
    //js加载失败
    ERROR_JS_LOAD(5),
    //超过loading加载时间
    ERROR_LOADING_TIMEOUT(6);

    private final int errorCode;

    MRNErrorType(final int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }
}
