/*
 * Bridge module for the app's notification permission: getSetting reports as setting 1 or 0
 * whether notifications are enabled for the app, and openSetting opens the system app-details
 * settings screen for this package.
 */
package com.dianping.picassocommonmodules;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationManagerCompat;

import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;

import org.json.JSONObject;

@PCSBModule(name = "userPushSetting", stringify = true)
public class UserPushSettingModule {

    @PCSBMethod(name = "getSetting")
    public void getSetting(PCSHost host, JSONObject args, PCSCallback callback) {
        // Checks app-wide notification enablement through the support library's
        // NotificationManagerCompat, using the application context.
        NotificationManagerCompat manager = NotificationManagerCompat.from(host.getContext().getApplicationContext());
        boolean enable = manager.areNotificationsEnabled();

        JSONObject obj = new JSONObject();
        try {
            // The flag is sent as a number, 1 for enabled and 0 for disabled, not as a boolean.
            obj.put("setting", enable ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.sendSuccess(obj);

    }

    @PCSBMethod(name = "openSetting")
    public void openSetting(PCSHost host) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI with this app's own package name makes the settings action open this
        // app's details page.
        intent.setData(Uri.fromParts("package", host.getContext().getApplicationInfo().packageName, null));

        host.getContext().startActivity(intent);

    }
}
