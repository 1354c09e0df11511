package com.meituan.passport.utils;

import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.request.SmsParams;

/**
 * Lengths of the codes the server sends: the host's choice for SMS, 6 for voice.
 */
public final class VerficationCodeLenABTestUtils {

    private VerficationCodeLenABTestUtils() {
    }

    public static int getVoiceVerificationCodeLen() {
        return 6;
    }

    public static int getSmsVerificationCodeLen() {
        return PassportPlugins.getInstance().getLoginTabOrderHook().getABVerificationCodeLen();
    }

    /**
     * A voice request always uses the voice length.
     */
    public static int getSmsVerificationCodeLen(SmsParams params) {
        if (params != null && params.isvoice != null && Boolean.TRUE.equals(params.isvoice.getLockedParam())) {
            return getVoiceVerificationCodeLen();
        }
        return getSmsVerificationCodeLen();
    }
}
