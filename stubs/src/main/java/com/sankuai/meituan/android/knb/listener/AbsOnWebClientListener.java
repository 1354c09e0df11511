/*
 * Stand-in for KNB's web-client listener: lets the page's owner decide on each URL the page navigates to.
 */
package com.sankuai.meituan.android.knb.listener;

public abstract class AbsOnWebClientListener {

    /** True when the owner handled the URL and the page must not load it. */
    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }
}
