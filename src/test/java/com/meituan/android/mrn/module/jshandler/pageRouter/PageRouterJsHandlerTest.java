package com.meituan.android.mrn.module.jshandler.pageRouter;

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

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PageRouterJsHandlerTest {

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
    public void webPageListsContainersAndIsRefusedARootTagClose() throws Exception {
        TitansWebManager.init(new TitansJSBPerformer());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/web?url="
                + Uri.encode("http://127.0.0.1:1/web/demo.html")));
        BaseKNBWebViewActivity activity = Robolectric.buildActivity(BaseKNBWebViewActivity.class, intent).setup().get();
        ShadowWebView shadow = shadowOf(findWebView(activity.getWindow().getDecorView()));
        Object bridge = shadow.getJavascriptInterface("KNBBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);

        postMessage.invoke(bridge, "{\"method\":\"MRN.listContainers\",\"callbackId\":\"cb1\"}");
        ShadowLooper.idleMainLooper();
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.KNB&&KNB._callback(\"cb1\",{\"result\":\"["));

        postMessage.invoke(bridge, "{\"method\":\"MRN.closePage\",\"callbackId\":\"cb2\",\"args\":{\"rootTag\":1}}");
        ShadowLooper.idleMainLooper();
        answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("window.KNB&&KNB._callback(\"cb2\",") && answer.contains("\"status\":\"fail\"")
                && answer.contains("should in mrn environment"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void webPageSwitchingToItsOwnContainerGetsAnAnswer() throws Exception {
        TitansWebManager.init(new TitansJSBPerformer());
        Uri page = Uri.parse("meituanmovie://www.meituan.com/web?url=" + Uri.encode("http://127.0.0.1:1/web/demo.html"));
        BaseKNBWebViewActivity activity = Robolectric.buildActivity(BaseKNBWebViewActivity.class,
                new Intent(Intent.ACTION_VIEW, page)).setup().get();
        ShadowWebView shadow = shadowOf(findWebView(activity.getWindow().getDecorView()));
        Object bridge = shadow.getJavascriptInterface("KNBBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);

        postMessage.invoke(bridge, "{\"method\":\"MRN.switchPage\",\"callbackId\":\"cb1\",\"args\":{\"url\":"
                + JSONObject.quote(page.toString()) + "}}");
        ShadowLooper.idleMainLooper();
        String answer = shadow.getLastEvaluatedJavascript();
        assertTrue(answer, answer != null && answer.startsWith("window.KNB&&KNB._callback(\"cb1\",")
                && !answer.contains("\"status\":\"fail\""));
        assertTrue(!activity.isFinishing());
    }
}
