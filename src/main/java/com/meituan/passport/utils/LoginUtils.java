/*
 * Completes a login by checking the user and activity, reporting the login, passing the user and
 * login type to UserCenter, and closing the activity with RESULT_OK.
 */
package com.meituan.passport.utils;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.Config;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;

public class LoginUtils {

  private static final String LOG_TAG = "LoginUtils";

  public static void login(User user, FragmentActivity activity, int loginType) {
    // Invalid input is only logged in debug builds; the caller gets no signal and the activity
    // stays open.
    if (user == null || activity == null || activity.isFinishing()) {
      if (Config.isDebug()) {
        System.out.println(LOG_TAG + ":login:user is null or activity is null");
      }
      return;
    }
    loginSuccess(user, activity, loginType);
  }

  private static void loginSuccess(User user, FragmentActivity context, int loginType) {
    UserCenter userCenter = UserCenter.getInstance(context);
    if (user != null) {
      //上报登录成功日志
      ReportLogInfoUtils.reportUserLoginInfo(context, user, 2);
      userCenter.loginSuccess(user, loginType);
      // The result is set before finish so the launching screen receives RESULT_OK.
      context.setResult(Activity.RESULT_OK);
      context.finish();
    }
  }
}
