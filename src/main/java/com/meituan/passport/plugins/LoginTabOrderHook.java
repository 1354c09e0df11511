/*
 * Deprecated login-page switches that default to hiding China Mobile and account login and to
 * six-digit verification codes; subclasses override them.
 */
package com.meituan.passport.plugins;

@Deprecated
public class LoginTabOrderHook {

    public boolean showChinaMobileLogin() {
        return false;
    }

    /**
     * 是否显示账号登录界面
     *
     * @return 默认不显示
     */
    public boolean showAccountLoginPage() {
        return false;
    }

    /**
     * 短信登录界面的验证码长度
     *
     * @return 默认6位
     */
    public int getABVerificationCodeLen() {
        return 6;
    }

}
