/*
 * Completes a single-sign-on login bound to a fragment by passing the User and the value 300 to
 * LoginUtils.login. On the fragment path only, it then records an SSO success statistic tagged
 * with the page name given at construction.
 */
package com.meituan.passport.successcallback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.StatisticsForLogin;

public class SSOLoginSuccessCallback extends SuccessCallback<User> {
    /**
     * Page name for the statistic; stays null when the one-argument constructor is used.
     */
    private String currentPage;

    public SSOLoginSuccessCallback(Fragment fragment) {
        super(fragment);
    }

    public SSOLoginSuccessCallback(Fragment fragment, String currentPage) {
        super(fragment);
        this.currentPage=currentPage;
    }


    @Override
    protected void onSuccess(User user, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            LoginUtils.login(user, fragment.getActivity(), 300);
            StatisticsForLogin.getInstance().statisticsForSSOLoginSucceed(fragment.getActivity(),currentPage);
        }
    }

    @Override
    protected void onSuccess(User user, FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            LoginUtils.login(user, activity, 300);
        }
    }
}
