/*
 * For any result type T, handles code 101055 by showing a tips dialog with continue and cancel
 * buttons. It returns a shared PublishSubject in place of the error. Continue logs a click event
 * and subscribes the subject to the Observable from IgnoreErrorCallbacks.errorIgnored. Cancel logs
 * a different click event and completes the subject. A view event is logged when the dialog is
 * shown, and other codes re-emit the error.
 */
package com.meituan.passport.handler.resume;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.dialogs.SimpleTipsWithContinueButton;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.ExceptionMonitor;
import com.meituan.passport.utils.StatisticsUtils;

import rx.Observable;
import rx.subjects.PublishSubject;

public class PhoneHasBindErrorResumeHandler<T> extends ErrorResumeHandler<T> {

    /**
     * Returned before the user chooses, so the resumed stream stays silent until a button is
     * pressed; one instance serves every dialog this handler shows.
     */
    private PublishSubject<T> observable = PublishSubject.create();

    private IgnoreErrorCallbacks<T> callbacks;

    /**
     * 构造函数
     *
     * @param activity  fragment activity
     * @param callbacks 用户选择继续时的回调
     */
    public PhoneHasBindErrorResumeHandler(FragmentActivity activity, IgnoreErrorCallbacks<T> callbacks) {
        super(activity);
        this.callbacks = callbacks;
    }

    @Override
    public Observable errorResume(final ApiException exception, final FragmentActivity activity) {
        if (exception.code == 101055) {
            ExceptionMonitor.getInstance().apiExceptionOccurred(exception);
            SimpleTipsWithContinueButton tipsDialogFragment = SimpleTipsWithContinueButton.Builder.getInstance()
                    .setMessage(exception.getMessage()).setContinueButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsUtils.clickEvent(activity, "b_u30oume3", "c_41pl1hbi");
                            // With no callbacks, pressing continue leaves the subject pending, so
                            // it never emits or completes.
                            if (callbacks != null) {
                                callbacks.errorIgnored().subscribe(observable);
                            }
                        }
                    }).setCancelButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsUtils.clickEvent(activity, "b_40gz7pkx", "c_41pl1hbi");
                            // Completing without items ends the resumed stream with neither a
                            // result nor the original error.
                            observable.onCompleted();
                        }
                    })
                    .build();
            StatisticsUtils.viewEvent(activity, "b_un94ndvc", "c_41pl1hbi");
            tipsDialogFragment.show(activity.getSupportFragmentManager(), "tips");

            return observable;
        }
        return Observable.error(exception);
    }

    /**
     * Supplies the work to run when the user continues despite the error; its items, completion or
     * error become the resumed stream.
     */
    public interface IgnoreErrorCallbacks<T> {
        public Observable<T> errorIgnored();
    }

}
