/*
 * Stand-in for the Titans adapter's manager: sets up the web bridge for the app by registering the app's JS
 * handlers and its performer.
 */
package com.dianping.titansadapter;

import com.dianping.titans.js.BridgeManager;
import com.dianping.titans.js.JSBPerformer;
import com.dianping.titans.js.jshandler.UnregisterServiceWorkerJsHandler;
import com.dianping.titans.js.jshandler.UpdateWebBundleJsHandler;
import com.dianping.titans.js.jshandler.UpdateWebBundlesJsHandler;
import com.dianping.titans.js.jshandler.UploadFileJsHandler;
import com.dianping.titansadapter.js.ShareJsHandler;
import com.meituan.android.mrn.module.jshandler.pageRouter.ListContainersHandler;
import com.meituan.android.mrn.module.jshandler.pageRouter.PageCloseJsHandler;
import com.meituan.android.mrn.module.jshandler.pageRouter.SwitchPageJsHandler;

public class TitansWebManager {

    public static void init(JSBPerformer performer) {
        BridgeManager.setJSBPerformer(performer);
        BridgeManager.registerJsHandler("share", ShareJsHandler.class);
        BridgeManager.registerJsHandler("uploadFile", UploadFileJsHandler.class);
        BridgeManager.registerJsHandler("unregisterServiceWorker", UnregisterServiceWorkerJsHandler.class);
        BridgeManager.registerJsHandler("updateWebBundle", UpdateWebBundleJsHandler.class);
        BridgeManager.registerJsHandler("updateWebBundles", UpdateWebBundlesJsHandler.class);
        BridgeManager.registerJsHandler(ListContainersHandler.KEY, ListContainersHandler.class);
        BridgeManager.registerJsHandler(PageCloseJsHandler.KEY, PageCloseJsHandler.class);
        BridgeManager.registerJsHandler(SwitchPageJsHandler.KEY, SwitchPageJsHandler.class);
    }
}
