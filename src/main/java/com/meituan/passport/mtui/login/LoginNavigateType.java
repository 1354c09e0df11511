package com.meituan.passport.mtui.login;

import com.meituan.passport.mtui.R;

/**
 * The screens of the login graph.
 */
public enum LoginNavigateType {
    ChinaMobile(R.id.passport_login_nav_china_mobile),
    AccountPassword(R.id.passport_login_nav_account),
    DynamicAccount(R.id.passport_login_nav_dynamic);

    private final int navigationId;

    LoginNavigateType(int navigationId) {
        this.navigationId = navigationId;
    }

    public int navigationId() {
        return navigationId;
    }
}
