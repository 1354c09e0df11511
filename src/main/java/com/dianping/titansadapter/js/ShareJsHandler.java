/*
 * Forwards a JS share call to the registered JSB performer with the parsed ShareTitans arguments
 * and this handler as callback; with no performer, nothing runs.
 */
package com.dianping.titansadapter.js;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.DelegatedJsHandler;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.apimodel.ShareTitans;

/**
 * 分享接口实现类
 *
 */
public class ShareJsHandler extends DelegatedJsHandler<ShareTitans, TTShare> {

    @Override
    public void exec() {
        if (BridgeManager.getJSBPerformer() != null) {
            BridgeManager.getJSBPerformer().share(args(), this);
        }
    }

    @Override
    public boolean isApiSupported() {
        return BridgeManager.getJSBPerformer() != null;
    }

    @Override
    public int jsHandlerType() {
        // Type 1 only when a performer exists and reports common capability 20; otherwise the
        // inherited type.
        if (BridgeManager.getJSBPerformer() != null && BridgeManager.getJSBPerformer().isCommonSupported(20)) {
            return 1;
        }
        return super.jsHandlerType();
    }
}
