/*
 * Hosts a WebView that shows one page passed in as a fragment argument, turns on scripts, storage
 * and caching for it, and sends link taps elsewhere according to their scheme. newInstance packs
 * the url and title into arguments and onCreate reads them. onViewCreated finds the views, then
 * onActivityCreated configures the WebView and starts the load, so loadUrl needs that sequence to
 * have run first. The inner WebViewClient keeps same-scheme, same-host links inside the WebView
 * and hands other links to outside apps, while the chrome client drives the top progress bar and
 * the activity title. onBackPressed is not a framework override, so the host activity must call it
 * for history navigation to work.
 */
package cn.brimelor.mobile.pipiplayer.privacy;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.web.JSInterface;

import com.drarevel.android.adx.bean.ThridPartyShareInfo;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.MYFileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import rx.Subscription;

public class PrivacyWebFragment extends Fragment {

    protected WebView mWebView;
    protected ProgressBar topProgress;

    /**
     * The page address from the arguments; isTrustedUri also uses it as the base that link hosts
     * are compared against.
     */
    protected String url;
    protected String title;

    private Subscription subscription;

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";

    /**
     * Schemes that are always handed to another app through an ACTION_VIEW intent instead of being
     * loaded in the WebView.
     */
    private final List<String> URI_PREFIX = Arrays.asList("tel", "geo", "mailto", "imeituan", "meituanpayment", "weixin", "mqqapi", "alipay", "alipays", "mttower", "wtloginmqq", "qqmap", "bizmeituan", "baidumap", "iosamap", "comgooglemaps", "meituanmovie");
    /**
     * Web schemes that may stay inside the WebView, but only when isTrustedUri also matches.
     */
    private static final List<String> URL_SCHEMA = Arrays.asList("http", "https");

