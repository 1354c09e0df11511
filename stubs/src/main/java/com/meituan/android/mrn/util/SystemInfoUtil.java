// Stand-in for the SDK's device facts used in native-library load reports: ABIs, the app's library
// folder, whether su is present, and the process's mapped libraries.
package com.meituan.android.mrn.util;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class SystemInfoUtil {
    private SystemInfoUtil() {
    }

    public static String[] getSupportABI() {
        return Build.SUPPORTED_ABIS;
    }

    /** The ABI the system chose for the app (ApplicationInfo.primaryCpuAbi, a hidden field); null if unknown. */
    public static String getPrimaryCpuAbi() {
        try {
            ApplicationInfo info = applicationInfo();
            return (String) ApplicationInfo.class.getField("primaryCpuAbi").get(info);
        } catch (Throwable t) {
            return null;
        }
    }

    public static String getNativeLibrary() {
        ApplicationInfo info = applicationInfo();
        return info == null ? null : info.nativeLibraryDir;
    }

    public static boolean isRoot() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(":")) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** The mapped .so files of this process (from /proc/self/maps), one per line; null if unreadable. */
    public static String getProcMaps() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int start = line.indexOf('/');
                if (start >= 0 && line.endsWith(".so") && sb.indexOf(line.substring(start)) < 0) {
                    sb.append(line.substring(start)).append('\n');
                }
            }
        } catch (IOException e) {
            return null;
        }
        return sb.toString();
    }

    private static ApplicationInfo applicationInfo() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application == null ? null : application.getApplicationInfo();
        } catch (Throwable t) {
            return null;
        }
    }
}
