package com.dianping.starman;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianping.starman.action.DownloadConnectionAction;
import com.dianping.starman.breakpoint.BreakPointManager;
import com.dianping.starman.listener.DownloadListener;
import com.dianping.starman.util.NetworkUtil;

/**
 * The downloader's shared parts: the dispatcher that runs cells, the callback dispatcher that hands
 * task events to their listeners, the connection factory, the network state and the store of
 * partial downloads. init must be given a context before the first download.
 */
public class DownloadCenter {
    private static final DownloadCenter INSTANCE = new DownloadCenter();

    private Context context;
    private NetworkUtil networkUtil;
    private final DownloadDispatcher downloadDispatcher = new DownloadDispatcher();
    private final CallbackDispatcher callbackDispatcher = new CallbackDispatcher();
    private final DownloadMonitor downloadMonitor = new DownloadMonitor();
    private DownloadConnectionFactory connectionFactory = new DownloadConnectionFactory();

    public static DownloadCenter instance() {
        return INSTANCE;
    }

    public static synchronized void init(Context context) {
        if (INSTANCE.context == null && context != null) {
            INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            INSTANCE.networkUtil = new NetworkUtil(INSTANCE.context);
        }
    }

    public DownloadDispatcher downloadDispatcher() {
        return downloadDispatcher;
    }

    public CallbackDispatcher callbackDispatcher() {
        return callbackDispatcher;
    }

    public DownloadMonitor downloadMonitor() {
        return downloadMonitor;
    }

    public NetworkUtil networkUtil() {
        return networkUtil != null ? networkUtil : new NetworkUtil(null);
    }

    public DownloadConnectionFactory getDownloadConnectionFactory() {
        return connectionFactory;
    }

    public BreakPointManager breakPointManager() {
        return BreakPointManager.instance(context);
    }

    public static class DownloadConnectionFactory {
        public DownloadConnectionAction create(String url) {
            return new HttpDownloadConnection(url);
        }
    }

    /**
     * Hands a task's events to its listener, on the main thread when the task asks for it.
     */
    public static class CallbackDispatcher {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private final DownloadListener listener = new DownloadListener() {
            @Override
            public void onTaskStart(final DownloadTask task) {
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        task.getListener().onTaskStart(task);
                    }
                });
            }

            @Override
            public void onTaskProcess(final DownloadTask task, final long count, final long total) {
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        task.getListener().onTaskProcess(task, count, total);
                    }
                });
            }

            @Override
            public void onTaskFinish(final DownloadTask task) {
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        task.getListener().onTaskFinish(task);
                    }
                });
            }

            @Override
            public void onTaskCancel(final DownloadTask task) {
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        task.getListener().onTaskCancel(task);
                    }
                });
            }

            @Override
            public void onTaskFail(final DownloadTask task) {
                post(task, new Runnable() {
                    @Override
                    public void run() {
                        task.getListener().onTaskFail(task);
                    }
                });
            }
        };

        private void post(DownloadTask task, Runnable runnable) {
            if (task.getListener() == null) {
                return;
            }
            if (task.isAutoCallbackToUIThread() && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(runnable);
            } else {
                runnable.run();
            }
        }

        public DownloadListener dispatch() {
            return listener;
        }
    }

    /**
     * Debug report of finished downloads (StarmanConfig debug only).
     */
    public static class DownloadMonitor {
        public void printfDownloadTaskSuccess(String url, int statusCode, int intervalTime, long length, Throwable e) {
            android.util.Log.d("starman", "download ok " + url + " code " + statusCode + " " + intervalTime + "ms " + length + "B");
        }

        public void printfDownloadTaskFail(String url, int statusCode, int intervalTime, long length, Throwable e) {
            android.util.Log.d("starman", "download failed " + url + " code " + statusCode + " " + intervalTime + "ms", e);
        }
    }
}