    /**
     * Both values travel in the arguments Bundle, so they are restored with the fragment and read
     * again in onCreate.
     */
    public static PrivacyWebFragment newInstance(String url, String title) {
        PrivacyWebFragment fragment = new PrivacyWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example when built through the plain constructor, url and title
        // stay null and onActivityCreated falls back to the saved state.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drarevel_adx_thridparty_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topProgress = (ProgressBar) view.findViewById(R.id.pbGuideWeb);
        mWebView = (WebView) view.findViewById(R.id.scroll);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is used for the database and cache paths so that they do not
        // depend on the activity.
        Context context = mWebView.getContext().getApplicationContext();
        WebSettings webSettings = mWebView.getSettings();
        // 缩放相关
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        //数据库存储api,h5 直接通过sqlite 操作本地存储
        webSettings.setDatabaseEnabled(true);
        //开启定位功能
        webSettings.setGeolocationEnabled(true);
        //设置dom storage
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabasePath(context.getDatabasePath("webview").getAbsolutePath());

        //webview支持cache
        webSettings.setAppCacheEnabled(true);
        // The app cache lives in a "webview" folder under the directory that
        // MYFileUtils.getCacheDir returns.
        webSettings.setAppCachePath(MYFileUtils.getCacheDir(context.getApplicationContext(), null).getAbsolutePath() + File.separator + "webview");
        //设置cache模式,由系统决定缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The original agent is kept and the app tag is added after a semicolon, so "X" becomes
        // "X;android/9 drarevel" on Android 9, and an empty original gives ";android/9 drarevel".
        final String customUserAgent = "android/" + Build.VERSION.RELEASE + " drarevel";
        String oriUserAgent = webSettings.getUserAgentString();
        if (TextUtils.isEmpty(oriUserAgent)) {
            oriUserAgent = "";
        }
        oriUserAgent += ';' + customUserAgent;
        webSettings.setUserAgentString(oriUserAgent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setHorizontalScrollBarEnabled(false);
        // remove system's hidden js obejct
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // File access is turned off in all three forms, so pages cannot read local files through
        // file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        mWebView.setWebChromeClient(new InternalWebChromeClient());
        mWebView.setWebViewClient(new InternalWebViewClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Any error from this setting is swallowed so that the rest of the setup and the
                // page load still run.
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            } catch (Throwable ignored) {
            }
        }
        // Page scripts reach the JSInterface object under the global name ThirdJsInterface.
        mWebView.addJavascriptInterface(new JSInterface(getActivity()), "ThirdJsInterface");

        // The argument url wins; the saved-state key is read only when the arguments gave none.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        } else {
            if (savedInstanceState != null) {
                loadUrl(savedInstanceState.getString("url"));
            }
        }
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }

    }

    /**
     * Empty or null urls are ignored. The load is posted to the WebView's queue, and the null
     * check runs when the task executes rather than when it is posted.
     */
    public void loadUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (null != mWebView)
                    mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("url", url);
    }

    protected void hideProgress() {
        if (topProgress != null) {
            topProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns true, which reports the back press as handled: it steps back in page history
     * when possible and otherwise finishes the host activity.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finishActivitySafety();
        }
        return true;
    }
    /**
     * Finishes the activity only while the fragment is added, because getActivity can be null once
     * it is detached.
     */
    private void finishActivitySafety() {
        if(isAdded()) {
            getActivity().finish();
        }
    }

    private class InternalWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Hides the bar here as well as at progress 100, so either signal is enough to remove
            // it.
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /** @deprecated */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            return this.handleUri(uri);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            Uri uri = webResourceRequest.getUrl();
            return this.handleUri(uri);
        }


        public boolean handleUri(Uri uri) {
            if (uri != null) {
                if (URI_PREFIX.contains(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startImplictActivityIntent(getContext(), intent);
                    return true;
                } else if ((URL_SCHEMA.contains(uri.getScheme()) && isTrustedUri(uri)) || URI_PREFIX.contains(uri.getScheme())) {
                    return false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector means the intent is resolved only by
                    // action, category and data.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    try {
                        getContext().startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                }
            }
            return false;
        }

        private boolean isTrustedUri(Uri uri) {
            // Here url is the fragment's field, not the link being checked, so trust is judged
            // against the first page's scheme and host.
            Uri base = Uri.parse(url == null ? "" : url);
            return TextUtils.equals(base.getScheme(), uri.getScheme()) && TextUtils.equals(base.getHost(), uri.getHost());
        }

    }

    private class InternalWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(final WebView view, int newProgress) {
            // A value of 100 hides the bar; any lower value only updates it.
            if (newProgress == 100) {
                hideProgress();
            } else {
                if (topProgress != null) {
                    topProgress.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title replaces any title that was set from the argument.
            getActivity().setTitle(title);
        }
    }

    public void goToShare(ThridPartyShareInfo info) {
        // Returns quietly when detached, when info is null, or when the host offers no share
        // channels.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (info == null) {
            return;
        }
        IShareBridge shareBridge = MovieServiceLoader.getService(getActivity().getApplicationContext(), IShareBridge.class);
        Set<Integer> shareChannels = shareBridge.getHostAppChannelSet();
        if (shareChannels == null || shareChannels.isEmpty()) {
            return;
        }
        // Creates one ShareModel per channel, each keyed by its channel number and all carrying
        // the same icon, link, title and text.
        SparseArray<ShareModel> models = new SparseArray<>(shareChannels.size());
        for (int shareType : shareChannels) {
            ShareModel model = new ShareModel();
            model.imgUrl = info.iconUrl;
            model.shareUrl = info.srcUrl;
            model.title = info.shareTitle;
            model.content = info.shareContent;
            models.append(shareType, model);
        }
        shareBridge.share(getActivity(), models);
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // Removes the WebView from its parent before destroy so that the view tree no longer
            // holds a destroyed view.
            ViewGroup parent = (ViewGroup) mWebView.getParent();

            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (subscription != null) {
            subscription.unsubscribe();
            // Clearing the reference after unsubscribe means a second call skips it.
            subscription = null;
        }
        super.onDestroy();
    }
    /**
     * 启动Implict隐式Activity Intent
     *
     * @param intent  uri Intent
     */
    public static void startImplictActivityIntent(final Context context, Intent intent) {
        // A null intent is ignored, and if no app handles the intent the ActivityNotFoundException
        // is swallowed.
        if (intent != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignore) {
            }
        }
    }

}
