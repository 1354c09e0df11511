package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.handler.exception.YodaRequestCodeHandler;
import com.meituan.passport.pojo.User;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * When the server asks for a verification, runs it. A passed verification ends the request
 * without a user (the user sends again); a cancel ends it with code 2, a failure with code 3.
 */
public class YodaConfirmErrorResumeHandler extends ErrorResumeHandler<User> {

    private final PublishSubject<User> observable = PublishSubject.create();

    public YodaConfirmErrorResumeHandler(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public Observable<User> errorResume(ApiException exception, FragmentActivity activity) {
        Throwable throwable = new YodaRequestCodeHandler(activity, requestCode -> {
            if (TextUtils.isEmpty(requestCode)) {
                observable.onCompleted();
                return;
            }
            ExceptionMonitor.getInstance().apiExceptionOccurred(exception);
            YodaConfirm.getInstance(activity, new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    observable.onCompleted();
                }

                @Override
                public void onCancel(String requestCode) {
                    observable.onError(new ApiException("", 2, ""));
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    observable.onError(new ApiException(error == null ? "" : error.message, 3, ""));
                }
            }).startConfirm(requestCode);
        }).startHandle(exception);
        return throwable == null ? observable : Observable.error(throwable);
    }
}
