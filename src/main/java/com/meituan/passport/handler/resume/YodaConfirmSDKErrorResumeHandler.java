/*
 * Turns an ApiException into a Yoda verification keyed only by a request code.
 * YodaRequestCodeHandler either returns a throwable, which is emitted as an error, or takes the
 * exception and calls back later. On callback the exception is recorded and YodaConfirm runs. On
 * success, requestCode and responseInfo go to yodaSuccess, and its Observable feeds the
 * PublishSubject already returned to the caller.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.handler.exception.YodaRequestCodeHandler;

import rx.Observable;
import rx.subjects.PublishSubject;

public class YodaConfirmSDKErrorResumeHandler<T> extends ErrorResumeHandler<T> {

    /**
     * Returned before verification finishes; it does not replay, so only events emitted after a
     * caller subscribes reach that caller.
     */
    private PublishSubject <T> observable = PublishSubject.create();
    private YodaSuccessCallbacks<T> callbacks;

    public YodaConfirmSDKErrorResumeHandler(FragmentActivity activity, YodaSuccessCallbacks<T> callbacks) {
        super(activity);
        this.callbacks = callbacks;
    }

    @Override
    public Observable<T> errorResume(ApiException exception, FragmentActivity activity) {
        YodaRequestCodeHandler yodaRequestCodeHandler = new YodaRequestCodeHandler(activity, requestCode -> {
            // An empty code completes the subject, which gives the caller an empty stream rather
            // than an error.
            if (TextUtils.isEmpty(requestCode)) {
                observable.onCompleted();
                return;
            }
            ExceptionMonitor.getInstance().apiExceptionOccurred(exception);
            try {
                YodaConfirm(activity, requestCode);
            } catch (Exception e) {
            }
        });
        Throwable throwable = yodaRequestCodeHandler.startHandle(exception);
        // A non-null throwable means the handler refused the exception, so the subject is never
        // returned on that path.
        return throwable == null ? observable : Observable.error(throwable);
    }

    private void YodaConfirm(FragmentActivity activity, String requestCode) {
        YodaConfirm.getInstance(activity, new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String responseInfo) {
                if (!TextUtils.isEmpty(requestCode) && callbacks != null) {
                    // The listener's own requestCode is the one passed on, together with the
                    // verification's responseInfo.
                    callbacks.yodaSuccess(requestCode, responseInfo).subscribe(observable);
                }
            }

            @Override
            public void onCancel(String requestCode) {
                // Cancel gives ApiException code 2 and failure gives code 3; either one ends the
                // subject.
                observable.onError(new ApiException("", 2, ""));
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                observable.onError(new ApiException("", 3, ""));
            }
        }).startConfirm(requestCode);
    }

    /**
     * Supplies the Observable that replaces the failed call once verification succeeds.
     */
    public interface YodaSuccessCallbacks<T> {
        Observable<T> yodaSuccess(String requestCode, String responseInfo);
    }
}
