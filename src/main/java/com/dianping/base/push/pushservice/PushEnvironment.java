/*
 * Host apps subclass this to supply the debug flag, device identifiers and notification resources
 * the push SDK needs. The beta or product choice is kept in the shared ProcessSafePreferences
 * store under pushEnv, so every process sees the same environment.
 */
package com.dianping.base.push.pushservice;

import android.content.Context;

public abstract class PushEnvironment {

    public abstract boolean isDebug();

    public abstract String getDeviceId();

    public abstract String getMac();

    public abstract String getNotificationUrl();

    public abstract int getNotificationIcon();

    public abstract String getNotificationTitle();

    public abstract int getNotificationWhiteIcon();

    public abstract int getNotificationIconBgColor();

    public abstract int getNotificationSmallIcon();

    public boolean needReportLocation() {
        return false;
    }

    /**
     * Writes only when the requested environment differs from the stored one. It then also clears
     * pushToken, so a token from the other environment is not kept.
     */
    public void setBetaEnv(Context context, boolean beta) {
        try {
            String current = ProcessSafePreferences.getDefault(context).getString("pushEnv", null);
            if (beta && !"beta".equals(current)) {
                ProcessSafePreferences.getDefault(context).setString("pushEnv", "beta");
                ProcessSafePreferences.getDefault(context).setString("pushToken", null);
            } else if (!beta && !"product".equals(current)) {
                ProcessSafePreferences.getDefault(context).setString("pushEnv", "product");
                ProcessSafePreferences.getDefault(context).setString("pushToken", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Outside debug builds this is always false, whatever is stored; an unset value counts as
     * product.
     */
    public boolean isBeta(Context context) {
        if (!isDebug()) {
            return false;
        }
        String current = null;
        try {
            current = ProcessSafePreferences.getDefault(context).getString("pushEnv", "product");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "beta".equals(current);
    }
}
