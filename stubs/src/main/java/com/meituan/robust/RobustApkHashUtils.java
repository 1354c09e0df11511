// Stand-in for the hot-patch SDK's build hash (com.meituan.robust): the hash that its build step
// writes into the asset robust.apkhash; "" when the APK has none.
package com.meituan.robust;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RobustApkHashUtils {
    private static String apkHash;

    public static synchronized String readRobustApkHash(Context context) {
        if (apkHash == null) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("robust.apkhash"), "UTF-8"))) {
                String line = reader.readLine();
                apkHash = line == null ? "" : line.trim();
            } catch (IOException e) {
                apkHash = "";
            }
        }
        return apkHash;
    }
}
