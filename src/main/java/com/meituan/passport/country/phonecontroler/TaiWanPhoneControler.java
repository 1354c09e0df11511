/*
 * Fixes Taiwan numbers at exactly 9 digits and keeps the grouping in threes and the masking of the
 * default controller, so a full number shows as 123 456 789.
 */
package com.meituan.passport.country.phonecontroler;

import android.text.TextWatcher;
import android.widget.EditText;

import com.meituan.passport.country.textwatcher.DefaultTextWatcher;

public class TaiWanPhoneControler extends DefaultPhoneControler{

    @Override
    public int getMinSize() {
        return 9;
    }

    @Override
    public int getMaxSize() {
        return 9;
    }

    @Override
    public TextWatcher getTextWatcher(EditText etMobile) {
        // Passing this instance makes the watcher format with the 9-digit limit rather than the
        // default limit of 15.
        return new DefaultTextWatcher(etMobile, this);
    }
}
