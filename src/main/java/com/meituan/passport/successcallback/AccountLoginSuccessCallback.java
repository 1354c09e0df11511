/*
 * Completes an account login by passing the returned User and the value 100 to LoginUtils.login.
 * This happens only while the bound fragment is still added or the bound activity is not
 * finishing. SuccessCallback chooses which overload runs.
 */
package com.meituan.passport.successcallback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils;

public class AccountLoginSuccessCallback extends SuccessCallback<User> {
    public AccountLoginSuccessCallback(FragmentActivity activity) {
        super(activity);
    }

    public AccountLoginSuccessCallback(Fragment fragment) {
        super(fragment);
    }

    @Override
    protected void onSuccess(User user, Fragment fragment) {
        // A collected fragment arrives as null and a detached one fails isAdded, so the login is
        // dropped instead of being run against a missing activity.
        if (fragment != null && fragment.isAdded()) {
            LoginUtils.login(user, fragment.getActivity(), 100);
        }
    }

    @Override
    protected void onSuccess(User user, FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            LoginUtils.login(user, activity, 100);
        }
    }
}
