/*
 * Stand-in for the Titans JS bridge's host: the page (its context and web view) that a bridge call came from,
 * and the way answers go back to its JS.
 */
package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public interface JsHost {

    Context getContext();

    WebView getWebView();

    /** The page's activity, when its context is one. */
    default Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    /** Hands a bridge call's answer to the page's JS. */
    void sendCallback(String callbackId, String result);
}
