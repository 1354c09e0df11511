/*
 * Base for share entries; each subclass supplies an icon resource id and a display label.
 */
package com.drarevel.android.presentation.sharecard.share;

public abstract class ShareType {

    public abstract int getShareIcon();

    public abstract String getShareDes();
}
