/*
 * Registers a parameter provider with Robust. Each getter reads current values when called: the
 * user id from the login service, and the version name, channel and uuid from BaseConfig.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.content.Context;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.meituan.robust.assistant.report.Robust;
import com.meituan.robust.assistant.report.RobustParamsProvider;

public class RobustInit extends AbstractAppInit {
    @Override
    public void init(Application application) {
        Robust.init(application, new RobustParamsProvider() {
            @Override
            public long getUserID(Context context) {
                // The login session is fetched anew on every call. Ids of zero or below become 0,
                // so -1 gives 0 and 42 gives 42.
                ILoginSession loginSession = MovieServiceLoader.getService(context, ILoginSession.class);
                long userId = loginSession.getUserId();
                return userId > 0 ? userId : 0;
            }

            @Override
            public String getVersionName(Context context) {
                return BaseConfig.versionName;
            }

            @Override
            public String getChannel(Context context) {
                return BaseConfig.channel;
            }

            @Override
            public String getUUID(Context context) {
                return BaseConfig.uuid;
            }
        });
    }

    @Override
    public String tag() {
        return "RobustInit";
    }
}
