/*
 * Gives the video player an error-report provider that turns each PlayerException into its printed
 * stack trace and stores it through CrashReporter.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import com.drarevel.android.videoplayer.PlayerErrorReport;
import com.drarevel.android.videoplayer.PlayerException;
import com.drarevel.android.videoplayer.PlayerInit;
import com.meituan.crashreporter.CrashReporter;

import java.io.PrintWriter;
import java.io.StringWriter;

public class VideoPlayerInit extends AbstractAppInit {
    @Override
    public void init(Application application) {
        PlayerInit.setProvider(new PlayerErrorReport.Provider() {
            private PlayerErrorReport report;

            @Override
            public PlayerErrorReport getErrorReport() {
                // The report is built on the first request, and the same instance is returned
                // afterwards.
                if (report == null) {
                    report = new PlayerErrorReport() {
                        @Override
                        public void onPlayerError(PlayerException e) {
                            // printStackTrace writes into the StringWriter, so sw.toString() holds
                            // the whole trace, including any causes, as one string.
                            final StringWriter sw = new StringWriter();
                            final PrintWriter pw = new PrintWriter(sw);
                            e.printStackTrace(pw);
                            CrashReporter.storeCrash(sw.toString(), 1, null,
                                    false, false);
                        }
                    };
                }
                return report;
            }
        });

    }

    @Override
    public String tag() {
        return "VideoPlayerInit";
    }
}
