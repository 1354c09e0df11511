/*
 * Does the same like-button work as the id-based delegate, but it reaches its views, zero label,
 * icon drawable and text colour through an IDelegatedApproveView supplied by the host. The host
 * therefore decides which widgets and resources are used. The label's text is still the only
 * stored count: increments and decrements parse it and write the result back. startAnim may copy
 * the host's animation image into a higher RelativeLayout or FrameLayout ancestor and removes that
 * copy when the animation ends. Selection, clickability and the click listener are forwarded to
 * the host object.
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

public class ApproveViewDelegate2 implements IApproveView {
    /**
     * Each call returns a new, uncached wrapper.
     */
    public static ApproveViewDelegate2 getDelegate(IDelegatedApproveView approveView) {
        return new ApproveViewDelegate2(approveView);
    }

    private IDelegatedApproveView realView;

    public ApproveViewDelegate2(IDelegatedApproveView realView) {
        this.realView = realView;
    }


    @Override
    public void setNum(int num) {
        if (num <= 0) {
            // The zero text comes from the host, and the increment and decrement code compares
            // against it as well.
            realView.getApproveNumView().setText(realView.getZeroNumText());
        } else {
            realView.getApproveNumView().setText(num + "");
        }
    }

    @Override
    public void setViewColor(boolean in, boolean isZanimage) {
        ImageView imageview = null;
        Drawable drawable = null;
        int color = 0;
        // The host's icon getter is called twice here, so it should return the same view each
        // time.
        if (realView.getApproveIconView() != null) {
            imageview = realView.getApproveIconView();
            // A null drawable skips the icon change, but a non-zero colour from the host is still
            // applied to the label.
            drawable = this.realView.getApproveIconDrawable(isZanimage);
            color = this.realView.getTextColor(isZanimage);
        }
        if (imageview != null && drawable != null) {
            if (in) {
                AnimationUtils.changeImageWithScale(imageview, drawable, 800, 1.2f);
            } else {
                imageview.setImageDrawable(drawable);
            }
        }
        // A colour value of 0, whether from the host or because there is no icon view, leaves the
        // label colour as it is.
        if (color != 0) {
            realView.getApproveNumView().setTextColor(
                    color
            );
        }
    }

    @Override
    public void inCreaseNum() {
        // The current count is read from the host's label view, so that view must not be null.
        CharSequence currentNum = realView.getApproveNumView().getText();
        int result;
        if (currentNum instanceof String) {
            // The match is exact String equality with the host's zero text; the zero text turns
            // into "1".
            if (((String) currentNum).equals(realView.getZeroNumText())) {
                realView.getApproveNumView().setText("1");
                return;
            }
            try {
                result = Integer.parseInt((String) currentNum) + 1;
            } catch (NumberFormatException e) {
                // Unparsable text gives result 0, and the text is then written back unchanged.
                result = 0;
            }
        } else {
            result = 0;
        }
        if (result == 0) {
            realView.getApproveNumView().setText(currentNum + "");
        } else {
            realView.getApproveNumView().setText(result + "");
        }
    }

    @Override
    public void decreaseNum() {
        // Text "1" goes back to the host's zero text and "5" becomes "4". Non-numeric text,
        // including a non-numeric zero text, fails to parse and is left as it was.
        CharSequence currentNum = realView.getApproveNumView().getText();
        int result = 0;
        if (currentNum instanceof String) {
            try {
                result = Integer.parseInt((String) currentNum);
                if (result == 1) {
                    realView.getApproveNumView().setText(realView.getZeroNumText());
                    return;
                }
                result--;
            } catch (NumberFormatException ignored) {
                // The parse failure is only printed, and result stays 0.
                ignored.printStackTrace();
            }
        }
        if (result == 0) {
            realView.getApproveNumView().setText(currentNum + "");
        } else {
            realView.getApproveNumView().setText(result + "");
        }
    }

    @Override
    public void startAnim() {
        // The host must supply this view; it is used right away without a null check.
        ImageView animimageview = this.realView.getAddOneAnimView();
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
                // Only RelativeLayout and FrameLayout ancestors update the measured top. Any other
                // ancestor type keeps the last value, so the walk continues past it.
                if (animParent instanceof RelativeLayout || animParent instanceof FrameLayout) {
                    animParent.getLocationOnScreen(loc2);
                } else if (animParent instanceof AdapterView || animParent instanceof RecyclerView) {
                    // Once the walk reaches a list container, it stops and animates the host view
                    // in place.
                    animParent = null;
                    break;
                }
            }
        }
        final Animation animation = android.view.animation.AnimationUtils.loadAnimation(animimageview.getContext(), R.anim.approve_anim);
        ViewGroup.MarginLayoutParams postlayoutParams = null;
        if (animParent != null && animParent != animimageview.getParent()) {
            if (animParent instanceof RelativeLayout) {
                postlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The copy's margins are the original's screen position relative to the ancestor's
                // content area. A view at (120,400) under an ancestor at (20,200) with 10px
                // padding gets margins 90 and 190.
                postlayoutParams.leftMargin = loc[0] - loc2[0] - animParent.getPaddingLeft();
                postlayoutParams.topMargin = loc[1] - loc2[1] - animParent.getPaddingTop();
            } else if (animParent instanceof FrameLayout) {
                postlayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                postlayoutParams.leftMargin = loc[0] - loc2[0] - animParent.getPaddingLeft();
                postlayoutParams.topMargin = loc[1] - loc2[1] - animParent.getPaddingTop();
            }
            final ImageView imageView = (ImageView) LayoutInflater.from(animimageview.getContext()).inflate(R.layout.layout_like_imageview, null);
            animParent.addView(imageView, postlayoutParams);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The copy is removed in a posted runnable, after the animation callback
                    // returns, and only if it is still attached.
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
            // The copy is the view that animates; the host's own view stays hidden.
            animimageview = imageView;
        }
        animimageview.setVisibility(View.VISIBLE);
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

    /**
     * This is the contract the host implements. Its getters are called afresh on every operation,
     * so they should keep returning the same views. getApproveNumView and getAddOneAnimView are
     * used without null checks, and getApproveIconView may return null to skip the icon and colour
     * updates.
     */
    public interface IDelegatedApproveView {
        TextView getApproveNumView();

        ImageView getApproveIconView();

        ImageView getAddOneAnimView();

        String getZeroNumText();

        Drawable getApproveIconDrawable(boolean isZanimage);

        int getTextColor(boolean isZanimage);

        boolean isSelected();

        void setSelected(boolean selected);

        boolean isClickable();

        void setClickable(boolean clickable);

        void setOnClickListener(View.OnClickListener onClickListener);
    }
}
