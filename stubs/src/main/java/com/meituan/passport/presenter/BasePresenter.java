/*
 * Stand-in for the sign-in library's presenter base (com.meituan.passport.presenter), which no
 * registry serves: holds the view until it is destroyed and runs view updates on the main thread.
 */
package com.meituan.passport.presenter;

import android.os.Handler;
import android.os.Looper;

public abstract class BasePresenter<V> implements IPresenter<V> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private V view;

    protected BasePresenter(V view) {
        this.view = view;
    }

    protected V getView() {
        return view;
    }

    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    @Override
    public void onViewDestroy() {
        view = null;
    }
}
