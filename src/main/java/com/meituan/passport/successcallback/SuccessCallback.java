/*
 * Base for success callbacks that hold their screen through a weak reference, so a pending request
 * does not keep a finished activity or fragment alive. Each instance is bound to either an
 * activity or a fragment by its constructor. onSuccess then forwards the result to the matching
 * abstract overload, which receives null once the referent has been collected.
 */
package com.meituan.passport.successcallback;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.SuccessCallBacks;

import java.lang.ref.WeakReference;

public abstract class SuccessCallback<T> implements SuccessCallBacks<T> {
    protected WeakReference<FragmentActivity> activityWeakReference;
    protected WeakReference<Fragment> fragmentWeakReference;

    public SuccessCallback(FragmentActivity activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    public SuccessCallback(Fragment fragment) {
        fragmentWeakReference = new WeakReference<>(fragment);
    }

    @Override
    public void onSuccess(T result) {
        // Only one reference is set per instance; get() may return null, so every overload must
        // check its argument.
        if (activityWeakReference != null) {
            onSuccess(result, activityWeakReference.get());
        } else if (fragmentWeakReference != null) {
            onSuccess(result, fragmentWeakReference.get());
        }
    }

    protected abstract void onSuccess(T result, Fragment fragment);

    protected abstract void onSuccess(T result, FragmentActivity activity);
}
