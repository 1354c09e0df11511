/*
 * Checks storage, camera and audio permissions before recording. When any is missing, it asks the
 * fragment to request just those and reports whether recording can start now.
 */
package com.drarevel.android.presentation.stream.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * 校验录制权限
     *
     * @return true - 权限有效 false - 权限不足（已发起申请）
     */
    public static boolean checkRecordPermission(Fragment context) {
        // Before Android 6.0 permissions are granted at install time, so the method returns true
        // without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(context.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ContextCompat.checkSelfPermission(context.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ContextCompat.checkSelfPermission(context.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            // Only the missing permissions are requested. The result arrives later through the
            // fragment's permission callback with request code 100, where the caller has to check
            // again before recording.
            if (permissions.size() != 0) {
                context.requestPermissions(permissions.toArray(new String[]{}), 100);
                return false;
            }
        }
        return true;
    }
}
