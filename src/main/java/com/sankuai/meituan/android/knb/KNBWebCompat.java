/*
 * Stand-in for KNB's web container: a title bar over a WebView that loads the page named by the "url"
 * argument, and the JS bridge. A page calls the bridge with KNBBridge.postMessage(JSON {method, args,
 * callbackId}); the handler registered for the method (BridgeManager) answers, and the answer goes back to
 * the page's KNB._callback(callbackId, result). Each page load is reported through HttpApiMonitorService.
 * (In src/main/java, not stubs/, because it runs the app's handlers and monitor.)
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.ui.ITitleBar;
import com.dianping.titansadapter.TitansWebManager;
import com.sankuai.meituan.android.knb.listener.AbsOnWebClientListener;
import com.sankuai.meituan.android.knb.monitor.HttpApiMonitorService;
import com.sankuai.meituan.android.knb.util.UriUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KNBWebCompat implements JsHost {

    public interface WebHandler {
        String getUrl();

        void loadUrl(String url);
    }

    public interface WebSettings {
        void visibleTitleBar();
    }

    private Context context;
    private String url;
    private boolean titleBarVisible;
    private boolean closeBtnDisable;
    private AbsOnWebClientListener webClientListener;
    private WebView webView;
    private TitleBar titleBar;
    private long pageStartedAt;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final WebHandler webHandler = new WebHandler() {
        @Override
        public String getUrl() {
            return webView != null && webView.getUrl() != null ? webView.getUrl() : url;
        }

        @Override
        public void loadUrl(String newUrl) {
            url = newUrl;
            if (webView != null && !TextUtils.isEmpty(newUrl)) {
                webView.loadUrl(newUrl);
            }
        }
    };

    public void onCreate(Context context, Bundle args) {
        this.context = context;
        if (args != null) {
            url = args.getString("url");
            titleBarVisible = !"1".equals(args.getString("notitlebar"));
        } else {
            titleBarVisible = true;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(context);
        titleBar.setVisibility(titleBarVisible ? View.VISIBLE : View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (44 * context.getResources().getDisplayMetrics().density)));
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + TitansWebManager.ua());
        webView.addJavascriptInterface(new Bridge(), "KNBBridge");
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.setTitleText(title);
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        if (savedInstanceState != null && webView.restoreState(savedInstanceState) != null) {
            return;
        }
        webHandler.loadUrl(url);
    }

    public WebHandler getWebHandler() {
        return webHandler;
    }

    public WebSettings getWebSettings() {
        return new WebSettings() {
            @Override
            public void visibleTitleBar() {
                titleBarVisible = true;
                if (titleBar != null) {
                    titleBar.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    public ITitleBar getTitleBarHost() {
        return titleBar;
    }

    public void setCloseBtnDisable(boolean disable) {
        closeBtnDisable = disable;
    }

    public void setOnWebViewClientListener(AbsOnWebClientListener listener) {
        webClientListener = listener;
    }

    public void onStart() {
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (webView != null) {
            webView.saveState(outState);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Goes back in the page's history, or closes the page when there is none. */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (context instanceof Activity && !closeBtnDisable) {
            ((Activity) context).finish();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public void sendCallback(final String callbackId, final String result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript("window.KNB&&KNB._callback(" + JSONObject.quote(callbackId) + "," + result + ")", null);
                }
            }
        });
    }

    private void dispatch(JsBean bean) {
        BaseJsHandler handler = BridgeManager.createJsHandler(bean.method);
        if (handler == null) {
            sendCallback(bean.callbackId, "{\"status\":\"fail\",\"errMsg\":\"unknown method " + bean.method + "\"}");
            return;
        }
        handler.init(this, bean);
        if (!handler.isApiSupported()) {
            handler.jsCallbackErrorMsg("not supported");
            return;
        }
        handler.exec();
    }

    private class Bridge {
        @JavascriptInterface
        public void postMessage(String message) {
            final JsBean bean = new JsBean();
            try {
                JSONObject json = new JSONObject(message);
                bean.method = json.optString("method");
                bean.argsJson = json.optJSONObject("args") != null ? json.optJSONObject("args") : new JSONObject();
                bean.callbackId = json.optString("callbackId");
            } catch (JSONException e) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(bean);
                }
            });
        }
    }

    private class Client extends WebViewClient {
        private boolean loadFailed;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return webClientListener != null && webClientListener.shouldOverrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageStartedAt = SystemClock.elapsedRealtime();
            loadFailed = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!loadFailed) {
                report(url, 200);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            report(failingUrl, HttpApiMonitorService.WEBVIEW_ERROR_OFFSET + errorCode);
        }
    }

    private void report(String pageUrl, int code) {
        if (pageUrl == null) {
            return;
        }
        int tunnel = "https".equalsIgnoreCase(Uri.parse(pageUrl).getScheme()) ? 8 : 0;
        int cost = pageStartedAt > 0 ? (int) (SystemClock.elapsedRealtime() - pageStartedAt) : 0;
        HttpApiMonitorService.getInstance(context).pv(0, UriUtil.clearQueryAndFragment(pageUrl), 0, tunnel, code, 0, 0, cost);
    }

    private static class TitleBar extends TextView implements ITitleBar {
        TitleBar(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextSize(17);
            setTextColor(0xff333333);
            setBackgroundColor(0xffffffff);
        }

        @Override
        public void setTitleText(String title) {
            setText(title);
        }
    }
}
