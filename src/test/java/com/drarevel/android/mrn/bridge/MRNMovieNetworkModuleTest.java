package com.drarevel.android.mrn.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.android.mrn.container.MRNBaseActivityTest;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MRNMovieNetworkModuleTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    private static Callback into(final BlockingQueue<Object[]> queue, final String kind) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                queue.add(new Object[]{kind, args[0]});
            }
        };
    }

    /** Opens the demo page and calls may_http with the arguments as JS does; returns how its promise settles. */
    private static BlockingQueue<Object[]> mayHttp(WritableMap args) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/mrn?mrn_biz=movie&mrn_entry=demo&mrn_component=MovieDemo"));
        MRNBaseActivity page = MRNBaseActivityTest.waitForPage(Robolectric.buildActivity(MRNBaseActivity.class, intent).setup().get());
        BlockingQueue<Object[]> settled = new ArrayBlockingQueue<>(2);
        MRNBaseActivityTest.callFromJs(page, "MAYNetwork", "may_http", args,
                new PromiseImpl(into(settled, "resolve"), into(settled, "reject")));
        return settled;
    }

    @Test
    public void mayHttpFetchesThroughTheAppNetServiceAndResolvesTheJson() throws Exception {
        String server = ApiServer.start();
        WritableMap args = Arguments.createMap();
        args.putString("url", server + "index.config");
        args.putString("method", "get");

        BlockingQueue<Object[]> settled = mayHttp(args);

        Object[] result = settled.poll(10, TimeUnit.SECONDS);
        assertEquals(String.valueOf(result[1]), "resolve", result[0]);
        assertEquals("MovieDemo", ((ReadableMap) result[1]).getMap("data").getString("moduleName"));
        assertNull(settled.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void mayHttpWithoutAMethodIsRejected() throws Exception {
        String server = ApiServer.start();
        WritableMap args = Arguments.createMap();
        args.putString("url", server + "index.config");

        Object[] result = mayHttp(args).poll(10, TimeUnit.SECONDS);
        assertEquals(String.valueOf(result[1]), "reject", result[0]);
        assertEquals(MRNMovieErrorMessage.COMMON_ERROR, ((ReadableMap) result[1]).getString("code"));
    }
}
