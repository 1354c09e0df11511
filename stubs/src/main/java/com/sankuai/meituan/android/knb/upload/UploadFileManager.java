/*
 * Stand-in for KNB's upload manager: posts a local file (a path or a knb-media:// local id) to the upload
 * server named in serverInfo ("url") and answers with the address the server gives back ("url", "token").
 */
package com.sankuai.meituan.android.knb.upload;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadFileManager {

    public static void uploadFile(final String fileName, final String contentType, final String targetPath,
                                  final JSONObject serverInfo, final JSONObject extra, final OnUploadFileCompleted callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = fileName.startsWith("knb-media:") ? Uri.parse(fileName).getQueryParameter("path") : fileName;
                final File file = path == null ? null : new File(path);
                final String server = serverInfo == null ? "" : serverInfo.optString("url");
                if (file == null || !file.isFile()) {
                    fail(main, callback, "file not found", -402, 0);
                    return;
                }
                if (server.isEmpty()) {
                    fail(main, callback, "no upload server", -403, 0);
                    return;
                }
                try {
                    Uri.Builder uri = Uri.parse(server).buildUpon();
                    if (targetPath != null && !targetPath.isEmpty()) {
                        uri.appendQueryParameter("targetPath", targetPath);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType == null || contentType.isEmpty()
                            ? "application/octet-stream" : contentType);
                    try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    final int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        fail(main, callback, "upload failed", -500, code);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    final JSONObject result = new JSONObject(body.toString("UTF-8"));
                    final int isImg = contentType != null && contentType.startsWith("image/") ? 1 : 0;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(file.getAbsolutePath(), result.optString("url"), result.optString("token"), isImg);
                        }
                    });
                } catch (Exception e) {
                    fail(main, callback, String.valueOf(e.getMessage()), -501, 0);
                }
            }
        }).start();
    }

    private static void fail(Handler main, final OnUploadFileCompleted callback, final String errMsg,
                             final int errorCode, final int serverStatusCode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(errMsg, errorCode, serverStatusCode);
            }
        });
    }
}
