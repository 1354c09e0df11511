/*
 * Fixed icon and label for the WxC share entry; both values are constants, so instances hold no
 * state.
 */
package com.drarevel.android.presentation.sharecard.share;

import com.drarevel.android.presentation.R;

public class WxCShareType extends ShareType {
    @Override
    public int getShareIcon() {
            return R.drawable.drarevel_sc_ic_share_pyq;

    }

    @Override
    public String getShareDes() {
        return "朋友圈";
    }
}
