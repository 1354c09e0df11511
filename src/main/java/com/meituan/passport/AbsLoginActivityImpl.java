/*
 * Base for login screens that stops at creation with a RuntimeException if a content provider for
 * this process name and uid still uses the library's default authority. Back presses go through
 * finishAndNotify, which reports a login cancel to UserCenter only when the activity really ends
 * up finishing. A successful result from the bind-phone screen is passed on as RESULT_OK before
 * the activity closes.
 */
package com.meituan.passport;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Process;

import java.util.List;

public abstract class AbsLoginActivityImpl extends BaseActivity implements ILoginActivityImpl {

    public static final int BIND_PHONE_REQUEST_CODE = 0X000B;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkApplicationId(this);
    }

    private void checkApplicationId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int pid = Process.myPid();
        int uid = Process.myUid();
        String processName = getAppNameByPID(context, pid);
        // The process name is an empty string when getAppNameByPID could not find it, and a null
        // provider list ends the check without error.
        List<ProviderInfo> providers = packageManager.queryContentProviders(processName, uid, 0);
        if (providers == null) {
            return;
        }
        // A provider still registered under the library's default authority means the host app did not set its applicationId
        for (ProviderInfo p : providers) {
            if ("com.meituan.passport.passport" .equals(p.authority)) {
                throw new RuntimeException("You haven't configure applicationid in your gradle file");
            }
        }
    }

    private String getAppNameByPID(Context context, int pid) {
        try {
            ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // A null process list makes the loop throw, and the catch turns that into an empty
            // name, the same as a missing pid.
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public void onBackPressed() {
        finishAndNotify();
    }

    protected void finishAndNotify() {
        // BaseActivity's back handling runs first, and a resumed fragment may consume the press;
        // the activity is then not finishing, so no cancel is reported.
        super.onBackPressed();
        if (isFinishing()) {
            UserCenter.getInstance(this).loginCancel();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BIND_PHONE_REQUEST_CODE && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
