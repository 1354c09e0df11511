/*
 * Detects the soft keyboard by listening to global layout changes on an activity's decor view. On
 * each layout it measures how much of the picasso_view container lies above the visible window
 * frame. When keyboard visibility or the covered height changes, it calls the host controller's
 * onKeyboardStatusChanged with the height in dip. Registering returns a listener object, and that
 * same object must be passed back to unregister.
 */
package com.dianping.picassocontroller.vc;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.R;

public class PCSHostPlugin {

    public static class KeyboardListener {
        private Activity activity;
        private PicassoVCHost host;
        private int keyboardHeight = 0;
        private boolean isKeyboardVisible = false;

        private KeyboardListener(Activity activity, PicassoVCHost host) {
            this.activity = activity;
            this.host = host;
        }

        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // isInMultiWindowMode exists only from API 24. In multi-window mode, layout
                // changes are ignored.
                if (Build.VERSION.SDK_INT >= 24) {
                    if (activity.isInMultiWindowMode()) {
                        return;
                    }
                }
                Rect rect = new Rect();
                View container =  activity.getWindow().getDecorView().findViewById(R.id.picasso_view);
                if (container == null) {
                    return;
                }
                int[] location = new int[2];
                container.getLocationInWindow(location);
                container.getWindowVisibleDisplayFrame(rect);

                // Example: container top at 200, height 1000, frame bottom at 900. That gives a
                // visible part of 700, and 0.7 < 0.8 counts as the keyboard showing. The covered
                // range is 300 px.
                int visibleTop = rect.bottom - location[1];
                int coverRange = location[1] + container.getHeight() - rect.bottom;
                boolean isKeyboardDislay = false;
                // 可见部分不足80%时视为键盘弹出
                if ((float)visibleTop / (float)container.getHeight() < 0.8) {
                    isKeyboardDislay = true;
                }

                // The controller is notified only when visibility or covered height differs from
                // the last layout. The height is converted to dip, and 0 is sent while the
                // keyboard is hidden.
                if ((isKeyboardDislay != isKeyboardVisible || coverRange != keyboardHeight) && host != null) {
                    host.callControllerMethod("onKeyboardStatusChanged", new JSONBuilder().put("height", isKeyboardDislay ? PicassoUtils.px2dip(activity, coverRange) : 0).toJSONObject());
                }

                // The stored state is updated on every pass, whether or not a notification was
                // sent.
                isKeyboardVisible = isKeyboardDislay;
                keyboardHeight = coverRange;
            }
        };
    }

    public static KeyboardListener registerKeyboardListener(Activity activity, PicassoVCHost host) {
        KeyboardListener listener = new KeyboardListener(activity, host);
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(listener.onGlobalLayoutListener);
        return listener;
    }

    public static void unRegisterKeyboardListener(KeyboardListener listener) {
        listener.activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener.onGlobalLayoutListener);
    }
}
