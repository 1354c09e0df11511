/*
 * A custom action-bar view that inflates a layout holding a home button, a close button, an action
 * image button and a title. Taps on the three buttons go to a single CustomActionBarEvent
 * listener, and taps are dropped until setCustomActionBarEvent has been called. The title and
 * action setters return this, so calls can be chained. The view asks for full width and a height
 * of DimenUtils.dp2px(50).
 */
package com.drarevel.android.adx.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevel.android.adx.R;
import com.drarevel.utils.DimenUtils;

public class CustomActionBar extends RelativeLayout implements View.OnClickListener {
    private ImageView actionButton;
    private CustomActionBarEvent customActionBarEvent;
    private ImageView homeButton;
    private TextView title;
    /**
     * Close control; it is a TextView, while home and action are images.
     */
    private TextView closeBotton;


    public CustomActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // attachToRoot is true, so the inflated children are added directly under this
        // RelativeLayout, and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.drarevel_adx_third_party_web_actionbar_customview, this, true);
        homeButton = findViewById(R.id.third_party_web_homebutton);
        closeBotton = findViewById(R.id.third_party_web_closebotton);
        actionButton = findViewById(R.id.third_party_web_actionbutton);
        title = findViewById(R.id.third_party_web_title);
        homeButton.setOnClickListener(this);
        closeBotton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // The view sets its own layout params, which the parent can replace when the view is
        // added.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(50));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(lp);
        setLayoutParams(params);
    }

    /**
     * Returns this so it can be chained with the other setters.
     */
    public CustomActionBar setTitle(CharSequence titleStr) {
        title.setText(titleStr);
        return this;
    }

    public CustomActionBar setTitleGravity(int gravity) {
        // The cast assumes the title's parent in the inflated layout is a LinearLayout; any other
        // parent makes it throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) title.getLayoutParams();
        // Stretching the title across the bar gives the gravity room to take effect, and the 20 dp
        // right margin stops the text from running to the edge.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.rightMargin = DimenUtils.dp2px(20);
        title.setLayoutParams(lp);
        title.setGravity(gravity);

        return this;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored.
        if (customActionBarEvent == null) {
            return;
        }
        // The buttons are told apart by view id, and a click from any other view is ignored.
        if (v.getId() == R.id.third_party_web_homebutton) {
            customActionBarEvent.onHomeButtonClick();
        } else if (v.getId() == R.id.third_party_web_actionbutton) {
            customActionBarEvent.onActionButtonClick();
        }else if (v.getId() == R.id.third_party_web_closebotton) {
            customActionBarEvent.onCloseButtonClick();
        }
    }

    public void setCustomActionBarEvent(CustomActionBarEvent customActionBarEvent) {
        this.customActionBarEvent = customActionBarEvent;
    }

    public CustomActionBar setActionButton(int resId) {
        actionButton.setImageResource(resId);
        return this;
    }

    public CustomActionBar setActionButton(Drawable drawable) {
        actionButton.setImageDrawable(drawable);
        return this;
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; the fragment passes INVISIBLE when no share info is
     * available.
     */
    public void setActionButtonVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }
    public void setCloseBottonVisibility(int visibility) {
        // Does nothing if the close view wasn't found in the inflated layout.
        if (closeBotton!=null) {
            closeBotton.setVisibility(visibility);
        }
    }
}
