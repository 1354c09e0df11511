package com.meituan.android.yoda.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.meituan.android.yoda.R;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;
import com.meituan.passport.UserCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SliderDialogFragmentTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    private static MotionEvent touch(int action, float x) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = 0;
        properties.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = 20;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void riskyPasswordLoginAsksForTheSliderFirst() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInTestSupport.waitFor(() -> activity.findViewById(com.meituan.passport.mtui.R.id.passport_index_switch) != null);
        activity.findViewById(com.meituan.passport.mtui.R.id.passport_index_switch).performClick();
        SignInTestSupport.waitFor(() -> activity.findViewById(com.meituan.passport.mtui.R.id.passport_password) != null);
        EditText phone = activity.findViewById(com.meituan.passport.mtui.R.id.mobile)
                .findViewById(com.meituan.passport.mtui.R.id.passport_mobile_phone);
        phone.setText("13800000000");
        ((EditText) activity.findViewById(com.meituan.passport.mtui.R.id.passport_password)).setText("secret1");
        activity.findViewById(com.meituan.passport.mtui.R.id.login).performClick();

        // The account server asks for a verification; the verify server names the slider.
        SignInTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SliderDialogFragment") != null);
        SliderDialogFragment slider = (SliderDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SliderDialogFragment");
        SignInTestSupport.waitFor(() -> slider.getDialog() != null && slider.getDialog().findViewById(R.id.yoda_slider_block) != null);
        View block = slider.getDialog().findViewById(R.id.yoda_slider_block);

        // A drag the full track length to the right passes the slider.
        float slip = activity.getResources().getDimension(R.dimen.yoda_slip_length);
        block.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        block.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 + slip / 2));
        block.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10 + slip + 1));
        SignInTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SliderDialogFragment") == null);

        // After the slider, the login is sent again; this server can check no password, so it refuses.
        SignInTestSupport.waitFor(() -> PhoneHost.shownTexts(activity).contains("账号或密码错误"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SliderDialogFragment"));
        assertNotNull(activity.findViewById(com.meituan.passport.mtui.R.id.passport_password));
        assertFalse(UserCenter.getInstance(activity).isLogin());
    }
}
