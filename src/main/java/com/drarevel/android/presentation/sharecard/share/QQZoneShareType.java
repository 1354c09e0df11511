/*
 * Fixed icon and label for the QQZone share entry; both values are constants, so instances hold no
 * state.
 */
package com.drarevel.android.presentation.sharecard.share;

import com.drarevel.android.presentation.R;

public class QQZoneShareType extends ShareType {
    @Override
    public int getShareIcon() {
        return R.drawable.drarevel_sc_ic_share_qzone;
    }

    @Override
    public String getShareDes() {
        return "QQ空间";
    }
}
