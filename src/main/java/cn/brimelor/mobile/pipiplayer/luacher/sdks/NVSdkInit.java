/*
 * Configures NVGlobal at startup and keeps its background mode in step with app visibility. In
 * unpublished builds it also turns on debug options. It then creates the HTTP client singletons
 * and hands an initialized call factory to NVApacheClient.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Activity;
import android.app.Application;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.luacher.net.DrarevelAnalyserHttpClient;
import cn.brimelor.mobile.pipiplayer.luacher.net.DrarevelHttpClient;
import cn.brimelor.mobile.pipiplayer.luacher.net.NVApacheClient;
import cn.brimelor.mobile.pipiplayer.luacher.net.shark.MovieNVCallFactoryImpl;
import cn.brimelor.mobile.pipiplayer.manager.ApplicationLifecycleManager;
import cn.brimelor.mobile.pipiplayer.manager.CacheManager;
import cn.brimelor.mobile.pipiplayer.manager.NetWorkDebuggerManager;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.dianping.nvnetwork.NVGlobal;

public class NVSdkInit extends AbstractAppInit {
    @Override
    public void init(Application application) {
        NVGlobal.disableWns(true);
        // The callback reads BaseConfig.uuid each time it is called; the + "" yields the text
        // "null" while uuid is still unset.
        NVGlobal.init(application, 12, 0, BaseConfig.channel, new NVGlobal.UnionidCallback() {
            @Override
            public String unionid() {
                return BaseConfig.uuid + "";
            }
        });
        // Starts in foreground mode; the lifecycle callbacks below switch it to background on
        // pause and back on resume.
        NVGlobal.setBackgroundMode(false);
        ApplicationLifecycleManager.getInstance(application).registerApplicationAppearCallBack(new ApplicationLifecycleManager.ApplicationAppearCallBack() {
            @Override
            public void onApplicationResume(Activity activity) {
                NVGlobal.setBackgroundMode(false);
            }

            @Override
            public void onApplicationPause(Activity activity) {
                NVGlobal.setBackgroundMode(true);
            }
        });

        if (MovieUtils.isUnPublishedVersion()) {
            NVGlobal.setDebug(true);
            // The forced tunnel setting is applied only when the shark mode flag in CacheManager
            // is off.
            if (!CacheManager.getInstance().getSharkModeFlag())
                NVGlobal.setForceTunnel(3);
            NetWorkDebuggerManager.restoreAppMock();
        }

        // The return values are discarded; these calls create both singleton clients at this
        // point.
        DrarevelHttpClient.getInstance();
        DrarevelAnalyserHttpClient.getInstance();

        // The factory is initialized with the application before its call factory is passed to
        // NVApacheClient.
        MovieNVCallFactoryImpl callFactory = new MovieNVCallFactoryImpl();
        callFactory.init(application);
        NVApacheClient.init(callFactory.getCallFatory());
    }

    @Override
    public String tag() {
        return "NVSdkInit";
    }
}
