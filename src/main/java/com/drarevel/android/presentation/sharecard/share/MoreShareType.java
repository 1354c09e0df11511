/*
 * Fixed icon and label for the more-sharing entry; both values are constants, so instances hold no
 * state.
 */
package com.drarevel.android.presentation.sharecard.share;

import com.drarevel.android.presentation.R;

public class MoreShareType extends ShareType {
    @Override
    public int getShareIcon() {
        return R.drawable.drarevel_sc_ic_share_more;
    }

    @Override
    public String getShareDes() {
        return "更多";
    }
}
