package cn.brimelor.mobile.pipiplayer.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drarevel.android.presentation.mc.MYUserShortCommentsActivity;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.R;
import com.meituan.passport.SignInTestSupport;
import com.meituan.passport.UserCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.routes.VerifyRoute;

@RunWith(RobolectricTestRunner.class)
public class ILoginSessionImplTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    @Test
    public void myCommentsAsksForLoginThroughPassport() throws Exception {
        Activity comments = Robolectric.buildActivity(MYUserShortCommentsActivity.class).setup().get();
        assertTrue(comments.isFinishing());
        Intent intent = shadowOf(comments).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        // Signed out, the session reports no user (the SMS-code login itself: MobileIndexFragmentTest).
        ILoginSession session = (ILoginSession) MovieServiceLoader.getService(comments, ILoginSession.class);
        assertFalse(session.isLogin());
    }
}
