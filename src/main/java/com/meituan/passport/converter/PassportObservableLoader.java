/*
 * Runs one RxJava load with an optional progress dialog, error recovery, error handling and
 * success monitoring, all configured through chained setters before start. start shows the dialog
 * and wraps the observable with the resume handler if one is set. It then subscribes on the IO
 * scheduler and delivers results on the Android main thread. Each emitted value goes to the
 * success callback, preferring the strongly held one over the weakly held one. Errors go first to
 * the monitor, then to the exception handler. The fragment manager is held weakly, so once it has
 * been released the dialog steps are skipped.
 */
package com.meituan.passport.converter;

import android.support.v4.app.FragmentManager;

import com.meituan.passport.R;
import com.meituan.passport.dialogs.ProgressDialogFragment;
import com.meituan.passport.exception.LoginCancelException;
import com.meituan.passport.exception.monitor.IMonitor;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PassportObservableLoader<T> {

    /**
     * Weak, so the loader does not keep the callback's owner alive; if the callback is collected
     * before onNext, the monitor records a cancellation instead of a success.
     */
    private WeakReference<SuccessCallBacks<T>> mCallbacksWR;

    /**
     * Strong reference set by forceSetSuccessCallBacks; it takes precedence over mCallbacksWR when
     * both are set.
     */
    private SuccessCallBacks<T> callBacks;

    private Observable<T> observable;

    private ExceptionHandler exceptionHandler;

    private ErrorResumeHandler<T> errorResumeHandler;

    WeakReference<FragmentManager> fragmentManagerWR;

    /**
     * String resource id for the dialog text; 0 means unset and is replaced by the default loading
     * text when the dialog is shown.
     */
    private int progressText = 0;

    private IMonitor<T> monitor;

    PassportObservableLoader() {
        //do nothing
    }

    public static <K> PassportObservableLoader<K> newInstance() {
        return new PassportObservableLoader<>();
    }

    public PassportObservableLoader<T> setSuccessCallBacks(SuccessCallBacks<T> successCallBacks) {

        this.mCallbacksWR = new WeakReference<>(successCallBacks);

        return this;
    }

    public PassportObservableLoader<T> forceSetSuccessCallBacks(SuccessCallBacks<T> successCallBacks) {
        this.callBacks = successCallBacks;

        return this;
    }

    public PassportObservableLoader<T> setLoadObservable(Observable<T> observable) {

        this.observable = observable;

        return this;
    }

    public PassportObservableLoader<T> setProgressTextId(int progressTextId) {

        this.progressText = progressTextId;

        return this;
    }

    public void start() {

        // With no observable there is nothing to run, so no dialog is shown either.
        if (observable == null) {
            return;
        }

        showProgressDialog();

        if (errorResumeHandler != null) {
            // The wrapped observable replaces the field and is the one subscribed below.
            observable = errorResumeHandler.addErrorResumeHandler(observable);
        }

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<T>() {
                    @Override
                    public void onCompleted() {
                        hideProgressDialogOnSuccess();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        // The dialog is closed first; then the monitor records the failure before
                        // the exception handler reacts to it.
                        hideProgressDialog();

                        if (monitor != null) {
                            monitor.failed(throwable);
                        }

                        if (exceptionHandler != null) {
                            exceptionHandler.startHandle(throwable);
                        }
                    }

                    @Override
                    public void onNext(T t) {
                        // Hiding here as well as in onCompleted closes the dialog as soon as a
                        // value arrives; subclasses can change this through the overridable hook.
                        hideProgressDialogOnSuccess();

                        SuccessCallBacks<T> callBacks = PassportObservableLoader.this.callBacks;

                        if (callBacks == null && mCallbacksWR != null) {
                            callBacks = mCallbacksWR.get();
                        }

                        if (callBacks != null) {
                            callBacks.onSuccess(t);

                            if (monitor != null) {
                                monitor.success(t);
                            }
                        } else if (monitor != null) {
                            // With no live callback to receive the value, the monitor gets a
                            // LoginCancelException rather than a success.
                            monitor.failed(new LoginCancelException());
                        }
                    }
                });
    }

    private void hideProgressDialog() {
        if(fragmentManagerWR == null) {
            return;
        }

        FragmentManager fragmentManager = fragmentManagerWR.get();

        if(fragmentManager != null) {
            ProgressDialogFragment.hideProgressDialog(fragmentManager);
        }
    }

    /**
     * Success-path hook that subclasses may override, while the error path calls
     * hideProgressDialog directly.
     */
    protected void hideProgressDialogOnSuccess() {
        hideProgressDialog();
    }

    protected void showProgressDialog() {
        if (fragmentManagerWR == null) {
            return;
        }

        FragmentManager fragmentManager = fragmentManagerWR.get();

        if(fragmentManager != null) {

            // A loader never given setProgressTextId shows R.string.passport_loading, and that
            // default is written back into the field.
            if (progressText == 0) {
                progressText = R.string.passport_loading;
            }

            ProgressDialogFragment.showProgressDialog(fragmentManager, progressText);
        }
    }

    public PassportObservableLoader<T> setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;

        return this;
    }

    public PassportObservableLoader<T> setErrorResumeHandler(ErrorResumeHandler<T> errorResumeHandler) {
        this.errorResumeHandler = errorResumeHandler;

        return this;
    }

    public PassportObservableLoader<T> setProgressFragmentManager(FragmentManager manager) {

        fragmentManagerWR = new WeakReference<>(manager);

        return this;
    }

    public PassportObservableLoader<T> setMonitor(IMonitor<T> monitor) {
        this.monitor = monitor;

        return this;
    }
}
