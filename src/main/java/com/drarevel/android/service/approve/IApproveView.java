/*
 * Operations the approve controller drives on a like button: count changes, selection, colour,
 * click enabling, and the listener that starts a toggle.
 */
package com.drarevel.android.service.approve;

import android.view.View;

public interface IApproveView {
        void startAnim();
        void inCreaseNum();
        void decreaseNum();
        boolean isSelected();
        void setSelected(boolean selected);
        void setNum(int num);
        void setOnClickListener(View.OnClickListener listener);
        void setViewColor(boolean state,boolean selected);
        boolean isClickable();
        void setClickable(boolean state);


}
