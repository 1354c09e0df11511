/*
 * Same approve control as ApproveView except for the layout: getLayoutId swaps in a no-border
 * layout. View lookup and state updates are inherited unchanged, so that layout must define the
 * same iv_up, tv_upcount and iv_add ids.
 */
package com.drarevel.android.business.viewinject.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.drarevel.android.business.viewinject.R;

public class ApproveViewNoBorder extends ApproveView {
    public ApproveViewNoBorder(Context context) {
        super(context);
    }
    public ApproveViewNoBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApproveViewNoBorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drarevel_viewinject_approve_no_border;
    }
}
