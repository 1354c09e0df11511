/*
 * Maps a dialing country code to a phone controller object: 86 and 886 each get their own
 * controller, and every other value falls back to a default one.
 */
package com.meituan.passport.country;

import com.meituan.passport.country.phonecontroler.ChinaPhoneControler;
import com.meituan.passport.country.phonecontroler.DefaultPhoneControler;
import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.country.phonecontroler.TaiWanPhoneControler;

public final class CountryUtils {
    public static final int CODE_CHINA = 86;
    public static final int CODE_TAIWAN = 886;

    /**
     * Creates a new controller on each call, so callers never share an instance.
     */
    public static IPhoneControler getControler(int countryCode) {
        switch (countryCode) {
            case CODE_CHINA:
                return new ChinaPhoneControler();
            case CODE_TAIWAN:
                return new TaiWanPhoneControler();
            default:
                return new DefaultPhoneControler();
        }
    }

}
