/*
 * Requests upload signatures from the configured signature host and returns the response's data
 * section as COS or VOD signature objects. getSignature builds a sorted form of secret key, source
 * and type and signs it. The signature is an MD5 digest over a random key, those parameters, the
 * user token, the method and a GMT date, and it is posted with those values in headers. A single
 * instance is created through a holder class. Every network, status or parse failure is thrown as
 * a QCloudClientException, which credential providers pass on to the cloud SDK.
 */
package com.drarevel.android.store.signature;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drarevel.android.store.UploadOptCenter;
import com.tencent.qcloud.core.common.QCloudAuthenticationException;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SignatureService {

    private final String TYPE_VOD = "vod";
    private final String TYPE_COS = "cos";

    private SignatureService() {
    }


    /**
     * Holder idiom: the instance is built when getInstance first runs, and class initialisation
     * makes that thread-safe.
     */
    private static class Holder {
        private static final SignatureService INSTANCE = new SignatureService();
    }

    public static SignatureService getInstance() {
        return Holder.INSTANCE;
    }

    public CosSignature getCosSignature() throws QCloudClientException {
        JsonElement signature = getSignature(TYPE_COS);
        Gson gson = new Gson();
        return gson.fromJson(signature, CosSignature.class);
    }

    public VodSignature getVodSignature() throws QCloudClientException {
        JsonElement signature = getSignature(TYPE_VOD);
        Gson gson = new Gson();
        return gson.fromJson(signature, VodSignature.class);
    }

    private JsonElement getSignature(String type) throws QCloudClientException {
        // New for each request; it opens and closes the signed string and is also sent in the Key
        // header.
        String key = UUID.randomUUID().toString();
        // TreeMap keeps the keys sorted (secretKey, source, type), so the form body and the signed
        // string list parameters in the same order.
        TreeMap<String, String> authKeyMap = new TreeMap<>();

        // Picks the COS secret only when the TYPE_COS constant itself is passed, as
        // getCosSignature does; any other type gets the VOD secret.
        String secretKey = TYPE_COS == type ? UploadOptCenter.getOptions().getCosSecretKey()
                : UploadOptCenter.getOptions().getVodSecretKey();
        authKeyMap.put("secretKey", secretKey);
        authKeyMap.put("source", UploadOptCenter.getOptions().getSource());
        authKeyMap.put("type", type);

        FormBody.Builder formBuilder = new FormBody.Builder();
        Set<Map.Entry<String, String>> entries = authKeyMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        Calendar c = Calendar.getInstance();
        // Date in GMT with the US locale so day and month names stay in English; the same string
        // goes in X-Date and into the signature.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String xDate = format.format(c.getTime());

        String url = UploadOptCenter.getOptions().getSignatureHost() + "/cos/applySignature.json?client=android";
        String token = UploadOptCenter.getOptions().getUserToken();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(formBuilder.build())
                .addHeader("Authorization", getAuthority(key, authKeyMap, token, "POST", xDate))
                .addHeader("Token", token)
                .addHeader("X-Date", xDate)
                .addHeader("Key", key);
        Call call = UploadOptCenter.getOkHttpClient().newCall(builder.build());
        try {
            Response response = call.execute();
            // Data is returned only for status 200 with success true. Other codes, or success
            // false, reach the throw below, and the outer catch wraps that exception again with
            // its own message.
            if (response.code() == 200) {
                ResponseBody body = response.body();
                InputStream is = body.byteStream();
                Reader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
                JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
                if (root.get("success").getAsBoolean()) {
                    return root.get("data");
                }
            }
            throw new QCloudClientException("fetch new credentials error "
                    , new QCloudAuthenticationException("code:" + response.code()));
        } catch (Exception e) {
            throw new QCloudClientException("fetch new credentials error "
                    , new QCloudAuthenticationException(e.getMessage()));
        }
    }

    /**
     * Builds the key, then the non-empty parameters as k=v joined by &, then separators with
     * token, method and date, then the key again. E.g. an empty secretKey with source=s and
     * type=cos signs key + "source=s&type=cos" + separators.
     */
    private static String getAuthority(String key, TreeMap<String, String> authKeyMap, String token, String method, String xDate) {
        StringBuffer sb = new StringBuffer();
        sb.append(key);

        boolean hasParams = false;
        Set<Map.Entry<String, String>> entries = authKeyMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String value = entry.getValue();
            if (!TextUtils.isEmpty(value)) {
                hasParams = true;
                sb.append(entry.getKey())
                        .append('=')
                        .append(value)
                        .append('&');
            }
        }
        // Drops the trailing & left by the loop; skipped when no value was appended, so the key's
        // last character stays.
        if (hasParams) {
            sb.deleteCharAt(sb.length() - 1);
        }

        sb.append("SIGN_SALT_PLACEHOLDER")
                .append(token)
                .append("SIGN_SALT_PLACEHOLDER")
                .append(method)
                .append("SIGN_SALT_PLACEHOLDER")
                .append(xDate)
                .append(key);

        // Upper-casing covers the key, token and date too, so differences in case among them do
        // not change the digest.
        return md5(sb.toString().toUpperCase());
    }

    private static String md5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(plainText.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // toHexString sign-extends negative bytes, e.g. -1 gives "ffffffff", so only the
                // last two digits are kept; a single digit such as "a" for 10 is padded to "0a".
                String hex = Integer.toHexString(b);
                if (hex.length() == 1) {
                    sb.append('0');
                    sb.append(hex.charAt(hex.length() - 1));
                } else {
                    sb.append(hex.substring(hex.length() - 2));
                }
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
