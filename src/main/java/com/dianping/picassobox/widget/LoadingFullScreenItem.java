/*
 * Shows a full-screen loading state. While this layout is visible, a child image with id anim_icon
 * spins using a rotation loaded from resources, and the spin is cleared whenever visibility
 * changes to anything else. The anim_icon ImageView and the tips TextView are looked up among the
 * existing children, so the layout content must supply both.
 */
package com.dianping.picassobox.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.picassobox.R;
import com.dianping.util.Log;

/**
 * 加载view
 */
public class LoadingFullScreenItem extends LinearLayout {

    private static final String TAG = "LoadingFullScreenItem";

    public LoadingFullScreenItem(Context context) {
        this(context, null);
    }

    public LoadingFullScreenItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.d(TAG, "onVisibilityChanged changedView=" + changedView + " visibility=" + visibility);
        // This callback also fires when an ancestor changes. If an ancestor became visible but
        // this view itself is still INVISIBLE or GONE, no animation starts.
        if (visibility == View.VISIBLE) {
            if (this != changedView && getVisibility() != VISIBLE) {
                Log.d(TAG, "onVisibilityChanged not visible itself");
                return;
            }

            // The animation starts inside a posted Runnable, so it runs on a later pass of the UI
            // thread's message loop rather than inside the visibility callback.
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onVisibilityChanged start anim");
                    ImageView animIconView = (ImageView) findViewById(R.id.anim_icon);
                    // Any earlier rotation is cleared first, so repeated visible events restart a
                    // single fresh animation.
                    animIconView.clearAnimation();
                    animIconView.setImageResource(R.drawable.picassobox_loading);
                    Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.picassobox_loading_rorate_anim);
                    animIconView.setAnimation(rotateAnimation);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    animIconView.startAnimation(rotateAnimation);
                }
            });
        } else {
            Log.d(TAG, "onVisibilityChanged stop anim");
            // Any non-visible state, whether of this view or of an ancestor, stops the spin.
            findViewById(R.id.anim_icon).clearAnimation();
        }
    }

    /**
     * 设置小贴士tips
     */
    public void setTips(CharSequence tips) {
        // Null or empty tips hide the tips view, and any other text is shown and made visible.
        if (!TextUtils.isEmpty(tips)) {
            ((TextView) findViewById(R.id.tips)).setText(tips);
            findViewById(R.id.tips).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.tips).setVisibility(GONE);
        }

    }

}
