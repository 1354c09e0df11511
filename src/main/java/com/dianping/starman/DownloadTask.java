/*
 * Holds the settings and run state of one download. A nested Builder checks the URL and directory,
 * derives an MD5 id from URL, directory and file name, and fills in defaults. It also computes the
 * final and in-progress file paths, then passes everything to the constructor. A built task goes
 * to the dispatcher from DownloadCenter through exec or start, and to its cancel through cancel.
 * The package-private setters for status, HTTP status code, file length and timing are the mutable
 * state besides the listener. isEnd and isDownloadTaskRunning both read the status those setters
 * leave.
 */
package com.dianping.starman;

import android.text.TextUtils;

import com.dianping.starman.breakpoint.BreakPointCacheType;
import com.dianping.starman.listener.DownloadListener;
import com.dianping.starman.util.MD5Tool;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DownloadTask封装下载任务的信息
 */
public class DownloadTask {
    /**
     * 下载状态发生变化时回调
     */
    private DownloadListener listener;
    /**
     * 下载请求HTTP状态码
     */
    private int statusCode;
    /**
     * 下载请求文件的长度
     */
    private long mFileTotalLength;
    /**
     * 下载操作开始时间
     */
    private long startTaskTime = -1;
    /**
     * 下载完成任务耗时
     */
    private int intervalTime = -1;

    /**
     * Starts at NONE, which counts neither as running nor as ended; only setDownloadStatus changes
     * it.
     */
    private DOWNLOAD_TASK_STATUS downloadStatus = DOWNLOAD_TASK_STATUS.NONE;

    public static enum DOWNLOAD_TASK_TYPE {
        PICTURE_STREAM,
        BIGFILE_STREAM
    }

    /**
     * Package-private, so only code in this package records the length; it reads 0 until set.
     */
    void setFileTotalLength(long mFileTotalLength) {
        this.mFileTotalLength = mFileTotalLength;
    }

    public long getFileTotalLength() {
        return mFileTotalLength;
    }

    /**
     * 任务id
     */
    private String id;
    /**
     * 下载任务对应的url
     */
    private String url;
    /**
     * 下载请求的HTTP HEADER字段
     */
    private Map<String, List<String>> headerMapFields;
    /**
     * 下载的优先级
     */
    private int priority;
    /**
     * 下载错误时的重试次数
     */
    private int retry;
    /**
     * app杀死后，重启app是否对于未完成的任务的重新下载，默认为false
     */
    private boolean isRestoreDownload;
    /**
     * 下载的文件夹
     */
    private String fileDirectory;
    /**
     * 下载文件的名称
     */
    private String filename;
    /**
     * 过期时间
     */
    private long expireTime;
    /**
     * 默认为false，若为true，只有在wifi状态下才允许下载
     */
    private boolean isWifiRequired;
    /**
     * PICTURE_STREAM为图片类型的下载
     * BIGFILE_STREAM 为大文件类型的下载
     */
    private DOWNLOAD_TASK_TYPE downloadType;
    /**
     * 下载任务返回的标签
     */
    private Object tag;
    /**
     * downloadListener中的方法是否回调在UI线程
     */
    private boolean autoCallbackToUIThread;
    /**
     * 每多少毫秒，回调进度
     */
    private int intervalCallbackProcess;
    /**
     * 是否开启进度回调
     */
    private boolean isOpenIntervalCallbackProcess;
    /**
     * 是否支持断点续传功能
     */
    private boolean isSupportBreakPoint;
    /**
     * 下载后文件的本地的绝对地址
     */
    private String absolutePath;
    /**
     * 如果支持断点续传，下载过程文件的绝对地址
     */
    private String processPath;
    /**
     * 断点续传缓存机制
     */
    private BreakPointCacheType breakPointCacheType;

    /**
     * 下载任务所处的状态
     */
    static enum DOWNLOAD_TASK_STATUS {
        //未追加到队列
        NONE,
        //进入下载队列
        READY,
        //开始下载
        START,
        //下载中
        PROCESS,
        //下载完成
        FINISH,
        //下载被取消
        CANCEL,
        //下载失败
        FAIL
    }

