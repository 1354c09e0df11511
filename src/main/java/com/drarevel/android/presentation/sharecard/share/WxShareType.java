/*
 * Fixed icon and label for the Wx share entry; both values are constants, so instances hold no
 * state.
 */
package com.drarevel.android.presentation.sharecard.share;

import com.drarevel.android.presentation.R;

public class WxShareType extends ShareType {
    @Override
    public int getShareIcon() {
        return R.drawable.drarevel_sc_ic_share_wx;
    }

    @Override
    public String getShareDes() {
        return "微信好友";
    }
}
