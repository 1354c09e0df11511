package com.meituan.passport.country.textwatcher;

import android.text.Editable;
import android.widget.EditText;

import com.meituan.passport.country.phonecontroler.IPhoneControler;

//国家地区电话监听
public class DefaultTextWatcher extends TextWatcher {
    /**
     * These hold the last onTextChanged edit until afterTextChanged reads it.
     */
    int changestart;
    int changecount;
    int changebefore;

    public DefaultTextWatcher(EditText editText, IPhoneControler controler) {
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
        // Spaces are dropped before formatting so the controller always receives bare digits.
        String str = s.toString().replace(" ", "");
        // Only single-character edits are handled. The setText below fires this watcher again, and
        // that nested change passes this check only when the old and new lengths add up to one.
        if (changebefore + changecount == 1) {
            //光标位置
            int cursorIndex = changestart + changecount;
            // In 3-digit groups the spaces sit at indexes 3, 7 and 11, so a digit typed there
            // moves the cursor past the new space.
            if (changestart % 4 == 3 && changecount == 1) {//新插入
                cursorIndex = cursorIndex + 1;
            } else if (changestart % 4 == 0 && changestart != 0 && changebefore == 1) {//删除3号位重新生成空格
                cursorIndex = cursorIndex - 1;
            }
            //添加空格
            String number = controler.getFormatMobile(str);
            // The cursor is only clamped to the new text length; there is no fixed cap as in the
            // China watcher.
            cursorIndex = cursorIndex >= number.length() ? number.length() : cursorIndex;
            editText.setText(number);
            editText.setSelection(cursorIndex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
