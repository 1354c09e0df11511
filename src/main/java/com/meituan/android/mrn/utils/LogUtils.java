/*
 * Two logging facilities live here. The static v/d/i/w/e methods send messages under the fixed tag
 * MRNLOG through a pluggable ILog. They fall back to DebugLogImpl, which writes to
 * android.util.Log, until setLogImpl installs another. The logcat helpers run the logcat command
 * as a child process to read buffered lines for a tag and level: reportLog does this on a shared
 * single-thread executor and forwards the text to MRNLogan and Babel, while getLogCat works on the
 * caller's thread and copies lines to a file and a listener. Both clear the log buffer with logcat
 * -c once reading succeeds.
 */
package com.meituan.android.mrn.utils;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.sankuai.android.jarvis.Jarvis;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class LogUtils {
    private static final String TAG = "MRNLOG";

    /**
     * Source-only marker for parameters that take one of the single-letter priority strings below,
     * which logcat accepts after the tag in a tag:priority filter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LEVEL {
    }

    public static final String SILENT = "S";
    public static final String INFO = "I";
    public static final String WARNING = "W";
    public static final String DEBUG = "D";
    public static final String VERBOSE = "V";
    public static final String ERROR = "E";
    public static final String FATAL = "F";
    interface ILog {
        void v(String tag, String format, Object... args);

        void d(String tag, String format, Object... args);

        void i(String tag, String format, Object... args);

        void w(String tag, String format, Object... args);

        void e(String tag, String format, Object... args);
    }

    private static final ILog sDefaultLogImpl = new DebugLogImpl();
    private static ILog sLogImpl;
    private static volatile LogUtils instance;

    /**
     * String.format runs whenever args is non-null, which includes calls with no extra arguments,
     * since Java then passes an empty array rather than null.
     */
    private static final class DebugLogImpl implements ILog {
        @Override
        public void v(String tag, String format, Object... args) {
            Log.v(tag, args != null ? String.format(format, args) : format);
        }

        @Override
        public void d(String tag, String format, Object... args) {
            Log.d(tag, args != null ? String.format(format, args) : format);
        }

        @Override
        public void i(String tag, String format, Object... args) {
            Log.i(tag, args != null ? String.format(format, args) : format);
        }

        @Override
        public void w(String tag, String format, Object... args) {
            Log.w(tag, args != null ? String.format(format, args) : format);
        }

        @Override
        public void e(String tag, String format, Object... args) {
            Log.e(tag, args != null ? String.format(format, args) : format);
        }
    }

    /**
     * Double-checked locking on the volatile field creates one shared instance for reportLog
     * callers.
     */
    public static LogUtils getInstance() {
        if (instance == null) {
            synchronized (LogUtils.class) {
                if (instance == null) {
                    instance = new LogUtils();
                }
            }
        }

        return instance;
    }

    /**
     * A single worker means reportLog tasks run one at a time in submission order, so one task's
     * logcat -c runs before the next task reads.
     */
    private static ExecutorService executorService = Jarvis.newSingleThreadExecutor("reportLog");

    /**
     * The listener, if given, is called from the executor thread in the finally block. It receives
     * the collected text, or an empty string when nothing qualified or the command failed.
     */
    public void reportLog(final String tag, final String level, final OnLogCatListener onLogCatListener) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                Process cleanProcess = null;
                StringBuffer buffer = new StringBuffer();
                BufferedReader reader = null;
                InputStreamReader inputStreamReader = null;
                String result = "";
                try {
                    List<String> commandList = new ArrayList<>();
                    commandList.add("logcat"); // 命令
                    commandList.add("-d"); // 输出缓存区日志后退出
                    commandList.add("-v"); // 时间格式，默认 time
                    commandList.add("time");
                    commandList.add("-s"); // 日志tag和优先级
                    commandList.add(String.format("%s:%s", tag, level)); // 只看该tag下>=level级别的日志
                    process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
                    inputStreamReader = new InputStreamReader(process.getInputStream());
                    reader = new BufferedReader(inputStreamReader);

                    String str;
                    // 100行以下所有开头的日志是logcat正常信息，保证里面一行有实际日志
                    int flag = 0;
                    // hasLog becomes true on the first line that is not a logcat buffer header, or
                    // on any line once four have been read, since flag reaches 4 only after the
                    // fourth line. Without this check, a dump holding only headers would still be
                    // reported.
                    boolean hasLog = false;
                    while ((str = reader.readLine()) != null) {
                        Log.i("Raphael", "[LogUtils@run] str: " + str);
                        if (!str.startsWith("--------- beginning of") || flag > 3) {
                            hasLog = true;
                        }
                        buffer.append(str).append("\r\n");
                        // The counter is bumped after the append, so the loop stops once 101 lines
                        // are in the buffer.
                        if (++flag > 100) {
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(buffer) && hasLog) {
                        MRNLogan.i(tag, buffer.toString());
                        Babel.logRT(tag, buffer.toString());
                        result = buffer.toString();
                    }
                    // Clearing the buffer after a successful read keeps the next report from
                    // repeating the same lines; on failure this step is skipped.
                    cleanProcess = Runtime.getRuntime().exec("logcat -c");
                } catch (Exception e) {
                    LogUtils.reportThrowable(e);
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            LogUtils.reportThrowable(e);
                        }
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (IOException e) {
                            LogUtils.reportThrowable(e);
                        }
                    }
                    if (process != null) {
                        process.destroy();
                    }
                    if (cleanProcess != null) {
                        cleanProcess.destroy();
                    }
                    if (onLogCatListener != null) {
                        onLogCatListener.logContent(result);
                    }
                }
            }
        });
    }

    public interface OnLogCatListener {
        void logContent(String logString);
    }

    /**
     * Blocks the calling thread until logcat exits or the listener stops it. An empty tag becomes
     * "*" and an empty level becomes V, which selects every line at every priority. The file is
     * opened in append mode, so repeated calls accumulate.
     */
    public static void getLogCat(String tag, @LEVEL String level, File file, GetLogCatListener listener) {
        if (TextUtils.isEmpty(tag)) {
            tag = "*";
        }

        if (TextUtils.isEmpty(level)) {
            level = VERBOSE;
        }

        Process process = null;
        FileWriter writer = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;

        try {
            if (file != null) {
                writer = new FileWriter(file, true);
            }

            process = Runtime.getRuntime().exec(new String[]{
                    "logcat",
                    "-d", // 输出缓存区日志后退出
                    "-v", // 时间格式，默认 time
                    "time",
                    "-s", // 日志tag和优先级
                    String.format("%s:%s", tag, level),// 只看该tag下>=level级别的日志
            });

            inputStreamReader = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(inputStreamReader);

            String str;
            while ((str = reader.readLine()) != null) {
                if (writer != null) {
                    writer.write(str);
                    writer.append("\r\n");
                }

                if (listener != null) {
                    // Returning false from handleLogLine ends reading early; the current line has
                    // already been written to the file.
                    if (!listener.handleLogLine(str)) {
                        if (writer != null) {
                            writer.flush();
                        }
                        break;
                    }
                }
            }

            // Reached after a normal or early end of reading, so the buffer is cleared only when
            // no exception occurred.
            cleanLogCat();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e);
            }
        } finally {
            IOUtil.closeQuietly(inputStreamReader);
            IOUtil.closeQuietly(writer);

            if (process != null) {
                process.destroy();
            }

            // onFinished runs on every path, after onError when the read failed.
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    public static void cleanLogCat() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("logcat -c");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public interface GetLogCatListener {
        boolean handleLogLine(String line);

        void onError(Throwable t);

        void onFinished();
    }

    public static void reportThrowable(Throwable throwable) {
        StringBuffer error = new StringBuffer(throwable.getClass().getSimpleName());
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        if (stackTrace != null && stackTrace.length > 0) {
            error.append(stackTrace[0].getClassName());
            error.append("@");
            error.append(stackTrace[0].getMethodName());
            error.append("-");
            error.append(stackTrace[0].getLineNumber());
        }
        MRNLogan.babel(error.toString(), throwable);
    }

    public static void setLogImpl(ILog logImpl) {
        LogUtils.sLogImpl = logImpl;
    }

    /**
     * Each level method installs the default implementation on first use if setLogImpl has not
     * supplied one, then logs under tag MRNLOG.
     */
    public static void v(String format, Object... args) {
        if (sLogImpl == null) {
            sLogImpl = sDefaultLogImpl;
        }
        sLogImpl.v(TAG, format, args);
    }

    public static void d(String format, Object... args) {
        if (sLogImpl == null) {
            sLogImpl = sDefaultLogImpl;
        }
        sLogImpl.d(TAG, format, args);
    }

    public static void i(String format, Object... args) {
        if (sLogImpl == null) {
            sLogImpl = sDefaultLogImpl;
        }
        sLogImpl.i(TAG, format, args);
    }

    public static void w(String format, Object... args) {
        if (sLogImpl == null) {
            sLogImpl = sDefaultLogImpl;
        }
        sLogImpl.w(TAG, format, args);
    }

    public static void e(String format, Object... args) {
        if (sLogImpl == null) {
            sLogImpl = sDefaultLogImpl;
        }
        sLogImpl.e(TAG, format, args);
    }
}
