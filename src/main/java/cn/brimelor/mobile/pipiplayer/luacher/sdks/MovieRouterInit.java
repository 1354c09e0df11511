/*
 * Sets up routing for the application in one pass. It starts ServiceLoader once and installs
 * instrumentation hooks, then registers a Config parameter provider whose channel and city id are
 * read from BaseConfig.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.util.Log;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import com.meituan.android.common.horn.Horn;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.router.Config;
import com.sankuai.meituan.router.RouteInstrumentation;
import com.sankuai.meituan.serviceloader.ServiceLoader;

public class MovieRouterInit extends AbstractAppInit {
    @Override
    public void init(Application application) {
        super.init(application);
        // The guard keeps a repeated init call from starting ServiceLoader a second time; its
        // error callback only logs.
        if (!ServiceLoader.isInited()) {
            ServiceLoader.init(application, error -> Log.d(tag(), "MovieRouterInit initServiceLoader"));
        }
        // Any exception from Horn or the hook setup is printed and swallowed, so the Config
        // registration below still runs.
        try {
            Horn.init(application);
            ArbiterHook.injectInstrumentationHook(application);
            ArbiterHook.addMTInstrumentation(new RouteInstrumentation(application, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Config.obtainConfig(application, new Config.ConfigsParms() {
            @Override
            public String obtainToken() {
                return "";
            }

            @Override
            public String obtainChannel() {
                return BaseConfig.channel;
            }

            @Override
            public long obtainCityId() {
                // Long.parseLong throws on null or non-numeric text, so "10" gives 10 while "abc"
                // or null gives -1.
                try {
                    return Long.parseLong(BaseConfig.sCityId);
                } catch (Exception e) {
                    return -1;
                }
            }

            @Override
            public String obtainDeviceId() {
                return "";
            }
        });
    }

    @Override
    public String tag() {
        return "MovieRouter Init";
    }
}
