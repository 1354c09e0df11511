/*
 * Formats and masks mainland China mobile numbers, which must be exactly 11 digits, and supplies a
 * ChinaTextWatcher that calls back into this controller to regroup input as it is typed.
 */
package com.meituan.passport.country.phonecontroler;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.meituan.passport.country.textwatcher.ChinaTextWatcher;

public class ChinaPhoneControler implements IPhoneControler {

    @Override
    public int getMinSize() {
        return 11;
    }

    @Override
    public int getMaxSize() {
        return 11;
    }

    @Override
    public TextWatcher getTextWatcher(EditText etMobile) {
        return new ChinaTextWatcher(etMobile, this);
    }

    @Override
    public String getFormatMobile(String formatMobile) {
        // Null becomes an empty string, and input shorter than 4 characters is returned unchanged
        // because no space is due yet.
        if (formatMobile == null) return "";
        StringBuilder sb = new StringBuilder(formatMobile);
        if ((!TextUtils.isEmpty(formatMobile) && formatMobile.length() >= 4)) {
            if (formatMobile.length() < 8) {
                return sb.insert(3, ' ').toString();
            } else if (formatMobile.length() <= 11) {
                // Spaces go after the third and seventh digit; index 8 allows for the first
                // inserted space, so 13812345678 becomes 138 1234 5678.
                return sb.insert(3, ' ')
                        .insert(8, ' ')
                        .toString();
            } else {
                sb.insert(3, ' ')
                        .insert(8, ' ')
                        .toString();
                // Longer input is grouped the same way and then cut to 13 characters, so
                // 138123456789 becomes 138 1234 5678.
                return sb.substring(0, 13);
            }

        } else {
            return formatMobile;
        }

    }

    @Override
    public String getMaskedMobile(String mobile) {
        // Only a value of exactly 11 characters is masked, for example 13812345678 becomes
        // 138****5678; anything else, null included, is returned as is.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }
}
