/*
 * Animates view changes: fading a TextView out and back in while its text is swapped, swapping an
 * ImageView's drawable midway through a scale pulse, and running a short scale-up on any view. The
 * two changers mark their target with a string tag while running. A later call checks that tag
 * through checkChange and, before starting, cancels any animator in the calling thread's list that
 * targets the same view. The end listener clears the tag and removes the animator from that list.
 */
package com.drarevel.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AnimationUtils {
    public static final String VIEW_TAG_ANIMATION = "animation";

    /**
     * Each thread gets its own list, created empty on first get, so animators recorded on one
     * thread are not seen by a cancel made on another.
     */
    private static final ThreadLocal<ArrayList<ObjectAnimator>> sAnimations =
            new ThreadLocal<ArrayList<ObjectAnimator>>() {
                @Override
                protected ArrayList<ObjectAnimator> initialValue() {
                    return new ArrayList<ObjectAnimator>();
                }
            };

    /**
     * 用渐隐，渐显效果设置文字
     */
    public static void changeTextWithAlpha(final TextView textView, final String toStr, long duration) {
        if (textView != null && !TextUtils.isEmpty(toStr)) {
            // 避免动画嵌套
            if (checkChange(textView)) {
                cancelObjectAnimator(textView);
            }

            // Keyframes 1, 0, 1 make the text fully transparent at fraction 0.5, which is where
            // the new text is set.
            ObjectAnimator animation = ObjectAnimator.ofFloat(textView, "alpha", 1F, 0F, 1F);
            setAnimationTag(animation, textView);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The swap window is fractions 0.45 to 0.55; with a 300 ms duration that is
                    // only 30 ms, so a slow frame can skip it, and the check at fraction 1 sets
                    // the text anyway.
                    if (Math.abs(animation.getAnimatedFraction() - 0.5) <= 0.05) {
                        // Inside the window this runs on several frames, so the comparison keeps
                        // it from setting the same text again.
                        if (!textView.getText().equals(toStr)) {
                            textView.setText(toStr);
                        }
                    }
                    if (FloatUtils.isEquals(animation.getAnimatedFraction(), 1F)) {
                        textView.setText(toStr);
                    }
                }
            });
            animation.setDuration(duration);
            animation.start();
        }
    }

    /**
     * 用缩放的方式更换图片
     */
    public static void changeImageWithScale(final ImageView imageView, final Drawable drawable,
                                            long duration, float maxScale) {
        if (imageView == null) {
            return;
        }
        // 如果 view 已经在做动画了，则取消，避免嵌套
        if (checkChange(imageView)) {
            cancelObjectAnimator(imageView);
        }

        // Marks the view as having transient state while it animates; the end listener clears it,
        // and a cancel also reaches onAnimationEnd.
        setHasTransientStateCompat(imageView, true);
        // With maxScale 1.2 the image grows to 120% at fraction 0.5, where the drawable is
        // swapped, and returns to 100% at the end.
        ObjectAnimator animation = ObjectAnimator.ofPropertyValuesHolder(imageView,
                PropertyValuesHolder.ofFloat("scaleX", 1F, maxScale, 1F),
                PropertyValuesHolder.ofFloat("scaleY", 1F, maxScale, 1F));
        setAnimationTag(animation, imageView);

        // 当缩放到一半的时候，填充图
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A null drawable still plays the pulse but leaves the current image in place.
                if (drawable != null) {
                    if (Math.abs(animation.getAnimatedFraction() - 0.5) <= 0.05) {
                        if (!drawable.equals(imageView.getDrawable())) {
                            imageView.setImageDrawable(drawable);
                        }
                    }
                    if (FloatUtils.isEquals(animation.getAnimatedFraction(), 1F)) {
                        imageView.setImageDrawable(drawable);
                    }
                }
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setHasTransientStateCompat(imageView, false);
            }
        });
        animation.setDuration(duration);
        animation.start();
        // Recorded so that a later call on the same view can find and cancel this animator;
        // setAnimationTag's end listener removes it again.
        sAnimations.get().add(animation);
    }

    /**
     * 标记动画，方便恢复 view 的状态
     */
    private static void setAnimationTag(final ObjectAnimator animation, final View view) {
        // Replaces any tag the view already had; the end listener sets it to null and does not
        // restore the earlier value.
        view.setTag(VIEW_TAG_ANIMATION);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setTag(null);
                sAnimations.get().remove(animation);
            }
        });
    }

    /**
     * 判断当前 view 是否在动画中
     *
     * @param view 目标view
     * @return bool
     */
    public static boolean checkChange(View view) {
        // True only when the tag is the exact string "animation", so views that carry other tags
        // count as not animating.
        return view != null && view.getTag() != null && view.getTag() instanceof String &&
                view.getTag().equals(VIEW_TAG_ANIMATION);
    }

    private static void cancelObjectAnimator(View view) {
        ArrayList<ObjectAnimator> list = sAnimations.get();
        if (list != null && !list.isEmpty()) {
            // 取消时会在结束回调里从列表移除，所以遍历副本
            for (ObjectAnimator objectAnimator : new ArrayList<ObjectAnimator>(list)) {
                // Compares by identity, so only animators whose target is this very view object
                // are cancelled.
                if (objectAnimator.getTarget() == view) {
                    objectAnimator.cancel();
                }
            }
        }
    }

    private static void setHasTransientStateCompat(View view, boolean hasTransientState) {
        // View.setHasTransientState exists only from API 16, so older devices skip the flag.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setHasTransientState(hasTransientState);
        }
    }

    /**
     * 缩放
     *
     * @param view     执行对象
     * @param duration 缩放时长
     */
    public static void largerScle(View view, int duration) {
        //from fromX,fromY缩放起始; tox,toy缩放结束
        ScaleAnimation sa = new ScaleAnimation(1.0f, 1.05f, 1.0f,1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Pivots are at the view's centre, so it grows 5% evenly in each direction; with no
        // fill-after it snaps back to normal size when the duration ends.
        sa.setDuration(duration);
        view.startAnimation(sa);

    }

}
