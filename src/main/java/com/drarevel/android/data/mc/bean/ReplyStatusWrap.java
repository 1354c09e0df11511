/*
 * Extends Reply with a layout status so a reply list item can keep its view state. getStatus and
 * setStatus share one private int that starts at 0.
 */
package com.drarevel.android.data.mc.bean;

import com.drarevel.android.common.view.refview.RefViewLayoutStatus;
import com.drarevel.android.domain.mc.bean.Reply;

public class ReplyStatusWrap extends Reply implements RefViewLayoutStatus {
    private int layoutStatus;

    @Override
    public int getStatus() {
        return layoutStatus;
    }

    @Override
    public void setStatus(int status) {
        this.layoutStatus = status;
    }

}
