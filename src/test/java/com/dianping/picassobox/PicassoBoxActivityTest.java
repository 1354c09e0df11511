package com.dianping.picassobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dianping.jscore.Value;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.R;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassocache.PicassoJsModel;
import com.dianping.picassocontroller.bridge.PCSBImpl;
import com.dianping.picassocontroller.vc.PicassoVCHost;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PicassoBoxActivityTest {

    private static final Uri PAGE = Uri.parse("meituanmovie://www.meituan.com/picasso?picassoid=movie-home");

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void boxPageRendersThePageJsItHasCached() throws Exception {
        PicassoJsModel model = new PicassoJsModel();
        model.name = "movie-home";
        model.hashCode = "v1";
        model.content = "PCS.page({ title: \"home\" });";
        PicassoCache.INSTANCE.updateJsModel(model);

        PicassoBoxActivity activity = Robolectric.buildActivity(PicassoBoxActivity.class, new Intent(Intent.ACTION_VIEW, PAGE)).setup().get();

        assertTrue(activity.findViewById(R.id.picasso_view) instanceof PicassoView);
        Field hostsField = PicassoBoxFragment.class.getDeclaredField("hosts");
        hostsField.setAccessible(true);
        List<?> hosts = (List<?>) hostsField.get(activity.getPicassoBoxFragment());
        assertEquals(model.content, ((PicassoVCHost) hosts.get(0)).getJSContent());
    }

    private static PicassoBoxActivity openCachedHome() throws Exception {
        PicassoJsModel model = new PicassoJsModel();
        model.name = "movie-home";
        model.hashCode = "v1";
        model.content = "PCS.page({ title: \"home\" });";
        PicassoCache.INSTANCE.updateJsModel(model);
        return Robolectric.buildActivity(PicassoBoxActivity.class, new Intent(Intent.ACTION_VIEW, PAGE)).setup().get();
    }

    private static List<?> hosts(PicassoBoxActivity activity) throws Exception {
        Field hostsField = PicassoBoxFragment.class.getDeclaredField("hosts");
        hostsField.setAccessible(true);
        return (List<?>) hostsField.get(activity.getPicassoBoxFragment());
    }

    private static void callVcIntent(PicassoBoxActivity activity, String method, String scheme) throws Exception {
        String hostId = ((PicassoVCHost) hosts(activity).get(0)).getHostId();
        new PCSBImpl().exec(new Value[]{new Value(hostId), new Value("vcIntent"), new Value(method),
                new Value(new JSONObject().put("scheme", scheme)), new Value("cb")});
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void retryAfterAFailedRedirectLoadsTheRedirectPageAgain() throws Exception {
        PicassoBoxActivity activity = openCachedHome();
        // The server has no JS for the redirect's page, so the error mask shows.
        callVcIntent(activity, "openSchemeInner", "meituanmovie://www.meituan.com/picasso?picassoid=movie-missing");
        String error = "网络出错啦，请点击按钮重新加载";
        PhoneHost.waitForShown(activity, error, 30000);

        // Retrying asks for the redirect's page again, which fails again; the intent's page is not loaded anew.
        PhoneHost.tap(activity.getWindow().getDecorView().findViewWithTag(VCMaskModule.TAG_MASK));
        PhoneHost.waitForShown(activity, error, 30000);
        assertEquals(1, hosts(activity).size());
    }

    @Test
    public void aResultIntentWithoutResultDataKeepsThePageUp() throws Exception {
        PicassoBoxActivity activity = openCachedHome();
        callVcIntent(activity, "openSchemeForResult", "meituanmovie://www.meituan.com/picasso?picassoid=movie-home");
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The opened screen sets a result without data, as vcIntent.setResult with no argument does.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.picasso_view) instanceof PicassoView);
    }

    @Test
    public void unsignedPageJsFromTheServerIsRefused() throws Exception {
        PicassoCache.INSTANCE.clearCache();
        PicassoBoxActivity activity = Robolectric.buildActivity(PicassoBoxActivity.class, new Intent(Intent.ACTION_VIEW, PAGE)).setup().get();

        // The stand-in server's JS carries no signature, so the page shows the error mask and nothing is cached.
        String error = "网络出错啦，请点击按钮重新加载";
        for (int i = 0; i < 200 && !PhoneHost.shownTexts(activity.getWindow().getDecorView()).contains(error); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PhoneHost.shownTexts(activity.getWindow().getDecorView()).contains(error));
        assertNull(activity.findViewById(R.id.picasso_view));
        assertNull(PicassoCache.INSTANCE.getJsModel("movie-home"));
    }
}
