/*
 * Initializes Logan with the application and the value 12 in the synchronous phase, after the base
 * class init.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import com.dianping.networklog.Logan;

public class LoganInit extends AbstractAppInit {

    @Override
    public void init(Application app) {
        super.init(app);
        Logan.init(app, 12);
    }

    @Override
    public String tag() {
        return "LoganInit";
    }
}
