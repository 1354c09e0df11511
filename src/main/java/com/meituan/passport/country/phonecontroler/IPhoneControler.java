package com.meituan.passport.country.phonecontroler;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The rules for the phone numbers of one country: their length, how they are shown and masked.
 */
public interface IPhoneControler {
    int getMinSize();

    int getMaxSize();

    TextWatcher getTextWatcher(EditText etMobile);

    String getFormatMobile(String mobile);

    String getMaskedMobile(String mobile);
}
