/*
 * A React Native modal that renders its JS children inside a full-screen Dialog rather than in its
 * own view tree. Child add, remove and lookup calls are redirected to an inner
 * `DialogRootViewGroup`. That group becomes the dialog content, reports its size to the UIManager
 * and forwards touches to JS. Prop setters only store fields; `animationType` and
 * `hardwareAccelerated` also mark the dialog for a rebuild. `showOrUpdate`, reached on host
 * resume, either refreshes the current dialog's window flags or dismisses it and builds a new one.
 * `dismiss` detaches the host view so it can be placed into the next dialog.
 */
package com.meituan.android.mrn.components.modal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.JSTouchDispatcher;
import com.facebook.react.uimanager.RootView;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.modal.ReactModalHostView;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.android.mrn.R;

import java.util.ArrayList;

public class RCTModalHostView extends ReactModalHostView {

    /**
     * Dim amount behind a non-transparent modal.
     */
    private static final float HALF_ALPHA = 0.5f;

    public interface OnRequestCloseListener {

        void onRequestClose(DialogInterface dialog);
    }

    /**
     * Root of the modal's JS children inside the dialog. As a `RootView` it routes touches through
     * its own `JSTouchDispatcher`, because the dialog window sits outside the main React root.
     */
    static class DialogRootViewGroup extends ReactViewGroup implements RootView {

        private final JSTouchDispatcher mJSTouchDispatcher = new JSTouchDispatcher(this);
        private int viewWidth;
        private int viewHeight;
        /**
         * Set when a size change arrived before any child existed, so the size still has to be
         * pushed once a child is added.
         */
        private boolean isSizeChangedNotEffectChildView = false;

        public DialogRootViewGroup(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Stored in fields because the queued runnable reads them when it runs, so it sends
            // the latest size if several changes happen before it runs.
            viewWidth = w;
            viewHeight = h;
            updateFirstChildView();
        }

        private void updateFirstChildView() {
            // 有子视图时把当前尺寸同步给第一个子节点，否则记下标记，等 addView 时再同步
            if (getChildCount() > 0) {
                isSizeChangedNotEffectChildView = false;
                final int viewTag = getChildAt(0).getId();
                ReactContext reactContext = getReactContext();
                // `updateNodeSize` is called on the native modules queue thread, and the child's
                // tag is read beforehand on the current thread.
                reactContext.runOnNativeModulesQueueThread(new GuardedRunnable(reactContext) {
                    @Override
                    public void runGuarded() {
                        getReactContext().getNativeModule(UIManagerModule.class).updateNodeSize(viewTag, viewWidth, viewHeight);
                    }
                });
            } else {
                isSizeChangedNotEffectChildView = true;
            }
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            // `super` runs first so that `getChildCount` is above zero when the pending size
            // update runs.
            super.addView(child, index, params);

            // 尺寸变化时还没有子视图的话，在子视图加入后补做尺寸同步
            if (isSizeChangedNotEffectChildView) {
                updateFirstChildView();
            }
        }

        @Override
        public void handleException(Throwable t) {
            RuntimeException rethrow = new RuntimeException(t);
            getReactContext().handleException(rethrow);
        }

        private ReactContext getReactContext() {
            return (ReactContext) getContext();
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // We intercept the touch here if available so do not do anything.
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Every intercepted event is also sent to JS, whether or not the ViewGroup takes the
            // gesture.
            mJSTouchDispatcher.handleTouchEvent(ev, getEventDispatcher());
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mJSTouchDispatcher.handleTouchEvent(ev, getEventDispatcher());
            // Returning true keeps the rest of the gesture coming to this view, so JS receives the
            // move and up events.
            super.onTouchEvent(ev);
            return true;
        }

        @Override
        public void onChildStartedNativeGesture(MotionEvent androidEvent) {
            mJSTouchDispatcher.onChildStartedNativeGesture(androidEvent, getEventDispatcher());
        }

        private EventDispatcher getEventDispatcher() {
            ReactContext reactContext = (ReactContext) getContext();
            return reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        }
    }

