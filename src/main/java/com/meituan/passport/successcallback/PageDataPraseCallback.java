/*
 * Turns a YodaResult into an SmsRequestCode and forwards it to a wrapped SuccessCallBacks. Before
 * that, it records a mobile-login failure statistic when the result carries an error whose code is
 * not 101190. The type, request_code and action strings are read from the result and mapped to
 * numeric codes. Input that cannot be parsed is dropped silently.
 */
package com.meituan.passport.successcallback;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.utils.StatisticsForLogin;

public class PageDataPraseCallback implements SuccessCallBacks<YodaResult> {
    /**
     * Receives the converted SmsRequestCode; when null, the conversion still runs but nothing is
     * delivered.
     */
    private SuccessCallBacks<SmsRequestCode> callBacks;
    /**
     * Set only by the two-argument constructor; otherwise null is passed to the failure statistic.
     */
    private FragmentActivity activity;

    public PageDataPraseCallback(SuccessCallBacks<SmsRequestCode> callBacks) {
        this.callBacks = callBacks;
    }

    public PageDataPraseCallback(FragmentActivity activity, SuccessCallBacks<SmsRequestCode> callBacks) {
        this.callBacks = callBacks;
        this.activity = activity;
    }

    @Override
    public void onSuccess(YodaResult result) {

        // Error and data are checked independently, so a result carrying both still records the
        // failure and then attempts the conversion.
        if (result != null && result.error != null) {

            // error code 101190 is not counted as a login failure
            if (result.error.code != 101190) {
                StatisticsForLogin.getInstance().statisticsForMobileLoginFail(activity, 0);
            }
        }

        if (result != null && result.data != null) {
            String type = (String) result.getValue("type");
            String requestCode = (String) result.getValue("request_code");
            // Both type and request_code must be non-empty, or nothing is forwarded.
            if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(requestCode)) {
                try {
                    SmsRequestCode smsRequestCode = new SmsRequestCode();
                    smsRequestCode.value = requestCode;
                    // A non-numeric type throws NumberFormatException, which the empty catch
                    // swallows, so no callback fires. Example: "40" sets type 1, "4" sets 2, and
                    // any other number leaves type as SmsRequestCode initialises it.
                    int iType = Integer.parseInt(type);
                    if (iType == 40) {
                        smsRequestCode.type = 1;
                    } else if (iType == 4) {
                        smsRequestCode.type = 2;
                    }
                    // "login" maps to action 2 and "signup" to 3; a missing or different action
                    // leaves the field unchanged.
                    String action = (String) result.getValue("action");
                    if (TextUtils.equals(action, "login")) {
                        smsRequestCode.action = 2;
                    } else if (TextUtils.equals(action, "signup")) {
                        smsRequestCode.action = 3;
                    }
                    if (callBacks != null) {
                        callBacks.onSuccess(smsRequestCode);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
