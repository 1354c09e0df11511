/*
 * Completes a login by passing the User and the value 500 to LoginUtils.login and recording a
 * China Mobile login success statistic. Both steps happen on whichever path SuccessCallback
 * dispatches to, as long as the fragment is still added or the activity is not finishing.
 */
package com.meituan.passport.successcallback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.StatisticsForLogin;

public class UmcLoginSuccessCallback extends SuccessCallback<User> {
    public UmcLoginSuccessCallback(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void onSuccess(User user, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            LoginUtils.login(user, fragment.getActivity(), 500);
            StatisticsForLogin.getInstance().statisticsForChinaMobileLoginSucceed(fragment.getActivity());
        }
    }

    @Override
    protected void onSuccess(User user, FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            LoginUtils.login(user, activity, 500);
            StatisticsForLogin.getInstance().statisticsForChinaMobileLoginSucceed(activity);
        }
    }
}
