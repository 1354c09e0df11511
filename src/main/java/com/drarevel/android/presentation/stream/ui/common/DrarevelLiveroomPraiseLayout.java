package com.drarevel.android.presentation.stream.ui.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Praise area of a live room: each {@link #addFavor()} sends a heart up from the bottom that fades
 * out.
 */
public class DrarevelLiveroomPraiseLayout extends FrameLayout {

    private static final int[] COLORS = {0xFFF03D37, 0xFFFAAF00, 0xFF2D8CF0, 0xFF4CD964};
    private final Random random = new Random();

    public DrarevelLiveroomPraiseLayout(Context context) {
        this(context, null);
    }

    public DrarevelLiveroomPraiseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(COLORS[random.nextInt(COLORS.length)]);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        drawable.setSize(size, size);
        heart.setImageDrawable(drawable);
        addView(heart, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        float rise = getHeight() > 0 ? getHeight() - size : size * 8;
        heart.animate()
                .translationY(-rise)
                .translationX((random.nextFloat() - 0.5f) * size * 2)
                .alpha(0f)
                .setDuration(2000)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(heart);
                    }
                })
                .start();
    }
}
