/*
 * Drives the loading indicator of a pull-to-refresh list with two images: a pull image that
 * follows the drag and a refreshing image that animates while loading. The owning layout calls
 * onPullY while the user drags, refreshing() when loading starts, and completed() or reset() when
 * it ends. Both of those scroll the owning layout back to 0. pullImageState records whether the
 * drag has reached the full drawable height, so the pull image switches once from the stretching
 * first drawable to the animated second one, and back. Drawables, sizes and the rotate animation
 * come from the current MRNListLoadingData.
 */
package com.meituan.android.mrn.component.listview;

import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.android.mrn.component.R;

/**
 * 下拉刷新和上拉加载Loading布局
 */
public class MRNListLoadingLayout extends MRNListLoadingView {

    /**
     * Values of pullImageState: 1 while the drag is still below the full drawable height, 2 once
     * it has reached it.
     */
    private static int PULL_IMAGE_STATE_PULLING = 1;    //下拉图片：下拉中
    private static int PULL_IMAGE_STATE_PULL_HAS_END = 2;   //下拉图片:下拉结束

    private ImageView headerImage;
    private ImageView refreshingImage;

    private int pullImageState;

    private MRNListPullToRefreshBaseLayout pullToRefreshBaseLayout;
    private MRNListLoadingData loadingData;

    private boolean showPullImage = true;   //是否展示pull图片
    private boolean showRefreshingImage = true; //是否展示refreshing图片
    /**
     * When true, onPullY leaves the pull image untouched, and resetPullImage only rewinds the
     * current AnimationDrawable instead of swapping drawables.
     */
    private boolean showFixedPullImage = false;    //下拉图片不变

    public MRNListLoadingLayout(MRNListPullToRefreshBaseLayout pullToRefreshBaseLayout, MRNListPullToRefreshBaseLayout.Mode mode, TypedArray attrs) {
        super(pullToRefreshBaseLayout.getContext());
        // Default data used until setLoadingData replaces it; onPullY, resetPullImage and the
        // rotate animation all read from whichever instance is current.
        loadingData = new MRNListLoadingData();

        this.pullToRefreshBaseLayout = pullToRefreshBaseLayout;

        // Inflating with this as root attaches the header views to this view, and headerLayout is
        // that root, so the lookups below search it.
        ViewGroup headerLayout = (ViewGroup) LayoutInflater.from(pullToRefreshBaseLayout.getContext())
                .inflate(R.layout.mrn_component_listview_pull_to_refresh_header, this);

        headerImage = (ImageView) headerLayout.findViewById(R.id.pull_to_refresh_image);
        refreshingImage = (ImageView) headerLayout.findViewById(R.id.refreshing_image);

        reset();
    }