    /**
     * Null whenever no dialog exists; `showOrUpdate` creates it and `dismiss` clears it.
     */
    private Dialog mDialog;
    private RCTModalHostView.DialogRootViewGroup mHostView;
    private ReactModalHostView.OnRequestCloseListener mOnRequestCloseListener;
    private DialogInterface.OnShowListener mOnShowListener;
    private String mAnimationType;
    private boolean mTransparent;
    private boolean mHardwareAccelerated;
    /**
     * True once a prop that is only applied at dialog creation has changed; `showOrUpdate` then
     * builds a new dialog and resets it.
     */
    private boolean mPropertyRequiresNewDialog;

    public RCTModalHostView(Context context) {
        // The context must be a `ReactContext`: it is cast to register lifecycle callbacks, so
        // resume shows the dialog and destroy drops it.
        super(context);

        ((ReactContext) context).addLifecycleEventListener(this);
        // One host view is made per instance and moved into each new dialog.
        mHostView = new RCTModalHostView.DialogRootViewGroup(context);
    }

    /**
     * Children go into `mHostView`, not into this view, so they render inside the dialog; counts
     * and lookups read the same group.
     */
    @Override
    public void addView(View child, int index) {
        mHostView.addView(child, index);
    }

    @Override
    public int getChildCount() {
        return mHostView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return mHostView.getChildAt(index);
    }

    @Override
    public void removeView(View child) {
        mHostView.removeView(child);
    }

    @Override
    public void removeViewAt(int index) {
        // The index is resolved to a view first because `mHostView` removes by reference.
        View view = getChildAt(index);
        mHostView.removeView(view);
    }

    @Override
    public void onDropInstance() {
        ((ReactContext) getContext()).removeLifecycleEventListener(this);
        // The view stops listening before dismissing, so a later resume cannot bring the dialog
        // back.
        dismiss();
    }

    /**
     * The dialog is dismissed only while it shows and its owner activity is alive, but the
     * reference is cleared in every case.
     */
    private void dismiss() {
        if (mDialog != null) {

            Activity anyActivity = mDialog.getOwnerActivity();
            if (mDialog.isShowing() && anyActivity != null && !anyActivity.isFinishing()) {
                mDialog.dismiss();
            }
            mDialog = null;

            // 从内容容器中移除 mHostView，以便下次创建 Dialog 时重新加入
            ViewParent viewParent = mHostView.getParent();
            ViewGroup parent = ((ViewGroup) viewParent);

            // `mHostView`'s parent is the FrameLayout from `getContentView`, where it is the only
            // child. Removing it frees `mHostView` to be added to the next content view, since a
            // view can have only one parent.
            parent.removeViewAt(0);
        }
    }

    @Override
    protected void setOnRequestCloseListener(ReactModalHostView.OnRequestCloseListener listener) {
        mOnRequestCloseListener = listener;
    }

    @Override
    protected void setOnShowListener(DialogInterface.OnShowListener listener) {
        mOnShowListener = listener;
    }

    @Override
    protected void setTransparent(boolean transparent) {
        // Applied by `updateProperties` without a rebuild.
        mTransparent = transparent;
    }

    @Override
    protected void setAnimationType(String animationType) {
        mAnimationType = animationType;
        // The animation is fixed through the theme when the Dialog is built, so a change needs a
        // new dialog.
        mPropertyRequiresNewDialog = true;
    }

    @Override
    protected void setHardwareAccelerated(boolean hardwareAccelerated) {
        mHardwareAccelerated = hardwareAccelerated;
        // The flag is only ever added when a window is built, so turning it off takes effect
        // through the rebuild this triggers.
        mPropertyRequiresNewDialog = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Do nothing as we are laid out by UIManager
    }

    @Override
    public void onHostResume() {
        showOrUpdate();
    }

    @Override
    public void onHostPause() {
// do nothing
    }

    @Override
    public void onHostDestroy() {
        onDropInstance();
    }

    @Override
    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Read fresh on each call, since the current activity can change over the modal's life.
     */
    private Activity getCurrentActivity() {
        return ((ReactContext) getContext()).getCurrentActivity();
    }

