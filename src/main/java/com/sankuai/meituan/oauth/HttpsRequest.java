/*
 * Runs one HTTPS GET or form POST on a Jarvis executor thread and reports the outcome through
 * overridable callbacks on the thread that owns mHandler. excute() calls onPreExcute on the
 * caller's thread and then queues the work. The worker reads the whole body into a String and
 * posts either a success message or an exception message, and after either one it posts a finally
 * message. HandlerWrapper holds the request only weakly, so queued messages for a collected
 * request are dropped. toString, copy and copyLarge read a stream fully into text.
 */
package com.sankuai.meituan.oauth;

import android.os.Handler;
import android.os.Message;

import com.sankuai.android.jarvis.Jarvis;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.ref.WeakReference;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpsRequest {
    /**
     * These are Message.what codes that HandlerWrapper dispatches on; each run sends a success or
     * exception code, then the finally code.
     */
    private static final int STATE_SUCCESS = 1;
    // 错误
    private static final int STATE_EXCEPTION = 2;
    // 结束
    private static final int STATE_FINALLY = 3;
    /**
     * Bound to the Looper of the thread that built it, so every callback except onPreExcute runs
     * on that thread.
     */
    private Handler mHandler;
    private String mUrl;
    /**
     * Flat name/value list: even indexes hold names and odd indexes hold their values.
     */
    private String[] mPostParam;
    /**
     * Assigned by the worker thread during a run and kept in a field so the finally block can
     * disconnect it.
     */
    private HttpsURLConnection mHttpsURLConnection;
    private InputStream mInputStream;

    private static class HandlerWrapper extends Handler {

        /**
         * Weak so that a pending message does not keep the request, or whatever the subclass
         * refers to, reachable.
         */
        WeakReference<HttpsRequest> requestWeakReference;

        public HandlerWrapper(HttpsRequest httpsRequest) {
            requestWeakReference = new WeakReference<HttpsRequest>(httpsRequest);
        }

        @Override
        public void handleMessage(Message msg) {
            HttpsRequest httpsRequest = requestWeakReference.get();
            if (httpsRequest == null) return;
            switch (msg.what) {
                case STATE_SUCCESS:
                    try {
                        // An exception thrown by onSuccess is sent to onException, so a subclass
                        // can see both callbacks in one run; onFinally still follows.
                        httpsRequest.onSuccess((String) msg.obj);
                    } catch (Exception e) {
                        httpsRequest.onException(e);
                    }
                    break;
                case STATE_EXCEPTION:
                    httpsRequest.onException((Exception) msg.obj);
                    break;
                case STATE_FINALLY:
                    httpsRequest.onFinally();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets up no handler. excute() posts every result through mHandler, so it creates one on the
     * calling thread when none exists.
     */
    public HttpsRequest() {
    }

    public HttpsRequest(String url) {
        this(url, null);
    }

    /**
     * Building the HandlerWrapper here ties callbacks to the constructing thread, which needs a
     * Looper for Handler construction to succeed.
     */
    public HttpsRequest(String url, String[] postParam) {
        mUrl = url;
        mPostParam = postParam;
        mHandler = new HandlerWrapper(this);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPostParams(String[] params) {
        mPostParam = params;
    }

    protected void onPreExcute() {

    }

    protected void onSuccess(String response) throws Exception {

    }

    protected void onException(Exception e) {

    }

    protected void onFinally() {

    }

    public void excute() {
        try {
            if (mHandler == null) {
                mHandler = new HandlerWrapper(this);
            }
            // This runs synchronously, before anything is submitted to the executor.
            onPreExcute();
            Jarvis.obtainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Obtained before the request starts so the catch block can fill in the same
                    // message.
                    Message msg = mHandler.obtainMessage();
                    try {
                        URL url = new URL(mUrl);
                        mHttpsURLConnection = (HttpsURLConnection) url.openConnection();
                        // A null or empty parameter array selects GET; any other array selects a
                        // form POST.
                        if (mPostParam == null || mPostParam.length == 0) {
                            mHttpsURLConnection.setRequestMethod("GET");
                        } else {
                            mHttpsURLConnection.setRequestMethod("POST");
                            mHttpsURLConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            mHttpsURLConnection.setDoInput(true);
                            mHttpsURLConnection.setDoOutput(true);
                            StringBuffer sb = new StringBuffer();
                            // Pairs are taken two at a time and an odd trailing element is
                            // ignored. For example, {"a","1","b","2"} gives "a=1&b=2" and
                            // {"a","1","x"} gives "a=1". Names and values are appended as given,
                            // with no URL encoding.
                            int length = mPostParam.length / 2;
                            for (int i = 0; i < length; i++) {
                                if (i != 0) {
                                    sb.append("&");
                                }
                                sb.append(mPostParam[i * 2]);
                                sb.append("=");
                                sb.append(mPostParam[i * 2 + 1]);
                            }
                            // getBytes() encodes the body with the platform default charset.
                            mHttpsURLConnection.getOutputStream().write(sb.toString().getBytes());
                        }
                        // Any status other than 200 becomes an Exception whose message is the
                        // error body, so it is reported through the catch path below.
                        if (HttpsURLConnection.HTTP_OK != mHttpsURLConnection.getResponseCode()) {
                            String response = HttpsRequest.toString(mHttpsURLConnection.getErrorStream());
                            throw new Exception(response);
                        }
                        mInputStream = mHttpsURLConnection.getInputStream();
                        msg.obj = HttpsRequest.toString(mInputStream);
                        msg.what = STATE_SUCCESS;
                        msg.sendToTarget();
                        mInputStream.close();
                    } catch (Exception e) {
                        msg.what = STATE_EXCEPTION;
                        msg.obj = e;
                        msg.sendToTarget();
                    } finally {
                        // The finally message is queued after the success or exception message on
                        // the same handler, so onFinally runs after that callback.
                        Message finallyMsg = mHandler.obtainMessage();
                        finallyMsg.what = STATE_FINALLY;
                        finallyMsg.sendToTarget();
                        // the connection is never opened when the URL is invalid
                        if (mHttpsURLConnection != null) {
                            mHttpsURLConnection.disconnect();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures on the calling thread, such as from onPreExcute or the executor, reach
            // onException directly and are not followed by onFinally.
            onException(e);
        }
    }

    /**
     * InputStreamReader decodes with the platform default charset, and the stream is not closed
     * here.
     */
    public static String toString(InputStream input) {
        StringWriter sw = new StringWriter();
        copy(new InputStreamReader(input), sw);
        return sw.toString();
    }

    /**
     * Returns -1 when the number of characters copied exceeds Integer.MAX_VALUE and so cannot be
     * returned as an int.
     */
    public static int copy(Reader input, Writer output) {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Reads in 4096-char chunks until read returns -1 and returns the total count. An IOException
     * is rethrown unchecked, and neither the reader nor the writer is closed.
     */
    public static long copyLarge(Reader input, Writer output) throws RuntimeException {
        try {
            char[] buffer = new char[DEFAULT_BUFFER_SIZE];
            long count = 0;
            int n = 0;
            while (-1 != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
            return count;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
