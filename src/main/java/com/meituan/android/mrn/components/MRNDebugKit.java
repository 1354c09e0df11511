/*
 * Adds a draggable floating "MRN" button to an activity's window that opens an MRN debug page when
 * tapped, and removes it again. The button is stored as a tag on the decor view under
 * `mrn_dev_kit_tag_id`. `showKit` checks that tag so each window gets at most one button, and
 * `removeKit` uses it to find and detach the button. The `open` variants add nothing when the
 * running bundle is the debug bundle itself. `FloatView` follows the finger and counts a release
 * as a click only if the finger stayed within `distance` pixels of where it pressed.
 */
package com.meituan.android.mrn.components;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.react.uimanager.PixelUtil;
import com.meituan.android.mrn.R;
import com.meituan.android.mrn.container.MRNSceneCompatDelegate;
import com.meituan.android.mrn.debug.MRNDebugUtils;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;

/**
 * @Desc: 调试工具入口，悬浮点击进入“MRN DEBUG”
 */
public class MRNDebugKit {

    /**
     * 在 activity 加载 debug 按钮
     *
     * @param activity
     */
    @Deprecated
    public synchronized static void open(final Activity activity) {
        // A null listener still adds a draggable button, but a short tap calls `performClick` with
        // nothing attached.
        MRNDebugKit.showKit(activity, null);
    }

    /**
     * 在 activity 加载 debug 按钮
     *
     * @param engineId 容器id
     * @param activity
     */
    @Deprecated
    public synchronized static void open(final Activity activity, final String engineId) {
        // The lookup lets the method skip the button when this engine is already running the debug
        // bundle, so the debug page does not show its own entry point.
        MRNInstance instance = MRNInstancePool.getPool().getInstanceById(engineId);
        if (instance != null && "rn_mrn_mrn-debug".equals(instance.currentBundleName)) {
            return;
        }
        // The listener captures `activity` and `engineId` and opens the debug page bound to that
        // container.
        MRNDebugKit.showKit(activity, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MRNDebugUtils.startDebugPageWithGivenContainer(activity, null, engineId);
            }
        });
    }

    public synchronized static void open(MRNSceneCompatDelegate rnSceneCompatDelegate) {
        if (rnSceneCompatDelegate == null) return;

        MRNInstance mrnInstance = rnSceneCompatDelegate.getMRNInstance();
        if (mrnInstance != null && "rn_mrn_mrn-debug".equals(mrnInstance.currentBundleName)) {
            return;
        }

        // `showKit` returns at once if `getPlainActivity` yields null, so no button is added then.
        MRNDebugKit.showKit(rnSceneCompatDelegate.getPlainActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is read again at click time rather than captured, and the click
                // does nothing once it is gone; its canonical class name is passed as the page
                // source.
                Activity sourceActivity = rnSceneCompatDelegate.getPlainActivity();
                if (sourceActivity == null) return;
                MRNDebugUtils.startDebugPage(sourceActivity, rnSceneCompatDelegate,null, sourceActivity.getClass().getCanonicalName());
            }
        });
    }

    /**
     * 移除 activity 的 debug 按钮
     *
     * @param activity
     */
    public synchronized static void close(Activity activity) {
        MRNDebugKit.removeKit(activity);
    }

    /**
     * 在 dialog 加载 debug 按钮
     *
     * @param dialog
     */
    @Deprecated
    public synchronized static void openOnDialog(final Dialog dialog) {
    }


    /**
     * 在 dialog 加载 debug 按钮
     *
     * @param engineId
     * @param dialog
     */
    @Deprecated
    public synchronized static void openOnDialog(final Dialog dialog, final String engineId) {
    }


    /**
     * 移除 activity 的 debug 按钮
     *
     * @param activity
     */
    private static void removeKit(Activity activity) {
        // Each link from window to decor view is null-checked, because `close` may be called on an
        // activity whose window is not set up.
        if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
            View view = (View) activity.getWindow().getDecorView().getTag(R.id.mrn_dev_kit_tag_id);
            if (view != null) {
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(view);
                // Clearing the tag matters: otherwise a later `showKit` would find a stale tag and
                // return without adding a new button.
                activity.getWindow().getDecorView().setTag(R.id.mrn_dev_kit_tag_id, null);
            }
        }
    }

    private static void showKit(Activity activity, View.OnClickListener onClickListener) {
        if (activity == null)
            return;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor-view tag is the one-per-window guard, so repeated `open` calls on the same
        // activity add nothing more.
        View kitView = (View) decorView.getTag(R.id.mrn_dev_kit_tag_id);
        if (kitView != null) {
            return;
        }

        Rect visibleRect = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleRect);
        // Fallbacks for when the DIP conversion throws: a `buttonSize` of 0 makes any movement at
        // all cancel a click, and `winWidth` becomes 200 raw pixels.
        int buttonSize = 0;
        int winWidth = 200;
        try {
            buttonSize = (int) PixelUtil.toPixelFromDIP(90);
            winWidth = (int) PixelUtil.toPixelFromDIP(90);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // `buttonSize` is passed as the drag threshold, not as a size; the layout uses
        // `WRAP_CONTENT`, so the text decides the button's size.
        FloatView floatView = new FloatView(activity, buttonSize);
        floatView.setText("MRN");
        floatView.setTextColor(Color.GREEN);
        floatView.setBackgroundColor(Color.GRAY);
        floatView.getBackground().setAlpha(100);
        floatView.setId(R.id.mrn_dev_kit_tag_id);
        // This places the button one `winWidth` in from the visible right edge and one
        // `buttonSize` down. At 90dp and density 2, on a frame whose right edge is 1080, x = 1080
        // - 180 = 900 and y = 180.
        floatView.setX(visibleRect.right - winWidth);
        floatView.setY(buttonSize);
        floatView.setOnClickListener(onClickListener);

        // The tag is set before `addView`, so a reentrant `showKit` already sees the button.
        decorView.setTag(R.id.mrn_dev_kit_tag_id, floatView);
        decorView.addView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * A Button that moves with the finger and passes only short taps on as clicks.
     */
    private static class FloatView extends Button {

        /**
         * Raw screen coordinates of the press, so deltas do not depend on the view's own changing
         * position.
         */
        private float downX;
        private float downY;
        private float moveX;
        private float moveY;

        /**
         * The view's position at the press, which each move offsets from.
         */
        private float startX;
        private float startY;

        private int distance;

        public FloatView(Context context, int distance) {
            super(context);
            this.distance = distance;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = getX();
                    startY = getY();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    moveX = event.getRawX();
                    moveY = event.getRawY();
                    // The new position is the press-time position plus the raw finger delta. For
                    // example, press at rawX 300 with x 500, then a move to rawX 340 gives x 540.
                    setX(startX + (moveX - downX));
                    setY(startY + (moveY - downY));
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A click fires only if neither axis moved more than `distance`. With
                    // `distance` 180, a 50px drag clicks and a 200px drag does not.
                    if (Math.abs(event.getRawX() - downX) > distance ||
                            Math.abs(event.getRawY() - downY) > distance) {
                        break;
                    }
                    performClick();
                    break;
                }
            }
            // Returning true for every action keeps the whole gesture on this view; clicks come
            // only from the explicit `performClick` above.
            return true;
        }
    }

}
