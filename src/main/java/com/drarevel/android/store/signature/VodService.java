/*
 * Drives the two-step VOD upload for one file. applyUGC posts the signature and file details,
 * turns the returned temporary certificate, bucket and region into COS credentials, and stores the
 * session key. commitUGC later sends that session key back and returns the file id and video URL.
 * A repeat applyUGC on the same instance sends the stored session key along. Both calls block on
 * the network and throw UploadException on transport errors, on non-2xx statuses and on a nonzero
 * result code.
 */
package com.drarevel.android.store.signature;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drarevel.android.store.UploadException;
import com.drarevel.android.store.UploadInfo;
import com.drarevel.android.store.UploadOptCenter;
import com.drarevel.android.store.UploadResult;
import com.drarevel.android.store.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VodService {
    /**
     * The action name is appended directly, e.g. SERVER + "ApplyUploadUGC".
     */
    public static String SERVER = "https://vod2.qcloud.com/v3/index.php?Action=";
    private final Charset UTF_8 = Charset.forName("UTF-8");
    public final String signature;
    public UploadInfo info;
    /**
     * Set by applyUGC from the response and sent by commitUGC, so apply must run first on the same
     * instance.
     */
    private String vodSessionKey;
    /**
     * Seconds the local clock is ahead of the server (negative when behind); stays 0 unless a skew
     * above 300 seconds was seen.
     */
    private long localTimeAdvance;

    public VodService(String signature, UploadInfo info) {
        this.signature = signature;
        this.info = info;
    }

    public VodCredentialProvider.VodCredentialsExt applyUGC() throws UploadException {
        String reqURL = SERVER + "ApplyUploadUGC";
        JsonObject param = new JsonObject();
        param.addProperty("signature", signature);
        param.addProperty("videoName", Utils.getFileName(info.filePath));
        param.addProperty("videoType", Utils.getFileType(info.filePath));
        param.addProperty("videoSize", info.fileSize);
        param.addProperty("clientReportId", UploadOptCenter.getOptions().getClientReportId());
        param.addProperty("clientVersion", UploadOptCenter.getOptions().getClientVersion());
        // Sent only on a repeat apply, after an earlier response set it.
        if (!TextUtils.isEmpty(vodSessionKey)) {
            param.addProperty("vodSessionKey", vodSessionKey);
        }
        // Omitted from the request when no region is configured.
        String region = UploadOptCenter.getOptions().getRegion();
        if (!TextUtils.isEmpty(region)) {
            param.addProperty("storageRegion", region);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), param.toString());
        Request request = new Request.Builder().url(reqURL).post(requestBody).build();
        Response response;
        try {
            response = UploadOptCenter.getOkHttpClient().newCall(request).execute();
        } catch (IOException e) {
            throw new UploadException("VodApplyUGC 请求失败", e);
        }
        // isSuccessful covers any 2xx status; the body's code field is checked separately below.
        if (!response.isSuccessful()) {
            throw new UploadException("VodApplyUGC 请求失败", null);
        }
        InputStream is = response.body().byteStream();
        Reader reader = new InputStreamReader(is, UTF_8);
        JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
        int code = root.get("code").getAsInt();
        if (code != 0) {
            throw new UploadException(code, "VodApplyUGC 结果有异常,message" + root.get("message"), null);
        }
        JsonObject data = root.get("data").getAsJsonObject();
        JsonObject video = data.get("video").getAsJsonObject();
        Credentials credentials = new Credentials();
        JsonObject tempCertificate = data.get("tempCertificate").getAsJsonObject();
        credentials.sessionToken = tempCertificate.get("token").getAsString();
        credentials.tmpSecretId = tempCertificate.get("secretId").getAsString();
        credentials.tmpSecretKey = tempCertificate.get("secretKey").getAsString();
        CosSignature cosSignature = new CosSignature();
        cosSignature.credentials = credentials;
        cosSignature.expiredTime = tempCertificate.get("expiredTime").getAsLong();
        String appId = data.get("storageAppId").getAsString();
        // Bucket is storageBucket + "-" + appId, e.g. "videos" and "123" give "videos-123".
        cosSignature.bucket = data.get("storageBucket").getAsString() + "-" + appId;
        cosSignature.region = data.get("storageRegionV5").getAsString();
        vodSessionKey = data.get("vodSessionKey").getAsString();

        // Both times are in seconds. E.g. local 1000 and server 400 give diff 600 > 300, so the
        // advance becomes 600 and startTime 400. With server 1200 the 200-second gap is ignored,
        // and startTime stays 1000 if no earlier skew was stored.
        long serverTime = data.get("timestamp").getAsLong();
        long time = System.currentTimeMillis() / 1000;
        if (serverTime > 0) {
            long diff = time - serverTime;
            if (diff > 300 || serverTime - time > 300) { // 本地时间和服务器相差5分种以上认为是异常
                localTimeAdvance = diff;
            }
        }
        // Only the start time is corrected; expiredTime is taken from the server as is.
        cosSignature.startTime = time - localTimeAdvance;
        // The service itself travels in the credentials, so the later commit can reuse its session
        // key.
        return new VodCredentialProvider.VodCredentialsExt(cosSignature, video.get("storagePath").getAsString(), this);
    }

    public UploadResult commitUGC() throws UploadException {
        String reqURL = SERVER + "CommitUploadUGC";
        JsonObject param = new JsonObject();
        param.addProperty("signature", signature);
        param.addProperty("clientReportId", UploadOptCenter.getOptions().getClientReportId());
        param.addProperty("clientVersion", UploadOptCenter.getOptions().getClientVersion());
        param.addProperty("vodSessionKey", vodSessionKey);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), param.toString());
        Request request = new Request.Builder().url(reqURL).post(requestBody).build();
        Response response;
        try {
            response = UploadOptCenter.getOkHttpClient().newCall(request).execute();
        } catch (IOException e) {
            throw new UploadException("CommitUploadUGC 请求失败", e);
        }
        if (!response.isSuccessful()) {
            throw new UploadException("CommitUploadUGC 请求失败", null);
        }
        InputStream is = response.body().byteStream();
        Reader reader = new InputStreamReader(is, UTF_8);
        JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
        int code = root.get("code").getAsInt();
        if (code != 0) {
            throw new UploadException(code, "CommitUploadUGC 结果有异常,message" + root.get("message"), null);
        }
        JsonObject data = root.get("data").getAsJsonObject();
        JsonObject video = data.get("video").getAsJsonObject();
        // fileId comes from data, while the URL comes from the nested video object.
        String url = video.get("url").getAsString();
        return new UploadResult(
                data.get("fileId").getAsString(),
                url);
    }
}
