/*
 * Web-page fragment that loads a URL in a configured WebView, sends non-web schemes to other apps,
 * and reports page state to its host through IClickViewListener. The URL and title arrive as
 * arguments from newInstance. The last path segment of the URL becomes a key, and each time a page
 * finishes loading that key is used to fetch share info in the background. The result decides
 * whether the host shows its action button and is passed to the host for later goToShare calls.
 * File-chooser requests from the page go to UpLoadChooserHelper, and onActivityResult hands the
 * chooser's result back to it.
 */
package com.drarevel.android.adx.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drarevel.android.adx.R;
import com.drarevel.android.adx.bean.ThridPartyShareInfo;
import com.drarevel.android.adx.net.ADDataRepository;
import com.drarevel.android.adx.util.EnvUtils;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ThirdPartyWebFragment extends Fragment {

    /**
     * Schemes the WebView loads itself; handleUri returns false for these.
     */
    private static final List<String> URL_SCHEMA = Arrays.asList("http", "https");
    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";
    /**
     * Schemes that handleUri passes to other apps with an ACTION_VIEW intent; the page never loads
     * them.
     */
    private final List<String> URI_PREFIX = Arrays.asList("tel", "geo", "mailto", "imeituan", "meituanpayment", "weixin", "mqqapi", "alipay", "alipays",
            "mttower", "wtloginmqq", "qqmap", "bizmeituan", "baidumap", "iosamap", "comgooglemaps", "meituanmovie");

    protected WebView mWebView;
    protected String url;
    protected String title;
    protected ProgressBar topProgress;
    /**
     * The latest share info, which is also passed to the host through shareData.
     */
    private ThridPartyShareInfo response;
    /**
     * The in-flight share-info request; it is unsubscribed in onDestroy so that its callback can't
     * run afterwards.
     */
    private Subscription subscription;
    /**
     * The last path segment of the URL argument, used as the key for the share-info request.
     */
    private String secretKey;
    private IClickViewListener clickViewListener;
    private UpLoadChooserHelper upLoadChooserHelper;

    public static ThirdPartyWebFragment newInstance(String url, String title) {
        ThirdPartyWebFragment fragment = new ThirdPartyWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created here so that it exists before any chooser callback or activity
        // result can reach it.
        upLoadChooserHelper = new UpLoadChooserHelper(this);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            title = getArguments().getString(ARG_TITLE);

            // For a URL ending in /abc the key is "abc". With no slash, lastIndexOf gives -1, so
            // the whole URL is the key. With a trailing slash the key is empty.
            int beginIndex = url.lastIndexOf("/") + 1;
            int endIndex = url.length();
            secretKey = url.substring(beginIndex, endIndex);
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only if the host activity implements it; otherwise every host
        // notification is skipped.
        if (context instanceof IClickViewListener){
            clickViewListener = (IClickViewListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener keeps request results that arrive after detach from reaching the
        // old activity.
        clickViewListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drarevel_adx_thridparty_fragment, container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are kept in fields because onActivityCreated, which runs after this method,
        // configures the WebView.
        topProgress = view.findViewById(R.id.pbGuideWeb);
        mWebView = view.findViewById(R.id.scroll);
    }

    @TargetApi(8)
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application context is used for the database and cache paths and for the package and
        // version added to the user agent.
        Context context = mWebView.getContext().getApplicationContext();
        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);

        // Load with webview
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);

        // Optimize page loading
        settings.setDatabasePath(context.getDatabasePath("webview").getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath() + File.separator + "webview");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置UA
        String packageName = context.getPackageName();
        String appVersion = EnvUtils.getVersionName(context);
        // The result is the WebView's own user agent, then ";", then this suffix carrying the
        // Android release, package name and app version. If the default is empty, the string
        // starts with ";".
        String defaultUserAgent = "TitansNoX/11.6.12.6 KNB/1.2.0 android/" +
                Build.VERSION.RELEASE + " drarevel" + "/" + packageName + '/' + appVersion;
        String userAgent = settings.getUserAgentString();
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = "";
        }
        settings.setUserAgentString(userAgent + ";" + defaultUserAgent);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setHorizontalScrollBarEnabled(false);
        // searchBoxJavaBridge_接口漏洞 建议移除
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");

        // File URLs can't be opened, and pages loaded from a file can't reach other files or other
        // origins.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // The download listener, chrome client and WebView client must be set before the first
        // load below, so that the first page already reports progress, title and link handling.
        mWebView.setDownloadListener(new InternalDownloadListener());
        mWebView.setWebChromeClient(new InternalWebChromeClient());
        mWebView.setWebViewClient(new InternalWebViewClient());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 允许不用用户操作就可以播放视频
            try {
                settings.setMediaPlaybackRequiresUserGesture(false);
            } catch (Throwable ignored) {
            }
        }

        // The URL argument takes priority. The saved "url" is only used when the argument is
        // empty, and onSaveInstanceState stores that same field.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        } else if (savedInstanceState != null) {
            String webUrl = savedInstanceState.getString("url");
            loadUrl(webUrl);
        }

        // A non-empty title argument is set on the activity, and it also stops page titles from
        // being forwarded in onReceivedTitle.
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
    }



    public void loadUrl(final String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        // Posting queues the load on the WebView's UI-thread message queue instead of loading at
        // once.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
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
     * Returns true in every case, so the back press counts as handled whether it went back in
     * history or finished the activity.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finishActivitySafety();
        }
        return true;
    }
    private void finishActivitySafety() {
        // getActivity is only used while the fragment is attached.
        if (isAdded()) {
            getActivity().finish();
        }
    }
    public void goToShare(ThridPartyShareInfo shareBean) {
        if (getActivity() != null && isAdded() && shareBean != null){
            IShareBridge shareBridge = MovieServiceLoader.getService(getActivity().getApplicationContext(), IShareBridge.class);
            Set<Integer> channelSet = shareBridge.getHostAppChannelSet();
            // A null or empty channel set means nothing is shared.
            if(channelSet != null && !channelSet.isEmpty()){
                SparseArray<ShareModel> modelArray = new SparseArray<>(channelSet.size());
                // Each channel gets its own ShareModel with the same icon, link, title and text,
                // keyed by channel id in the SparseArray.
                for (int k:
                        channelSet) {
                    ShareModel shareModel = new ShareModel();
                    shareModel.imgUrl = shareBean.iconUrl;
                    shareModel.shareUrl = shareBean.srcUrl;
                    shareModel.title = shareBean.shareTitle;
                    shareModel.content = shareBean.shareContent;
                    modelArray.append(k, shareModel);
                }
                shareBridge.share(getActivity(), modelArray);
            }

        }
    }

    @Override
    public void onDestroy() {
        if (mWebView != null) {
            // The WebView is removed from its parent before destroy, so it is no longer attached
            // to the view tree when it is torn down.
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (subscription!= null){
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    /**
     * When no app can handle the intent, nothing happens and no error reaches the caller.
     */
    public static void startImplictActivityIntent(Context context, Intent intent) {
        try {
            if (intent != null) {
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Host callbacks: visibility for the close and action buttons, page load progress from 0 to
     * 99, page titles, and the fetched share info.
     */
    public static interface IClickViewListener{
        void closeViewVisible(int visibility);
        void showProgress(int newProgress);
        void actionViewVisible(int visibility);
        void showTitle(String title);
        void shareData(ThridPartyShareInfo response);
    }
    /**
     * Called from onPageFinished, so it runs again after every finished page. Each call replaces
     * the subscription field with the new request.
     */
    private void requestData() {

        subscription = ADDataRepository.getInstance(getContext().getApplicationContext())
                .getThridPartyShareInfo(secretKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ThridPartyShareInfo>() {
                    @Override
                    public void call(ThridPartyShareInfo response) {
                        ThirdPartyWebFragment.this.response = response;
                        if (clickViewListener !=null) {
                            // A null result hides the action button, and the host keeps whatever
                            // share info it stored before.
                            if (ThirdPartyWebFragment.this.response != null){
                                clickViewListener.actionViewVisible(View.VISIBLE);
                                clickViewListener.shareData(ThirdPartyWebFragment.this.response);
                            }else {
                                clickViewListener.actionViewVisible(View.INVISIBLE);
                            }
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed request also hides the action button.
                        if (clickViewListener !=null) {
                            clickViewListener.actionViewVisible(View.INVISIBLE);
                        }
                    }
                });
    }


    private class InternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                ThirdPartyWebFragment.this.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    private class InternalWebChromeClient extends WebChromeClient {

        // 旧版 WebView 的文件选择回调
        @SuppressLint("InlinedApi")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            upLoadChooserHelper.openChooser(uploadMsg);
        }

        @SuppressLint("InlinedApi")
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            upLoadChooserHelper.openChooser(uploadMsg);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @SuppressLint("InlinedApi")
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true means the callback now belongs to the helper, which must call it
            // later; onActivityResult arranges that call.
            upLoadChooserHelper.openChooserLOLLIPOP(filePathCallback);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden, and the host is not told. Any other value updates both the
            // host and the fragment's own bar.
            if (newProgress == 100) {
                hideProgress();
            } else {
                if (clickViewListener !=null) {
                    clickViewListener.showProgress(newProgress);
                }
                if (topProgress != null) {
                    topProgress.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Page titles are forwarded only when no title argument was given, so 0 to 1 titles
            // reach the host per page.
            if (isAdded() && TextUtils.isEmpty(ThirdPartyWebFragment.this.title) && !TextUtils.isEmpty(title)) {
                if (clickViewListener !=null) {
                    clickViewListener.showTitle(title);
                }
            }
        }
    }

    private class InternalWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The share-info request is started here, so a page must finish loading before the
            // action button can appear.
            hideProgress();
            requestData();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (clickViewListener!=null) {
                // The close button appears only once there is web history to go back through. On
                // the first page back already closes the activity.
                if (mWebView != null && mWebView.canGoBack()) {
                    clickViewListener.closeViewVisible(View.VISIBLE);
                } else {
                    clickViewListener.closeViewVisible(View.GONE);
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return handleUri(Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // From Android N on, this overload supplies the URL, and both overloads share
            // handleUri.
            return handleUri(request.getUrl());
        }

        /**
         * Returns true when the URI was handed outside the WebView and false when the WebView
         * should load it. For example, "tel:123" matches URI_PREFIX and returns true, "https"
         * matches neither check and returns false, and an unknown scheme such as "foo" gets a
         * new-task intent.
         */
        public boolean handleUri(Uri uri) {
            if (uri == null) {
                return false;
            }
            if (URI_PREFIX.contains(uri.getScheme())) {
                // Returns true even when no app took the intent, so the WebView never tries to
                // load it.
                startImplictActivityIntent(getContext(), new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }

            if (!URL_SCHEMA.contains(uri.getScheme()) && !URI_PREFIX.contains(uri.getScheme())) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because the intent is started from a plain context; CLEAR_TOP
                // removes activities above a matching one in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // If no app can start the intent, returning false lets the WebView try to load
                    // the URI itself.
                    return false;
                }
            }

            return false;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UpLoadChooserHelper upLoadChooserHelper = this.upLoadChooserHelper;
        // 330 / 331: 文件选择回调的请求码，331 时结果中带有所选图片
        if (requestCode == 330 || requestCode == 331) {
            // A cancelled or failed pick resets the helper's pending callback.
            if (resultCode != Activity.RESULT_OK) {
                upLoadChooserHelper.resetOpenCallBack();
                return;
            }
            Uri chooseUri = null;
            // Only 331 reads the picked URI from the result; 330 passes null to the helper.
            if (requestCode == 331) {
                chooseUri = data.getData();
            }
            upLoadChooserHelper.callBackToWebView(chooseUri);
        }else{
            // Any other request code also resets the helper's pending callback.
            upLoadChooserHelper.resetOpenCallBack();
        }
    }

}
