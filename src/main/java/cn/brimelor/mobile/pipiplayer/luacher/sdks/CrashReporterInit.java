/*
 * Configures the crash reporter at startup. Its config picks test or release name and token from
 * MovieUtils.isUnPublishedVersion and derives an id through a fallback chain. It also describes
 * the runtime environment through crashTypeValue and MTGuard checks. The report strategy is
 * loganStrategy, which writes the stack trace (turned into text by throwable2string) to Logan and
 * flushes it, then lets DefaultStrategy decide whether to report.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.CrashReporterConfig;
import com.meituan.robust.RobustApkHashUtils;
import com.meituan.snare.DefaultStrategy;
import com.meituan.snare.ExceptionHandler;
import com.meituan.snare.Strategy;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public class CrashReporterInit extends AbstractAppInit {

    /**
     * 上报判断前先将异常写入 Logan
     */
    private DefaultStrategy loganStrategy = new DefaultStrategy() {
        // Synchronized so that crashes on several threads write and flush their traces one at a
        // time. The write happens whether or not the crash is later reported.
        @Override
        public synchronized boolean needReport(int threadType, Thread thread, Throwable throwable, ExceptionHandler exceptionHandler) {
            Logan.w(throwable2string(throwable), 18);
            Logan.appenderFlush();
            return super.needReport(threadType, thread, throwable, exceptionHandler);
        }
    };

    @Override
    public void init(final Application application) {
        super.init(application);
        CrashReporter.getInstance().init(application, new CrashReporterConfig() {
            @Override
            public String getAppName() {
                return MovieUtils.isUnPublishedVersion() ? "pipi_test" : "pipi";
            }

            @Override
            public String getToken() {
                return MovieUtils.isUnPublishedVersion() ? "YOUR_TEST_APP_TOKEN" : "YOUR_APP_TOKEN";
            }

            @Override
            public String getUuid() {
                // Falls back in order: uuid, then deviceId, then mac, then "movie_android". For
                // example, an empty uuid and deviceId with mac set gives the mac.
                return !TextUtils.isEmpty(BaseConfig.uuid) ? BaseConfig.uuid
                        : TextUtils.isEmpty(BaseConfig.deviceId)
                        ? TextUtils.isEmpty(BaseConfig.mac) ? "movie_android" : BaseConfig.mac : BaseConfig.deviceId;
            }

            @Override
            public String getApkHash() {
                return RobustApkHashUtils.readRobustApkHash(application);
            }

            @Override
            public String getCrashOption() {
                // Built on each call, so the checks and the hash read reflect the moment the
                // reporter asks.
                return String.format("{status:app当前环境状态是%s,mulator:%s真机,apkhash:%s}",
                        crashTypeValue(),
                        MTGuard.issimulatorDetect() ? "不是" : "是",
                        RobustApkHashUtils.readRobustApkHash(application));
            }

            @Override
            public String getChannel() {
                return BaseConfig.channel;
            }

            @Override
            public Strategy getReportStrategy() {
                return loganStrategy;
            }

            @Override
            public long getCityId() {
                // The city id is fixed at -1 and the user id is empty.
                return -1;
            }

            @Override
            public String getUserId() {
                return "";
            }
        });
    }

    /**
     * Checks the flag bits from the lowest up and returns the message for the first set bit only.
     * For example, 12 (8|4) yields the bit-4 message, while 0 or only higher bits such as 0x20
     * give "normal".
     */
    private String crashTypeValue() {
        int isunsafeMemoryDetect = MTGuard.isunsafeMemoryDetect();
        if ((isunsafeMemoryDetect & 1) != 0) {
            return "app非官方签名";
        } else if ((isunsafeMemoryDetect & 2) != 0) {
            return "运行在模拟沙箱环境中";
        } else if ((isunsafeMemoryDetect & 4) != 0) {
            return "处于lineageOS环境";
        } else if ((isunsafeMemoryDetect & 8) != 0) {
            return "被非法注入";
        } else if ((isunsafeMemoryDetect & 0x10) != 0) {
            return "非法调用状态";
        }
        return "normal";
    }

    private static String throwable2string(Throwable t) {
        // A null throwable yields null rather than an empty string.
        if (t == null) {
            return null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
                PrintStream printStream = new PrintStream(baos);
                t.printStackTrace(printStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // Closing a ByteArrayOutputStream does not discard its bytes, so the buffer is
                    // still read below.
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            try {
                // PrintStream encodes with the platform default charset, which is UTF-8 on
                // Android, matching the decoding here. An unsupported charset makes the method
                // return null.
                return baos.toString("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public String tag() {
        return "CrashReporterInit";
    }
}
