/*
 * Reformats a China mobile number field into 3-4-4 groups after each single-character edit and
 * moves the cursor past spaces that are added or removed. onTextChanged records the edit, then
 * afterTextChanged strips the spaces, asks the controller for the spaced form and writes it back
 * into the field.
 */
package com.meituan.passport.country.textwatcher;

import android.text.Editable;
import android.widget.EditText;

import com.meituan.passport.country.phonecontroler.IPhoneControler;

public class ChinaTextWatcher extends TextWatcher {
    /**
     * These fields hold the last onTextChanged edit and are read in afterTextChanged, which runs
     * after it.
     */
    int changestart;
    int changecount;
    int changebefore;

    public ChinaTextWatcher(EditText editText, IPhoneControler controler) {
        super(editText, controler);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        changestart = start;
        changecount = count;
        changebefore = before;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString().replace(" ", "");
        // Only a single typed or deleted character is handled, so pastes and multi-character
        // replacements are not reformatted. The setText below fires this watcher again, and that
        // nested change is skipped unless the old and new lengths add up to exactly one.
        if (changebefore + changecount == 1) {
            //光标位置
            int cursorIndex = changestart + changecount;
            if (changestart != 3 && changestart != 8
                    || changecount != 1) {
                if ((changestart == 4 || changestart == 9) && changebefore == 1) {//删除3号位重新生成空格
                    // Deleting the digit right after a space removes that space too, so the cursor
                    // goes back one more: deleting from 138 1 leaves 138 with the cursor at 3.
                    cursorIndex = cursorIndex - 1;
                }

            } else {
                // A digit typed at index 3 or 8 is pushed past the space inserted before it:
                // typing the fourth digit into 138 gives 138 1 with the cursor at 5.
                cursorIndex = cursorIndex + 1;
            }
            //添加空格
            String number = controler.getFormatMobile(str);
            cursorIndex = cursorIndex >= number.length() ? number.length() : cursorIndex;
            //光标最多到第13位
            cursorIndex = cursorIndex <= 13 ? cursorIndex : 13;
            editText.setText(number);
            editText.setSelection(cursorIndex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
