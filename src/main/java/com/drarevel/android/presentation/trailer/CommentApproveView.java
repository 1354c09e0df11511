/*
 * Shows a like toggle with a count and plays feedback animations when it changes. A click only
 * reports the wanted new state to OnApproveClickListener. The owner then calls updateApprove,
 * which stores state and count, pulses the icon and, when approving with animation, floats a
 * separate icon upward. The displayed state lives in the view's selected flag, which isApproved
 * reads, while the isApproved field holds the last state passed in. Both animators are built
 * lazily once and reused, and the floating icon is moved into a roomy ancestor just before each
 * run so it can rise past this view's bounds.
 */
package com.drarevel.android.presentation.trailer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevel.utils.DimenUtils;

public class CommentApproveView extends RelativeLayout {

    protected ImageView iv_up;
    protected TextView tv_upcount;
    protected ImageView animationView;

    protected boolean isApproved = false;
    protected int mCount = 0;

    private AnimatorSet addIconAnimator;
    private ObjectAnimator handAnimator;

    protected OnApproveClickListener onApproveClickListener;

    /**
     * Fixed opaque ARGB text colours, assigned in the constructor.
     */
    protected final int colorApproved;
    protected final int colorUnApproved ;

    /**
     * Scratch buffers for getLocationOnScreen, reused by bindAnimationView on every run.
     */
    protected int[] imageLocation = new int[2];
    protected int[] parentLocation = new int[2];

    /**
     * Pixel offset added to this view's screen position when placing the floating icon. It
     * defaults to 10dp right and 0 down and can be changed with setAddIconOffset.
     */
    protected int addIconOffsetX = DimenUtils.dp2px(10);
    protected int addIconOffsetY = 0;

    public CommentApproveView(Context context) {
        this(context, null);
    }