    /**
     * Stores every value as given, without checks or defaults; Builder.build is the path that
     * validates and fills them first, and the header map is kept by reference.
     */
    public DownloadTask(String id, String url, Map<String, List<String>> headerMapFields, int priority, int retry, boolean isRestoreDownload, String fileDirectory,
                           Object tag, boolean autoCallbackToUIThread, String fileName, long expireTime, boolean isWifiRequired, DOWNLOAD_TASK_TYPE downloadType,
                           int intervalCallbackProcess, boolean isOpenIntervalCallbackProcess, boolean isSupportBreakPoint, String absolutePath, String processPath,
                           BreakPointCacheType breakPointCacheType) {
        super();
        this.id = id;
        this.url = url;
        this.headerMapFields = headerMapFields;
        this.priority = priority;
        this.retry = retry;
        this.isRestoreDownload = isRestoreDownload;
        this.fileDirectory = fileDirectory;
        this.tag = tag;
        this.autoCallbackToUIThread = autoCallbackToUIThread;
        this.filename = fileName;
        this.expireTime = expireTime;
        this.isWifiRequired = isWifiRequired;
        this.downloadType = downloadType;
        this.intervalCallbackProcess = intervalCallbackProcess;
        this.isOpenIntervalCallbackProcess = isOpenIntervalCallbackProcess;
        this.isSupportBreakPoint = isSupportBreakPoint;
        this.absolutePath = absolutePath;
        this.processPath = processPath;
        this.breakPointCacheType = breakPointCacheType;
    }

    /**
     * Records the wall-clock start in milliseconds; intervalTime measures from this value, so it
     * must run first or the interval is taken from the initial -1.
     */
    void startTaskTime() {
        startTaskTime = System.currentTimeMillis();
    }

    void intervalTime() {
        long interval = System.currentTimeMillis() - startTaskTime;
        // Narrowed to int, so elapsed milliseconds fit up to about 24.8 days (2^31 ms); beyond
        // that the cast wraps.
        intervalTime = (int) interval;
    }

    /**
     * Returns -1 until intervalTime has run.
     */
    int getIntervalTime() {
        return intervalTime;
    }

    /**
     * Null until exec or setDownloadListener supplies one.
     */
    public DownloadListener getListener() {
        return listener;
    }

    void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * True for the three terminal states; NONE, READY, START and PROCESS all give false.
     */
    public boolean isEnd() {
        return downloadStatus == DOWNLOAD_TASK_STATUS.FINISH
                || downloadStatus == DOWNLOAD_TASK_STATUS.CANCEL
                || downloadStatus == DOWNLOAD_TASK_STATUS.FAIL;
    }

    public boolean isSupportBreakPoint() {
        return isSupportBreakPoint;
    }

    public int getIntervalCallbackProcess() {
        return intervalCallbackProcess;
    }

    public boolean isOpenIntervalCallbackProcess() {
        return isOpenIntervalCallbackProcess;
    }

    public BreakPointCacheType getBreakPointCacheType() {
        return breakPointCacheType;
    }

    /**
     * Counts READY as running, so a queued task that has not started already reports true;
     * together with isEnd this leaves only NONE in neither group.
     */
    public boolean isDownloadTaskRunning() {
        return downloadStatus == DOWNLOAD_TASK_STATUS.READY
                || downloadStatus == DOWNLOAD_TASK_STATUS.START
                || downloadStatus == DOWNLOAD_TASK_STATUS.PROCESS;
    }

