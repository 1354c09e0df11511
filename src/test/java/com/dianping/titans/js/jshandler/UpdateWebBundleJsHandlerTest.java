package com.dianping.titans.js.jshandler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansadapter.js.TitansJSBPerformer;
import com.sankuai.meituan.android.knb.base.BaseKNBWebViewActivity;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateWebBundleJsHandlerTest {

    @After
    public void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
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

    /** The page asks for the update of a scope; the bridge's answer once the update has ended. */
    private static String update(Object bridge, ShadowWebView shadow, String callbackId, String scope) throws Exception {
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, "{\"method\":\"updateWebBundle\",\"callbackId\":\"" + callbackId
                + "\",\"args\":{\"scope\":\"" + scope + "\"}}");
        ShadowLooper.idleMainLooper();
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.KNB&&KNB._callback(\"" + callbackId + "\",{\"status\":\"success\""));
        assertTrue(PhoneHost.idleUntil(() -> shadow.getLastEvaluatedJavascript().contains("errorCode"), 20000));
        return shadow.getLastEvaluatedJavascript();
    }

    @Test
    public void aKnownScopeDownloadsItsBundleAndAnUnknownOneIsWithdrawn() throws Exception {
        ApiServer.start();
        TitansWebManager.init(new TitansJSBPerformer());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/web?url="
                + Uri.encode("http://127.0.0.1:1/web/demo.html")));
        BaseKNBWebViewActivity activity = Robolectric.buildActivity(BaseKNBWebViewActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf(findWebView(activity.getWindow().getDecorView()));
        Object bridge = shadow.getJavascriptInterface("KNBBridge");

        String answer = update(bridge, shadow, "cb1", "https://m.example/app");
        assertTrue(answer, answer.contains("\"status\":\"success\",\"errMsg\":\"succeed\",\"errorCode\":0"));

        answer = update(bridge, shadow, "cb2", "https://m.example/none");
        assertTrue(answer, answer.contains("\"status\":\"failed\"") && answer.contains("\"errorCode\":2002")
                && answer.contains("\"scope\":\"https:\\/\\/m.example\\/none\"") && answer.contains("\"group\":\"default\""));
    }
}
