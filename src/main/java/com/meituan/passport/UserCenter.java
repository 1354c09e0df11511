package com.meituan.passport;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.pojo.User;
import com.meituan.passport.sso.SSOSharePrefrenceHelper;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * The signed-in user of the app. Logins, logouts, cancels and updates are published as events; the
 * user is kept across runs.
 */
public final class UserCenter {

    private static final String PREF_NAME = "passport_user";
    private static final String KEY_USER = "user";
    private static UserCenter instance;

    final PublishSubject<LoginEvent> eventPublishSubject = PublishSubject.create();
    private final Context context;
    private User user;
    private int loginType;

    private UserCenter(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String stored = prefs().getString(KEY_USER, null);
        if (!TextUtils.isEmpty(stored)) {
            try {
                user = GsonProvider.getInstance().get().fromJson(stored, User.class);
            } catch (Exception e) {
                user = null;
            }
        }
    }

    public static synchronized UserCenter getInstance(Context context) {
        if (instance == null) {
            ContextSingleton.bindInstance(context);
            instance = new UserCenter(context);
            UserCenterImpl.getInstance().userInit();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public synchronized User getUser() {
        return user;
    }

    public synchronized boolean isLogin() {
        return user != null && !TextUtils.isEmpty(user.token);
    }

    public long getUserId() {
        User u = getUser();
        return u == null ? -1 : u.id;
    }

    public String getToken() {
        User u = getUser();
        return u == null ? null : u.token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void loginSuccess(User user) {
        loginSuccess(user, 0);
    }

    public void loginSuccess(User user, int loginType) {
        if (user == null) {
            return;
        }
        synchronized (this) {
            this.user = user;
            this.loginType = loginType;
            save();
        }
        SSOSharePrefrenceHelper.updateToken(context, user);
        eventPublishSubject.onNext(new LoginEvent(LoginEventType.login, user));
    }

    public void updateUserInfo(User user) {
        synchronized (this) {
            this.user = user;
            save();
        }
        eventPublishSubject.onNext(new LoginEvent(LoginEventType.update, user));
    }

    public void loginCancel() {
        eventPublishSubject.onNext(new LoginEvent(LoginEventType.cancel, null));
    }

    /**
     * Logs out and reports the logout of this user's token to the server.
     */
    public void logout() {
        User old;
        synchronized (this) {
            old = user;
        }
        if (old == null) {
            return;
        }
        UserCenterImpl.getInstance().doLogout("");
        synchronized (this) {
            user = null;
            prefs().edit().remove(KEY_USER).apply();
        }
        SSOSharePrefrenceHelper.clear(context);
        eventPublishSubject.onNext(new LoginEvent(LoginEventType.logout, old));
    }

    private void save() {
        prefs().edit().putString(KEY_USER, GsonProvider.getInstance().get().toJson(user)).apply();
    }

    public Observable<LoginEvent> loginEventObservable() {
        return eventPublishSubject.asObservable();
    }

    /**
     * Opens the login screen.
     */
    public void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public enum LoginEventType {
        login, logout, cancel, update
    }

    public static class LoginEvent {
        public final LoginEventType type;
        public final User user;

        public LoginEvent(LoginEventType type, User user) {
            this.type = type;
            this.user = user;
        }
    }
}
