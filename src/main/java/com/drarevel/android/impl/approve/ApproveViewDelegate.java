/*
 * Drives a like button that is laid out as a ViewGroup whose children are looked up by id on every
 * call: a count label, an icon and an animation image. It shows the count or a fixed zero label,
 * and swaps the icon and the label colour between the on and off states. It steps the count up or
 * down by parsing the label's current text, so that text is the only stored count. startAnim plays
 * a one-shot animation, on a fresh copy moved to a higher ancestor when the button sits too close
 * to its parent's top. Selection, clickability and the click listener go straight to the root
 * view.
 */
package com.drarevel.android.impl.approve;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevel.android.component.approve.R;
import com.drarevel.android.service.approve.IApproveView;
import com.drarevel.utils.AnimationUtils;

public class ApproveViewDelegate implements IApproveView {
    /**
     * Each call builds a new delegate around the given view; nothing is cached.
     */
    public static ApproveViewDelegate getDelegate(ViewGroup approveView) {
        return new ApproveViewDelegate(approveView);
    }

    private ViewGroup realView;

    public ApproveViewDelegate(ViewGroup realView) {
        this.realView = realView;
    }


    @Override
    public void setNum(int num) {
        // Zero and negative counts both show the fixed label instead of a number.
        if (num <= 0) {
            ((TextView) realView.findViewById(R.id.tv_post_like_num)).setText("赞");
        } else {
            ((TextView) realView.findViewById(R.id.tv_post_like_num)).setText(num + "");
        }
    }

    @Override
    public void setViewColor(boolean in, boolean isZanimage) {
        ImageView imageview = null;
        Drawable drawable = null;
        int color = 0;
        // Everything depends on the icon view existing. Without it, the icon is left alone and
        // color stays 0, so the label colour is not changed either.
        if (realView.findViewById(R.id.tv_post_like_icon_big) != null) {
            imageview = (ImageView) realView.findViewById(R.id.tv_post_like_icon_big);
            drawable = realView.getContext().getResources().getDrawable(isZanimage ? R.drawable.new_icon_approve_on : R.drawable.new_icon_approve_off);
            color = realView.getContext().getResources().getColor(isZanimage ? R.color.hex_f03d37 : R.color.hex_666666);
        }
        if (imageview != null && drawable != null) {
            // When in is true the new icon is animated through AnimationUtils.changeImageWithScale
            // with 800 and 1.2f. Otherwise it is swapped at once.
            if (in) {
                AnimationUtils.changeImageWithScale(imageview, drawable, 800, 1.2f);
            } else {
                imageview.setImageDrawable(drawable);
            }
        }
        if (color != 0) {
            ((TextView) realView.findViewById(R.id.tv_post_like_num)).setTextColor(
                    color
            );
        }
    }

    @Override
    public void inCreaseNum() {
        // The current count is read back from the label, so whatever text is shown is what gets
        // incremented.
        CharSequence currentNum = ((TextView) realView.findViewById(R.id.tv_post_like_num)).getText();
        int result;
        // Text that is not a String is left as it is.
        if (currentNum instanceof String) {
            // The zero label turns straight into "1" without parsing.
            if (((String) currentNum).equals("赞")) {
                ((TextView) realView.findViewById(R.id.tv_post_like_num)).setText("1");
                return;
            }
            try {
                result = Integer.parseInt((String) currentNum) + 1;
            } catch (NumberFormatException e) {
                // Text that does not parse sets result to 0, which the branch below treats as
                // leave the text unchanged.
                result = 0;
            }
        } else {
            result = 0;
        }
        // A zero result writes the old text back, so a failed parse does not alter what is shown;
        // "7" becomes "8".
        if (result == 0) {
            ((TextView) realView.findViewById(R.id.tv_post_like_num)).setText(currentNum + "");
        } else {
            ((TextView) realView.findViewById(R.id.tv_post_like_num)).setText(result + "");
        }
    }

