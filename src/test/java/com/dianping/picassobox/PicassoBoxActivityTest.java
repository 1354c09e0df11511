package com.dianping.picassobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.dianping.picasso.PicassoView;
import com.dianping.picasso.R;
import com.dianping.picassocache.PicassoCache;
import com.dianping.picassocache.PicassoJsModel;
import com.dianping.picassocontroller.vc.PicassoVCHost;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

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
