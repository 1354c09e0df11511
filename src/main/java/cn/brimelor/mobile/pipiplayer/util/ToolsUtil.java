package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ToolsUtil {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * app: "WX" 微信, "QQ" QQ
     */
    public static boolean isInstalled(Context context, String app) {
        return isPackageInstalled(context, "WX".equals(app) ? WX_PACKAGE : QQ_PACKAGE);
    }

    public static boolean checkWxInstall(Context context) {
        return isPackageInstalled(context, WX_PACKAGE);
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
