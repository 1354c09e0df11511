package com.drarevel.android.mrn.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseActivityTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MRNMovieShareModuleTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void mayShareOffersTheChannelsAndCopiesTheChannelsOwnLink() throws Exception {
        ApiServer.start();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=movie&mrn_entry=demo&mrn_component=MovieDemo"));
        MRNBaseActivity page = MRNBaseActivityTest.waitForPage(Robolectric.buildActivity(MRNBaseActivity.class, intent).setup().get());
        Map<String, Object> copyLink = new HashMap<>();
        copyLink.put("url", "https://m.example/movie/42?from=copy");
        Map<String, Object> extra = new HashMap<>();
        extra.put("copyLink", copyLink);
        Map<String, Object> shareObject = new HashMap<>();
        shareObject.put("title", "Movie 42");
        shareObject.put("url", "https://m.example/movie/42");
        shareObject.put("channel", Arrays.asList("wx", "copyLink"));
        shareObject.put("extra", extra);
        Map<String, Object> args = new HashMap<>();
        args.put("shareObject", shareObject);

        MRNBaseActivityTest.callFromJs(page, "MAYNativeShare", "may_share", Arguments.makeNativeMap(args), null);
        shadowOf(Looper.getMainLooper()).idle();

        // Both channels are offered (WeChat goes to its share SDK); the copy-link channel copies its own link.
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("微信", "复制链接"), Arrays.asList(shadowOf(panel).getItems()));
        shadowOf(panel).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.example/movie/42?from=copy", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
