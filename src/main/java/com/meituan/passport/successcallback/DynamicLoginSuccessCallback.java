package com.meituan.passport.successcallback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.pojo.User;
import com.meituan.passport.utils.LoginUtils;

/**
 * Logs in the user of an SMS code login (type 200) or sign-up (action 3, type 201), while the
 * screen is still there.
 */
public class DynamicLoginSuccessCallback extends SuccessCallback<User> {
    private final int action;

    public DynamicLoginSuccessCallback(FragmentActivity activity) {
        this(activity, 0);
    }

    public DynamicLoginSuccessCallback(FragmentActivity activity, int action) {
        super(activity);
        this.action = action;
    }

    private int loginType() {
        return action == 3 ? 201 : 200;
    }

    @Override
    protected void onSuccess(User user, Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            LoginUtils.login(user, fragment.getActivity(), loginType());
        }
    }

    @Override
    protected void onSuccess(User user, FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            LoginUtils.login(user, activity, loginType());
        }
    }
}
