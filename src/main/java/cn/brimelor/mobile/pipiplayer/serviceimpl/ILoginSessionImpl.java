package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;

import com.drarevel.android.service.login.ILoginSession;

/**
 * 备用登录实现，始终为未登录状态
 */
public class ILoginSessionImpl implements ILoginSession {
    /**
     * Always logged out. Callers get -1 as user id and empty strings, never null, for text fields.
     */
    public ILoginSessionImpl() {
    }

    @Override
    public boolean isLogin() {
        return false;
    }

    @Override
    public long getUserId() {
        return -1;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public String getNickName() {
        return "";
    }

    @Override
    public String getAvatarUrl() {
        return "";
    }

    @Override
    public String getMobile() {
        return "";
    }

    /**
     * Does nothing; the callback is never invoked.
     */
    @Override
    public void login(Context context, LoginCallBack loginCallBack) {

    }

    @Override
    public void init(Context context) {

    }
}
