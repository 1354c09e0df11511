/*
 * Custom action bar view for the actor detail screen. It inflates its own layout and exposes
 * chainable title and subtitle setters. Taps on its home and action buttons go to a
 * CustomActionBarEvent that the caller supplies, and setTitleAlpha fades both texts together.
 */
package com.drarevel.android.presentation.actor.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevel.android.presentation.actor.R;
import com.drarevel.utils.DimenUtils;

public class MYActorDetailActionBar extends RelativeLayout implements View.OnClickListener {
    private View home;
    private ImageView actionButton;
    private TextView title;
    private TextView subTitle;
    CustomActionBarEvent customActionBarEvent;

    public MYActorDetailActionBar(Context context) {
        this(context, null);
    }

    public MYActorDetailActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MYActorDetailActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.drarevel_actor_detail_actionbar, this, true);
        home = findViewById(R.id.home);
        actionButton = (ImageView) findViewById(R.id.actionbutton);
        title = (TextView) findViewById(R.id.title);
        subTitle = (TextView) findViewById(R.id.subtitle);
        home.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // Gives the bar full width and a fixed height of 80 dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtils.dp2px(80.0F));
        this.setLayoutParams(new ViewGroup.LayoutParams(layoutParams));
    }

    public MYActorDetailActionBar setTitle(CharSequence text) {
        title.setText(text);
        return this;
    }

    public View getActionButton() {
        return actionButton;
    }

    public MYActorDetailActionBar setSubTitle(CharSequence text) {
        // A null or empty subtitle is hidden with GONE so it takes no space, instead of leaving a
        // blank line under the title.
        if (!TextUtils.isEmpty(text)) {
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(text);
        } else {
            subTitle.setText("");
            subTitle.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored before setCustomActionBarEvent is called, or after it has been set to
        // null.
        if (customActionBarEvent == null) {
            return;
        }
        // Dispatches by view id because this one listener serves both the home view and the action
        // button.
        int id = v.getId();
        if (id == R.id.home) {
            customActionBarEvent.onHomeButtonClick();
        } else if (id == R.id.actionbutton) {
            customActionBarEvent.onActionButtonClick();
        }
    }

    public void setCustomActionBarEvent(CustomActionBarEvent customActionBarEvent) {
        this.customActionBarEvent = customActionBarEvent;
    }

    public void setTitleAlpha(float alpha) {
        title.setAlpha(alpha);
        subTitle.setAlpha(alpha);
    }


}
