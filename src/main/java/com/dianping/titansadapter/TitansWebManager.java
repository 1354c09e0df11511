/*
 * Stand-in for the Titans adapter's manager: sets up the web bridge for the app by registering the app's JS
 * handlers and its performer.
 */
package com.dianping.titansadapter;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.JSBPerformer;
import com.dianping.titansadapter.js.ShareJsHandler;

public class TitansWebManager {

    public static void init(JSBPerformer performer) {
        BridgeManager.setJSBPerformer(performer);
        BridgeManager.registerJsHandler("share", ShareJsHandler.class);
    }
}
