/*
 * Creates a FallbackManager for the application and calls its init during the synchronous startup
 * phase; the manager is not kept afterwards.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.manager.FallbackManager;

public class FallBackInit extends AbstractAppInit {

    @Override
    public void init(Application app) {
        FallbackManager manager = new FallbackManager(app);
        manager.init();
    }

    @Override
    public String tag() {
        return "FeedBackInit";
    }
}
