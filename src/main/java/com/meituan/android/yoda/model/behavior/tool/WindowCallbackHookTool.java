/*
 * Installs a wrapping Window.Callback so the behavior collector sees every touch dispatched to a
 * window. bind swaps the window's callback for KMWindowCallback, which holds the decor view and
 * the previous callback. The wrapper forwards every callback to that previous callback and returns
 * its result unchanged. Touch dispatch is the only extra step: after forwarding, it reports the
 * event and whether it was consumed to TouchEventDispatcher. Implementing EmptyInterface marks the
 * wrapper, so binding the same window twice does not stack wrappers.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.meituan.android.yoda.interfaces.EmptyInterface;

/**
 * 用于拦截TouchEvent事件
 * 1. 给Window设置自定义的Window.Callback来实现事件的拦截
 * 2. 包装原有的Window.Callback对象，所有回调都转发给它
 */
public class WindowCallbackHookTool {

    private static final String TAG = WindowCallbackHookTool.class.getSimpleName();

    /**
     * 包装一个原有的Window.Callback对象
     * 1. 各种事件都需要转发给原有的callback，否则成了屏蔽事件
     */
    private static class KMWindowCallback implements Window.Callback, EmptyInterface {
        /**
         * May be null if the window had no callback; boolean methods then return false, view and
         * ActionMode methods return null, and void methods do nothing.
         */
        private Window.Callback originCallback;
        /**
         * Handed to TouchEventDispatcher so its consumer search starts from the top of the
         * window's view tree.
         */
        private View rootView;  // DecorView

        KMWindowCallback(View rootView, Window.Callback originCallback) {
            this.rootView = rootView;
            this.originCallback = originCallback;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // The && short-circuits, so nothing is called and false is returned when there is no
            // original callback.
            return null != originCallback && originCallback.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            return null != originCallback && originCallback.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The original dispatch runs first, so the flag reflects whether the view tree
            // actually handled the event before it is recorded.
            boolean eventConsumed = null != originCallback && originCallback.dispatchTouchEvent(event);

            // Called for consumed and unconsumed events alike; only the consumed flag on DOWN
            // decides whether a consumer view is looked up.
            TouchEventDispatcher.set(rootView, event, eventConsumed);

            // Returning the original result keeps the app's own touch handling unchanged by the
            // wrapper.
            return eventConsumed;
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            // Trackball and generic motion events are forwarded but not recorded.
            return null != originCallback && originCallback.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            return null != originCallback && originCallback.dispatchGenericMotionEvent(event);
        }


        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return null != originCallback && originCallback.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return null != originCallback ? originCallback.onCreatePanelView(featureId) : null;
        }


        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return null != originCallback && originCallback.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return null != originCallback && originCallback.onPreparePanel(featureId, view, menu);
        }


        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return null != originCallback && originCallback.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return null != originCallback && originCallback.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            if (null != originCallback) {
                originCallback.onWindowAttributesChanged(attrs);
            }
        }

        @Override
        public void onContentChanged() {
            if (null != originCallback) {
                originCallback.onContentChanged();
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (null != originCallback) {
                originCallback.onWindowFocusChanged(hasFocus);
            }
        }

        @Override
        public void onAttachedToWindow() {
            if (null != originCallback) {
                originCallback.onAttachedToWindow();
            }
        }

        @Override
        public void onDetachedFromWindow() {
            if (null != originCallback) {
                originCallback.onDetachedFromWindow();
            }
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            if (null != originCallback) {
                originCallback.onPanelClosed(featureId, menu);
            }
        }

        @Override
        public boolean onSearchRequested() {
            return null != originCallback && originCallback.onSearchRequested();
        }


        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            // This SearchEvent overload belongs to API 23 and later; on older versions it returns
            // false without forwarding.
            if (Build.VERSION.SDK_INT < 23) {
                return false;
            }
            return null != originCallback && originCallback.onSearchRequested(searchEvent);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return null != originCallback ? originCallback.onWindowStartingActionMode(callback) : null;
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            // The typed ActionMode overload is also API 23 and later; older versions get null
            // without forwarding.
            if (Build.VERSION.SDK_INT < 23) {
                return null;
            }
            return null != originCallback ? originCallback.onWindowStartingActionMode(callback, type) : null;
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            if (null != originCallback) {
                originCallback.onActionModeStarted(mode);
            }
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            if (null != originCallback) {
                originCallback.onActionModeFinished(mode);
            }
        }
    }

    /**
     * 给Window设置包装后的Window.Callback，已包装过的不再重复包装
     * @param window 当前Activity或Dialog所对应的Window对象.
     */
    public static void bind(Window window) {
        // Reads the current callback before replacing it, so the wrapper can forward to whatever
        // was installed.
        Window.Callback callback = window.getCallback();
        // A callback that already implements EmptyInterface is treated as an existing wrapper and
        // left alone.
        if (callback instanceof EmptyInterface) {
            return;
        }
        // The decor view is captured once at bind time and reused for every later touch event.
        window.setCallback(new KMWindowCallback(window.getDecorView(), callback));
    }
}
