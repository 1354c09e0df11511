package com.dianping.picassocontroller.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;

/**
 * The default navigation bar of a Picasso page: a 44dp bar with the page title in the middle.
 */
public class BaseNavBar extends FrameLayout implements INavBar {

    private final TextView titleView;

    public BaseNavBar(Context context) {
        super(context);
        setId(R.id.pcs_nav);
        setBackgroundColor(0xffffffff);
        setMinimumHeight(PicassoUtils.dip2px(context, 44));
        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(17);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
