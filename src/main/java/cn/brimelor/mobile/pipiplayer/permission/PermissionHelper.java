package cn.brimelor.mobile.pipiplayer.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for the runtime permissions of the requests that are not granted yet.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 0x5e;

    /**
     * Told which permissions were already granted when nothing is left to ask for.
     */
    public interface Callback {
        void onGranted(String[] permissions);
    }

    /**
     * force: also ask for permissions the user has refused before; without it those are left.
     */
    public static void requestPermissions(Activity activity, boolean force, Callback callback,
            PermissionRequest[] requests) {
        List<String> ask = new ArrayList<>();
        List<String> granted = new ArrayList<>();
        for (PermissionRequest request : requests) {
            if (ContextCompat.checkSelfPermission(activity, request.permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(request.permission);
            } else if (force || !ActivityCompat.shouldShowRequestPermissionRationale(activity, request.permission)) {
                ask.add(request.permission);
            }
        }
        if (!ask.isEmpty()) {
            ActivityCompat.requestPermissions(activity, ask.toArray(new String[0]), REQUEST_CODE);
        } else if (callback != null) {
            callback.onGranted(granted.toArray(new String[0]));
        }
    }
}
