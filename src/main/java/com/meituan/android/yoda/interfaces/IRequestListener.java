package com.meituan.android.yoda.interfaces;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Result of a request to the verification server, for the request code it was made under.
 */
public interface IRequestListener<T> {
    void onSuccess(String requestCode, T result);

    void onError(String requestCode, Error error);
}
