/*
 * Stand-in for the Titans adapter's manager: sets up the web bridge for the app by registering the app's JS
 * handlers and its performer.
 */
package com.dianping.titansadapter;

import android.os.Build;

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
import com.sankuai.meituan.android.knb.debug.DebugMod;

public class TitansWebManager {

    private static final String UA = "TitansNoX/11.6.12.6 KNB/1.2.0 android/" + Build.VERSION.RELEASE;

    /** What the web pages' user agent adds to the WebView's own: KNB's, or the debug menu's swap of it. */
    public static String ua() {
        String swapped = DebugMod.onHook(DebugMod.ID_TRANS_UA, String.class, UA);
        return swapped != null ? swapped : UA;
    }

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
