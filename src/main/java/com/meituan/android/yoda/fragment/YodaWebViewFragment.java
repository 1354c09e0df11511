package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.android.yoda.R;

/**
 * A web page of the verification flow (help, country list), from the "wenview_url" argument.
 */
public class YodaWebViewFragment extends BaseFragment {

    private WebView mWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.yoda_webview);
        mWebView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("wenview_url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    void recycle() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    @Override
    int getType() {
        return 2147483644;
    }

    @Override
    String getCid() {
        return getClass().getName();
    }
}
