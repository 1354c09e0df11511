/*
 * Base of the exception chain: each handler holds weak references to a fragment or activity and to
 * FailedCallbacks, so it does not keep them alive, and resolves them only when an error arrives.
 * startHandle runs handleException on this handler and feeds any non-null result to the next one;
 * a null result stops the chain. Helper methods find a fragment or activity that is still usable
 * and show a snackbar on it.
 */
package com.meituan.passport.handler.exception;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.handler.Handler;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.lang.ref.WeakReference;

public abstract class ExceptionHandler extends Handler<ExceptionHandler> {

    /**
     * At most one of the two UI references is set, depending on the constructor; both stay null
     * for the callbacks-only constructor.
     */
    private WeakReference<FragmentActivity> activityWeakRef;

    private WeakReference<Fragment> fragmentWeakRef;

    protected WeakReference<FailedCallbacks> callbacksWeakRef;

    protected ExceptionHandler(Fragment fragment, FailedCallbacks callbacks) {
        this.fragmentWeakRef = new WeakReference<>(fragment);
        this.callbacksWeakRef = new WeakReference<>(callbacks);
    }

    protected ExceptionHandler(FragmentActivity activity, FailedCallbacks callbacks){
        this.activityWeakRef = new WeakReference<>(activity);
        this.callbacksWeakRef = new WeakReference<>(callbacks);
    }

    /**
     * With no fragment or activity, getUsableActivity always returns null, so subclasses that
     * require an activity pass every throwable through.
     */
    protected ExceptionHandler(FailedCallbacks callbacks) {
        this.callbacksWeakRef = new WeakReference<>(callbacks);
    }

    public FailedCallbacks getCallbacks() {
        if(callbacksWeakRef != null){
            return callbacksWeakRef.get();
        }
        return null;
    }

    public Throwable startHandle(Throwable throwable) {
        return handle(throwable);
    }

    /**
     * Recurses along the chain. Example: A returns e, B returns null, so C never runs and
     * startHandle returns null; if every handler returns e, the last handler's result is what
     * comes back.
     */
    private Throwable handle(Throwable e) {
        Throwable tempThrowable = handleException(e);
        Object nextHandler = getNextHandler();
        return (tempThrowable != null && nextHandler != null) ?
                ((ExceptionHandler) nextHandler).handle(tempThrowable) : tempThrowable;
    }

    protected abstract Throwable handleException(Throwable e);


    /**
     * The activity reference takes precedence over the fragment; a fragment yields its activity
     * only while added. A finishing activity counts as unusable, so nothing is shown on it.
     */
    protected FragmentActivity getUsableActivity(){
        FragmentActivity activity = null;
        if(activityWeakRef != null){
            activity = activityWeakRef.get();
        } else if(fragmentWeakRef != null){
            Fragment fragment = fragmentWeakRef.get();
            activity = fragment != null ? (fragment.isAdded() ? fragment.getActivity() : null) : null;
        }
        return activity != null ? (activity.isFinishing() ? null : activity) : null;
    }

    /**
     * Non-null only for the fragment constructors, and only while the fragment is still added.
     */
    protected Fragment getUsableFragment(){
        if(fragmentWeakRef != null){
            Fragment fragment = fragmentWeakRef.get();
            if(fragment != null && fragment.isAdded())
                return fragment;
        }
        return null;
    }


    /**
     * Does nothing for a null or empty message. The fragment's view is preferred over the
     * activity; if neither is usable the message is dropped.
     */
    protected void showSnackBar(String msg) {
        if(TextUtils.isEmpty(msg)) {
            return;
        }
        Fragment fragment;
        FragmentActivity activity;
        if((fragment = getUsableFragment()) != null){
            new SnackbarBuilder(fragment.getView(), msg, 0).show();
        } else if((activity = getUsableActivity()) != null){
            new SnackbarBuilder(activity, msg, 0).show();
        }
    }

}
