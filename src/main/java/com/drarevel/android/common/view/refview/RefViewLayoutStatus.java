/*
 * Fold state of a RefEllipsisTextView held by the caller, as one of four integer codes.
 */
package com.drarevel.android.common.view.refview;

public interface RefViewLayoutStatus {
    int UN_LAYOUT = 0;
    int LESS_3_LINE_LAYOUT = 1;
    int MORE_3_LINE_LAYOUT_CUT = 2;
    int MORE_3_LINE_LAYOUT_EXPANDE = 3;

    void setStatus(int status);
    int getStatus();

}
