/*
 * Downloads one bundle over HTTP into a file through a single shared OkHttp client and reports
 * progress, success or failure to a MRNBundleDownloadCallback. downloadBundleFromURL queues an
 * asynchronous call. When the response arrives, a multipart/mixed body is split into chunks: JSON
 * chunks go to onProgress and the finished chunk goes on as the bundle. Any other body goes on
 * whole. processBundleResult then settles the status code, writes the body to the output file and
 * builds the MRNUrlModel handed to onSuccess.
 */
package com.meituan.android.mrn.update;

import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.facebook.infer.annotation.Assertions;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: Bundle下载
 */
@Deprecated
public class MRNBundleDownloader {
    private static final String TAG = "MRNBundleDownloader";
    /**
     * Put in the model instead of the status code when the written file is empty or cannot be
     * measured.
     */
    private static final int CODE_JSON_NULL_FAIL = -999;
    /**
     * Used for network failures and also for any missing response or exception inside onResponse.
     */
    private static final int CODE_FAIL_BEFORE_REQUEST = 888;
    private static final int CODE_FAIL_RESPONSE_NULL = 889;

    /**
     * Connect may take up to 60 s and each read up to 20 s.
     */
    private static final int HTTP_CONNECT_TIMEOUT_MS = 60 * 1000;
    private static final int HTTP_READ_TIMEOUT_MS = 20 * 1000;

    /**
     * Captures a quoted boundary: multipart/mixed; boundary="abc" yields abc. An unquoted boundary
     * does not match, so that body is treated as one plain bundle.
     */
    private static final Pattern sMultipartPattern = Pattern.compile("multipart/mixed;.*boundary=\"([^\"]+)\"");

    private static volatile MRNBundleDownloader sInstance;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static MRNBundleDownloader getDownloader() {
        if (null == sInstance) {
            synchronized (MRNBundleDownloader.class) {
                if (null == sInstance) {
                    sInstance = new MRNBundleDownloader();
                }
            }
        }
        return sInstance;
    }

    private final OkHttpClient mClient;