    @Override
    protected void showOrUpdate() {
// If the existing dialog is about to change in a way that requires a
// new Dialog, dismiss the existing one.
        if (mDialog != null) {
            // Dismissing first detaches `mHostView`, which must happen before `getContentView`
            // adds it to a new wrapper.
            if (mPropertyRequiresNewDialog) {
                dismiss();
            } else {
                updateProperties();
                return;
            }
        }
        mPropertyRequiresNewDialog = false;

        int theme = R.style.Theme_FullScreenDialog;

        // The theme comes from the animation name: "fade" and "slide" get animated themes, and
        // anything else, including null, gets the plain full-screen theme.
        if ("fade".equals(mAnimationType)) {
            theme = R.style.Theme_FullScreenDialogAnimatedFade;
        } else if ("slide".equals(mAnimationType)) {
            theme = R.style.Theme_FullScreenDialogAnimatedSlide;
        }

        // 从宿主窗口获取 Type Application
        Activity currentActivity = getCurrentActivity();

        // Without an activity the dialog uses the React context, gets no owner and is not shown;
        // `updateProperties` then returns early.
        Context context = currentActivity == null ? getContext() : currentActivity;

        mDialog = new Dialog(context, theme);
        if (currentActivity != null) {
            mDialog.setOwnerActivity(currentActivity);
        }

        mDialog.setContentView(getContentView());
        updateProperties();

        mDialog.setOnShowListener(mOnShowListener);

        mDialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only key-up events are handled. Back asks JS to close and consumes the
                        // key, other keys go to the current activity's `onKeyUp`, and everything
                        // else returns false.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                Assertions.assertNotNull(mOnRequestCloseListener, "setOnRequestCloseListener must be called by the manager");
                                mOnRequestCloseListener.onRequestClose(dialog);
                                return true;
                            } else {
                                Activity currentActivity = getCurrentActivity();
                                if (currentActivity != null) {
                                    return currentActivity.onKeyUp(keyCode, event);
                                }
                            }
                        }
                        return false;
                    }
                });

        // Set window properties
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Added only to a newly built window; see `setHardwareAccelerated`.
        if (mHardwareAccelerated) {
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // The dialog is shown only with a live activity; otherwise it stays built but hidden until
        // a later `showOrUpdate`.
        if (currentActivity != null && !currentActivity.isFinishing()) {
            mDialog.show();
        }
    }

    // 用设置了 fitsSystemWindows 的 FrameLayout 包裹 mHostView 作为 Dialog 内容
    private View getContentView() {
        // A new wrapper is made for each dialog, and `mHostView` must have no parent at this
        // point, which `dismiss` ensures.
        FrameLayout contentView = new FrameLayout(getContext());
        contentView.addView(mHostView);
        contentView.setFitsSystemWindows(true);
        return contentView;
    }

    private void updateProperties() {
        Assertions.assertNotNull(mDialog, "mDialog must exist when we call updateProperties");

        Activity activity = mDialog.getOwnerActivity();
        // With no owner or a finishing owner, nothing is applied, including transparency.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // FLAG_FULLSCREEN 影响 Dialog 显示系统状态栏
        if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            // Mirrors the host window: a fullscreen host gives a fullscreen dialog, so the status
            // bar shows in neither.
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Dialog 状态栏文字颜色 跟随 宿主窗口
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 only the light-status-bar bit is copied from the host. Setting it
                // outright, or setting 0, replaces any other system UI flags on the dialog's decor
                // view.
                if ((activity.getWindow().getDecorView().getSystemUiVisibility()
                        & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                    mDialog.getWindow()
                            .getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                } else {
                    mDialog.getWindow().getDecorView().setSystemUiVisibility(0);
                }
            }
        }
        // A transparent modal clears dimming; otherwise the area behind is dimmed to 0.5.
        if (mTransparent) {
            mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mDialog.getWindow().setDimAmount(HALF_ALPHA);
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    @Override
    public void addChildrenForAccessibility(ArrayList<View> outChildren) {
// Explicitly override this to prevent accessibility events being
        // passed down to children.
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
// Explicitly override this to prevent accessibility events being
        // passed down to children.
        return false;
    }
}
