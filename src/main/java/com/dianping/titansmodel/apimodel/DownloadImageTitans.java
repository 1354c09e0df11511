/*
 * Image download request parameters, read from the JS request JSON by the JSON constructor or
 * initParamWithJSON; apiReturn carries the TTDownloadImage result and is never read from the
 * request.
 */
package com.dianping.titansmodel.apimodel;

import com.dianping.titansmodel.TTDownloadImage;

import org.json.JSONObject;

/**
 * Titans 识别的下载图片类
 *
 */
public final class DownloadImageTitans implements InitAPIModel {

    public String imageUrl;

    public int type;
    public int quality; // 图片质量
    public int maxWidth; // 图片缩放宽度
    public int maxHeight; // 图片缩放高度
    public String imageFormat; // 需要返回的格式
    public TTDownloadImage apiReturn;

    @Override
    public void initParamWithJSON(JSONObject reqParam) {
        if (reqParam == null) {
            return;
        }
        // Missing keys give 0 for numbers and an empty string for text, so absent sizes read as 0.
        maxHeight = reqParam.optInt("maxHeight");
        maxWidth = reqParam.optInt("maxWidth");
        quality = reqParam.optInt("quality");
        imageFormat = reqParam.optString("imageFormat");
        type = reqParam.optInt("type");
        imageUrl = reqParam.optString("imageUrl");
    }

    public DownloadImageTitans() {

    }

    public DownloadImageTitans(JSONObject reqParam) {
        initParamWithJSON(reqParam);
    }
}
