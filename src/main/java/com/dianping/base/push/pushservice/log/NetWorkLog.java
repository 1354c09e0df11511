/*
 * Static entry points that forward a log line, or an upload request for a yyyy-MM-dd day, to the
 * shared log center.
 */
package com.dianping.base.push.pushservice.log;

public class NetWorkLog {

    public static void w(String log) {
        NetworkLogCenter.newInstance().write(log);
    }

    public static void send(String date, String encryptStatus, String uploadNetwork) {
        NetworkLogCenter.newInstance().send(date, encryptStatus, uploadNetwork);
    }
}
