/*
 * Loads images bundled in the app's assets on a thread pool sized from the CPU count. An
 * asynchronous load goes from startTask to AssetImageTask, which reads the asset once using the
 * session's largest requested size and merged colour flag. It then lets prepareFinalResult adapt
 * that shared result for each queued request and notifies each one. syncRequire does the same read
 * for a single request on the caller's thread. getContentFromAssets reads the bytes, sniffs the
 * image type, and either hands still images to decodeBitmap or keeps GIF and animated WebP bytes
 * raw; decodeBitmap subsamples, then scales down and rotates with a Matrix.
 */
package com.dianping.imagemanager.image.loader;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dianping.imagemanager.animated.AnimatedImageDecoder;
import com.dianping.imagemanager.animated.webp.AnimatedWebpDecoder;
import com.dianping.imagemanager.base.DPImageEnvironment;
import com.dianping.imagemanager.utils.CodeLogUtils;
import com.dianping.imagemanager.utils.ImageTypeHelper;
import com.dianping.imagemanager.utils.ImageTypeHelper.ImageType;
import com.dianping.imagemanager.utils.downloadphoto.AssetImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

class AssetImageLoader extends ImageLoader<AssetImageRequest, AssetSession> {

    /**
     * Pool sizes follow the core count: with 4 processors the core size is 5 and the maximum is 9.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    AssetManager assetManager;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation creates it once.
     */
    private static class AssetImageLoaderInnerClass {
        static final AssetImageLoader INSTANCE = new AssetImageLoader();
    }

    public static AssetImageLoader getInstance() {
        return AssetImageLoaderInnerClass.INSTANCE;
    }

    /**
     * If the environment has no application context, the NullPointerException is logged and
     * assetManager stays null. Every later getContentFromAssets call then fails inside its try and
     * returns error code 10011.
     */
    private AssetImageLoader() {
        super(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE);
        try {
            assetManager = DPImageEnvironment.getInstance().applicationContext.getAssets();
        } catch (NullPointerException e) {
            boolean isInited = DPImageEnvironment.getInstance().inited;
            CodeLogUtils.e(AssetImageLoader.class, "DPImageEnvironment.applicationContext == null, " + "isInited=" + isInited);
        }
    }

    @Override
    public AssetSession createSession() {
        return new AssetSession();
    }

    @Override
    protected void startTask(AssetSession session) {
        submitTask(new AssetImageTask(session));
    }

    /**
     * Only flags the session; a task that has not started yet sees FINISHED in run and returns
     * without reading the asset.
     */
    @Override
    protected void abortTask(AssetSession session) {
        session.setState(SessionState.FINISHED);
    }

    /**
     * Runs on the caller's thread with this request's own width, height and colour flag instead of
     * a session's merged values; prepareFinalResult is applied only to a successful read.
     */
    @Override
    protected DownloadContent syncRequire(AssetImageRequest request) {
        DownloadContent downloadContent =
                getContentFromAssets(request.getContentType(),
                                     request.imageUri().getUriWithoutPrefix(),
                                     request.getWidth(),
                                     request.getHeight(),
                                     request.isARGB8888());
        if (downloadContent != null && downloadContent.isSucceed()) {
            downloadContent = prepareFinalResult(request, downloadContent);
        }
        return downloadContent;
    }

    /**
     * One task serves every request queued in its session, so each asset is read and decoded once
     * however many listeners wait for it.
     */
    class AssetImageTask extends BaseTask<AssetImageRequest, AssetSession> {

        public AssetImageTask(AssetSession session) {
            super(session);
        }

        @Override
        public void run() {
            if (session.getState() == SessionState.FINISHED) {
                return;
            }

            // The session's maximum width and height are the largest across its entries, and
            // ARGB_8888 is chosen if any entry needed it, so one decode can serve every request.
            DownloadContent result =
                    getContentFromAssets(session.getContentType(),
                                         session.getImageUri().getUriWithoutPrefix(),
                                         session.getMaxWidth(),
                                         session.getMaxHeight(),
                                         session.isARGB8888());

            // Locks the same monitor as BaseSession.add and remove, so no entry can join or leave
            // while the queue is being drained.
            synchronized (session) {
                if (result != null && result.isSucceed()) {
                    for (Iterator<SessionEntry<AssetImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                        SessionEntry<AssetImageRequest> entry = iterator.next();
                        AssetImageRequest request = entry.request;
                        // Each request gets its own result derived from the shared decode, and
                        // message 3 or 4 reflects that entry's own outcome.
                        DownloadContent newResult = prepareFinalResult(request, result);
                        entry.downloadContent = newResult;
                        if (newResult != null && newResult.isSucceed()) {
                            notifyMessage(3, entry);
                        } else {
                            notifyMessage(4, entry);
                        }
                        // Removing the last entry also marks the session FINISHED and reports its
                        // request key to the running-session helper.
                        session.remove(iterator);
                    }
                } else {
                    for (Iterator<SessionEntry<AssetImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                        SessionEntry<AssetImageRequest> entry = iterator.next();
                        // A null read result is replaced with error code 10001, so every listener
                        // receives a DownloadContent.
                        entry.downloadContent = (result != null ? result : new DownloadContent(10001));
                        notifyMessage(4, entry);
                        session.remove(iterator);
                    }
                }
            }
        }
    }

