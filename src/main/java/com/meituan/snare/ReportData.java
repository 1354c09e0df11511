/*
 * Value passed to a Reporter for one crash. It holds the type constant, the rendered stack text, a
 * GUID shared by every handler notified for that crash, optional environment data and the
 * diagnostic info string. Activity name and app version are read through EnvironmentData and are
 * returned as empty strings when none was supplied.
 */
package com.meituan.snare;

/**
 * 传递给具体SDK的数据
 */

public class ReportData {
    //JAVA异常
    public static final int TYPE_JAVA_EXCEPTION = 1;
    //jni异常
    public static final int TYPE_JNI_EXCEPTION = 2;
    //anr 异常
    public static final int TYPE_ANR_EXCEPTION = 3;

    /**
     * These type values are the switch keys for both preference mappings; only 1 and 2 have global
     * counters.
     */
    private final int type;
    private final String log;
    private final String guid;
    private final EnvironmentData environmentData;
    private final String info;

    /**
     * Leaves info null for callers that have no diagnostic text.
     */
    public ReportData(int type, String log, String guid, EnvironmentData data) {
        this(type, log, guid, data, null);
    }

    public ReportData(int type, String log, String guid, EnvironmentData data, String info) {
        this.type = type;
        this.log = log;
        this.guid = guid;
        this.environmentData = data;
        this.info = info;
    }

    /**
     * 异常类型
     */
    public int getType() {
        return type;
    }

    /**
     * 异常堆栈信息
     */
    public String getLog() {
        return log;
    }

    /**
     * 一次异常的唯一标识
     */
    public String getGuid() {
        return guid;
    }

    /**
     * 崩溃时的页面
     */
    public String getActivityName() {
        if (environmentData == null) {
            return "";
        }
        return environmentData.getActivityName();
    }

    /**
     * 崩溃时应用的版本号
     */
    public String getAppVersion() {
        if (environmentData == null) {
            return "";
        }
        return environmentData.getAppVersion();
    }

    public String getInfo() {
        return info;
    }


}
