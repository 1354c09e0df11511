package com.dianping.titans.js.jshandler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansadapter.js.TitansJSBPerformer;
import com.sankuai.meituan.android.knb.base.BaseKNBWebViewActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class UpdateWebBundleJsHandlerTest {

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

    @Test
    public void withdrawnBundleIsReportedToThePageAfterTheUpdateStarts() throws Exception {
        // The bundle server withdraws every scope it is asked about.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/knb/bundles/v2", exchange -> {
            try {
                JSONArray asked = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getJSONArray("data");
                JSONArray result = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    result.put(new JSONObject().put("scope", asked.getJSONObject(i).getString("scope"))
                            .put("group", asked.getJSONObject(i).getString("group")).put("status", -1));
                }
                byte[] body = new JSONObject().put("status", 1).put("result", result).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("pipi.api.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        TitansWebManager.init(new TitansJSBPerformer());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/web?url="
                + Uri.encode("http://127.0.0.1:1/web/demo.html")));
        BaseKNBWebViewActivity activity = Robolectric.buildActivity(BaseKNBWebViewActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf(findWebView(activity.getWindow().getDecorView()));
        Object bridge = shadow.getJavascriptInterface("KNBBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);

        postMessage.invoke(bridge, "{\"method\":\"updateWebBundle\",\"callbackId\":\"cb1\",\"args\":{\"scope\":\"https://m.example/app\"}}");
        ShadowLooper.idleMainLooper();
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.KNB&&KNB._callback(\"cb1\",{\"status\":\"success\""));

        for (int i = 0; i < 100 && !shadow.getLastEvaluatedJavascript().contains("errorCode"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"status\":\"failed\"") && answer.contains("\"errorCode\":2002")
                && answer.contains("\"scope\":\"https:\\/\\/m.example\\/app\"") && answer.contains("\"group\":\"default\""));
    }
}
