/*
 * Bridges JavaScript toast requests to ToastUtil. getConstants publishes named duration and
 * gravity values that JavaScript passes back as plain ints. Each show method captures its
 * arguments and posts a Runnable to the UI thread, where the current activity is looked up and
 * handed, with the arguments, to the matching ToastUtil call. The module registers under the name
 * Toast and may replace a module already registered with that name.
 */
package com.meituan.android.mrn.module;

import android.view.Gravity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.module.utils.ToastUtil;

import java.util.Map;

@ReactModule(name = MRNToastModule.MODULE_NAME)
public class MRNToastModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript looks the module up by this string, not by the class name, and
     * canOverrideExistingModule lets it take this name from an earlier module.
     */
    public static final String MODULE_NAME = "Toast";

    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";

    private static final String GRAVITY_TOP_KEY = "TOP";
    private static final String GRAVITY_BOTTOM_KEY = "BOTTOM";
    private static final String GRAVITY_CENTER = "CENTER";

    private static final int THOUSAND = 1000;
    private static final int HUNDRED = 100;

    public MRNToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = MapBuilder.newHashMap();
        // SHORT maps to -1 and LONG maps to 0. ToastUtil receives these numbers unchanged as the
        // duration argument, so they must match what it expects.
        constants.put(DURATION_SHORT_KEY, -1);
        constants.put(DURATION_LONG_KEY, 0);


        // TOP is 0x30 and CENTER is 0x11, so the OR gives 0x31. The vertical centre bit is already
        // inside TOP, which leaves top placement with horizontal centring. BOTTOM works the same
        // way: 0x50 | 0x11 is 0x51.
        int topGravity = Gravity.TOP | Gravity.CENTER;
        int bottomGravity = Gravity.BOTTOM | Gravity.CENTER;
        int centerGravity = Gravity.CENTER;
        constants.put(GRAVITY_TOP_KEY, topGravity);
        constants.put(GRAVITY_BOTTOM_KEY, bottomGravity);
        constants.put(GRAVITY_CENTER, centerGravity);

        return constants;
    }

    /**
     * 显示Toast
     *
     * @param message
     * @param duration
     * @param viewId
     */
    @ReactMethod
    public void showTop(final String message, final int duration, final int viewId) {
        // Bridge calls arrive off the main thread, so the toast work is posted to the UI thread.
        // The method returns before the toast appears and reports no result to JavaScript.
        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // getCurrentActivity is read when the Runnable runs, not when JavaScript
                        // made the call, so it may be null if no activity is attached by then.
                        ToastUtil.showTop(getCurrentActivity(), message, duration, viewId);
                    }
                });
    }

    /**
     * 显示Toast
     *
     * @param message
     * @param duration
     */
    @ReactMethod
    public void show(final String message, final int duration) {
        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getCurrentActivity(), message, duration);
                    }
                });
    }


    /**
     * 显示Toast
     *
     * @param message
     * @param duration
     */
    @ReactMethod
    public void showTopWithGravity(final String message, final int duration, final int gravity, final int viewId) {
        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTopWithGravity(getCurrentActivity(), message, duration, gravity, viewId);
                    }
                });
    }


    /**
     * 显示Toast
     *
     * @param message
     * @param duration
     */
    @ReactMethod
    public void showWithGravity(final String message, final int duration, final int gravity) {
        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showWithGravity(getCurrentActivity(), message, duration, gravity);
                    }
                });
    }

    /**
     * 显示Toast
     *
     * @param message
     * @param duration
     */
    @ReactMethod
    public void showTopWithGravityAndMargin(final String message, final int duration, final int gravity, final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin, final int viewId
    ) {
        // All eight arguments are final so the anonymous Runnable can capture them. The margins
        // and viewId are passed through in the same order ToastUtil takes them.
        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showTopWithGravityAndMargin(getCurrentActivity(), message, duration, gravity, leftMargin, topMargin, rightMargin, bottomMargin, viewId);
                    }
                });
    }

    /**
     * 显示Toast
     *
     * @param message
     * @param duration
     */
    @ReactMethod
    public void showWithGravityAndMargin(final String message, final int duration, final int gravity, final int leftMargin, final int topMargin, final int rightMargin, final int bottomMargin
    ) {
        UiThreadUtil.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showWithGravityAndMargin(getCurrentActivity(), message, duration, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
                    }
                });
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module take the Toast name even if another native module has
        // already registered it, instead of registration failing.
        return true;
    }
}
