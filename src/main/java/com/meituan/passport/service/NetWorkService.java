/*
 * Base for the passport network services. It keeps the container through weak references, along
 * with the params and the callbacks, and turns a click or send into a checked request. send
 * validates and locks params before calling the subclass's start, so start can rely on locked
 * values. Subclasses read the container back through getUsableActivity or getUsableFragment, which
 * return null once it is gone, and build their default error handling from
 * getDefaultExceptionHandler.
 */
package com.meituan.passport.service;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.exception.UnknownExceptionHandler;
import com.meituan.passport.pojo.request.BaseParams;

import java.lang.ref.WeakReference;

public abstract class NetWorkService<T extends BaseParams, R> implements INetWorkService<T, R> {
    /**
     * The containers are held weakly, so they can be collected while a request is pending; callers
     * must handle a null from the getters.
     */
    private WeakReference<FragmentActivity> activityWeakReference;
    private WeakReference<Fragment> fragmentWeakReference;
    protected T params;
    private SuccessCallBacks<R> successCallBacks;
    private FailedCallbacks failedCallbacks;

    @Override
    public void setContainer(FragmentActivity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void setContainer(Fragment fragment) {
        fragmentWeakReference = new WeakReference<>(fragment);
    }

    @Override
    public void setParams(T params) {
        this.params = params;
    }

    @Override
    public void onClick(View view) {
        send();
    }

    @Override
    public void send() {
        // When checkParams is false, nothing is sent and no callback is called; setParams must
        // come first, or this line throws a NullPointerException.
        if (params.checkParams()) {
            params.lockParams();
            start();
        }
    }


    protected abstract void start();

    public SuccessCallBacks<R> getSuccessCallBacks() {
        return successCallBacks;
    }

    @Override
    public void setSuccessCallBacks(SuccessCallBacks<R> successCallBacks) {
        this.successCallBacks = successCallBacks;
    }

    public FailedCallbacks getFailedCallbacks() {
        return failedCallbacks;
    }

    @Override
    public void setFailedCallbacks(FailedCallbacks failedCallbacks) {
        this.failedCallbacks = failedCallbacks;
    }

    protected FragmentActivity getUsableActivity() {
        FragmentActivity activity = null;
        // The activity reference wins whenever one was set, even if its activity has been
        // collected; the fragment is then not consulted, and the result is null.
        if (activityWeakReference != null) {
            activity = activityWeakReference.get();
        } else if (fragmentWeakReference != null) {
            Fragment fragment = fragmentWeakReference.get();
            // A fragment that is not added yields no activity.
            if (fragment != null && fragment.isAdded()) {
                activity = fragment.getActivity();
            }
        }
        // A finishing activity counts as unusable too, so subclasses skip their request.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    protected Fragment getUsableFragment() {
        Fragment fragment = null;
        if (fragmentWeakReference != null) {
            fragment = fragmentWeakReference.get();
            if (fragment != null && fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Both handlers receive the FailedCallbacks current at this call, so setFailedCallbacks must
     * come before start to take effect here.
     */
    protected ExceptionHandler getDefaultExceptionHandler(FragmentActivity activity) {
        return (ExceptionHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UnknownApiExceptionHandler(activity, getFailedCallbacks()))
                .addHandler(new UnknownExceptionHandler(activity, getFailedCallbacks()))
                .build();
    }

    protected ExceptionHandler getDefaultExceptionHandler(Fragment fragment) {
        return (ExceptionHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UnknownApiExceptionHandler(fragment, getFailedCallbacks()))
                .addHandler(new UnknownExceptionHandler(fragment, getFailedCallbacks()))
                .build();
    }
}
