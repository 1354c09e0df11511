/*
 * Exposes native helpers to JavaScript under the module name "MAYNativeUtils": snapshotting a view
 * to a saved image, checking that a file exists, cropping a stored image, and rendering text as a
 * QR code image file. Each React method reports through its Promise, resolving with a path or flag
 * or rejecting with a fixed message. cropImage and qrCode turn their ReadableMap argument into
 * JSON with MRNMovieUtils and read it into a small parameter class through the shared Gson
 * instance. createQRImage writes into a "qrcode" cache folder and, before each write, prunes that
 * folder with removeExceedChild.
 */
package com.drarevel.android.mrn.bridge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.drarevel.android.mrn.utils.MRNDimenUtils;
import com.drarevel.android.mrn.utils.MRNMovieUtils;
import com.drarevel.android.mrn.utils.MRNShareUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

@ReactModule(name = "MAYNativeUtils")
public class MRNMovieUtilsModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;
    private static final String TAG = "MAYNativeUtils";
    /**
     * One Gson instance, created once in the static block, is shared by every instance of this
     * module for parsing the option maps.
     */
    private static Gson GSON;

    static {
        GSON = new Gson();
    }

    public MRNMovieUtilsModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Resolves with whatever MRNShareUtils.saveBitmapToLocal returns for the snapshot; each
     * failure, including a thrown Throwable, rejects with the same message.
     */
    @ReactMethod
    public void captureView(int viewTag, Promise promise) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // The React view tag is looked up as an Android view id in the current activity's
                // hierarchy.
                View viewInTree = currentActivity.findViewById(viewTag);
                if (viewInTree == null) {
                    promise.reject("error", "Failed to snapshot view tag " + viewTag);
                    return;
                }
                int w = viewInTree.getWidth(), h = viewInTree.getHeight();
                // A view that has a zero width or height is rejected rather than snapshotted.
                if (w > 0 && h > 0) {
                    Bitmap snapshot = MRNShareUtils.getBitmapFromView(viewInTree);
                    // Copies the region from (0,0) sized to the view's own width and height out of
                    // the snapshot bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(snapshot, 0, 0, w, h);
                    promise.resolve(MRNShareUtils.saveBitmapToLocal(currentActivity, bitmap));
                } else {
                    promise.reject("error", "Failed to snapshot view tag " + viewTag);
                }
            } else {
                promise.reject("error", "Failed to snapshot view tag " + viewTag);
            }
        } catch (Throwable throwable) {
            Log.e(TAG, "Failed to snapshot view tag " + viewTag, throwable);
            promise.reject("error", "Failed to snapshot view tag " + viewTag);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件路径
     */
    @ReactMethod
    public void fileExistsAtPath(String filePath, Promise promise) {
        // A missing file is reported as a rejection, not as a resolved false, so callers must
        // handle the error path to learn that a file is absent.
        try {
            File file = new File(filePath);
            boolean exist = file.exists();
            if (exist) {
                promise.resolve(exist);
            } else {
                promise.reject("error", "file is not exit");
            }
        } catch (Throwable throwable) {
            promise.reject("error", "file is not exit");
        }
    }

    /**
     * 裁切图片
     */
    @ReactMethod
    public void cropImage(String imagePath, ReadableMap data, Promise promise) {
        // Requires a current activity and a non-empty path; data must carry numeric "width" and
        // "height", which are passed through MRNDimenUtils.dp2px before use.
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity == null) {
                promise.reject("error", "cannot crop image");
                return;
            }
            if (!TextUtils.isEmpty(imagePath)) {
                String json = MRNMovieUtils.convertMapToJson(data).toString();
                ImageSize imageSize = GSON.fromJson(json, ImageSize.class);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                //裁剪
                Bitmap rBitmap = Bitmap.createBitmap(bitmap, 0, 0, MRNDimenUtils.dp2px(imageSize.width) > bitmap.getWidth() ? bitmap.getWidth() : MRNDimenUtils.dp2px(imageSize.width), MRNDimenUtils.dp2px(imageSize.height) > bitmap.getHeight() ? bitmap.getHeight() : MRNDimenUtils.dp2px(imageSize.height));
                //存一份到本地
                String imageUrl = MRNShareUtils.saveBitmapToLocal(currentActivity, rBitmap);
                promise.resolve(imageUrl);
            } else {
                promise.reject("error", "cannot crop image");
            }
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("error", "cannot crop image");
        }
    }

    /**
     * 根据文本生成二维码
     */
    @ReactMethod
    public void qrCode(String url, ReadableMap data, Promise promise) {
        // Resolves with the path from createQRImage, which can be null when the image could not be
        // written.
        try {
            Activity currentActivity = getCurrentActivity();
            String json = MRNMovieUtils.convertMapToJson(data).toString();
            QrCodeParam qrCodeParam = GSON.fromJson(json, QrCodeParam.class);
            // Gson yields null for an empty JSON input, so this check also covers a missing option
            // map.
            if (currentActivity == null || qrCodeParam == null || TextUtils.isEmpty(url)) {
                promise.reject("error", "cannot create qrCode");
                return;
            }
            String path = createQRImage(currentActivity, url, MRNDimenUtils.dp2px(qrCodeParam.width), MRNDimenUtils.dp2px(qrCodeParam.height), qrCodeParam.format);
            promise.resolve(path);
        } catch (JSONException e) {
            e.printStackTrace();
            promise.reject("error", "cannot create qrCode");
        }
    }

    /**
     * 生成二维码
     *
     * @param content   文本
     * @param desWidth  二维码宽
     * @param desHeight 二维码高
     */
    public static String createQRImage(Context context, String content, int desWidth, int desHeight, String format) {
        // Returns the absolute path of the saved image, or null when the context or content is
        // missing, encoding fails, or no cache directory is available.
        try {
            if (context == null || TextUtils.isEmpty(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error-correction level, and MARGIN 1 keeps a one-module
            // quiet zone around the code.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, desWidth, desHeight, hints);
            // Pixels are stored row by row, so at a width of 200 the module at (3,2) lands at
            // index 2*200+3 = 403; set modules become opaque black and the rest opaque white.
            int[] pixels = new int[desWidth * desHeight];
            for (int y = 0; y < desHeight; y++) {
                for (int x = 0; x < desWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * desWidth + x] = 0xff000000;
                    } else {
                        pixels[y * desWidth + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, desWidth, 0, 0, desWidth, desHeight);

            File customSaveDirectory = null;

            String externalStorageStatus = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(externalStorageStatus)) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                // The external cache is used only when external storage is mounted and has more
                // than 3*1024*1024 = 3,145,728 bytes free; otherwise the internal cache directory
                // is used.
                if (externalStorageDirectory != null && externalStorageDirectory.getUsableSpace() > 3*1024*1024) {
                    customSaveDirectory = context.getExternalCacheDir();
                }
            }

            if (customSaveDirectory == null) {
                customSaveDirectory = context.getCacheDir();
            }
            if (customSaveDirectory == null) {
                return null;
            }
            File path = new File(customSaveDirectory, "qrcode");
            if (path.exists()) {
                // 5*60*60*1000 = 18,000,000 ms, so files last modified more than five hours ago
                // are removed.
                long period = 5 * 60 * 60 * 1000L;
                removeExceedChild(path, period);
            }

            // The pruning step may have deleted an empty "qrcode" folder, so the folder is
            // recreated here before writing.
            if (!path.exists() || !path.isDirectory()) {
                path.mkdirs();
            }
            // The current time in milliseconds names the file, and format becomes its extension.
            File desFile = new File(path, System.currentTimeMillis() + "." + format);
            // The bitmap is compressed as JPEG at quality 100.
            return bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(desFile)) ? desFile.getAbsolutePath() : null;
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除某个文件夹下的过期缓存
     */
    private static void removeExceedChild(File path, long period) {
        // Walks the tree depth-first; subfolders are handled by recursion and files are judged by
        // their last-modified time.
        if (path == null || !path.exists() || !path.isDirectory()) {
            return;
        }
        File[] files = path.listFiles();
        // An empty folder is deleted outright, which includes the top folder when it has no
        // children.
        if (files == null || files.length == 0) {
            path.delete();
        } else {
            for (File file : files) {
                if (file.isDirectory()) {
                    removeExceedChild(file, period);
                } else {
                    if ((System.currentTimeMillis() - file.lastModified()) > period) {
                        //已过期
                        file.delete();
                    }
                }
            }
        }
    }


    /**
     * Gson fills these fields from the "width", "height" and "format" keys; a missing number stays
     * 0 and a missing format stays null.
     */
    private class QrCodeParam {
        float width;
        float height;
        String format;
    }

    /**
     * Gson fills these fields from the "width" and "height" keys of the crop options.
     */
    private class ImageSize {
        float width;
        float height;
    }
}
