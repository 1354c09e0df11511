/*
 * Fixed icon and label for the copy-link share entry; both values are constants, so instances hold
 * no state.
 */
package com.drarevel.android.presentation.sharecard.share;

import com.drarevel.android.presentation.R;

public class CopyLinkShareType extends ShareType {
    @Override
    public int getShareIcon() {
        return R.drawable.drarevel_sc_ic_copy_link;
    }

    @Override
    public String getShareDes() {
        return "复制链接";
    }
}
