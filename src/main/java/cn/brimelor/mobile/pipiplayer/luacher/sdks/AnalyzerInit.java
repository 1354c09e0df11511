/*
 * Sets up the analytics client at startup. The statistics API client is released and given the
 * shared PureNVCallFactory before AnalyzerClient.init runs, so the factory is in place when the
 * client starts. The environment passed in reads BaseConfig fields each time a getter is called,
 * so later changes to BaseConfig are seen. Latitude, longitude, lch and uid are always empty
 * strings.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.luacher.net.PureNVCallFactory;

import com.drarevel.android.analyse.AnalyzerClient;
import com.meituan.android.common.statistics.Interface.AbsEnvironment;
import com.meituan.android.common.unionid.oneid.network.StatisticsApiRetrofit;

public class AnalyzerInit extends AbstractAppInit {
    @Override
    public void init(Application app) {
        //统计初始化，进行接口的更换
        StatisticsApiRetrofit.release();
        StatisticsApiRetrofit.setCallFactory(PureNVCallFactory.getInstance());

        AnalyzerClient.init(app, new AbsEnvironment() {
            @Override
            public String getCh() {

                // An empty or null channel falls back to "drarevel".
                if (TextUtils.isEmpty(BaseConfig.channel)) {
                    return "drarevel";
                } else {
                    return BaseConfig.channel;
                }
            }

            @Override
            public String getLat() {
                return "";
            }

            @Override
            public String getLch() {
                return "";
            }

            @Override
            public String getLng() {
                return "";
            }

            @Override
            public String getPushId() {
                return BaseConfig.pushId;
            }

            @Override
            public String getUid() {
                return "";
            }

            @Override
            public String getLoginType() {
                // Concatenating with "" turns the login type into its string form, e.g. 2 becomes
                // "2".
                return BaseConfig.loginType + "";
            }

            @Override
            public String getUUID() {
                return BaseConfig.uuid;
            }

            @Override
            public String getImsi() {
                return BaseConfig.imsi;
            }

            @Override
            public String getCityId() {
                return BaseConfig.sCityId;
            }
        }, "0");
    }

    @Override
    public String tag() {
        return "AnalyzerInit";
    }
}
