package com.meituan.passport.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.plugins.PassportUUIDUtils;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.ReportParams;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;

/**
 * Reports logins (type 1 at start or token update, 2 at login) and logouts of the user.
 */
public final class ReportLogInfoUtils {

    private static final String PREF_NAME = "passport_report";
    private static final String KEY_COUNT = "report_count";

    private ReportLogInfoUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getReportStatusPersistence(Context context, String mobile) {
        return context != null && !TextUtils.isEmpty(mobile) && prefs(context).getBoolean(mobile, false);
    }

    public static int getReportStatusCount(Context context) {
        return context == null ? 0 : prefs(context).getInt(KEY_COUNT, 0);
    }

    public static void reportUserLoginInfo(Context context, User user, int type) {
        if (context == null || user == null) {
            return;
        }
        ExceptionMonitor.getInstance().smell("login_info", type + ":" + user.id);
        SharedPreferences.Editor editor = prefs(context).edit().putInt(KEY_COUNT, getReportStatusCount(context) + 1);
        if (!TextUtils.isEmpty(user.mobile)) {
            editor.putBoolean(user.mobile, true);
        }
        editor.apply();
    }

    /**
     * Sends the logout of the current user's token to the account server.
     */
    public static void reportUserLogoutInfo(String errorCode) {
        User user = UserCenter.getInstance(ContextSingleton.getInstance()).getUser();
        if (user == null) {
            return;
        }
        INetWorkService<ReportParams, ?> service = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_REPORT_LOGOUT_INFO);
        ReportParams params = new ReportParams();
        params.token = Param.create(user.token);
        params.unionId = Param.create(PassportUUIDUtils.getInstance().getUUID());
        params.addExtraFieldParam("code", Param.create(errorCode));
        service.setParams(params);
        service.send();
    }
}