    private MRNBundleDownloader() {
        mClient = new OkHttpClient();
        mClient.setConnectTimeout(HTTP_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        mClient.setReadTimeout(HTTP_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // A zero write timeout means writes never time out.
        mClient.setWriteTimeout(0, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns at once; every callback method is then called on OkHttp's dispatcher thread, not the
     * caller's.
     */
    void downloadBundleFromURL(
            final String bundleURL,
            final File outputFile,
            final MRNBundleDownloadCallback callback) {
        Logan.w("MRNBundleDownloader: downloadBundleFromURL " + bundleURL, 3);
        Request request = new Request.Builder().url(bundleURL).build();
        final Call downloadBundleFromURLCall = Assertions.assertNotNull(mClient.newCall(request));

        // Taken before enqueueing, so responseTime covers queueing, connecting and the whole body
        // read.
        final long startTime = System.currentTimeMillis();
        downloadBundleFromURLCall.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                Logan.w("MRNBundleDownloader: onFailure" + (throwable == null ? " " : throwable.getMessage()), 3);
                callback.onFailure(throwable, CODE_FAIL_BEFORE_REQUEST);
            }


            @Override
            public void onResponse(final Response response) throws IOException {
                Logan.w("MRNBundleDownloader: onResponse ", 3);
                try {
                    // A call cancelled before its response arrives is reported as a failure here.
                    if (downloadBundleFromURLCall == null || downloadBundleFromURLCall.isCanceled() || response == null || response.body() == null) {
                        Logan.w("MRNBundleDownloader: response is null ", 3);
                        callback.onFailure(new Exception("response is null"), CODE_FAIL_BEFORE_REQUEST);
                        return;
                    }
                    // Taken from the response's own request, which is the final one if redirects
                    // were followed.
                    final String url = response.request().url().toString();
                    String contentType = response.header("content-type");
                    if (!TextUtils.isEmpty(contentType)) {
                        Matcher httMatcher = sMultipartPattern.matcher(contentType);
                        if (httMatcher.find()) {
                            Logan.w("MRNBundleDownloader: multipart contentType", 3);
                            String boundary = httMatcher.group(1);
                            // readAllParts returning false means the stream broke, and the HTTP
                            // code becomes the failure code.
                            if (!new MultipartStreamReader(response.body().source(), boundary).readAllParts(new MultipartStreamReader.ChunkCallback() {
                                @Override
                                public void execute(Map<String, String> headers, Buffer body, boolean finished) throws IOException {
                                    // The finished chunk is the bundle; its part headers go along
                                    // so X-Http-Status can replace the HTTP code.
                                    if (finished) {
                                        processBundleResult(url, startTime, headers, response, body, outputFile, callback);
                                    } else {
                                        // Only parts whose header name and value match exactly
                                        // count as progress; other unfinished parts are dropped.
                                        if (headers.containsKey("Content-Type") && headers.get("Content-Type").equals("application/json")) {
                                            try {
                                                JSONObject data = new JSONObject(body.readUtf8());
                                                // Each absent field becomes null, so
                                                // {"status":"building"} gives onProgress("building",
                                                // null, null).
                                                String status = data.has("status") ? data.getString("status") : null;
                                                Integer done = data.has("done") ? Integer.valueOf(data.getInt("done")) : null;
                                                Integer total = data.has("total") ? Integer.valueOf(data.getInt("total")) : null;
                                                callback.onProgress(status, done, total);
                                            } catch (JSONException e) {
                                                // A malformed progress chunk is only logged; the
                                                // download carries on.
                                                Logan.w(String.format("MRNLogan parsing progress error:%s  bundleURL:%s", e.toString(), bundleURL), 3);
                                            }
                                        }
                                    }
                                }
                            })) {
                                Logan.w("MRNBundleDownloader: Error while reading multipart response", 3);
                                callback.onFailure(new RuntimeException("Error while reading multipart response.\n\n" +
                                        "Response code: " + response.code() + "\n\nURL: " +
                                        request.url().toString() + "\n\n"), response.code());
                            }
                            // Returns so the consumed body is not read a second time below.
                            return;
                        }
                    }
                    // Passing null headers means only the real HTTP code decides success.
                    processBundleResult(url, startTime, null, response, Okio.buffer(response.body().source()), outputFile, callback);
                } catch (Throwable e) {
                    // Any error from parsing, writing or the callbacks ends up here with code 888.
                    callback.onFailure(e, CODE_FAIL_BEFORE_REQUEST);
                }
            }
        });
    }

    /**
     * Ignores null; once cancelled, a response that still arrives is reported as a failure by the
     * check in onResponse.
     */
    public void cancelDownloadBundleFromURL(@Nullable Call call){
        if(call != null){
            call.cancel();
        }
    }


    private void processBundleResult(
            final String bundleURL,
            long startTime,
            final Map<String, String> headers,
            final Response response,
            final BufferedSource body,
            final File outputFile,
            final MRNBundleDownloadCallback callback) throws IOException {
        Logan.w("MRNBundleDownloader: processBundleResult", 3);
        if (response == null) {
            Logan.w("MRNBundleDownloader: processBundleResult response is null", 3);
            callback.onFailure(new RuntimeException("response is null"), CODE_FAIL_RESPONSE_NULL);
            return;
        }

        // Check for server errors. If the status is not 200, the body contains the error output.
        int statusCode = response.code();
        // A part header overrides the HTTP code: HTTP 200 with X-Http-Status 500 becomes a failure
        // with 500. A non-numeric value keeps the HTTP code.
        if (headers != null && headers.containsKey("X-Http-Status")) {
            try {
                statusCode = Integer.parseInt(headers.get("X-Http-Status"));
            } catch (NumberFormatException ignored) {
            }
        }
        if (statusCode != 200) {
            // Reads the whole remaining body into memory as the error text.
            final String errorOutput = body.readUtf8();
            Logan.w("MRNBundleDownloader: statusCode is not 200", 3);
            callback.onFailure(new RuntimeException(
                            "The server returned response error code: " + statusCode + "\n\nURL: " + bundleURL + "\n\nBody:\n" + errorOutput),
                    statusCode);
            return;
        }

        MRNUrlModel mrnUrlModel = new MRNUrlModel();
        // Elapsed milliseconds, cast to int.
        mrnUrlModel.responseTime = (int) (System.currentTimeMillis() - startTime);
        Sink output = null;
        try {
            // Creates or truncates the output file before the body is streamed into it.
            output = Okio.sink(outputFile);
            body.readAll(output);
            int responseBytes = -1;
            // The byte count comes from the file on disk; -1 if it is not a regular file.
            if (outputFile != null && outputFile.exists() && outputFile.isFile()) {
                responseBytes = (int) outputFile.length();
            }
            mrnUrlModel.responseBytes = responseBytes;
            // Example: a 0-byte file gives code -999, while a 5000-byte file gives 200, the only
            // status code that reaches this point.
            mrnUrlModel.code = mrnUrlModel.responseBytes <= 0 ? CODE_JSON_NULL_FAIL : statusCode;
            Logan.w("MRNBundleDownloader: success", 3);
            callback.onSuccess(mrnUrlModel);
        } finally {
            if (output != null) {
                output.close();
            }
            if (response.body() != null) {
                response.body().close();
            }
            if (body != null) {
                body.close();
            }
        }
    }
}
