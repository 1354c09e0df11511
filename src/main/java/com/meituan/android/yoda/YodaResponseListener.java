package com.meituan.android.yoda;

import com.meituan.android.yoda.retrofit.Error;

/**
 * Outcome of a verification: passed (with the response code to send on), cancelled by the user, or
 * failed.
 */
public interface YodaResponseListener {
    void onYodaResponse(String requestCode, String responseCode);

    void onCancel(String requestCode);

    void onError(String requestCode, Error error);
}
