/*
 * Buffers push log lines and upload requests in a concurrent queue drained by one background
 * thread, which appends lines to per-day files and uploads gzip-compressed day files by HTTP POST.
 * Each day file is named by that day's local midnight in epoch milliseconds, so a yyyy-MM-dd
 * upload date maps straight to its file. Setup is lazy: the first write or send resolves the
 * Context, creates the directory, starts the worker and replays one persisted upload request.
 * Uploads run on their own thread and only on allowed network types; a deferred or failed request
 * is saved to preferences for a later setup.
 */
package com.dianping.base.push.pushservice.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.base.push.pushservice.Push;
import com.dianping.logreportswitcher.LogReportSwitcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Key;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class NetworkLogCenter {

    /**
     * Read without a lock in newInstance; volatile makes the double-checked creation publish a
     * fully built instance.
     */
    private static volatile NetworkLogCenter networkLogCenter;

    private static String TAG = "PushLogCenter";

    private static final String logUrl = "https://logs-beta.example/sdklog/sdklogrpt";

    private NetworkLogCenter() {

    }

    /**
     * Returns the one shared instance, creating it at most once under the class lock; every later
     * call returns the same object.
     */
    public static NetworkLogCenter newInstance() {
        if (networkLogCenter == null) {
            synchronized (NetworkLogCenter.class) {
                if (networkLogCenter == null) {
                    networkLogCenter = new NetworkLogCenter();
                }
            }
        }
        return networkLogCenter;
    }


    /**
     * Shared between caller threads and the worker; write stops adding once MAX_NUMBER items are
     * pending, while send requests are added without that limit.
     */
    private ConcurrentLinkedQueue<NetworkLogModel> cacheLogQueue = new ConcurrentLinkedQueue<>();
    private NetworkLogThread networkLogThread;

    /**
     * Filled lazily from NetLogGlobal by checkContext; no setup happens while it is still null.
     */
    private Context context;
    private static final String FILE_NAME = "pushlog";
    /**
     * Directory holding the day files; while it is empty, write and send return early and the
     * worker skips every item.
     */
    private String path;

    private NetworkInfoHelper networkInfoHelper;

    /**
     * Day-only format; parsing a day string yields local midnight, the value used both as a file
     * name and as the worker's day marker.
     */
    private SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Free external space required before a line is appended: 52,428,800 bytes.
     */
    private static final long MAX_SDCARD_SPACE = 50 * 1024 * 1024;
    /**
     * A day file longer than 5,242,880 bytes takes no more lines.
     */
    private static final long MAX_SPACE = 5 * 1024 * 1024;
    /**
     * Cap on pending items when write queues a line.
     */
    private static final int MAX_NUMBER = 50;

    /**
     * Seven days in milliseconds, 604,800,000; files whose day value is at or below today's
     * midnight minus this are deleted.
     */
    private static final long SERVENDAYS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Preference key holding one saved upload request as JSON; a new save overwrites the previous
     * one.
     */
    private static final String SHAREPREFERENCES_FILE_KEY = "PUSH_FILE_KEY";
    private static final String SHAREPREFERENCES_FILE_NAME = "PUSH_FILE_NAME";
    private SharedPreferences preferences;
    /**
     * Retry limit for SendLogThread: the counter is incremented before each attempt and another
     * attempt follows while it is at most 3, so up to four requests are made.
     */
    private static final int MAX_REQUEST_TIMES = 3;

    /**
     * Endpoint used when Push.isBetaEnv reports a beta environment; PRODUCT is used otherwise.
     */
    private static final String BETA = "https://logs-beta.example/sdklog/sdklogrpt";

    private static final String PRODUCT = "https://logs.example/sdklog/sdklogrpt";

    private static final int CACHE_SIZE = 1024;
    /**
     * Suffix that turns a day file name into its compressed copy, "<day millis>" into "<day
     * millis>.gzip".
     */
    private static final String GZIP = ".gzip";

    /**
     * Timestamp format for every line; getLogCurrentTime locks on it because write can be called
     * from several threads.
     */
    private SimpleDateFormat currentTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Set only when a setup pass finishes without exception; write and send rerun checkContext
     * under the class lock until then.
     */
    private boolean initContext;

    /**
     * Runs setup while it has not completed or no directory is known, and only once a Context
     * exists; an exception leaves initContext false so the next call tries again.
     */
    private void checkContext() {
        if (context == null) {
            context = NetLogGlobal.getContext();
        }
        Context context = this.context;
        if ((initContext == false || path == null)
                && context != null) {

            try {

                networkInfoHelper = new NetworkInfoHelper(context);

                inflateDeviceInfo(context);

                preferences = context.getSharedPreferences(SHAREPREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

                // Creating the directory needs mounted external storage and a non-null external
                // files dir; the directory itself is placed under the internal files dir.
                if (TextUtils.isEmpty(path) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                    File file = context.getExternalFilesDir(null);

                    if (file != null && !TextUtils.isEmpty(file.getAbsolutePath())) {

                        path = this.context.getFilesDir().getPath() + File.separator + FILE_NAME;

                        if (!TextUtils.isEmpty(path)) {
                            File file1 = new File(path);
                            if (!file1.exists() && !file1.isDirectory()) {
                                file1.mkdirs();
                            }
                        }

                        // The replayed request goes through the private send, which re-enters
                        // checkContext on this same thread (the class lock is reentrant); that
                        // nested pass sees the path set, starts the worker and marks setup done,
                        // so the request is queued with a live thread.
                        readSaveSendAction();
                    }

                }

                // The worker is created only here, or by a worker replacing itself after an
                // exception.
                if (networkLogThread == null) {
                    networkLogThread = new NetworkLogThread("Push-NetworkLogThread");
                    networkLogThread.start();
                }

                initContext = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Caches model, SDK level and app version code once per setup pass for the file header.
     */
    private void inflateDeviceInfo(Context context) {

        this.model = Build.MODEL;
        this.os = String.valueOf(Build.VERSION.SDK_INT);
        this.version = Util.getVersionCode(context);

    }

    private String model;
    private String os;
    private int version;

    /**
     * 日志文件头：设备信息、PushToken、SDK 版本与应用包名
     */
    private String getHeadContent(String unionId) {

        // Stays empty if building the JSON throws, and the header is then just a newline.
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("model", model);
            jsonObject.put("os", os);
            jsonObject.put("version", version);
            jsonObject.put("PushToken", unionId);
            jsonObject.put("PhoneType", "1");
            jsonObject.put("SdkVersion", Push.SDK_VERSION);
            jsonObject.put("AppName", context.getPackageName());
            content = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * target = push
     */
    public void write(String log) {
        // Lines are dropped unless the report switcher enables the "push" target and the global
        // switch is open; a closed switch also discards everything still queued.
        if (LogReportSwitcher.instance().isLogReport("push") == false) {
            return;
        }
        if (!NetLogGlobal.isOpen()) {
            if (!cacheLogQueue.isEmpty()) {
                cacheLogQueue.clear();
            }
            return;
        }
        // Unsynchronized check first; setup itself runs under the class lock that newInstance also
        // uses.
        if (!initContext) {
            synchronized (NetworkLogCenter.class) {
                checkContext();
            }

        }

        // With no directory there is no file to write, so the line is dropped rather than queued.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        NetworkLogModel networkLogModel = new NetworkLogModel();
        networkLogModel.action = Action.WRITE;
        WriteAction action = new WriteAction();
        // The timestamp is taken here on the caller's thread, so it records when write was called,
        // not when the worker stores it.
        action.log = formatContent(log);
        networkLogModel.writeAction = action;

        // With 50 items pending the line is dropped silently; the worker is woken only for
        // accepted items.
        if (cacheLogQueue.size() < MAX_NUMBER) {
            cacheLogQueue.add(networkLogModel);
            if (networkLogThread != null) {
                networkLogThread.notifyRun();
            }
        }

    }


    /**
     * Produces "<yyyy-MM-dd HH:mm:ss.SSS><TAB><content>".
     */
    private String formatContent(String content) {
        return getLogCurrentTime() + "\t" + content;
    }


    private String getLogCurrentTime() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        String currentTime;
        synchronized (currentTimeFormat) {
            currentTime = currentTimeFormat.format(date);
        }
        return currentTime;
    }

    /**
     * Takes a name relative to path, not a full path; false when no directory is known.
     */
    private boolean isFile(String fileName) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path + File.separator + fileName);
            if (file.exists() && file.isFile()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送指定日期（yyyy-MM-dd）的日志文件，日期无法解析时忽略
     */

    public void send(String sendDateTime, String encryptStatus, String uploadNetwork) {

        // Same switch handling as write; unlike write, the report switcher is not consulted here.
        if (!NetLogGlobal.isOpen()) {
            if (!cacheLogQueue.isEmpty()) {
                cacheLogQueue.clear();
            }
            return;
        }
        if (!initContext) {
            synchronized (NetworkLogCenter.class) {
                checkContext();
            }
        }

        // An empty union id, as when no callback was set, stops the request before anything is
        // queued.
        String pushToken = NetLogGlobal.getUnionId();

        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(pushToken)) {
            return;
        }

        // The day becomes its local midnight in milliseconds, the same number that names that
        // day's file, which is how the worker finds the file to upload.
        long  currentTime = getDateTime(sendDateTime);

        // 0 comes from an unparsable date; a non-positive value is refused.
        if (currentTime <= 0) {
            return;
        }

        NetworkLogModel networkLogModel = new NetworkLogModel();
        SendAction action = new SendAction();
        action.unionId = pushToken ;
        // Kept as a decimal string because it doubles as the file name.
        action.date = currentTime + "" ;
        action.sendDate = sendDateTime;
        action.uploadNetwork = uploadNetwork;

        networkLogModel.action = Action.SEND;
        networkLogModel.sendAction = action;
        // Send requests are not held to the MAX_NUMBER cap applied to writes.
        cacheLogQueue.add(networkLogModel);

        if (networkLogThread != null) {
            networkLogThread.notifyRun();
        }
    }

    /**
     * Queues a request restored from preferences; it skips the union-id lookup and date parsing of
     * the public send and relies on isValid instead.
     */
    private void send(SendAction action) {
        if (!NetLogGlobal.isOpen()) {
            if (!cacheLogQueue.isEmpty()) {
                cacheLogQueue.clear();
            }
            return;
        }
        if (!initContext) {
            synchronized (NetworkLogCenter.class) {
                checkContext();
            }

        }
        if (TextUtils.isEmpty(path) || action == null || !action.isValid()) {
            return;
        }

        NetworkLogModel networkLogModel = new NetworkLogModel();

        networkLogModel.action = Action.SEND;
        networkLogModel.sendAction = action;
        cacheLogQueue.add(networkLogModel);

        if (networkLogThread != null) {
            networkLogThread.notifyRun();
        }
    }


    /**
     * Returns 0 when parsing throws ParseException, which callers treat as an invalid day.
     */
    public long  getDateTime(String date) {
        long mseconds = 0;
        try {
            Date dateT = dataFormat.parse(date);
            mseconds = dateT.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return mseconds;
    }

    /**
     * Gzips a day file inside path through Util.compress into the same name plus GZIP; with delete
     * set, the plain file is removed after a successful compression.
     */
    private void compressFileByGzip(String fileName, boolean delete) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        String fileNameWithGzip;
        String inFileString = path + File.separator + fileName;

        File file = new File(inFileString);

        if (!file.exists() || !file.isFile()) {
            return;
        }

        fileNameWithGzip = path + File.separator + fileName + GZIP;
        if (isFile(fileNameWithGzip) && delete) {
            file.delete();
            return;
        }

        boolean suc = Util.compress(inFileString, fileNameWithGzip);

        if (suc && delete) {
            file.delete();
        }
    }

    /**
     * Formats now as a day string and parses it back, truncating to local midnight, e.g. 15:30
     * becomes 00:00 of the same day; 0 if the parse fails.
     */
    public long getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        String currentTimeFormat = dataFormat.format(new Date(currentTime));
        try {
            return dataFormat.parse(currentTimeFormat).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Runs on the worker: uploads only when the current network type matches an entry of the
     * comma-separated uploadNetwork, ignoring case; otherwise the request is saved for replay at a
     * later setup.
     */
    private void doSendLog2Net(SendAction action) {
        Log.d(TAG, "doSendLog2Net");

        if (TextUtils.isEmpty(path) || action == null || !action.isValid()) {
            return;
        }

        String fileName = path + File.separator + action.date + GZIP;
        String joinNetworkString = action.uploadNetwork;

        // For example, an uploadNetwork of "a,b" allows a current type named either "a" or "b".
        String[] networks = joinNetworkString.split(",");

        if (networks.length > 0) {
            String currentNetwork = networkInfoHelper.getNetworkTypeName();
            boolean canSend = false;
            for (String network : networks) {
                if (currentNetwork.equalsIgnoreCase(network)) {
                    canSend = true;
                }
            }

            if (canSend) {
                File file = new File(fileName);
                // A plain file for the day is compressed now without deleting it, so the current
                // day's file can also be sent while it keeps growing.
                if (isFile(action.date)) {
                    compressFileByGzip(action.date, false);
                }
                // The upload starts only when the gzip exists, made just now or left by a day
                // rollover.
                if (file.exists() && file.isFile()) {
                    SendLogThread thread = new SendLogThread(action);
                    thread.start();
                }
            } else {
                saveSendAction2Local(action);
            }

        }

    }

    /**
     * Stores one request as JSON under a single key, replacing any request saved before; nothing
     * is stored until setup has created preferences.
     */
    private void saveSendAction2Local(SendAction action) {
        if (preferences == null) {
            return;
        }
        if (action == null || !action.isValid()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("date", action.date);
            jsonObject.put("unionId", action.unionId);
            jsonObject.put("sendDate", action.sendDate);
            jsonObject.put("uploadNetwork", action.uploadNetwork);

            // apply writes to disk in the background, while the in-memory preferences change at
            // once.
            preferences.edit().putString(SHAREPREFERENCES_FILE_KEY, jsonObject.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readSaveSendAction() {
        try {
            if (preferences == null) return;
            String action = preferences.getString(SHAREPREFERENCES_FILE_KEY, null);
            if (!TextUtils.isEmpty(action)) {
                JSONObject jsonObject = new JSONObject(action);
                SendAction action1 = new SendAction();

                action1.date = jsonObject.optString("date");
                action1.sendDate = jsonObject.optString("sendDate");
                action1.unionId = jsonObject.optString("unionId");
                action1.uploadNetwork = jsonObject.optString("uploadNetwork");

                // The key is removed before the request is queued again, so a request that fails
                // again is stored anew by the failure path.
                preferences.edit().remove(SHAREPREFERENCES_FILE_KEY).apply();

                send(action1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断外部存储可用空间是否大于50M
     */

    private boolean isCanWriteSDCard() {

        // Uses the global Context rather than the cached field; without one, writing is refused.
        Context context = NetLogGlobal.getContext();

        if (context == null) {
            return  false;
        }
        try {

            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return false;
            }
            File file = Environment.getExternalStorageDirectory();
            if (file == null) {
                return false;
            }
            StatFs statFs = new StatFs(file.getPath());
            long blocSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Free bytes are available blocks times block size, e.g. 20,000 blocks of 4,096 bytes
            // give 81,920,000, above the 52,428,800 limit.
            long availbleMaxSize = blocks * blocSize;
            return availbleMaxSize > MAX_SDCARD_SPACE;

        } catch (Exception e) {
            // Any exception while querying storage counts as no space.
            e.printStackTrace();
        }
        return false;
    }

    private enum Action {
        WRITE,
        SEND
    }

    /**
     * One queued item; action picks which payload is used, and isValid requires that payload to be
     * present and valid.
     */
    private class NetworkLogModel {
        Action action;

        SendAction sendAction;

        WriteAction writeAction;

        private boolean isValid() {
            if (action != null
                    && (action == Action.SEND && sendAction != null && sendAction.isValid()
                    || action == Action.WRITE && writeAction != null && writeAction.isValid())) {
                return true;
            }
            return false;
        }

    }

    /**
     * date 当天零点的毫秒数，unionId 当前设备的unionId，sendDate 发送日志的日期，uploadNetwork 允许上传的网络类型
     */

    private class SendAction {
        String date;
        String unionId;
        String sendDate;

        String uploadNetwork;

        /**
         * uploadNetwork is not part of validity.
         */
        public boolean isValid() {
            return !TextUtils.isEmpty(date) && !TextUtils.isEmpty(sendDate) && !TextUtils.isEmpty(unionId);
        }

    }


    private class WriteAction {
        String log;

        private boolean isValid() {
            return !TextUtils.isEmpty(log);
        }

    }


    /**
     * Single consumer of the queue: polls under sync, handles items one at a time in order, and
     * waits on sync when the queue is empty or no directory is known.
     */
    private class NetworkLogThread extends Thread {


        private Object sync = new Object();
        /**
         * Midnight of the day the open writer belongs to; it starts at 0, so the first line
         * triggers cleanup and opens the current day's file.
         */
        private long currentTime;
        private boolean isRun = true;

        /**
         * True while items are processed; notifyRun then skips the notify, since the loop polls
         * again before it waits.
         */
        private boolean isWorking;

        /**
         * Append writer for the current day file, kept open between lines and closed on day
         * change.
         */
        private FileWriter writer;

        private boolean isWorking() {
            return isWorking;
        }

        NetworkLogThread(String name) {
            super(name);
        }

        private void notifyRun() {
            if (!isWorking) {
                synchronized (sync) {
                    sync.notify();
                }
            }
        }

        /**
         * Clears the run flag and wakes the thread so the loop ends instead of waiting.
         */
        private void quit() {
            isRun = false;
            synchronized (sync) {
                sync.notify();
            }
        }

        @Override
        public void run() {
            super.run();
            while (isRun) {
                synchronized (sync) {
                    try {
                        // Items are handled while holding sync, so a producer's notify waits for
                        // the lock until the worker reaches wait, which releases it.
                        NetworkLogModel action = cacheLogQueue.poll();
                        if (action != null && !TextUtils.isEmpty(path)) {
                            isWorking = true;
                            doNetworkLog(action);
                        } else {
                            isWorking = false;

                            sync.wait();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any exception a fresh worker is started and assigned as the shared
                        // worker, and this one ends; the item that was polled is not retried.
                        networkLogThread = new NetworkLogThread("Push-NetworkLogThread");
                        networkLogThread.start();
                        isRun = false;
                        isWorking = false;
                    }
                }
            }
        }

        private void doNetworkLog(NetworkLogModel model) {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (!model.isValid()) {
                return;
            }

            if (model.action == Action.WRITE) {
                String logContent = model.writeAction.log;

                doWriteLog2File(logContent);
            } else if (model.action == Action.SEND) {

                doSendLog2Net(model.sendAction);
            }

        }


        private void doWriteLog2File(String log) {
            Log.d(TAG, "doWriteLog2File");
            boolean isNewFile = false;

            // Runs on the first line and once per new day: prunes and compresses old files, then
            // moves the writer to the current day's file.
            if (currentTime < getCurrentTime()) {

                // Files whose numeric name is at or below the cut-off are deleted, gzip copies
                // included.
                long serveDays = getCurrentTime() - SERVENDAYS;

                File dir = new File(path);

                if (dir.isDirectory()) {

                    String[] filesName = dir.list();

                    if (filesName != null) {
                        for (String file : filesName) {

                            try {
                                if (TextUtils.isEmpty(file)) {
                                    continue;
                                }
                                // Names are "<millis>" or "<millis>.gzip", so name[0] is the day
                                // value; a name that is not a number throws and the empty catch
                                // skips it.
                                String[] name = file.split("\\.");

                                if (name == null) {
                                    continue;
                                }

                                long num = new Long(name[0]);

                                if (num <= serveDays) {
                                    String fileName = path + File.separator + file;

                                    File deleteFile = new File(fileName);

                                    deleteFile.delete();
                                } else if (name.length == 1 && num != getCurrentTime()) {
                                    compressFileByGzip(file, true);
                                }

                            } catch (Exception e) {

                            }

                        }

                    }
                }

                currentTime = getCurrentTime();

                try {

                    if (writer != null) {
                        writer.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Cleared even if close failed, so the next step opens a writer on the current
                // day's file.
                writer = null;

            }

            try {
                // The file name is the day's midnight in milliseconds.
                File logFile = new File(path + File.separator + currentTime);

                // If the file is missing, even with a writer already open, it is created and the
                // writer reopened on it.
                if (!logFile.exists() && !logFile.isFile()) {
                    logFile.createNewFile();

                    isNewFile = true;

                    if (writer != null) {
                        writer.close();
                    }

                    writer = null;
                } else {
                    isNewFile = false;
                }

                if (writer == null) {
                    writer = new FileWriter(logFile, true);
                }


                // The header goes only into a newly created, empty file, ahead of its first line.
                if (isNewFile && logFile.length() == 0) {
                    String headInfo = getHeadContent(NetLogGlobal.getUnionId());

                    writer.write(headInfo + "\n");
                }

                // Once the file passes 5,242,880 bytes, further lines for that day are dropped.
                if (logFile.exists() && logFile.isFile() && (logFile.length() > MAX_SPACE)) {// 控制日志
                    // 防止日志过大
                    return;
                }

                if (!isCanWriteSDCard()) {
                    return;
                }
                if (writer != null) {
                    writer.write(log + "\n");
                    // Flushed per line so the file length checked above and any later compression
                    // see every written line.
                    writer.flush();
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Uploads one day's gzip file on its own thread and saves the request for replay if the upload
     * does not succeed.
     */
    private class SendLogThread extends Thread {

        private SendAction action;
        private String gzipPath;

        public SendLogThread(SendAction action) {
            if (!TextUtils.isEmpty(path)) {
                this.action = action;
            }
            // Path of the compressed day file, "<path>/<day millis>.gzip", the same name
            // doSendLog2Net checked.
            gzipPath = new String(path + File.separator + action.date + GZIP);
        }


        /**
         * Streams the gzip file as a chunked POST body with headers naming the device, day, SDK,
         * app and network; success needs HTTP 200 and a JSON "status" of "success". Another status
         * or an exception makes it call itself again while the counter allows.
         */
        private boolean doSendLogNetwork() {
            boolean success = false;
            HttpURLConnection connection = null;
            FileInputStream fis = null;
            OutputStream out = null;
            InputStream input = null;

            byte[] buffer = new byte[1024];

            try {

                // The counter is a field, so it keeps counting across the recursive retries of
                // this thread.
                flag++;
                // The endpoint is chosen again on each attempt.
                String url = Push.isBetaEnv(context) ? BETA : PRODUCT;
                URL connectUrl = new URL(url);
                connection = (HttpURLConnection) connectUrl.openConnection();
                connection.addRequestProperty("Content-Type", "binary/octet-stream");
                connection.addRequestProperty("PushToken", action.unionId);
                connection.addRequestProperty("logdate", action.sendDate);
                connection.addRequestProperty("PhoneType", "1");
                connection.addRequestProperty("SdkVersion", Push.SDK_VERSION);
                connection.addRequestProperty("AppName", context.getPackageName());
                connection.addRequestProperty("networkType", networkInfoHelper.getNetworkTypeName());

                // A chunk length of 0 selects the default chunk size, so the body streams without
                // its length being known first.
                connection.setChunkedStreamingMode(0);
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                out = connection.getOutputStream();

                fis = new FileInputStream(gzipPath);

                int len;

                while ((len = fis.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }

                out.flush();

                //获取响应码
                int responseCode = connection.getResponseCode();

                if (responseCode == 200) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    input = connection.getInputStream();

                    while ((len = input.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    // Decoded with the platform default charset before JSON parsing.
                    String result = new String(baos.toByteArray());
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.optString("status");
                    if ("success".equals(status)) {
                        success = true;
                    } else if (flag <= MAX_REQUEST_TIMES) {
                        doSendLogNetwork();
                    }
                }

                Log.d(TAG, "upload log : response code :" + responseCode);

            } catch (Exception e) {
                success = false;
                if (flag <= MAX_REQUEST_TIMES) {
                    doSendLogNetwork();
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return success;
        }

        /**
         * Attempt counter, starting at 0 for each new thread.
         */
        private int flag = 0;

        @Override
        public void run() {
            super.run();
            // action is null when no directory was known at construction; action.date + "" is
            // never empty, since concatenating null gives "null".
            if (action == null || TextUtils.isEmpty(action.date + "") || TextUtils.isEmpty(path)) {
                return;
            }

            File file = new File(gzipPath);
            if (!file.exists() || !file.isFile()) {
                return;
            }

            boolean result = doSendLogNetwork();

            // A false result stores the request in preferences, and a later setup replays it.
            if (!result) {
                saveSendAction2Local(action);
            }

        }


        /**
         * Wraps raw bytes as an AES key spec.
         */
        private Key toKey(byte[] key) throws Exception {
            return new SecretKeySpec(key, "AES");
        }
    }
}
