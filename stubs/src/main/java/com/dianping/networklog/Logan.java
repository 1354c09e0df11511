// Stand-in for the network log SDK (com.dianping.networklog.Logan): appends each line, with its
// type, to files/logan/logan.log in the app's data folder; appenderFlush writes it out.
package com.dianping.networklog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Logan {
    private static final String TAG = "Logan";
    private static File logFile;
    private static Writer writer;

    public static synchronized void init(Context context, int appId) {
        File dir = new File(context.getFilesDir(), "logan");
        dir.mkdirs();
        logFile = new File(dir, "logan.log");
    }

    public static File getLogFile() {
        return logFile;
    }

    public static void w(String log, int type) {
        w(log, type, null);
    }

    public static synchronized void w(String log, int type, String[] tags) {
        if (logFile == null) {
            Log.w(TAG, "not initialised, dropped: " + log);
            return;
        }
        try {
            if (writer == null) {
                writer = new FileWriter(logFile, true);
            }
            writer.write(System.currentTimeMillis() + "\t" + type + "\t"
                    + (tags == null ? "" : String.join(",", tags)) + "\t" + log + "\n");
        } catch (IOException e) {
            Log.w(TAG, "write failed", e);
        }
    }

    public static synchronized void appenderFlush() {
        if (writer != null) {
            try {
                writer.flush();
            } catch (IOException e) {
                Log.w(TAG, "flush failed", e);
            }
        }
    }
}