    /**
     * Returns to the idle state: stops both animations, restores the first pull drawable at full
     * size when the pull image is enabled, scrolls back and hides the refreshing image.
     */
    public void reset() {
        pullImageState = PULL_IMAGE_STATE_PULLING;
        operateImageAnimation(headerImage, false);
        if (showPullImage) {
            resetPullImage(false);
            headerImage.setVisibility(View.VISIBLE);
        } else {
            headerImage.setVisibility(View.INVISIBLE);
        }

        pullToRefreshBaseLayout.smoothScrollTo(0);

        operateImageAnimation(refreshingImage, false);
        refreshingImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Each half applies only when its flag is on; with both off nothing changes here.
     */
    public void refreshing() {
        if (showPullImage) {
            headerImage.setVisibility(View.INVISIBLE);
            operateImageAnimation(headerImage, false);
        }
        if (showRefreshingImage) {
            refreshingImage.setVisibility(View.VISIBLE);
            operateImageAnimation(refreshingImage, true);
        }
    }

    @Override
    public void completed() {
        pullImageState = PULL_IMAGE_STATE_PULLING;
        operateImageAnimation(headerImage, false);

        if (showPullImage) {
            resetPullImage(true);
            // The scroll back waits for one playback of the completed animation, timed as frame
            // count times the duration of frame 0. For example, 10 frames of 50 ms give a 500 ms
            // delay.
            if (loadingData.isCompletedDrawableHasAnimation()) {
                AnimationDrawable completedDrawable = (AnimationDrawable) loadingData.getCompletedDrawable();
                operateImageAnimation(headerImage, true);

                int delayMs = completedDrawable.getNumberOfFrames() * completedDrawable.getDuration(0);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefreshBaseLayout.smoothScrollTo(0);
                    }
                }, delayMs);
            } else {
                pullToRefreshBaseLayout.smoothScrollTo(0);
            }
            // The completed drawable stays visible during the delayed scroll; pullImageState is
            // already back to pulling for the next gesture.
            headerImage.setVisibility(View.VISIBLE);
        } else {
            headerImage.setVisibility(View.INVISIBLE);

            pullToRefreshBaseLayout.smoothScrollTo(0);
        }
        operateImageAnimation(refreshingImage, false);
        refreshingImage.setVisibility(View.INVISIBLE);
    }

    public void pullToRefresh() {

    }

    public void releaseToRefresh() {

    }

    /**
     * y is scaled by the drawable height, so 1.0 means a full-height pull. With height 60 and y
     * 0.5, value is 30 and the first drawable is drawn 30 px tall. At y 1.0, value is 60, so the
     * second drawable is shown at full size, animated, and the state moves to HAS_END.
     */
    public void onPullY(float y) {
        if (showPullImage && !showFixedPullImage) {
            float value = y * loadingData.getDrawableHeight();//适配
            if (PULL_IMAGE_STATE_PULLING == pullImageState) {
                if (value < loadingData.getDrawableHeight()) {
                    headerImage.setImageDrawable(loadingData.getDown1Drawable());
                    setDown1DrawableHeight((int) value);
                } else {
                    // These fresh RelativeLayout params carry no ALIGN_BOTTOM rule, unlike those
                    // set in resetPullImage.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(loadingData.getDrawableWidth(), loadingData.getDrawableHeight());
                    headerImage.setLayoutParams(layoutParams);
                    headerImage.setImageDrawable(loadingData.getDown2Drawable());

                    operateImageAnimation(headerImage, true);
                    pullImageState = PULL_IMAGE_STATE_PULL_HAS_END;
                }
            } else if (PULL_IMAGE_STATE_PULL_HAS_END == pullImageState) {
                // Dropping back to full height or less restores the first drawable and the pulling
                // state, so the next drag can switch again.
                if (value <= loadingData.getDrawableHeight()) {
                    resetPullImage(false);
                    pullImageState = PULL_IMAGE_STATE_PULLING;
                }
            }
        }
    }

    public void setFrameImageBackground(Drawable drawable) {
        refreshingImage.setImageDrawable(drawable);
    }

    /**
     * Any value other than VISIBLE, such as INVISIBLE or GONE, clears the flag, so refreshing()
     * will not show this image.
     */
    public void setFrameImageVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            showRefreshingImage = true;
        } else {
            showRefreshingImage = false;
        }
        refreshingImage.setVisibility(visibility);
    }

    /**
     * A null drawable changes neither the image nor the fixed flag.
     */
    public void setPullImageDrawable(Drawable imageDrawable) {
        if (imageDrawable != null) {
            showFixedPullImage = true;

            headerImage.setImageDrawable(imageDrawable);
        }
    }

    /**
     * Unlike the one-argument overload, the fixed flag is updated even when the drawable is null.
     */
    public void setPullImageDrawable(Drawable imageDrawable, boolean fixedPullImage) {
        if (imageDrawable != null) {

            headerImage.setImageDrawable(imageDrawable);
        }

        showFixedPullImage = fixedPullImage;
    }

    public void setPullImageVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            showPullImage = true;
        } else {
            showPullImage = false;
        }
        headerImage.setVisibility(visibility);
    }

    public void setLoadingData(MRNListLoadingData loadingData) {
        this.loadingData = loadingData;

        headerImage.setImageDrawable(loadingData.getDown1Drawable());
        refreshingImage.setImageDrawable(loadingData.getRefreshingDrawable());

        int width = loadingData.getDrawableWidth();
        int height = loadingData.getDrawableHeight();

        // Both images are sized to the drawable size by editing their existing params in place;
        // reset below then rebuilds the pull image params through resetPullImage when the pull
        // image is enabled.
        ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        layoutParams = refreshingImage.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        reset();
    }

    /**
     * Only the height changes, so the first drawable grows vertically with the pull while its
     * width stays fixed.
     */
    private void setDown1DrawableHeight(int drawableHeight) {//适配
        ViewGroup.LayoutParams layoutParams = headerImage.getLayoutParams();
        layoutParams.height = drawableHeight;
        headerImage.setLayoutParams(layoutParams);
    }

    private void resetPullImage(boolean completeAnimation) {
        // Bottom-aligning with the refreshing image keeps both images on the same baseline.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(loadingData.getDrawableWidth(), loadingData.getDrawableHeight());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.refreshing_image);
        headerImage.setLayoutParams(layoutParams);

        if (showFixedPullImage) {
            Drawable drawable = headerImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.stop();
                animationDrawable.selectDrawable(0);
            }
        } else {
            // completeAnimation chooses the completed drawable (used by completed()) over the
            // first pull drawable (used by reset and onPullY).
            headerImage.setImageDrawable(completeAnimation ? loadingData.getCompletedDrawable() : loadingData.getDown1Drawable());
        }
    }

    /**
     * A frame animation is always stopped first, and restarting is posted to this view's queue
     * rather than run inline. A non-frame refreshing image instead gets the rotate animation from
     * the loading data, after any running one is cleared. A non-frame pull image gets neither.
     */
    private void operateImageAnimation(ImageView imageView, boolean start) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            final AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
            animationDrawable.stop();
            if (start) {
                post(
                        new Runnable() {
                            public void run() {
                                animationDrawable.start();
                            }
                        }
                );
            }
        } else if (imageView == refreshingImage) {
            imageView.clearAnimation();
            RotateAnimation animation = loadingData.getRefreshingRotateAnimation();
            if (start && animation != null) {
                imageView.startAnimation(animation);
            }
        }
    }

}
