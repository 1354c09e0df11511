package com.meituan.passport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.drarevel.android.data.mc.ShortCommentDataRepository;
import com.drarevel.android.presentation.littlevideo.api.PgcApiProxy;
import com.drarevel.android.presentation.pgc.api.ApiProxyPgc;
import com.meituan.android.singleton.ContextSingleton;
import com.meituan.passport.mtui.login.LoginRecord;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ApiServer;
import stubserver.routes.VerifyRoute;

/**
 * What the sign-in tests share: the stand-in server, a fresh user center per test, and waiting for
 * what the screen shows once the answers come back on the main thread.
 */
public final class SignInTestSupport {

    private SignInTestSupport() {
    }

    public static void setUp() throws Exception {
        ApiServer.start();
        // The app's singletons outlive a test; each test starts with a new application.
        reset(UserCenter.class, "instance");
        reset(UserCenterImpl.class, "sInstance");
        reset(UserCenterImpl.class, "userCenter");
        reset(UserCenterImpl.class, "context");
        reset(LoginRecord.class, "instance");
        reset(ContextSingleton.class, "sContext");
        reset(ShortCommentDataRepository.class, "instance");
        // The service loader's instances (the login session among them) hold the user center of before.
        Field services = Class.forName("com.drarevel.android.serviceloader.Warehouse").getDeclaredField("instanceCacheMap");
        services.setAccessible(true);
        ((java.util.Map<?, ?>) services.get(null)).clear();
        // So do the video pages' API proxies, through the net service they keep.
        for (Enum<?> proxy : new Enum<?>[]{ApiProxyPgc.INSTANCE, PgcApiProxy.INSTANCE}) {
            Field netService = proxy.getDeclaringClass().getDeclaredField("netService");
            netService.setAccessible(true);
            netService.set(proxy, null);
        }
    }

    public static void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    /** Clears a singleton of the app that outlives a test. */
    public static void reset(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Signs the account of the mobile in by SMS code on the sign-in screen, as its user does. */
    public static void signIn(LoginActivity activity, String mobile) throws Exception {
        waitFor(() -> activity.findViewById(R.id.getCode) != null);
        ((EditText) activity.findViewById(R.id.mobile).findViewById(R.id.passport_mobile_phone)).setText(mobile);
        activity.findViewById(R.id.getCode).performClick();
        // The app has the send-code reply once the button counts down.
        waitFor(() -> !activity.findViewById(R.id.getCode).isEnabled());
        ((EditText) activity.findViewById(R.id.dynamicCode)).setText(VerifyRoute.sentCode(mobile));
        activity.findViewById(R.id.login).performClick();
        waitFor(activity::isFinishing);
    }

    /** Signs a number in on a login screen of its own. */
    public static void signIn(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, mobile);
        assertTrue(UserCenter.getInstance(login).isLogin());
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = SystemClock.uptimeMillis() + 120000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        } while (SystemClock.uptimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.call());
    }
}
