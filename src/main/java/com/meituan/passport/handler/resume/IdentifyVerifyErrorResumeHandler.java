/*
 * Recovers from error code 1 in one of two ways. It either shows an IdentityVerificationFragment,
 * whose confirmObservable becomes the resumed stream, or ends the stream quietly. The constructor
 * used sets needConfirm and so picks the mode. The confirming mode passes the exception message as
 * a ticket, together with mobile and countryCode, to the fragment.
 */
package com.meituan.passport.handler.resume;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.IdentityVerificationFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;

import rx.Observable;

/**
 * Description    身份验证错误恢复处理类
 */
public class IdentifyVerifyErrorResumeHandler extends ErrorResumeHandler<User> {
    private String mobile;
    private String countryCode;

    /**
     * True only when the constructor taking mobile and countryCode was used; the single-argument
     * constructor leaves both fields null and clears this.
     */
    private boolean needConfirm = true;


    /**
     * 创建支持身份校验的错误处理类
     *
     * @param activity fragment activity
     */
    public IdentifyVerifyErrorResumeHandler(FragmentActivity activity, String mobile, String countryCode) {
        super(activity);
        this.mobile = mobile;
        this.countryCode = countryCode;
    }

    /**
     * 创建不支持身份校验的错误处理类
     */
    public IdentifyVerifyErrorResumeHandler(FragmentActivity activity) {
        super(activity);
        needConfirm = false;
    }

    @Override
    public Observable<User> errorResume(ApiException exception, FragmentActivity activity) {
        if (exception.code != 1) {
            return Observable.error(exception);
        }
        if (!needConfirm) {
            // Without confirmation, code 1 is swallowed: the stream completes with no User and no
            // error.
            return Observable.empty();
        }
        if (activity != null && !activity.isFinishing()) {
            IdentityVerificationFragment identityVerificationFragment = new
                    IdentityVerificationFragment();
            Bundle args = new Bundle();
            args.putString("ticket", exception.getMessage());
            args.putString("mobile", mobile);
            args.putString("countryCode", countryCode);
            identityVerificationFragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction().add
                    (identityVerificationFragment, "identify").commitAllowingStateLoss();
            // The returned stream is taken from the fragment right away, while the add transaction
            // runs later, since commits are asynchronous.
            return identityVerificationFragment.confirmObservable();
        }
        return Observable.error(exception);
    }


}
