/*
 * Static helpers that read the app's own package data, identify the current process and run a
 * shell command. Each helper meets a null Context or a failing system call with a fixed fallback
 * instead of throwing; getProcessName caches its answer in a static field that isMainProcess
 * reuses.
 */
package com.dianping.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

public class AppUtils {

    /**
     * 判断是否调试APK，通过ApplicationInfo.FLAG_DEBUGGABLE判断
     */
    public static boolean isDebugApk(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 判断是否Debug环境，已废弃，等同于isDebugApk
     */
    @Deprecated
    public static boolean isDebug(Context context) {
        return isDebugApk(context);
    }

    /**
     * 获取版本名
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Any lookup failure yields an empty string; versionName itself may be null if the
            // manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionCode(Context context) {
        // A null Context gives an empty string, while a failed lookup gives "0".
        if (context == null) {
            return "";
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }

    public static String getApplicationName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String appName = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("APP_NAME");
            return appName != null ? appName : "";
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Process name cached across calls; only a non-empty value stops further lookups.
     */
    private static String processName = "";

    public static String getProcessName(Context context) {
        // A name found earlier is returned without a Context check; an empty cache means the
        // lookup runs again on every call.
        if (!TextUtils.isEmpty(processName) || context == null) return processName;

        try {
            ActivityManager am = null;
            int myPid = android.os.Process.myPid();
            am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
                // The loop keeps scanning after a match; if getRunningAppProcesses returns null
                // the loop throws and the catch leaves the cache empty.
                for (ActivityManager.RunningAppProcessInfo appProcessInfo : processInfos) {
                    if (appProcessInfo.pid == myPid) {
                        processName = appProcessInfo.processName;
                    }
                }
            }
        } catch (Exception t) {
            t.printStackTrace();
        }
        return processName;
    }

    /**
     * 判断当前进程是否为主进程，无法判断时返回true
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return true;
        }
        String processName = getProcessName(context);
        String packageName;
        try {
            packageName = context.getApplicationContext().getPackageName();
        } catch (Exception e) {
            packageName = null;
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(packageName)) {
            return true;
        }
        // The main process runs under the package name, so any other process name returns false.
        return packageName.equals(processName);
    }

    public static String execCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Output is read in chunks of up to 5000 chars until the stream ends, then the method
            // waits for exit before returning the text.
            char[] buffer = new char[5000];
            StringBuffer commandResult = new StringBuffer();
            int read;
            while ((read = reader.read(buffer)) > 0) {
                commandResult.append(buffer, 0, read);
            }
            reader.close();
            process.waitFor();
            return commandResult.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
