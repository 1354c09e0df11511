package cn.brimelor.mobile.pipiplayer.parser;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 读取接口返回的文字
 */
public class JsonGet {

    /**
     * params 为 null 时 GET, 否则以表单 POST; 失败返回 null
     */
    public static String readJsonFromUrl(String url, Map<String, String> params) {
        String body = null;
        try {
            if (params != null) {
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (builder.length() > 0) builder.append('&');
                    builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
                body = builder.toString();
            }
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
        return request(url, body, null, null);
    }

    /**
     * 旧版登录: 返回 "内容%#Cookie"(服务器未给 Cookie 时为 "null"); 失败返回 null. handler 不在此使用
     */
    public static String getJsonstr(String url, Handler handler) {
        String[] cookie = new String[1];
        String json = request(url, null, null, cookie);
        return json == null ? null : json + "%#" + cookie[0];
    }

    /**
     * 带登录 Cookie 的 GET
     */
    public static String getQueryData(String url, Handler handler, String cookie) {
        return request(url, null, cookie, null);
    }

    /**
     * 带登录 Cookie 的表单 POST, params 形如 "data=..."
     */
    public static String readQueryJson(String url, String params, Handler handler, String cookie) {
        try {
            int i = params.indexOf('=');
            String body = params.substring(0, i + 1) + URLEncoder.encode(params.substring(i + 1), "UTF-8");
            return request(url, body, cookie, null);
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    private static String request(String url, String body, String cookie, String[] cookieOut) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(12000);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            if (cookieOut != null) {
                cookieOut[0] = connection.getHeaderField("Set-Cookie");
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            for (int n; (n = in.read(bytes)) > 0; ) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