    void setDownloadStatus(DOWNLOAD_TASK_STATUS downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public boolean isRestoreDownload() {
        return isRestoreDownload;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getFileDirectory() {
        return fileDirectory;
    }

    public String getFilename() {
        return filename;
    }

    public Map<String, List<String>> getHeaderMapFields() {
        return headerMapFields;
    }

    public String getId() {
        return id;
    }

    public boolean isWifiRequired() {
        return isWifiRequired;
    }

    public String getUrl() {
        return url;
    }

    public int getRetry() {
        return retry;
    }

    public Object getTag() {
        return tag;
    }

    void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public DOWNLOAD_TASK_STATUS getDownloadStatus() {
        return downloadStatus;
    }

    public boolean isAutoCallbackToUIThread() {
        return autoCallbackToUIThread;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getProcessPath() {
        return processPath;
    }

    public DOWNLOAD_TASK_TYPE getDownloadType() {
        return downloadType;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Replaces any earlier listener with the given one, accepting null, and dispatches without the
     * null check that start performs.
     */
    public void exec(DownloadListener downloadListener) {
        listener = downloadListener;
        DownloadCenter.instance().downloadDispatcher().exec(this);
    }

    /**
     * 设置downloadListener回调接口
     */
    public void setDownloadListener(DownloadListener downloadListener) {
        this.listener = downloadListener;
    }

    /**
     * 直接启动下载
     */
    public void start() {
        // Needs a listener set earlier through setDownloadListener or a previous exec; otherwise
        // it fails before the dispatcher sees the task.
        if (listener == null) {
            throw new NullPointerException("DownloadListener is null");
        }
        DownloadCenter.instance().downloadDispatcher().exec(this);
    }

    /**
     * 取消下载的方法
     */
    public void cancel() {
        // Only delegates to the dispatcher; the status field is not changed here.
        DownloadCenter.instance().downloadDispatcher().cancel(this);
    }

    /**
     * Collects options whose defaults are set below and in build: UI-thread callbacks, no WiFi
     * restriction, no breakpoint support, and a 300 ms progress interval with progress callbacks
     * off. Priority, retry and expire time start at zero, and build turns all of them into a
     * DownloadTask.
     */
    public static class Builder {
        public static final boolean DEFAULT_IS_MUST_WIFI = false;
        //DownloadListener中的方法默认回调在UI线程
        private static final boolean DEFAULT_CALLBACK_TO_UI_THREAD = true;
        private static final boolean DEFAULT_OPEN_INTERVAL_CALLBACK = false;
        private static final boolean DEFAULT_SUPPORT_BREAKPOINT = false;
        private static final int DEFAULT_INTERVAL_CALLBACK_PROCESS_TIME = 300;
        /**
         * Appended to the final file name to form processPath; a name a.apk gives a.apk_temp in
         * the same directory.
         */
        private static final String DEFAULT_PROCESS_FILE_SUFFIX = "_temp";
        private String id;//由url、fileDirectory和filename生成的md5，用于区分文件
        /**
         * Final and set only by the constructors, so no setter can change the URL.
         */
        private final String url;
        private Map<String, List<String>> headerMapFields;
        private int priority;
        private int retry;
        private boolean isRestoreDownload = false;
        private String fileDirectory;//文件夹必须指定
        private String filename;
        /**
         * Package-private, and 0 unless setExpireTime is called.
         */
        long expireTime;
        private boolean isWifiRequired = DEFAULT_IS_MUST_WIFI;
        private DOWNLOAD_TASK_TYPE downloadType;
        private Object tag;
        private boolean autoCallbackToUIThread = DEFAULT_CALLBACK_TO_UI_THREAD;//下载回调是否返回主线程
        private int intervalCallbackProcess = DEFAULT_INTERVAL_CALLBACK_PROCESS_TIME;
        private boolean isOpenIntervalCallbackProcess = DEFAULT_OPEN_INTERVAL_CALLBACK;
        private boolean isSupportBreakPoint = DEFAULT_SUPPORT_BREAKPOINT;
        private String absolutePath;
        private String processPath;
        private BreakPointCacheType breakPointCacheType;

        public Builder setIntervalCallbackProcess(int intervalCallbackProcess) {
            this.intervalCallbackProcess = intervalCallbackProcess;
            return this;
        }

        public Builder setBreakPointCacheType(BreakPointCacheType breakPointCacheType) {
            this.breakPointCacheType = breakPointCacheType;
            return this;
        }

        public Builder setDownloadType(DOWNLOAD_TASK_TYPE downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        /**
         * 如果不指定文件名，默认以任务id的值作为文件名
         *
         * @param url           下载地址
         * @param fileDirectory 存储的文件夹
         */
        public Builder(String url, String fileDirectory) {
            // Passes an empty file name, which build later replaces with the task id.
            this(url, fileDirectory, "");
        }

        public Builder(String url, String fileDirectory, String filename) {
            this.url = url;
            this.fileDirectory = fileDirectory;
            this.filename = filename;
        }

        public Builder setOpenIntervalCallbackProcess(boolean isOpenIntervalCallbackProcess) {
            this.isOpenIntervalCallbackProcess = isOpenIntervalCallbackProcess;
            return this;
        }

        public Builder setRetry(int retry) {
            this.retry = retry;
            return this;
        }

        /**
         * @param callbackToUIThread DownloadListener中的方法是否回调在UI线程
         */
        public Builder setAutoCallbackToUIThread(boolean callbackToUIThread) {
            this.autoCallbackToUIThread = callbackToUIThread;
            return this;
        }

        /**
         * Creates the map on first use and merges into it, so repeated calls add up and a key
         * given again replaces the earlier list; a null argument makes putAll throw.
         */
        public Builder addtHeaderMapFields(Map<String, List<String>> headers) {
            if (null == headerMapFields) {
                headerMapFields = new HashMap<String, List<String>>();
            }
            headerMapFields.putAll(headers);
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * 强制只在wifi网络下进行下载
         */
        public Builder setWifiMust(boolean isWifiRequired) {
            this.isWifiRequired = isWifiRequired;
            return this;
        }

        public Builder setSupportBreakPoint(boolean isSupportBreakPoint) {
            this.isSupportBreakPoint = isSupportBreakPoint;
            return this;
        }

        /**
         * @param filename 文件下载后本地的文件名
         */
        public Builder setFilename(String filename) {
            this.filename = filename;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRestoreDownload(boolean isRestoreDownload) {
            this.isRestoreDownload = isRestoreDownload;
            return this;
        }

        public Builder setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        /**
         * Joins directory and name with the platform separator; build calls it only after the name
         * default, so the name is never empty here.
         */
        private String getAbsolutePath() {
            StringBuilder builder = new StringBuilder(fileDirectory);
            builder.append(File.separator).append(filename);
            return builder.toString();
        }

        private String getProcessPath() {
            StringBuilder builder = new StringBuilder(fileDirectory);
            builder.append(File.separator).append(filename).append(DEFAULT_PROCESS_FILE_SUFFIX);
            return builder.toString();
        }


        public DownloadTask build() {
            // TextUtils.isEmpty treats both null and "" as empty, so an empty URL also raises
            // NullPointerException.
            if (TextUtils.isEmpty(url)) {
                throw new NullPointerException("url is null");
            }
            if (TextUtils.isEmpty(fileDirectory)) {
                throw new NullPointerException("fileDirectory is null");
            }
            // Hashes url, fileDirectory and filename joined with no separator, using the name
            // before its default. For url u, directory d and an empty name the input is ud. A null
            // name is appended as the text null, so it gives a different id from an empty name,
            // although both end with filename set to the id.
            StringBuilder mainIdBuilder = new StringBuilder(url);
            mainIdBuilder.append(fileDirectory).append(filename);
            id = MD5Tool.getMD5String(mainIdBuilder.toString());
            if (null == downloadType) {
                downloadType = DOWNLOAD_TASK_TYPE.BIGFILE_STREAM;
            }
            // Runs after the id is computed, so the default name is the hash of a string without
            // it. Because build overwrites this builder field, a second build on the same Builder
            // hashes the new name and gives a different id and paths.
            if (TextUtils.isEmpty(filename)) {
                filename = String.valueOf(id);
            }
            // Derived after the name default so both paths use the final name; directory /d with
            // name x gives /d/x and /d/x_temp.
            absolutePath = getAbsolutePath();
            processPath = getProcessPath();
            // Falls back to NORMAL when no cache type was set.
            if (null == breakPointCacheType) {
                breakPointCacheType = BreakPointCacheType.NORMAL;
            }

            DownloadTask downloadtask = new DownloadTask(id, url, headerMapFields, priority, retry, isRestoreDownload, fileDirectory, tag,
                    autoCallbackToUIThread, filename, expireTime, isWifiRequired, downloadType, intervalCallbackProcess,
                    isOpenIntervalCallbackProcess, isSupportBreakPoint, absolutePath, processPath, breakPointCacheType);

            return downloadtask;
        }
    }

}
