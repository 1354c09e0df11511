/*
 * Copies logcat output into the log file on a dedicated single-thread executor, passing null as
 * the first getLogCat argument where JSLogCollector passes a string. Starting submits the reading
 * task; the listener answers each line with whether the collector is still started and forwards
 * read errors to onError. Stopping unregisters lifecycle callbacks through the base class and
 * shuts the executor down.
 */
package com.meituan.android.mrn.logCollector;

import android.content.Context;

import com.meituan.android.mrn.utils.LogUtils;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class LogCatCollector extends BaseLogCollector {

    public static final String FILE_NAME = "native.log";

    public static final String NAME = "native";

    private ExecutorService executorService = null;

    public LogCatCollector(Context context, File logFile) {
        super(context, logFile);
    }

    @Override
    protected void onStart() {
        super.onStart();

        executorService = Jarvis.newSingleThreadExecutor("reportLog");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // With no target file the task stops the collector from the worker thread, which
                // runs onStop and shuts down this executor.
                if (getLogFile() == null) {
                    stop();
                    return;
                }

                LogUtils.getLogCat(null, null, getLogFile(), new LogUtils.GetLogCatListener() {

                    @Override
                    public boolean handleLogLine(String line) {
                        // Answers false once stop has cleared the started flag.
                        return isStarted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogCatCollector.this.onError(e);
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (executorService != null) {
            // shutdown accepts no new tasks but lets the running read task continue; it does not
            // interrupt it.
            executorService.shutdown();
        }
    }

}
