package com.dianping.monitor.impl;

import java.net.URLEncoder;

class CatModel {

    boolean isCat;
    long time;
    int tunnel;
    String command;
    int code;
    int requestBytes;
    int responseBytes;
    int responseTime;
    String ip;
    String extra;

    String system_Version;
    int version;
    int appVersionCode;
    int network;
    int samplingRate;

    CatUploadInfo catUploadInfo;
    boolean isNoWritelog;

    PvCat pvCat;

    /**
     * Valid only when the upload info has a non-empty url and a positive version.
     */
    public boolean isValid(){
        return catUploadInfo != null && catUploadInfo.isValid();
    }

    /**
     * Builds a tab separated log line with the fields:
     * T  time
     * N  network
     * V  app version code
     * I  tunnel
     * P  command, url encoded
     * S  status code
     * R  constant 1
     * Q  request size
     * W  response size
     * C  response time
     * I  ip
     * from version 4 on, followed by the system version and the extra field
     *
     * @return the log line
     */
    public static String getCatModle(CatModel cm) {
        StringBuilder sb = new StringBuilder();
        sb.append(cm.time).append('\t') //T
                .append(cm.network).append('\t') //N
                .append(cm.appVersionCode).append('\t') //V
                .append(cm.tunnel).append('\t'); //I
        try {
            // Encoding escapes tabs and line breaks in the command so it cannot split the
            // tab-separated line. A null command throws here, and the fallback then appends
            // "null".
            sb.append(URLEncoder.encode(cm.command, "utf-8")); //P
        } catch (Exception e) {
            e.printStackTrace();
            sb.append(cm.command);
        }
        // A missing ip becomes an empty column, so every line keeps the same column count.
        sb.append('\t')
                .append(cm.code).append('\t')//S
                .append(1).append('\t') // R
                .append(cm.requestBytes).append('\t')//Q
                .append(cm.responseBytes).append('\t')//W
                .append(cm.responseTime).append('\t') //C
                .append(cm.ip == null ? "" : cm.ip);
        // fields present from format version 4 on
        if (cm.version >= 4) {
            // Format version 4 and above adds two columns: system version, then extra.
            sb.append('\t').append(cm.system_Version == null ? "" : cm.system_Version);
        }
        if (cm.version >= 4) {
            sb.append('\t').append(cm.extra == null ? "" : cm.extra);
        }

        return sb.toString();
    }
}
