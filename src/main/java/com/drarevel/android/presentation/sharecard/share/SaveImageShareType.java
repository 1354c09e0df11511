/*
 * Fixed icon and label for the save-image share entry; both values are constants, so instances
 * hold no state.
 */
package com.drarevel.android.presentation.sharecard.share;

import com.drarevel.android.presentation.R;

public class SaveImageShareType extends ShareType {
    @Override
    public int getShareIcon() {
        return R.drawable.drarevel_sc_ic_save_image;
    }

    @Override
    public String getShareDes() {
        return "保存图片";
    }
}