    public CommentApproveView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommentApproveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorApproved = 0xffF03D37;
        colorUnApproved = 0xff999999;
        // getLayoutId is called from the constructor, so a subclass override runs before the
        // subclass's own fields are initialized and must not depend on them. init then looks up
        // the inflated children.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        init();
    }

    protected int getLayoutId(){
        return R.layout.drarevel_trailer_comment_approve;
    }

    protected void init() {
        this.iv_up = (ImageView) findViewById(R.id.iv_up);
        this.tv_upcount = (TextView) findViewById(R.id.tv_upcount);
        this.animationView = (ImageView) findViewById(R.id.iv_add);

        // The click does not change the state itself. It passes the negated stored state, and
        // nothing updates until the listener calls updateApprove.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onApproveClickListener != null) {
                    onApproveClickListener.onApproveClick(CommentApproveView.this, !isApproved);
                }
            }
        });

        // Sets the default look: not approved, with the placeholder text because the count is 0.
        updateApproveState(isApproved);
        updateApproveCount(0);
    }

    protected void updateApproveState(boolean isApproved) {
        if (iv_up != null) {
            iv_up.setImageLevel(isApproved ? 1 : 0);
        }
        if (tv_upcount != null) {
            tv_upcount.setTextColor(isApproved ? colorApproved : colorUnApproved);
        }
        // The selected flag mirrors what is displayed and is what isApproved() returns.
        setSelected(isApproved);
    }

    protected void updateApproveCount(int count) {
        if (tv_upcount != null) {
            // Zero or negative counts show the placeholder word instead of a number.
            tv_upcount.setText(count > 0 ? String.valueOf(count) : "赞");
        }
    }

    /**
     * Reparents animationView into an ancestor with at least 100 pixels above this view, matching
     * the 100-pixel rise in getAddAnimation, and positions it with margins. For example, with the
     * icon at screen y 500 and the parent's top at 450, 450 + 100 > 500, so the search climbs. A
     * FrameLayout grandparent at top 300 gives 400 ≤ 500 and is chosen, with top margin 500 − 300
     * − its top padding.
     */
    protected final void bindAnimationView(final View animationView, int offsetX, int offsetY) {
        ViewGroup parentView = ((ViewGroup) getParent());

        this.getLocationOnScreen(imageLocation);
        imageLocation[0] += offsetX;
        imageLocation[1] += offsetY;

        if (parentView != null) {
            parentView.getLocationOnScreen(parentLocation);
        }

        // 向上查找距离足够的容器，遇到列表则放弃
        while(parentView != null && parentLocation[1] + 100 > imageLocation[1]) {
            parentView = parentView.getParent() instanceof ViewGroup ? (ViewGroup) parentView.getParent() : null;
            if (parentView instanceof RelativeLayout || parentView instanceof FrameLayout) {
                parentView.getLocationOnScreen(parentLocation);
            } else if (parentView instanceof AdapterView || parentView instanceof RecyclerView) {
                parentView = null;
                break;
            }
        }

        ViewGroup animationContainer  = null;
        ViewGroup.MarginLayoutParams params = null;
        if (parentView != null) {
            if (parentView instanceof RelativeLayout) {
                animationContainer  = parentView;
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = imageLocation[0] - parentLocation[0];
                params.topMargin = imageLocation[1] - parentLocation[1] - animationContainer.getPaddingTop();
            } else  if (parentView instanceof FrameLayout) {
                animationContainer  = parentView;
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = imageLocation[0] - parentLocation[0];
                params.topMargin = imageLocation[1] - parentLocation[1] - animationContainer.getPaddingTop();
            }
            // The search can stop on a container of another type, which cannot take the margin
            // params built here, so the icon is left where it is.
            if (animationContainer == null) {
                return;
            }

            // A view may have only one parent, so it is detached first; addView would otherwise
            // throw.
            ViewGroup animationViewParent = (ViewGroup) animationView.getParent();
            if (animationViewParent != null) {
                animationViewParent.removeView(animationView);
            }
            animationContainer.addView(animationView, params);
        }
    }

    /**
     * Built once, this scales the icon up 20% over 400 ms and then repeats once in reverse, about
     * 800 ms in all. The icon and colour switch at the repeat, when the pulse peaks, so
     * isApproved() returns the old state for the first 400 ms. Returns null when the layout has no
     * icon.
     */
    protected final Animator getHandAnimator() {
        if (handAnimator == null && iv_up != null) {
            PropertyValuesHolder pvh_sx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f);
            PropertyValuesHolder pvh_sy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f);

            handAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_up, pvh_sx, pvh_sy).setDuration(400);
            handAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    updateApproveState(isApproved);
                }
            });

            handAnimator.setRepeatCount(1);
            handAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        }

        return handAnimator;
    }

    /**
     * Built once, this moves the icon 100 pixels up over 1000 ms while it fades out in 800 ms, so
     * it is invisible for the last 200 ms. It is shown at start, then detached and hidden at the
     * end, so every run needs bindAnimationView first.
     */
    protected final Animator getAddAnimation() {
        if(addIconAnimator == null && animationView != null) {
            PropertyValuesHolder pvh_y = PropertyValuesHolder.ofFloat("translationY", 0f, -100f);
            PropertyValuesHolder pvh_a = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);

            ObjectAnimator anim_y = ObjectAnimator.ofPropertyValuesHolder(animationView, pvh_y).setDuration(1000);
            ObjectAnimator anim_a = ObjectAnimator.ofPropertyValuesHolder(animationView, pvh_a).setDuration(800);
            addIconAnimator = new AnimatorSet();
            addIconAnimator.play(anim_y).with(anim_a);

            addIconAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (animationView != null) {
                        animationView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationView != null) {
                        ViewGroup animationViewParent = (ViewGroup) animationView.getParent();
                        if (animationViewParent != null) {
                            animationViewParent.removeView(animationView);
                        }
                        animationView.setVisibility(View.GONE);
                    }
                }
            });
        }
        return addIconAnimator;
    }

    /**
     * Takes effect at the next add animation.
     */
    public void setAddIconOffset(int x, int y) {
        addIconOffsetX = x;
        addIconOffsetY = y;
    }

    public void setOnApproveClickListener(OnApproveClickListener onApproveClickListener) {
        this.onApproveClickListener = onApproveClickListener;
    }

    /**
     * Applies only what changed. For example, from unapproved with count 0, updateApprove(true, 5,
     * true) starts the pulse, floats the add icon and shows 5. Un-approving with animation pulses
     * the icon but floats nothing.
     */
    public void updateApprove(boolean isApproved, int count, boolean shouldAnim) {
        if (isApproved != this.isApproved) {
            this.isApproved = isApproved;

            Animator anim;
            // Without animation, or without an icon to pulse, the new look is applied at once.
            if (shouldAnim && (anim = getHandAnimator()) != null) {
                anim.start();
            } else {
                updateApproveState(isApproved);
            }

            if (shouldAnim && isApproved) {
                startAddAnim();
            }
        }

        // The count is handled apart from the state, so it can change without any animation.
        if (count != this.mCount) {
            this.mCount = count;
            updateApproveCount(mCount);
        }
    }

    protected void startAddAnim() {
        Animator anim = getAddAnimation();
        if (anim != null) {
            // Binding happens right before start because the icon's screen position is read now,
            // and the end of the previous run detached the icon.
            bindAnimationView(animationView, addIconOffsetX, addIconOffsetY);
            anim.start();
        }
    }

    /**
     * Reads the displayed selected flag, not the field, so during the pulse it can differ from the
     * last state passed to updateApprove.
     */
    public boolean isApproved() {
        return isSelected();
    }

    public int getApproveCount() {
        return mCount;
    }

    /**
     * newState is the opposite of the stored state, and the listener decides whether to apply it
     * through updateApprove.
     */
    public interface OnApproveClickListener {
        void onApproveClick(CommentApproveView approveView, boolean newState);
    }
}
