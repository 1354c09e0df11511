/*
 * Stand-in for the Titans JS bridge's performer: the app's side of the delegated bridge calls.
 */
package com.dianping.titans.js;

import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.apimodel.ShareTitans;

public interface JSBPerformer {

    /** Shares what the page asked for and answers through the handler. */
    void share(ShareTitans args, DelegatedJsHandler<ShareTitans, TTShare> handler);

    /** Whether the app supports the common function with this code. */
    boolean isCommonSupported(int code);
}
