/*
 * Performs an HTTP request described by a JS call's arguments through a shark Retrofit API and
 * reports the outcome back through the same handler. startShark reads url, method, contentType,
 * withCredentials and data, optionally attaches the WebView cookies for the url, and enqueues a
 * GET or POST. SharkCallbackImpl packs body text, status and headers into a JSON result for the
 * handler, then copies any set-cookie headers into the WebView cookie store. Failures reach the JS
 * side through jsCallbackError with negative status codes.
 */
package com.dianping.titans.shark;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.utils.CookieUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class SharkTask {
    private final BaseJsHandler jsHandler;

    public SharkTask(BaseJsHandler jsHandler) {
        if (jsHandler == null) {
            throw new NullPointerException("jsHandler cannot be null");
        }
        this.jsHandler = jsHandler;
    }

    public void startShark() {
        // Fails with -1 before reading any argument when the shark module or its raw call factory
        // is absent.
        if (!canShark()) {
            jsCallback(-1, "nv environment not prepare");
            return;
        }
        String url = jsHandler.jsBean().argsJson.optString("url");
        // Defaults to get; only the exact lowercase "post" posts, and any other value is sent as
        // GET.
        String method = jsHandler.jsBean().argsJson.optString("method", "get");
        String contentType = jsHandler.jsBean().argsJson.optString("contentType", "text/plain");
        int timeout = jsHandler.jsBean().argsJson.optInt("timeout");
        boolean withCreditials = jsHandler.jsBean().argsJson.optBoolean("withCredentials", false);
        String data = jsHandler.jsBean().argsJson.optString("data");
        if (TextUtils.isEmpty(url)) {
            jsCallback(-1, "url is empty");
            return;
        }

        SharkApi sharkApi = SharkRetrofit.getInstance().getRetrofit().create(SharkApi.class);
        SharkCallbackImpl sharkCallback = new SharkCallbackImpl();
        // withCreditials
        String xCookie = "";
        // Cookies go out only when withCredentials is true; otherwise an empty string is passed as
        // the cookie value.
        if (withCreditials) {
            xCookie = getCookieString(url);
        }
        // post
        if (TextUtils.equals(method, "post")) {
            // A contentType containing "json" in any letter case sends data parsed as a
            // JSONObject, and invalid JSON reports -1 with nothing sent; other types send data as
            // a plain string.
            if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("json")) {
                // JSON类型提交
                try {
                    sharkApi.doPost(url, contentType, xCookie, new JSONObject(data)).enqueue(sharkCallback);
                } catch (JSONException e) {
                    jsCallback(-1, "data is not valid json");
                }
            } else {
                sharkApi.doPost(url, contentType, xCookie, data).enqueue(sharkCallback);
            }
        } else {
            // get
            sharkApi.doGet(url, xCookie).enqueue(sharkCallback);
        }
    }

    private boolean canShark() {
        return SharkManager.getSharkModule() != null && SharkManager.getSharkModule().getRawCallFactory() != null;
    }

    private void jsCallback(int status, String errMsg) {
        jsHandler.jsCallbackError(status, errMsg);
    }

    private String getCookieString(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    private String inputStreamToString(InputStream inputStream) {
        // Reads in 512-byte chunks and decodes with the platform default charset; a null stream or
        // a read error yields an empty string, discarding whatever was read.
        if (inputStream != null) {
            byte[] buff = new byte[512];
            int len;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            try {
                while ((len = inputStream.read(buff)) != -1) {
                    outputStream.write(buff, 0, len);
                }
                return outputStream.toString();
            } catch (IOException e) {

            }
        }
        return "";
    }

    private void setCookie(String setCredits) {
        if (TextUtils.isEmpty(setCredits)) {
            return;
        }

        List<HttpCookie> httpCookieList = null;

        try {
            // A value that fails to parse leaves the list null, which is still handed to
            // CookieUtil.
            httpCookieList = HttpCookie.parse(setCredits);
        } catch (Exception e) {

        }

        CookieUtil.setWebViewCookiesForShark(httpCookieList);
    }

    private JSONObject convertHeadersToMap(List<Header> headers) {
        JSONObject jsonObject = new JSONObject();
        if (headers != null && headers.size() > 0) {
            // A repeated header name keeps only its last value, since JSONObject.put replaces an
            // existing key.
            for (Header header : headers) {
                try {
                    jsonObject.put(header.getName(), header.getValue());
                } catch (JSONException e) {

                }
            }
        }
        return jsonObject;
    }

    private class SharkCallbackImpl implements Callback<ResponseBody> {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response == null) {
                jsCallback(-500, "network error");
                return;
            }
            try {
                JSONObject resultJson = new JSONObject();
                JSONObject res = new JSONObject();
                ResponseBody rb = response.body();
                // Only the declared content length is checked against 1 MB (1048576 bytes); a
                // larger one aborts with -501 before reading.
                if (rb != null) {
                    // 大于1M直接报错回去
                    if (rb.contentLength() > 1 * 1024 * 1024) {
                        jsCallback(-501, "response size over 1MB");
                        return;
                    }
                    res.put("responseText", inputStreamToString(rb.source()));
                } else {
                    res.put("responseText", "");
                }
                res.put("status", response.code());
                res.put("statusText", "");
                res.put("responseHeader", convertHeadersToMap(response.headers()));
                resultJson.put("res", res);
                // The JS side gets the result before set-cookie headers are stored; header names
                // are compared case-insensitively.
                jsHandler.jsCallback(resultJson);
                // set-cookie
                if (response.headers() != null && response.headers().size() > 0) {
                    for (Header header : response.headers()) {
                        if (TextUtils.equals("set-cookie", header.getName().toLowerCase())) {
                            setCookie(header.getValue());
                        }
                    }
                }
            } catch (Exception e) {
                jsCallback(-500, e.getMessage());
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Every transport failure maps to -1 with a fixed message, and the throwable's detail
            // is not passed on.
            jsCallback(-1, "internal error");
        }
    }
}
