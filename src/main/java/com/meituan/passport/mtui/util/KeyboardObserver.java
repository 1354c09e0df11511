/*
 * Keeps a target view visible above the soft keyboard by scrolling its container. autoScrollToView
 * registers a global-layout listener that runs on each layout pass. When the keyboard is judged
 * open, the listener scrolls the container and adds each scroll to distanceHasScrollBy. When the
 * keyboard closes, or onActivityPause runs, the container scrolls back by that total and the total
 * resets to zero. The target's first measured distance from the bottom is kept as a baseline for
 * the observer's life.
 */
package com.meituan.passport.mtui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.passport.LoginActivity;
import com.sankuai.common.utils.ViewUtil;

/**
 * 键盘监听
 */

public class KeyboardObserver {
    private final View containerView;
    private final View scrollToView;
    private Activity activity;
    private final View inputMobileView;

    /**
     * This is per instance, like hasDistanceInited, so each observer keeps its own first
     * measurement.
     */
    private int distanceTargetViewToBottom = 0;
    private static final boolean DEBUG = false;
    private String logFlag = "log_tag";

    /**
     * Net vertical scroll applied so far, so it can be undone in one call.
     */
    private int distanceHasScrollBy = 0;
    private boolean hasDistanceInited = false;
    /**
     * Gate checked on every layout pass; cancelling clears it before the listener is removed.
     */
    private boolean needChangeHostViewPosition;
    private GlobalLayoutListenerImpl layoutObserver;

    /**
     * 构建键盘监听对象
     *
     * @param activity      宿主对象，必须是Activity
     * @param containerView 自动滚动的View的容器，里面包含被vs的所有子view,一般就是其父view
     * @param scrollToView  必须是containerView中的一个子view
     * @param inputMobileView 输入手机号的view
     */
    public KeyboardObserver(Activity activity, View containerView
            , View scrollToView
            , View inputMobileView) {
        this.containerView = containerView;
        this.scrollToView = scrollToView;
        this.activity = activity;
        this.inputMobileView = inputMobileView;
    }

    public KeyboardObserver(Activity activity, View containerView
            , View scrollToView) {
        this(activity, containerView, scrollToView, null);
    }

    public void setLogFlag(String logFlag) {
        this.logFlag = logFlag;
    }

    /**
     * 启用软键盘弹出时自动滚动到指定的view
     */
    public void autoScrollToView() {
        // Set before registering so the first layout pass after this call already scrolls.
        needChangeHostViewPosition = true;
        if (layoutObserver == null) {
            layoutObserver = new GlobalLayoutListenerImpl(containerView, scrollToView, inputMobileView);
        }
        containerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutObserver);
    }

    /**
     * 删除观察者
     */
    public void cancelAutoScrollToView() {
        needChangeHostViewPosition = false;
        if (layoutObserver != null) {
            containerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutObserver);
        }
        if (layoutObserver != null) {
            // Clearing the field makes the next autoScrollToView create a fresh listener.
            layoutObserver = null;
        }
    }

    public void onActivityPause() {
        resetTargetViewPosition();
    }

    public void onActivityResume() {

    }

    /**
     * Scrolling by the negated total undoes all earlier scrolls at once; zeroing makes a second
     * call a no-op.
     */
    private void resetTargetViewPosition() {
        //回复到最初
        containerView.scrollBy(0, -distanceHasScrollBy);
        distanceHasScrollBy = 0;
    }

    //目标view相对初始位置的偏移量
    private int targetViewPositionBias() {
        int currentDistance = getDistanceFromBottom();
        int initDistance = getInitialDistanceInCurrentPage();
        // Example: baseline 800 and current 300 give 500, the amount the container is then
        // scrolled.
        return initDistance - currentDistance;
    }

    //当前view到手机的bottom的距离
    private int getDistanceFromBottom() {
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int[] r = new int[2];
        scrollToView.getLocationInWindow(r);
        // Example: root height 2000, view top at 1400 and height 100 give 2000 - 1500 = 500.
        return (screenHeight - (r[1] + scrollToView.getHeight()));
    }

    //是否键盘已经弹了
    private boolean isSoftKeyboardShown() {
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int keyboardHeight = getSoftKeyboardHeight();
        double keyboardHeightRatio = (double) keyboardHeight / screenHeight;
        // Example: root height 2000 with visible frame bottom 1300 gives 700 / 2000 = 0.35, which
        // counts as shown.
        return keyboardHeightRatio > 0.3;
    }

    //在当前页面初始时，目标view到手机屏幕bottom的距离
    private int getInitialDistanceInCurrentPage() {
        // Measured only on the first call, whenever that happens, and never reset afterwards.
        if (!hasDistanceInited) {
            distanceTargetViewToBottom = getDistanceFromBottom();
            hasDistanceInited = true;
        }
        return distanceTargetViewToBottom;
    }

    /**
     * 获取屏幕高度与显示内容底部的差
     */
    private int getSoftKeyboardHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int keyboardHeight = screenHeight - r.bottom;
        return keyboardHeight;
    }


    /**
     * Observer to watch the keyboard popup or down
     */
    private class GlobalLayoutListenerImpl implements ViewTreeObserver.OnGlobalLayoutListener {
        private View containerView, scrollToView;
        private View inputMobileView;

        GlobalLayoutListenerImpl(View containerView, View scrollToView, View inputMobileView) {
            this.containerView = containerView;
            this.scrollToView = scrollToView;
            this.inputMobileView = inputMobileView;
        }

        @Override
        public void onGlobalLayout() {
            System.out.println("KeyboardObserver-->>" + logFlag + "-->>onGlobalLayout");

            if (!needChangeHostViewPosition) {
                return;
            }

            // This branch runs when the target's baseline distance from the bottom is at least the
            // keyboard height. It scrolls the container so the target returns to that baseline
            // distance.
            if (isSoftKeyboardShown() && getInitialDistanceInCurrentPage() >= getSoftKeyboardHeight()) {
                int bias = targetViewPositionBias();
                containerView.scrollBy(0, bias);
                distanceHasScrollBy += bias;
            } else {
                Rect rectInside = new Rect();
                containerView.getWindowVisibleDisplayFrame(rectInside);
                if (isSoftKeyboardShown()) {
                    //键盘弹了
                    int[] location = new int[2];
                    int[] location_mobile = new int[2];
                    scrollToView.getLocationInWindow(location);
                    // Overlap of the target's bottom with the visible frame. Example: target
                    // bottom 1500 and frame bottom 1200 give a 300 scroll.
                    int bias = (location[1] + scrollToView.getHeight()) - rectInside.bottom;
                    if (inputMobileView != null) {
                        inputMobileView.getLocationOnScreen(location_mobile);
                        // Needs a LoginActivity host, or this throws.
                        // The cap keeps the phone input from scrolling under the toolbar and status
                        // bar.
                        int mobileInputViewLimit = location_mobile[1] - ((LoginActivity) activity).getToolBarHeight() - ViewUtil.getStatusBarHeight(activity);
                        // Example: phone input top 400, toolbar 112 and status bar 48 give a limit
                        // of 240, so a 300 bias is cut to 240.
                        bias = bias > mobileInputViewLimit ? mobileInputViewLimit : bias;
                    }

                    containerView.scrollBy(0, bias);
                    distanceHasScrollBy += bias;

                } else {
                    //键盘收回了
                    resetTargetViewPosition();
                }
            }
        }

    }
}
