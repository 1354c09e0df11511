/*
 * Adapts the passport UserCenter to the login service. Login status, user id and token pass
 * straight through. Profile fields are read from the current user only while logged in. The
 * UserCenter instance is fetched only in init, so every other method depends on init having run
 * first.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;

import com.drarevel.android.service.login.ILoginSession;
import com.meituan.passport.UserCenter;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 登录实现：读取 passport 的 UserCenter，登录时打开 passport 的登录页
 */
public class ILoginSessionImpl implements ILoginSession {
    /**
     * Set by init from UserCenter.getInstance and null until then.
     */
    private UserCenter userCenter;

    /**
     * init must run first. Logged out, callers get -1 as user id and null for text fields.
     */
    public ILoginSessionImpl() {
    }

    @Override
    public boolean isLogin() {
        return userCenter.isLogin();
    }

    @Override
    public long getUserId() {
        return userCenter.getUserId();
    }

    @Override
    public String getToken() {
        return userCenter.getToken();
    }

    @Override
    public String getUserName() {
        // The isLogin check means getUser is only dereferenced while a user is logged in; the
        // other profile getters follow the same pattern.
        return userCenter.isLogin() ? userCenter.getUser().username : null;
    }

    @Override
    public String getNickName() {
        return userCenter.isLogin() ? userCenter.getUser().nickName : null;
    }

    @Override
    public String getAvatarUrl() {
        return userCenter.isLogin() ? userCenter.getUser().avatarurl : null;
    }

    @Override
    public String getMobile() {
        return userCenter.isLogin() ? userCenter.getUser().mobile : null;
    }

    /**
     * Opens the login screen; the callback hears whether it ended in a login or was cancelled.
     */
    @Override
    public void login(Context context, final LoginCallBack loginCallBack) {
        if (loginCallBack != null) {
            // The subscription is made before startLoginActivity is called, so any event emitted
            // during the login flow is already observed. The filter lets logout and update events
            // pass by, and first() ends the subscription after a single login or cancel event.
            userCenter.loginEventObservable().filter(new Func1<UserCenter.LoginEvent, Boolean>() {
                @Override
                public Boolean call(UserCenter.LoginEvent event) {
                    return event.type == UserCenter.LoginEventType.login || event.type == UserCenter.LoginEventType.cancel;
                }
            }).first().subscribe(new Action1<UserCenter.LoginEvent>() {
                @Override
                public void call(UserCenter.LoginEvent event) {
                    if (event.type == UserCenter.LoginEventType.login) {
                        loginCallBack.loginSucess();
                    } else {
                        loginCallBack.loginFail();
                    }
                }
            });
        }
        // With a null callback the login screen still opens, but no outcome is reported.
        userCenter.startLoginActivity(context);
    }

    @Override
    public void init(Context context) {
        userCenter = UserCenter.getInstance(context);
    }
}
