package com.meituan.android.yoda.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.meituan.android.yoda.R;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.routes.VerifyRoute;

@RunWith(RobolectricTestRunner.class)
public class CaptchaDialogFragmentTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    /** The picture the dialog shows once it has loaded one, else null. */
    private static Bitmap shownImage(Dialog dialog) {
        ImageView image = dialog.findViewById(R.id.yoda_captcha_image);
        boolean loading = dialog.findViewById(R.id.yoda_captcha_loading_progress).getVisibility() == View.VISIBLE;
        return !loading && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    @Test
    public void smsCodeToARiskyNumberIsSentOnlyAfterTheImageCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SignInTestSupport.waitFor(() -> activity.findViewById(com.meituan.passport.mtui.R.id.getCode) != null);
        EditText phone = activity.findViewById(com.meituan.passport.mtui.R.id.mobile)
                .findViewById(com.meituan.passport.mtui.R.id.passport_mobile_phone);
        View getCode = activity.findViewById(com.meituan.passport.mtui.R.id.getCode);
        phone.setText("13500000001");
        getCode.performClick();

        SignInTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment") != null);
        CaptchaDialogFragment captcha = (CaptchaDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CaptchaDialogFragment");
        String requestCode = captcha.getArguments().getString("request_code");
        Dialog dialog = captcha.getDialog();
        SignInTestSupport.waitFor(() -> shownImage(dialog) != null);
        assertNull(VerifyRoute.sentCode("13500000001"));
        EditText input = dialog.findViewById(R.id.yoda_captcha_input);

        // A wrong code is refused and a new image (with a new code) is shown.
        Bitmap first = shownImage(dialog);
        input.setText("zzzz".equals(VerifyRoute.imageCode(requestCode)) ? "yyyy" : "zzzz");
        dialog.findViewById(R.id.yoda_captcha_right_btn).performClick();
        SignInTestSupport.waitFor(() -> shownImage(dialog) != null && shownImage(dialog) != first);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment"));
        assertNull(VerifyRoute.sentCode("13500000001"));

        // The code read off the shown image passes; the dialog closes and the SMS code goes out.
        input.setText(VerifyRoute.imageCode(requestCode));
        dialog.findViewById(R.id.yoda_captcha_right_btn).performClick();
        SignInTestSupport.waitFor(() -> !getCode.isEnabled());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("CaptchaDialogFragment"));
        assertNotNull(VerifyRoute.sentCode("13500000001"));
        assertNotEquals("", VerifyRoute.sentCode("13500000001"));
    }
}
