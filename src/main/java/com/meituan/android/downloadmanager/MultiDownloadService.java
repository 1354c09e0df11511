package com.meituan.android.downloadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.meituan.android.downloadmanager.retrofit.DownloadRetrofit;
import com.meituan.android.downloadmanager.util.DownloadUtils;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载服务 ; MultiDownloadService.java
 * 按启动intent中的url下载文件到下载目录(或指定目录), 已写入的字节数记在state文件里, 下次从断点继续;
 * 下载结束后广播结果(成功时带文件路径)
 */
public class MultiDownloadService extends Service {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_DEST_FOLDER = "dest_folder";
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.meituan.android.downloadmanager.DOWNLOAD_SUCCESS";
    public static final String ACTION_DOWNLOAD_FAIL = "com.meituan.android.downloadmanager.DOWNLOAD_FAIL";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile String uuid;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            return START_NOT_STICKY;
        }
        uuid = intent.getStringExtra(EXTRA_UUID);
        final String destFolder = intent.getStringExtra(EXTRA_DEST_FOLDER);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, destFolder);
            }
        });
        return START_NOT_STICKY;
    }

    public String getUuid() {
        return uuid;
    }

    private void download(String url, String destFolder) {
        String path = TextUtils.isEmpty(destFolder) ? DownloadUtils.getDownloadFilePath(this, url)
                : DownloadUtils.getDestFilePath(destFolder, url);
        if (TextUtils.isEmpty(path)) {
            sendResult(url, null);
            return;
        }
        File file = new File(path);
        String statePath = DownloadUtils.getDownloadStateFilePath(this, url);
        File stateFile = TextUtils.isEmpty(statePath) ? null : new File(statePath);
        long start = 0;
        String state = DownloadUtils.readFileToString(stateFile);
        if (state != null && file.exists()) {
            try {
                start = Math.min(Long.parseLong(state), file.length());
            } catch (NumberFormatException e) {
                start = 0;
            }
        }
        InputStream in = null;
        FileOutputStream out = null;
        try {
            Response<ResponseBody> response = DownloadRetrofit.getInstance(this)
                    .getDownloadBody(url, "bytes=" + start + "-", new HashMap<String, String>()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                sendResult(url, null);
                return;
            }
            // 206: the server sent the rest from the break point; otherwise the whole file again
            boolean append = response.code() == 206 && start > 0;
            long written = append ? start : 0;
            in = response.body().source();
            out = new FileOutputStream(file, append);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                written += n;
                if (stateFile != null) {
                    DownloadUtils.writeData2File(stateFile, String.valueOf(written));
                }
            }
            out.flush();
            if (stateFile != null) {
                stateFile.delete();
            }
            sendResult(url, file.getAbsolutePath());
        } catch (Exception e) {
            sendResult(url, null);
        } finally {
            DownloadUtils.close(in);
            DownloadUtils.close(out);
        }
    }

    private void sendResult(String url, String filePath) {
        Intent intent = new Intent(filePath == null ? ACTION_DOWNLOAD_FAIL : ACTION_DOWNLOAD_SUCCESS);
        intent.setPackage(getPackageName());
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        sendBroadcast(intent);
    }
}
