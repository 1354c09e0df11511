/*
 * Handles numbers outside mainland China: it accepts 5 to 15 digits, groups them in threes
 * separated by spaces, masks the middle digits of shorter numbers, and gives the input field a
 * DefaultTextWatcher that uses this grouping.
 */
package com.meituan.passport.country.phonecontroler;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.meituan.passport.country.textwatcher.DefaultTextWatcher;

public class DefaultPhoneControler implements IPhoneControler {

    @Override
    public int getMinSize() {
        return 5;
    }

    @Override
    public int getMaxSize() {
        return 15;
    }

    @Override
    public TextWatcher getTextWatcher(EditText etMobile) {
        return new DefaultTextWatcher(etMobile, this);
    }

    @Override
    public String getFormatMobile(String formatMobile) {
        //如果大于最大长度，多余位数截掉
        if(formatMobile.length() > getMaxSize()){
            // The cut uses getMaxSize, so a subclass that overrides it, such as the Taiwan
            // controller, also caps the length here.
            formatMobile = formatMobile.substring(0, getMaxSize());
        }
        // There is one space per full group of three, except after the last group: 7 digits give 2
        // spaces and 6 digits give 1. Empty input gives -1, which skips the loop.
        int splitCount = formatMobile.length() / 3;
        if(formatMobile.length() % 3 == 0){
            splitCount = splitCount - 1;
        }
        StringBuilder sb = new StringBuilder(formatMobile);
        // Spaces are inserted from the highest position down, so lower indices are still valid in
        // the unspaced text: 1234567 first becomes 123456 7 and then 123 456 7.
        while(splitCount > 0){
            sb.insert(3*splitCount, ' ');
            splitCount = splitCount - 1;
        }
        return sb.toString();
    }

    @Override
    public String getMaskedMobile(String mobile) {
        // Only lengths 5 to 11 are masked, for example 12345 becomes 12**5, 1234567 becomes
        // 12***67 and 1234567890 becomes 123****890; longer values pass through unchanged.
        if(!TextUtils.isEmpty(mobile) && mobile.length() >= 5 && mobile.length() <= 11){
            switch(mobile.length()){
                case 5:
                case 6:
                    mobile = mobile.substring(0,2) + "**" + mobile.substring(4);
                    break;
                case 7:
                    mobile = mobile.substring(0, 2) + "***" + mobile.substring(5);
                    break;
                case 8:
                case 9:
                    mobile = mobile.substring(0, 3) + "***" + mobile.substring(6);
                    break;
                case 10:
                case 11:
                    mobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
                    break;
            }
        }
        return mobile;
    }

}
