package com.sankuai.titans;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import com.dianping.titansadapter.TitansWebManager;
import com.dianping.titansadapter.js.TitansJSBPerformer;

/**
 * Start-up step of the web pages' JS bridge: registers the app's JS handlers and its performer.
 */
public final class TitansInit extends AbstractAppInit {

    @Override
    public void init(Application application) {
        super.init(application);
        TitansWebManager.init(new TitansJSBPerformer());
    }

    @Override
    public String tag() {
        return "TitansInit";
    }
}
