package com.meituan.android.yoda.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Helpers of the face check: turning camera bytes into pixels and uploading a face image.
 */
public final class FaceDetUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private FaceDetUtils() {
    }

    /**
     * Packed RGB bytes (3 a pixel) as opaque ARGB pixels, or null for no data.
     */
    public static int[] convertByteToColor(byte[] data) {
        if (data == null || data.length < 3) {
            return null;
        }
        int[] colors = new int[data.length / 3];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = 0xFF000000 | (data[i * 3] & 0xFF) << 16 | (data[i * 3 + 1] & 0xFF) << 8 | (data[i * 3 + 2] & 0xFF);
        }
        return colors;
    }

    /**
     * Posts the form fields and the image as JPEG under "file"; true on a successful answer.
     */
    public static boolean post(String url, Map<String, String> headers, Map<String, String> params, String fileName, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return false;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    body.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            body.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()));
            Request.Builder request = new Request.Builder().url(url).post(body.build());
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    request.addHeader(entry.getKey(), entry.getValue());
                }
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                return response.isSuccessful();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
