/*
 * Keeps the signed-in passport user as a lazily created singleton that wraps the shared UserCenter
 * and the global Context, holding the current User in a volatile field. userInit loads the stored
 * user, starts monitoring and app-info setup on a background executor, reports the login when
 * needed, and schedules a token refresh once the last update is 30 days old or more. refreshToken
 * gets a device fingerprint, calls the account API, and splits one shared result stream into
 * failure, non-empty-token and empty-token branches, each of which ends by emitting on
 * tokenSubject. doKNBLoginSuccess rebuilds a user from JSON in shared storage and marks it logged
 * in.
 */
package com.meituan.passport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dianping.titans.utils.StorageUtil;
import com.google.gson.Gson;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.Result;
import com.meituan.passport.pojo.User;
import com.meituan.passport.service.AppInfoService;
import com.meituan.passport.sso.SSOSharePrefrenceHelper;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.ReportLogInfoUtils;
import com.sankuai.android.jarvis.Jarvis;

import rx.Notification;
import rx.Observable;
import rx.subjects.PublishSubject;

public final class UserCenterImpl {

    private static UserCenterImpl sInstance = null;
    private static UserCenter userCenter = null;//UserCenter的实例对象
    private static Context context = null;//全局上下文
    private volatile User user;
    private PublishSubject<Object> tokenSubject = PublishSubject.create();//用来发送token更新结果的subject
    private AccountApi accountApi;

    private UserCenterImpl() {
    }

    /**
     * Every call, not just the first, runs initUserCenterImpl, so context and userCenter are
     * filled before any instance method uses them; synchronized stops two threads from creating
     * two instances.
     */
    public static synchronized UserCenterImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UserCenterImpl();
        }
        initUserCenterImpl();
        return sInstance;
    }

    private static void initUserCenterImpl() {
        // Each static is only filled while still null, so a null result here is tried again on the
        // next getInstance.
        if (context == null) {
            context = ContextSingleton.getInstance();
        }
        if (userCenter == null) {
            userCenter = UserCenter.getInstance(context);
        }
    }

    /**
     * The user id goes to the exception monitor first, then the logout is reported with the given
     * error code.
     */
    void doLogout(String errorCode) {
        logout();
        ReportLogInfoUtils.reportUserLogoutInfo(errorCode);
    }

    void userInit() {
        //子线程初始化

        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ExceptionMonitor.initSniffer(context);
                AppInfoService.getInstance().init(context);
            }
        });

        user = userCenter.getUser();
        if (user == null) {
            return;
        }
        // Reports only when logged in, when this mobile is not yet marked as reported, and when
        // fewer than 3 reports are counted.
        if (userCenter.isLogin() && !ReportLogInfoUtils.getReportStatusPersistence(context, user.mobile) && ReportLogInfoUtils.getReportStatusCount(context) < 3) {
            ReportLogInfoUtils.reportUserLoginInfo(context, user, 1);//初始化时判断缓存，是否已上报过，没上报则上报
        }
        // Example: a last update 31 days ago passes the 30-day test; a stored time of 0 makes the
        // difference the whole epoch time, so it passes too.
        if (System.currentTimeMillis() - SSOSharePrefrenceHelper.getLastUpdateTime(context) >= 30 * DateUtils.DAY_IN_MILLIS) {
            // Posting to the main looper runs the refresh later on the main thread, after userInit
            // has returned.
            new Handler(Looper.getMainLooper()).post(() -> refreshToken());
        }
    }

    void doKNBLoginSuccess() {
        String userStr = StorageUtil.getSharedValue(context, "Channel.Account.SetUserInfo");
        if (TextUtils.isEmpty(userStr)) {
            return;
        }
        try {
            // Bad JSON sets user to null, so the login steps below are skipped and the earlier
            // user is dropped.
            user = new Gson().fromJson(userStr, User.class);
        } catch (Exception e) {
            user = null;
        }
        if (user != null) {
            userCenter.loginSuccess(user, 200);
            ReportLogInfoUtils.reportUserLoginInfo(context, user, 2);
        }
    }

    /**
     * 刷新token
     */

    final void refreshToken() {
        if (accountApi == null) {
            try {
                accountApi = AccountApiFactory.getInstance().create();
            } catch (Exception e) {
                return;
            }
        }
        // The time is stamped before the request, so a failed refresh still waits another 30 days
        // before userInit tries again.
        SSOSharePrefrenceHelper.updateLastUpdateTime(context);
        try {
            // Called only to see whether the hook lookup throws; if it does, the refresh stops
            // after the time stamp.
            PassportPlugins.getInstance().getFingerPrintHook();
        } catch (Exception e) {
            return;
        }

        //设备唯一码
        Observable<Notification<Result>> uuidObservable = PassportPlugins.getInstance().getFingerPrintHook().fingerPrintObservable()
                .flatMap(fingerPrint -> {
                    // Reads the current user's token when the fingerprint arrives, so user must be
                    // set by then; materialize turns errors into items and share lets the branches
                    // below use one request.
                    return accountApi.refeshToken(user.token, fingerPrint);
                }).materialize().share();

        //更新失败
        uuidObservable.filter(notification -> notification.isOnError())
                .subscribe(ObservableUtils.safeSubscriber(notification -> {
                    // A failure still emits on tokenSubject, so listeners hear back whether or not
                    // the token changed.
                    tokenSubject.onNext(null);
                }));

        //更新成功
        Observable<String> successObservable = uuidObservable.filter(notification -> (notification.isOnNext() && notification.getValue() != null))
                .map(notification -> notification.getValue())
                .map(result -> result.getToken()).filter(token -> {
                    // Drops the result if the user was cleared while the request ran.
                    return user != null;
                });
        successObservable.filter(newToken -> {
            return !TextUtils.isEmpty(newToken);
        }).subscribe(ObservableUtils.safeSubscriber(newToken -> {
            updateToken(newToken);
        }));

        // An empty token means no new token came back, so only the persistence check in
        // updateLastUpdateTime runs.
        successObservable.filter(newToken -> {
            return TextUtils.isEmpty(newToken);
        }).subscribe(ObservableUtils.safeSubscriber(newToken -> {
            updateLastUpdateTime();
        }));
    }

    final void updateToken(String newToken) {
        if (user == null) {
            return;
        }
        // The token is changed in place and persisted, then an update event and a tokenSubject
        // signal are sent, and the login is reported.
        user.token = newToken;
        SSOSharePrefrenceHelper.updateToken(context, user);
        UserCenter.LoginEvent event = new UserCenter.LoginEvent(UserCenter.LoginEventType.update, user);
        userCenter.eventPublishSubject.onNext(event);
        tokenSubject.onNext(null);
        ReportLogInfoUtils.reportUserLoginInfo(context, user, 1);//update token时进行上报
    }

    private void updateLastUpdateTime() {
        // Writes the current token and id only when there is no stored update time and nothing
        // persisted yet.
        if (SSOSharePrefrenceHelper.getLastUpdateTime(context) == 0 &&
                SSOSharePrefrenceHelper.getFromPersistence(context) == null) {
            SSOSharePrefrenceHelper.writeToPersistence(context, user.token, user.id);
        }
        tokenSubject.onNext(null);
    }

    /**
     * 退出登录时向异常监控上报当前用户id
     */
    private void logout() {
        // Concatenating with an empty string turns the id into text for the monitor.
        ExceptionMonitor.getInstance().smell("logout", "" + userCenter.getUserId());
    }
}
