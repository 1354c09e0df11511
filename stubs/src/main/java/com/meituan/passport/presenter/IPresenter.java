/*
 * Stand-in for the sign-in library's presenter contract (com.meituan.passport.presenter), which no
 * registry serves: a presenter serves one view and lets go of it when the view is destroyed.
 */
package com.meituan.passport.presenter;

public interface IPresenter<V> {
    void onViewDestroy();
}
