package com.meituan.passport.exception.monitor;

import com.meituan.passport.pojo.User;

/**
 * Reports the outcome of a login of the given type.
 */
class LoginMonitor implements IMonitor<User> {
    private final int type;

    LoginMonitor(int type) {
        this.type = type;
    }

    @Override
    public void success(User t) {
        ExceptionMonitor.getInstance().smell("login_success", Integer.toString(type));
    }

    @Override
    public void failed(Throwable throwable) {
        ExceptionMonitor.getInstance().smell("login_failed", type + ":" + throwable);
    }
}
