package cn.brimelor.mobile.pipiplayer.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口鉴权头: Date 与以登录 token 签名的 Authorization
 */
public class ApiUtils {

    /**
     * 签名内容: 请求方法、日期和请求体
     */
    public static List<Pair<String, String>> getHeaderPairs(String token, String body, String method) {
        return signedHeaders(token, method, body);
    }

    /**
     * 签名内容: 请求方法、日期和 User-Agent
     */
    public static List<Pair<String, String>> getVerificationHeaderPair(String token, String method, String userAgent) {
        return signedHeaders(token, method, userAgent);
    }

    private static List<Pair<String, String>> signedHeaders(String token, String method, String content) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        pairs.add(new Pair<>("Date", date));
        if (!TextUtils.isEmpty(token)) {
            String text = method + " " + date + "\n" + (content == null ? "" : content);
            pairs.add(new Pair<>("Authorization", token + ":" + sign(token, text)));
        }
        return pairs;
    }

    private static String sign(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
