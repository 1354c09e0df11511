package com.drarevel.android.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.drarevel.android.adx.bean.ImageAd;
import com.drarevel.android.adx.popupads.PopupAdManager;
import com.drarevel.android.adx.web.ThirdPartyWebActivity;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.entity.EventInfo;

import java.time.Duration;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdverterHelperTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void bannerLoadsTheSlotsAdsAndAClickOpensTheAdPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Boolean[] loaded = {null};
        AdverterHelper helper = new AdverterHelper(activity, "trailer_middle_banner")
                .setMovieId(42)
                .setLayoutParams(new ViewGroup.LayoutParams(300, 70))
                .setOnAdViewLoadListener(new AdverterHelper.OnAdViewLoadListener() {
                    @Override
                    public void onLoad(boolean success) {
                        loaded[0] = success;
                    }
                });
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        MYAdView adView = helper.build();
        root.addView(adView);
        for (int i = 0; i < 200 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }

        assertEquals(Boolean.TRUE, loaded[0]);
        ImageAd first = adView.getAdvert(0);
        assertNotNull(first);
        assertEquals(110201, first.adId);
        assertEquals(1, adView.getAdvertIndex(adView.getAdvert(1)));
        assertTrue(first.link.endsWith("movieId=42"));

        // The pager's first page carries the ad; tapping it opens the ad's page.
        ViewGroup pager = (ViewGroup) adView.getChildAt(0);
        View page = pager.getChildAt(0);
        assertEquals(first, page.getTag());
        page.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThirdPartyWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.link, next.getData().getQueryParameter("url"));

        // The ad page shows the ad's link.
        ThirdPartyWebActivity adPage = Robolectric.buildActivity(ThirdPartyWebActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) adPage.findViewById(R.id.scroll);
        assertEquals(first.link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPopupAdsClickIsCountedUnderItsPosition() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PopupAdManager(activity, 1103).show();
        assertTrue(PhoneHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        View image = ShadowDialog.getLatestDialog().findViewById(R.id.iv);
        image.performClick();
        EventInfo click = Statistics.getEvents().stream()
                .filter(e -> "b_xmm5sgjk".equals(e.val_bid)).findFirst().get();
        assertEquals("1103", ((Map) click.val_lab.get("custom")).get("positionId"));
    }

    @Test
    public void aDownloadNoAppCanViewLeavesTheAdPageOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdverterHelper.openAd(activity, "https://www.ad.example/landing/110201");
        ThirdPartyWebActivity adPage = Robolectric.buildActivity(ThirdPartyWebActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) adPage.findViewById(R.id.scroll);
        // The page offers a blob link, which no installed app views.
        shadowOf(adPage.getApplication()).checkActivities(true);
        shadowOf(web).getDownloadListener().onDownloadStart("blob:https://www.ad.example/poster",
                "", "", "image/png", 1024);
        assertFalse(adPage.isFinishing());
    }

    @Test
    public void anUnknownSlotHidesTheBanner() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Boolean[] loaded = {null};
        MYAdView adView = new AdverterHelper(activity, "no_such_slot")
                .setLayoutParams(new ViewGroup.LayoutParams(300, 70))
                .setOnAdViewLoadListener(new AdverterHelper.OnAdViewLoadListener() {
                    @Override
                    public void onLoad(boolean success) {
                        loaded[0] = success;
                    }
                }).build();
        for (int i = 0; i < 200 && loaded[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals(Boolean.FALSE, loaded[0]);
        assertTrue(!adView.alive);
    }
}
