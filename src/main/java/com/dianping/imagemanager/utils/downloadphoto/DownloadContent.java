/*
 * Carries the result of one load: a success flag or error code, the content type, where it came
 * from, and the payload as a decoded Bitmap, animated-image data and decoder, or a raw file path
 * with its size. The loader fills it through chained setters that return this; the bitmap setter
 * also records the bitmap's width and height. Readers choose the payload by getType, as getPayload
 * does.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dianping.imagemanager.animated.AnimatedImageDecoder;
import com.dianping.imagemanager.utils.ImageTypeHelper;

import java.io.File;

/**
 * 图片下载完之后的内容,包括解码之后的BITMAP、动图数据和文件.
 */

public class DownloadContent {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_GIF = 1;
    public static final int TYPE_ANIMATED_WEBP = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_FILE = 4;
    public static final int TYPE_IMAGE_DEFAULT = -1;

    public static final int SOURCE_UNKNOWN = -1;
    public static final int SOURCE_MEMORY_CACHE = 0;
    public static final int SOURCE_DISK_FILE = 1;
    public static final int SOURCE_NETWORK = 2;
    public static final int SOURCE_ASSET = 3;

    private int source = SOURCE_UNKNOWN;

    private Bitmap decodedBitmap;
    private int errorCode;
    private boolean isSucceed;
    private ImageTypeHelper.ImageType imageType = ImageTypeHelper.ImageType.UNKNOWN;
    public int width;
    public int height;
    public int originalWidth;
    public int originalHeight;
    public float scale;

    /**
     * 图片下载时长
     */
    private long downloadTimeCost;


    /**
     * Left at 0, which is TYPE_IMAGE, by the error constructor and by the failing branch of the
     * two-argument one.
     */
    private int contentType;

    private AnimatedImageDecoder animatedImageDecoder;
    private byte[] animatedImageData;

    private long rawFileSize;
    private String rawFilePath;

    /**
     * used when download failed
     *
     * @param errCode error code
     */
    public DownloadContent(int errCode) {
        errorCode = errCode;
        isSucceed = false;
    }

    /**
     * used when download finished
     *
     * @param state       success state
     * @param contentType content type, or error code if not succeed
     */
    public DownloadContent(boolean state, int contentType) {
        // The int argument lands in one of two fields: (true, TYPE_GIF) sets contentType to 1,
        // while (false, 404) sets errorCode to 404 and leaves contentType 0, so getType means
        // something only after isSucceed is true.
        isSucceed = state;
        if (isSucceed) {
            this.contentType = contentType;
        } else {
            errorCode = contentType;
        }
    }

    @Deprecated
    public Object getPayload() {
        //Deprecated API 请使用getDecodedBitmap() / getRawFilePath() / getAnimatedImageData()
        switch (contentType) {
            // TYPE_IMAGE_DEFAULT also maps to the bitmap; TYPE_VIDEO, TYPE_FILE and any other
            // value fall through to the raw file path.
            case TYPE_IMAGE:
            case TYPE_IMAGE_DEFAULT:
                return decodedBitmap;
            case TYPE_GIF:
            case TYPE_ANIMATED_WEBP:
                return animatedImageData;
            default:
                return rawFilePath;
        }
    }

    public int getType() {
        return contentType;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public DownloadContent setContentSource(int source) {
        this.source = source;
        return this;
    }

    public int getContentSource() {
        return source;
    }

    public DownloadContent setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;

        // The size is read only for an existing regular file; for an empty path, a missing file or
        // a directory rawFileSize keeps its previous value, 0 unless set by an earlier call.
        if (!TextUtils.isEmpty(rawFilePath)) {
            File rawFile = new File(rawFilePath);
            if (rawFile.exists() && rawFile.isFile()) {
                rawFileSize = rawFile.length();
            }
        }

        return this;
    }

    public long getRawFileSize() {
        return rawFileSize;
    }

    public String getRawFilePath() {
        return rawFilePath;
    }

    public DownloadContent setDecodedBitmap(Bitmap bitmap) {
        decodedBitmap = bitmap;
        // A null bitmap clears the payload but leaves width and height from any earlier bitmap.
        if (decodedBitmap != null) {
            width = decodedBitmap.getWidth();
            height = decodedBitmap.getHeight();
        }
        return this;
    }

    public Bitmap getDecodedBitmap() {
        return decodedBitmap;
    }

    public DownloadContent setAnimatedImageDecoder(AnimatedImageDecoder decoder) {
        animatedImageDecoder = decoder;
        return this;
    }

    public AnimatedImageDecoder getAnimatedImageDecoder() {
        return animatedImageDecoder;
    }

    public DownloadContent setAnimatedImageData(byte[] data) {
        animatedImageData = data;
        return this;
    }

    public byte[] getAnimatedImageData() {
        return animatedImageData;
    }

    public DownloadContent setImageType(ImageTypeHelper.ImageType imageType) {
        this.imageType = imageType;
        return this;
    }

    public ImageTypeHelper.ImageType getImageType() {
        return imageType;
    }

    public long getDownloadTimeCost() {
        return downloadTimeCost;
    }

    public DownloadContent setDownloadTimeCost(long downloadTimeCost) {
        this.downloadTimeCost = downloadTimeCost;
        return this;
    }

}
