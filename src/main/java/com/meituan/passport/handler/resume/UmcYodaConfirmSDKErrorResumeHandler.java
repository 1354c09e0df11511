/*
 * Resumes a failed call through a Yoda confirmation when UmcYodaRequestCodeHandler takes the
 * ApiException. errorResume returns the handler's throwable as an error, or else a per-instance
 * PublishSubject that the handler's callback drives later. An empty request code completes that
 * subject. Any other code starts YodaConfirm, whose listener either pipes the yodaSuccess
 * Observable into the subject or errors it.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.handler.exception.UmcYodaRequestCodeHandler;

import rx.Observable;
import rx.subjects.PublishSubject;

public class UmcYodaConfirmSDKErrorResumeHandler<T> extends ErrorResumeHandler<T> {

    /**
     * Shared by every errorResume call on this instance; once it completes or errors, it emits
     * nothing more.
     */
    private PublishSubject <T> observable = PublishSubject.create();
    private YodaSuccessCallbacks<T> callbacks;

    public UmcYodaConfirmSDKErrorResumeHandler(FragmentActivity activity, YodaSuccessCallbacks<T> callbacks) {
        super(activity);
        this.callbacks = callbacks;
    }

    @Override
    public Observable<T> errorResume(ApiException exception, FragmentActivity activity) {
        UmcYodaRequestCodeHandler umcYodaRequestCodeHandler = new UmcYodaRequestCodeHandler(activity, (requestCode, ticket) -> {
            // No request code means there is nothing to confirm, so the caller's stream ends empty
            // instead of failing.
            if (TextUtils.isEmpty(requestCode)) {
                observable.onCompleted();
                return;
            }
            ExceptionMonitor.getInstance().apiExceptionOccurred(exception);
            try {
                YodaConfirm(activity, requestCode, ticket);
            } catch (Exception e) {
            }
        });
        Throwable throwable = umcYodaRequestCodeHandler.startHandle(exception);
        // A null throwable means the handler took the exception, so results arrive later through
        // the subject.
        return throwable == null ? observable : Observable.error(throwable);
    }

    private void YodaConfirm(FragmentActivity activity, String requestCode, String ticket) {
        YodaConfirm.getInstance(activity, new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String responseInfo) {
                if (!TextUtils.isEmpty(requestCode) && callbacks != null) {
                    // Subscribing the subject forwards the follow-up Observable's values and
                    // terminal event; the ticket comes from the request-code handler, not the
                    // listener.
                    callbacks.yodaSuccess(requestCode, responseInfo, ticket).subscribe(observable);
                }
            }

            @Override
            public void onCancel(String requestCode) {
                // Cancel ends the stream with ApiException code 2, and onError below ends it with
                // code 3.
                observable.onError(new ApiException("", 2, ""));
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                observable.onError(new ApiException("", 3, ""));
            }
        }).startConfirm(requestCode);
    }

    /**
     * Supplies the Observable that takes the failed call's place once verification succeeds.
     */
    public interface YodaSuccessCallbacks<T> {
        Observable<T> yodaSuccess(String requestCode, String responseInfo, String ticket);
    }
}
