/*
 * Provider contract for login state: login starts a login from a Context and reports success or
 * failure through LoginCallBack, and the getters read the current session.
 */
package com.drarevel.android.service.login;

import android.content.Context;

import com.drarevel.android.serviceloader.IProvider;

public interface ILoginSession extends IProvider {
    void login(Context context, LoginCallBack callBack);

    boolean isLogin();

    String getToken();

    long getUserId();

    String getNickName();

    String getUserName();

    String getMobile();

    String getAvatarUrl();

    interface LoginCallBack{
        void loginSucess();
        void loginFail();
    }
}
