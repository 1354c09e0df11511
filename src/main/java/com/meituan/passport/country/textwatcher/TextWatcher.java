package com.meituan.passport.country.textwatcher;

import android.widget.EditText;

import com.meituan.passport.country.phonecontroler.IPhoneControler;

/**
 * Formats the phone number in the field as it is typed, by the rules of its country.
 */
public abstract class TextWatcher implements android.text.TextWatcher {
    protected final EditText editText;
    protected final IPhoneControler controler;

    public TextWatcher(EditText editText, IPhoneControler controler) {
        this.editText = editText;
        this.controler = controler;
    }
}
