/*
 * Renders an approve (like) control whose layout id it gives to its base class. onViewCreated
 * caches the icon, the count text and the add view. Each updateView then sets the icon level, the
 * selected state, the count color and the count visibility from an ApproveSensible. The cached
 * fields stay null until onViewCreated has run, so updateView and getAnimStartLocationOnScreen
 * depend on it coming first.
 */
package com.drarevel.android.business.viewinject.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.android.business.viewinject.IApproveView;
import com.drarevel.android.business.viewinject.R;
import com.drarevel.android.common.model.ApproveSensible;

public class ApproveView extends IApproveView {
    private ImageView iv_up;
    private TextView tv_upcount;
    private View iv_add;

    public ApproveView(Context context) {
        super(context);
    }

    public ApproveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApproveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drarevel_viewinject_approve;
    }

    @Override
    protected void onViewCreated(View view) {
        iv_up = (ImageView)this.findViewById(R.id.iv_up);
        tv_upcount = (TextView)this.findViewById(R.id.tv_upcount);
        iv_add = view.findViewById(R.id.iv_add);
    }

    @Override
    protected void getAnimStartLocationOnScreen(int[] location) {
        // getLocationOnScreen writes iv_add's screen x into location[0] and y into location[1], so
        // the caller's array must hold at least two ints.
        iv_add.getLocationOnScreen(location);
    }

    @Override
    protected void updateView(ApproveSensible approve) {
        if (approve.isApprove()) {
            // Level 1 picks the approved image when iv_up's drawable is a level-list. setSelected
            // also passes the selected state to this view's children, which switches any
            // state-list drawables in the layout.
            iv_up.setImageLevel(1);
            this.setSelected(true);
            tv_upcount.setTextColor(0xFFF03D37);
        } else {
            iv_up.setImageLevel(0);
            this.setSelected(false);
            tv_upcount.setTextColor(0xFF999999);
        }
        setUpCountVisibility(approve.getApproveCount());

    }

    private void setUpCountVisibility(final int count){
        // Counts of 0 or below hide the text with GONE, so it takes no space. For example, 12
        // shows "12" and 0 shows nothing.
        if(count > 0){
            tv_upcount.setVisibility(VISIBLE);
            tv_upcount.setText(String.valueOf(count));
        }else{
            tv_upcount.setVisibility(GONE);
        }
    }
}