    /**
     * Returns null only if neither branch sets a result; any exception while opening, reading or
     * decoding becomes error code 10011. The stream is closed in finally on both paths.
     */
    DownloadContent getContentFromAssets(int contentType, String uri, int reqWidth, int reqHeight, boolean isARGB8888) {
        DownloadContent result = null;
        InputStream inputStream = null;

        try {
            int start = 0;
            // Leading slashes are stripped because asset paths are opened relative to the assets
            // root, so "//img/a.png" opens "img/a.png".
            while ((start < uri.length()) && (uri.charAt(start) == '/')) {
                start += 1;
            }

            String assetPath = uri.substring(start);
            inputStream = assetManager.open(assetPath);
            byte[] bytes = null;
            if (inputStream != null) {
                int initialCapacity = 16384;
                // When available() gives an estimate, the buffer starts 4 KB above it so it rarely
                // has to grow; otherwise it starts at 16 KB.
                if (inputStream.available() > 0) {
                    initialCapacity = inputStream.available() + 4096;
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream(initialCapacity);
                byte[] tmpBuffer = new byte[16384];
                int length;
                while ((length = inputStream.read(tmpBuffer, 0, tmpBuffer.length)) != -1) {
                    bos.write(tmpBuffer, 0, length);
                }
                bos.flush();
                bytes = bos.toByteArray();
            }
            if (bytes == null) {
                result = new DownloadContent(10010);
            } else {
                ImageType imageType = ImageTypeHelper.getType(bytes);
                // -1: detect the content type from the image data
                if (contentType == -1) {
                    // Types not listed leave contentType at -1, and these still go to the bitmap
                    // decoder below.
                    switch (imageType) {
                        case JPEG:
                        case PNG:
                        case PNG_A:
                        case SIMPLE_WEBP:
                        case LOSSLESS_WEBP:
                        case EXTENDED_WEBP_WITH_ALPHA:
                        case BMP:
                            contentType = 0;
                            break;
                        case ANIMATED_WEBP:
                            contentType = 2;
                            break;
                        case GIF:
                            contentType = 1;
                            break;
                    }
                }

                // 0: bitmap, 1: gif, 2: animated webp
                if (contentType == 0 || contentType == -1) {
                    result = decodeBitmap(bytes, imageType, uri, reqWidth, reqHeight, isARGB8888);
                } else if (contentType == 1 || contentType == 2) {
                    result = new DownloadContent(true, contentType);
                    result.setImageType(imageType).setAnimatedImageData(bytes);
                }
                // 3: loaded from assets
                result.setContentSource(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new DownloadContent(10011);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * The first pass reads only the bounds to pick an inSampleSize, and the second pass decodes.
     * The bitmap is then shrunk further to the requested size and rotated by the JPEG orientation.
     * Every failure returns a DownloadContent carrying an error code, the sniffed type, and
     * whatever original size was known by then.
     */
    DownloadContent decodeBitmap(byte[] data, ImageType imageType, String uri, int reqWidth, int reqHeight, boolean isARGB8888) {
        if (data == null) {
            return new DownloadContent(10004);
        }
        Bitmap bitmap = null;
        int sampleSize = 1;
        float scale = -1;
        int orientation = 0;
        int originalWidth = 0;
        int originalHeight = 0;

        try {
            if (imageType == ImageType.ANIMATED_WEBP) { // 动态WEBP要先解码为Bitmap再处理
                @SuppressWarnings("unchecked")
                AnimatedImageDecoder animatedImageDecoder = new AnimatedWebpDecoder();
                animatedImageDecoder.read(data);
                // The first frame is registered under the asset uri as its cache key.
                animatedImageDecoder.setFirstFrameCacheKey(uri);
                bitmap = animatedImageDecoder.getFirstFrame();
            } else {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
                // allocated.
                bitmapOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
                bitmapOptions.inPreferredConfig = isARGB8888 ? Config.ARGB_8888 : Config.RGB_565;
                if (imageType == ImageType.JPEG) {
                    orientation = readPictureDegree(data);
                }
                // For 90 or 270 degrees the stored width and height are swapped, so originalWidth
                // and originalHeight describe the image as displayed.
                if (orientation != 0 && orientation != 180) {
                    originalWidth = bitmapOptions.outHeight;
                    originalHeight = bitmapOptions.outWidth;
                } else {
                    originalWidth = bitmapOptions.outWidth;
                    originalHeight = bitmapOptions.outHeight;
                }

                if (reqWidth > 0 && reqHeight > 0) {
                    // Divides by the smaller relative side so the sampled image still covers both
                    // bounds. For a 1000x800 image and a 200x200 request, 1000*200 > 800*200, so
                    // sampleSize is 800/200 = 4. A result of 0 or 1 means no subsampling to
                    // BitmapFactory.
                    sampleSize = (originalWidth * reqHeight > originalHeight * reqWidth) ? (int) (originalHeight / (float) reqHeight) : (int) (originalWidth / (float) reqWidth);
                } else if (reqWidth > 0) {
                    sampleSize = (int) (originalWidth / (float) reqWidth);
                } else if (reqHeight > 0) {
                    sampleSize = (int) (originalHeight / (float) reqHeight);
                }
                bitmapOptions.inSampleSize = sampleSize;
                bitmapOptions.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
            }
        } catch (OutOfMemoryError e) {
            errorMonitor(10002, uri);
            DownloadContent result = new DownloadContent(10002).setImageType(imageType);
            result.originalWidth = originalWidth;
            result.originalHeight = originalHeight;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            DownloadContent result = new DownloadContent(10001).setImageType(imageType);
            result.originalWidth = originalWidth;
            result.originalHeight = originalHeight;
            return result;
        }

        Bitmap newbitmap;
        try {
            float nbmWidth = 0;
            float nbmHeight = 0;
            // For 90 or 270 degrees the bitmap's width and height are taken as they are; for other
            // angles they are swapped. For orientation 0, a 400x300 bitmap and a 200x200 request,
            // sh = 200/300 ≈ 0.67 and sw = 200/400 = 0.5, so scale ≈ 0.67.
            if (orientation != 0 && orientation != 180) {
                nbmWidth = bitmap.getWidth();
                nbmHeight = bitmap.getHeight();
            } else {
                nbmWidth = bitmap.getHeight();
                nbmHeight = bitmap.getWidth();
            }
            float sh = 1;
            sh = (reqHeight > 0 ? (reqHeight / nbmWidth) : sh);
            float sw = 1;
            sw = (reqWidth > 0 ? (reqWidth / nbmHeight) : sw);
            scale = Math.max(sh, sw);
            Matrix m = new Matrix();
            boolean matrixChanged = false;
            // Scaling is applied only to shrink; with scale at 1 or above the size is kept, and
            // with no requested size both factors stay 1.
            if (scale < 1) {
                m.postScale(scale, scale);
                matrixChanged = true;
            }
            if (orientation != 0) {
                m.postRotate(orientation);
                matrixChanged = true;
            }
            if (!matrixChanged) {
                newbitmap = bitmap;
            } else {
                newbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // The source bitmap is recycled only when createBitmap returned a different
                // object, so the bitmap being returned is never recycled.
                if (bitmap != newbitmap) {
                    bitmap.recycle();
                }
            }
        } catch (Throwable e) {
            try {
                // If the transform fails, the fallback is a fixed 700x700 bitmap, which ignores
                // the aspect ratio and the rotation.
                newbitmap = Bitmap.createScaledBitmap(bitmap, 700, 700, true);
            } catch (Throwable e1) {
                DownloadContent result = new DownloadContent(10006).setImageType(imageType);
                result.originalWidth = originalWidth;
                result.originalHeight = originalHeight;
                return result;
            }
        }

        DownloadContent result = new DownloadContent(true, 0).setDecodedBitmap(newbitmap).setImageType(imageType);
        result.originalWidth = originalWidth;
        result.originalHeight = originalHeight;
        // Total downscale factor for the caller: with sampleSize 4 and scale 0.5 it is 8, and with
        // no resizing it is 1.
        result.scale = sampleSize / scale;
        return result;
    }

}
