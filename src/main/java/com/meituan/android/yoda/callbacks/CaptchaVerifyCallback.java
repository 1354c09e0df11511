/*
 * Submits a captcha code for verification and turns the answer into one call on the switch
 * listener. createCall sends the code in the captchacode parameter; on success it runs the base
 * class's follow-up check, and only after that check succeeds does it read the verify result. A
 * parseable nextVerifyMethodId switches to that method; otherwise a response_code is delivered;
 * otherwise an empty response code is. Errors from either request go to onError. The two-code
 * variant reports responses against the previous request code when one is given.
 */
package com.meituan.android.yoda.callbacks;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.util.Utils;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.util.HashMap;

public final class CaptchaVerifyCallback extends BaseCallback {

    private static final String TAG = CaptchaVerifyCallback.class.getSimpleName();
    /**
     * Captcha and action are fixed at construction, so each createCall sends the same values.
     */
    private String captcha;
    private String action;

    public CaptchaVerifyCallback(FragmentActivity fragmentActivity, IFragmentSwitchListener listener, String captcha, String action) {
        super(fragmentActivity);
        mFragmentSwitchListener = listener;
        this.captcha = captcha;
        this.action = action;
    }

    @Override
    public void createCall(String requestCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("captchacode", this.captcha);

        NetworkHelper.instance().requestForResponseCode(TAG, 1, action, requestCode, "0", params, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(final String requestCode, final YodaResult yodaResult) {
                // The verify result is kept in a final local and acted on only after the check
                // request succeeds; if the check fails, the result is dropped and only the error
                // is reported.
                mtsiCheck(requestCode, new IRequestListener<ResponseBody>() {
                    @Override
                    public void onSuccess(String requestCode, ResponseBody data) {
                        if (yodaResult.data != null) {
                            Object nextVerifyMethodId = yodaResult.data.get("nextVerifyMethodId");
                            if (nextVerifyMethodId != null) {
                                // -2147483647 is the fallback for an unparseable value, so "12"
                                // switches to method 12 while "abc" falls through to the
                                // response-code check.
                                int nextNode = Utils.parseInt(nextVerifyMethodId.toString(), -2147483647);
                                if (nextNode != -2147483647) {
                                    // 服务端指定了下一个验证方式，切换到对应页面
                                    mFragmentSwitchListener.onFragmentSwitch(requestCode, nextNode, null);
                                    return;
                                }
                            }

                            // Reached only when no valid next method was given; the value is
                            // passed on in its string form.
                            Object responseCodeObj = yodaResult.data.get("response_code");
                            if (responseCodeObj != null) {
                                mFragmentSwitchListener.onYodaResponse(requestCode, responseCodeObj.toString());
                                return;
                            }
                        }
                        // With no data or no response_code, an empty string still completes the
                        // flow, so every success path ends in exactly one listener call.
                        mFragmentSwitchListener.onYodaResponse(requestCode, "");
                    }

                    @Override
                    public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                        if (mFragmentSwitchListener != null) {
                            mFragmentSwitchListener.onError(requestCode, error);
                        }
                    }
                });
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                mFragmentSwitchListener.onError(requestCode, error);
            }
        });
    }

    @Override
    public void createCall(final String preRequestCode, String requestCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("captchacode", this.captcha);

        // Same request as the single-code createCall; preRequestCode only changes which code
        // response results are reported under.
        NetworkHelper.instance().requestForResponseCode(TAG, 1, action, requestCode, "0", params, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(final String requestCode, final YodaResult yodaResult) {
                mtsiCheck(requestCode, new IRequestListener<ResponseBody>() {
                    @Override
                    public void onSuccess(String requestCode, ResponseBody data) {
                        if (yodaResult.data != null) {
                            Object nextVerifyMethodId = yodaResult.data.get("nextVerifyMethodId");
                            if (nextVerifyMethodId != null) {
                                int nextNode = Utils.parseInt(nextVerifyMethodId.toString(), -2147483647);
                                if (nextNode != -2147483647) {
                                    // 服务端指定了下一个验证方式，切换到对应页面
                                    mFragmentSwitchListener.onFragmentSwitch(requestCode, nextNode, null);
                                    return;
                                }
                            }

                            Object responseCodeObj = yodaResult.data.get("response_code");
                            if (responseCodeObj != null) {
                                // With preRequestCode "p1" and requestCode "r2", the response is
                                // reported for "p1"; an empty or null preRequestCode reports it
                                // for "r2".
                                if (TextUtils.isEmpty(preRequestCode)) {
                                    mFragmentSwitchListener.onYodaResponse(requestCode, responseCodeObj.toString());
                                } else {
                                    mFragmentSwitchListener.onYodaResponse(preRequestCode, responseCodeObj.toString());
                                }
                                return;
                            }
                        }
                        // The empty-response fallback uses the same choice of code.
                        if (TextUtils.isEmpty(preRequestCode)) {
                            mFragmentSwitchListener.onYodaResponse(requestCode, "");
                        } else {
                            mFragmentSwitchListener.onYodaResponse(preRequestCode, "");
                        }
                    }

                    @Override
                    public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                        if (mFragmentSwitchListener != null) {
                            // Check errors, like verify errors, carry the current request code.
                            mFragmentSwitchListener.onError(requestCode, error);
                        }
                    }
                });
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                mFragmentSwitchListener.onError(requestCode, error);
            }
        });
    }
}
