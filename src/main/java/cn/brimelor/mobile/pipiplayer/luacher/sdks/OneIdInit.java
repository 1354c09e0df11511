/*
 * Switches StatisticsApiRetrofit to use PureNVCallFactory for its calls.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.luacher.net.PureNVCallFactory;

import com.meituan.android.common.unionid.oneid.network.StatisticsApiRetrofit;

public class OneIdInit extends AbstractAppInit {
    @Override
    public void init(Application application) {
        super.init(application);
        // Releasing first drops any instance built earlier, so later requests use the new call
        // factory.
        StatisticsApiRetrofit.release();
        StatisticsApiRetrofit.setCallFactory(PureNVCallFactory.getInstance());
    }

    @Override
    public String tag() {
        return "OneIdInit";
    }
}
