package com.drarevel.android.presentation.qanswer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.drarevel.android.presentation.sharecard.utils.ShareCardUtils;

public class MovieMediaUtils {

    private static final int COLOR_DISABLED = 0xFF999999;

    /**
     * Title of the submit menu item while the text cannot be sent yet (grey).
     */
    public static CharSequence getSubmitCharSequence() {
        SpannableString text = new SpannableString("提交");
        text.setSpan(new ForegroundColorSpan(COLOR_DISABLED), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * Hint under the editor: how many characters are still missing, or how many are too many;
     * empty while the length is within [min, max].
     */
    public static CharSequence getEditTips(Context context, int minLength, int maxLength, int wordsCount) {
        if (wordsCount < minLength) {
            return "还需输入" + (minLength - wordsCount) + "字";
        }
        if (wordsCount > maxLength) {
            return "已超出" + (wordsCount - maxLength) + "字";
        }
        return "";
    }

    /**
     * QR code image of content with the logo in its centre, saved to a file; returns its path.
     */
    public static String createQRImage(Context context, String content, int widthPix, int heightPix, Bitmap logo) {
        return ShareCardUtils.createQRImage(context, content, widthPix, heightPix, logo);
    }
}
