/*
 * Fixed icon and label for the SMS share entry; both values are constants, so instances hold no
 * state.
 */
package com.drarevel.android.presentation.sharecard.share;

import com.drarevel.android.presentation.R;

public class SmsShareType extends ShareType {
    @Override
    public int getShareIcon() {
        return R.drawable.drarevel_sc_ic_share_sms;
    }

    @Override
    public String getShareDes() {
        return "短信";
    }
}
