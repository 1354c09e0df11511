/*
 * Completes a registration by passing the User and the value 500 to LoginUtils.login and recording
 * a China Mobile registration success statistic. Both steps happen only while the bound fragment
 * is added or the bound activity is not finishing.
 */
package com.meituan.passport.successcallback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.StatisticsForLogin;

public class UmcRegisterSuccessCallback extends SuccessCallback<User> {
    public UmcRegisterSuccessCallback(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onSuccess(User user, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            LoginUtils.login(user, fragment.getActivity(), 500);
            StatisticsForLogin.getInstance().statisticsForChinaMobileRegisterSucceed(fragment.getActivity());
        }
    }

    @Override
    protected void onSuccess(User user, FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            LoginUtils.login(user, activity, 500);
            StatisticsForLogin.getInstance().statisticsForChinaMobileRegisterSucceed(activity);
        }
    }
}
