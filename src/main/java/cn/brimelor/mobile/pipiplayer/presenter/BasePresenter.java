/*
 * Holds the view in a WeakReference, so the presenter does not keep it alive. getView returns null
 * after detach or collection, and it needs attachView to have run first.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import java.lang.ref.WeakReference;

/**
 * 完成presenter与view之间绑定以及解绑,同时取得view的实例
 */

public class BasePresenter<T> {

    private WeakReference<T> mViewRef;

    public void attachView(T view) {
        mViewRef = new WeakReference<T>(view);
    }

    public void deteachView() {
        if (mViewRef != null) {
            mViewRef.clear();
        }
    }

    public T getView() {
        return mViewRef.get();
    }
}
