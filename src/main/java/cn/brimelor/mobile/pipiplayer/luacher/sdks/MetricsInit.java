/*
 * Starts the Metrics library at launch with a config drawn from BaseConfig and MovieUtils. Its
 * report strategy writes each throwable's text to Logan and flushes before DefaultStrategy
 * decides. The id falls back from uuid to deviceId to mac to "movie_android". The app name is
 * always "movie", while the token depends on whether the build is unpublished.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;
import cn.brimelor.mobile.pipiplayer.utils.ThrowableString;

import com.dianping.networklog.Logan;
import com.meituan.metrics.Metrics;
import com.meituan.metrics.config.MetricsConfig;
import com.meituan.robust.RobustApkHashUtils;
import com.meituan.snare.DefaultStrategy;
import com.meituan.snare.ExceptionHandler;
import com.meituan.snare.Strategy;

public class MetricsInit extends AbstractAppInit {

    private DefaultStrategy loganStrategy = new DefaultStrategy() {
        @Override
        public synchronized boolean needReport(int threadType, Thread thread, Throwable throwable, ExceptionHandler exceptionHandler) {
            Logan.w(ThrowableString.throwable2string(throwable), 18);
            Logan.appenderFlush();
            return super.needReport(threadType, thread, throwable, exceptionHandler);
        }
    };

    @Override
    public void init(Application app) {
        Metrics.getInstance().init(app, new MetricsConfig() {
            @Override
            public String getToken() {
                // Unpublished builds get the test token, others the release one.
                return MovieUtils.isUnPublishedVersion() ? "YOUR_TEST_APP_TOKEN" : "YOUR_APP_TOKEN";
            }

            @Override
            public String getUuid() {
                return !TextUtils.isEmpty(BaseConfig.uuid) ? BaseConfig.uuid
                        : TextUtils.isEmpty(BaseConfig.deviceId)
                        ? TextUtils.isEmpty(BaseConfig.mac) ? "movie_android" : BaseConfig.mac : BaseConfig.deviceId;
            }

            @Override
            public Strategy getReportStrategy() {
                return loganStrategy;
            }

            @Override
            public String getApkHash() {
                return RobustApkHashUtils.readRobustApkHash(app);
            }

            @Override
            public String getChannel() {
                return BaseConfig.channel;
            }

            // City and user stay unset: -1 and an empty string.
            @Override
            public long getCityId() {
                return -1;
            }

            @Override
            public String getUserId() {
                return "";
            }

            @Override
            public String getAppName() {
                return "movie";
            }
        });
    }

    @Override
    public String tag() {
        return "MetricsInit";
    }
}