    @Override
    public void decreaseNum() {
        // Text of exactly "1" turns back into the zero label, and "5" becomes "4". The zero label
        // itself fails to parse, so result stays 0 and the text is rewritten unchanged.
        CharSequence currentNum = ((TextView) realView.findViewById(R.id.tv_post_like_num)).getText();
        int result = 0;
        if (currentNum instanceof String) {
            try {
                result = Integer.parseInt((String) currentNum);
                if (result == 1) {
                    ((TextView) realView.findViewById(R.id.tv_post_like_num)).setText("赞");
                    return;
                }
                result--;
            } catch (NumberFormatException ignored) {
                ignored.printStackTrace();
            }
        }
        if (result == 0) {
            ((TextView) realView.findViewById(R.id.tv_post_like_num)).setText(currentNum + "");
        } else {
            ((TextView) realView.findViewById(R.id.tv_post_like_num)).setText(result + "");
        }
    }

    @Override
    public void startAnim() {
        // The original animation image is hidden first. It is shown again at the end only if no
        // better ancestor was found.
        ImageView animimageview = (ImageView) realView.findViewById(R.id.tv_post_like_anim);
        animimageview.setVisibility(View.GONE);
        int[] loc = new int[2];
        int[] loc2 = new int[2];
        ViewGroup animParent = (ViewGroup) animimageview.getParent();
        animimageview.getLocationOnScreen(loc);
        if (animParent != null) {
            animParent.getLocationOnScreen(loc2);
            // climb to a RelativeLayout/FrameLayout ancestor with at least 100px of room above the view
            while (loc2[1] + 100 > loc[1] && animParent != null) {
                animParent = animParent.getParent() instanceof ViewGroup ? (ViewGroup) animParent.getParent() : null;
                // Only RelativeLayout and FrameLayout ancestors refresh loc2. Other types keep the
                // previous top, so the loop keeps climbing past them. For example, with the view
                // at y 300 and its parent at y 250, 250+100 > 300 climbs; an ancestor at y 150
                // ends the loop.
                if (animParent instanceof RelativeLayout || animParent instanceof FrameLayout) {
                    animParent.getLocationOnScreen(loc2);
                } else if (animParent instanceof AdapterView || animParent instanceof RecyclerView) {
                    animParent = null;
                    break;
                }
            }
        }
        final Animation animation = android.view.animation.AnimationUtils.loadAnimation(animimageview.getContext(), R.anim.approve_anim);
        ViewGroup.MarginLayoutParams postlayoutParams = null;
        // A new ancestor was found, so a copy is placed in it at the original's screen offset
        // minus the ancestor's padding. With loc (200,300), loc2 (0,150) and no padding, the
        // margins are 200 and 150.
        if (animParent != null && animParent != animimageview.getParent()) {
            if (animParent instanceof RelativeLayout) {
                postlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                postlayoutParams.leftMargin = loc[0] - loc2[0] - animParent.getPaddingLeft();
                postlayoutParams.topMargin = loc[1] - loc2[1] - animParent.getPaddingTop();
            } else if (animParent instanceof FrameLayout) {
                postlayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                postlayoutParams.leftMargin = loc[0] - loc2[0] - animParent.getPaddingLeft();
                postlayoutParams.topMargin = loc[1] - loc2[1] - animParent.getPaddingTop();
            }
            // The copy is inflated without a parent, so the layout params built above are the ones
            // addView applies.
            final ImageView imageView = (ImageView) LayoutInflater.from(animimageview.getContext()).inflate(R.layout.layout_like_imageview, null);
            animParent.addView(imageView, postlayoutParams);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal is posted to the copy's message queue, so the view tree changes
                    // after the animation callback returns rather than inside it.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView.getParent() != null) {
                                ((ViewGroup) imageView.getParent()).removeView(imageView);
                            }
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // From here on the copy is animated, while the original image stays GONE.
            animimageview = imageView;
        }
        animimageview.setVisibility(View.VISIBLE);
        // fillAfter keeps the last frame on screen; for the copy this lasts only until the posted
        // removal.
        animation.setFillAfter(true);
        animimageview.startAnimation(animation);
    }

    @Override
    public void setSelected(boolean selected) {
        realView.setSelected(selected);
    }

    @Override
    public boolean isSelected() {
        return realView.isSelected();
    }

    @Override
    public void setClickable(boolean clickable) {
        realView.setClickable(clickable);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        realView.setOnClickListener(onClickListener);
    }

    @Override
    public boolean isClickable() {
        return realView.isClickable();
    }
}
