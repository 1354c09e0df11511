package com.sankuai.meituan.android.knb.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansadapter.js.TitansJSBPerformer;
import com.sankuai.meituan.android.knb.R;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BaseKNBWebViewActivityTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("pipi.api.server");
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private BaseKNBWebViewActivity open(String pageUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanmovie://www.meituan.com/web?url=" + Uri.encode(pageUrl)));
        ActivityController<BaseKNBWebViewActivity> controller = Robolectric.buildActivity(BaseKNBWebViewActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void webRouteLoadsThePageAndTheBridgeAnswersThroughTheAppHandler() throws Exception {
        TitansWebManager.init(new TitansJSBPerformer());
        String page = "http://127.0.0.1:1/web/demo.html";
        BaseKNBWebViewActivity activity = open(page);

        WebView webView = findWebView(activity.findViewById(R.id.content));
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());

        // The page calls the bridge as its JS would.
        Object bridge = shadow.getJavascriptInterface("KNBBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, "{\"method\":\"share\",\"callbackId\":\"cb1\",\"args\":{\"title\":\"t\",\"channel\":2}}");
        ShadowLooper.idleMainLooper();
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.KNB&&KNB._callback(\"cb1\","));
        assertTrue(answer, answer.contains("\"channel\":2"));

        postMessage.invoke(bridge, "{\"method\":\"noSuchMethod\",\"callbackId\":\"cb2\"}");
        ShadowLooper.idleMainLooper();
        answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.KNB&&KNB._callback(\"cb2\",") && answer.contains("\"status\":\"fail\""));
    }

    @Test
    public void finishedPageIsReportedToTheMonitor() throws Exception {
        final BlockingQueue<String> reports = new ArrayBlockingQueue<>(4);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // Other start-up requests (e.g. bundle update checks) reach this server too.
            if (exchange.getRequestURI().getPath().startsWith("/broker-service/")) {
                reports.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery() + " "
                        + java.net.URLDecoder.decode(new String(body, "utf-8").substring("content=".length()), "utf-8"));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("pipi.api.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        String page = "https://m.example/page.html?x=1";
        BaseKNBWebViewActivity activity = open(page);
        WebView webView = findWebView(activity.findViewById(R.id.content));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);

        String report = reports.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(report), report != null && report.startsWith("/broker-service/api/batch?v=4&p=10"));
        String[] columns = report.substring(report.indexOf(' ') + 1).trim().split("\t");
        assertEquals("8", columns[3]);                        // https tunnel
        assertEquals(java.net.URLEncoder.encode("https://m.example/page.html", "utf-8"), columns[4]); // the page, without its query
        assertEquals("200", columns[5]);
    }
}
