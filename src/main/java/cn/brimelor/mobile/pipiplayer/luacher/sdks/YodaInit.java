/*
 * During asynchronous startup, runs the base class's asyncInit, then registers with YodaPlugins a
 * NetEnvHook whose getNetEnv returns 1.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import com.meituan.android.yoda.plugins.NetEnvHook;
import com.meituan.android.yoda.plugins.YodaPlugins;

public class YodaInit extends AbstractAppInit {

    @Override
    public void asyncInit(Application application) {
        super.asyncInit(application);
        YodaPlugins.getInstance().registerNetEnvHook(new NetEnvHook() {
            @Override
            public int getNetEnv() {
                return 1;
            }
        });
    }

    @Override
    public String tag() {
        return "yoda init";
    }
}
