/*
 * Hands both startup phases straight to BaseConfig: init calls BaseConfig.init and asyncInit calls
 * BaseConfig.asyncInit with the same application.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

public class BaseConfigInit extends AbstractAppInit {
    @Override
    public void init(Application app) {
        BaseConfig.init(app);
    }

    @Override
    public void asyncInit(Application app) {
        BaseConfig.asyncInit(app);
    }

    @Override
    public String tag() {
        return "BaseConfigIniter";
    }
}
