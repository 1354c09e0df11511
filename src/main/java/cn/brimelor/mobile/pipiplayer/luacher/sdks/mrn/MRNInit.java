package cn.brimelor.mobile.pipiplayer.luacher.sdks.mrn;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.luacher.sdks.mrn.config.MRNAppProvider;

import com.drarevel.android.mrn.bridge.MRNMoviePackageBuilder;
import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.engine.MTReactLauncher;

/**
 * Starts MRN with this app's provider and its React packages (the share, network and utils
 * modules and the blur image view), so every MRN page's instance has them.
 */
public class MRNInit extends AbstractAppInit {
    @Override
    public void init(Application application) {
        MRNStrategyManager.sharedInstance().setAppProvider(new MRNAppProvider());
        MRNStrategyManager.sharedInstance().setPackageBuilder(new MRNMoviePackageBuilder());
        MTReactLauncher.initMRNLauncherAsync(application);
    }

    @Override
    public String tag() {
        return "MRNInit";
    }
}
