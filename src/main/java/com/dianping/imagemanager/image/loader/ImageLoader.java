/*
 * Loads images for requests. A cache hit in the shared memory cache is answered at once. Otherwise
 * the request goes through a static single-thread executor, which merges requests sharing a
 * request key into one running session and starts subclass tasks on a per-instance pool. Results
 * and progress are posted to a main-thread handler, which caches decoded bitmaps, runs the global
 * interceptors in order and calls the listeners. Downloaded files are turned into sampled, scaled
 * and EXIF-rotated bitmaps or into animated image data, and EXIF orientation can also be read
 * straight from JPEG bytes. Sessions stay registered until onSessionEmpty removes them.
 */
package com.dianping.imagemanager.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dianping.imagemanager.animated.AnimatedImageDecoder;
import com.dianping.imagemanager.animated.dpgif.AnimatedGifDecoder;
import com.dianping.imagemanager.animated.gif.GifDecoder;
import com.dianping.imagemanager.animated.webp.AnimatedWebpDecoder;
import com.dianping.imagemanager.base.DPImageEnvironment;
import com.dianping.imagemanager.image.cache.memory.AnimatedImageDataCache;
import com.dianping.imagemanager.image.cache.memory.ImageMemoryCache;
import com.dianping.imagemanager.utils.CodeLogUtils;
import com.dianping.imagemanager.utils.FileUtils;
import com.dianping.imagemanager.utils.GlobalDownloadContentInterceptor;
import com.dianping.imagemanager.utils.ImageTypeHelper;
import com.dianping.imagemanager.utils.ImageTypeHelper.ImageType;
import com.dianping.imagemanager.utils.Log;
import com.dianping.imagemanager.utils.MonitorUtils;
import com.dianping.imagemanager.utils.downloadphoto.BaseImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadListener;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Generic over the request and session types; subclasses create sessions and implement startTask,
 * abortTask and syncRequire, while this class owns queuing, session grouping, callback delivery
 * and decoding.
 */
abstract class ImageLoader<Request extends BaseImageRequest, Session extends BaseSession<Request>> implements SessionFactory<Session>, RunningSessionHelper {
    /**
     * Command word attached to every report sent by errorMonitor.
     */
    private static final String ERROR_COMMAND_WORD = "downloadphotoerror";
    /**
     * Message codes posted through notifyHandler; handleMessage has cases for START, PROGRESS,
     * FINISHED and FAILED.
     */
    public static final int MESSAGE_START = 0x01;
    public static final int MESSAGE_PROGRESS = 0x02;
    public static final int MESSAGE_FINISHED = 0x03;
    public static final int MESSAGE_FAILED = 0x04;
    public static final int MESSAGE_ABORT = 0x05;
    public static final int ERROR_CODE_DP_PREFIX = 20000;
    public static final int ERROR_CODE_QCLOUD_PREFIX = 0x7530; //30000
    public static final int ERROR_CODE_STARMAN_PREFIX = 0x9C40; //40000
    /**
     * Local error codes, returned inside a DownloadContent by the methods here or reported through
     * errorMonitor.
     */
    public static final int ERROR_CODE_DECODE_FAILED = 10001;
    public static final int ERROR_CODE_DECODE_OOM = 10002;
    public static final int ERROR_CODE_CACHE_ONLY = 10003;
    public static final int ERROR_CODE_EMPTY_TARGET = 10004;
    public static final int ERROR_CODE_ILLEGAL_REQUEST = 10005;
    public static final int ERROR_CODE_SCALE_AND_ROTATE_FAILED = 10006;
    public static final int ERROR_CODE_SYNC_METHOD_CALLED_IN_UI_THREAD = 10007;
    public static final int ERROR_CODE_REQUIRE_REDIRECT_EXCEED_LIMIT = 10008;
    public static final int ERROR_CODE_FILE_NOT_EXIST = 10009;
    public static final int ERROR_CODE_NULL_ASSET_DATA = 10010;
    public static final int ERROR_CODE_EXCEPTION = 10011;
    public static final int ERROR_CODE_ANIMATED_DECODER_STATUS_ERROR = 10012;
    public static final int ERROR_CODE_ANIMATED_DATA_NULL = 10013;
    static final int CONNECTION_TIME_OUT                  = 10000;

    /**
     * Bounded to 128 entries; with DiscardOldestPolicy a full queue silently drops its oldest
     * submit or abort task instead of throwing.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<>(128);
    /**
     * Static, so it is shared by every loader instance; its single thread runs submit and abort
     * tasks one at a time in submission order, so session lookups, adds and removals never race
     * with each other.
     */
    private static final ThreadPoolExecutor REQUEST_EXECUTOR = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, sPoolWorkQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

    // 需要确保会被回收
    private final ConcurrentHashMap<String, Session> runningSession = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so every listener callback and the memory-cache put for async
     * results run on the UI thread.
     */
    private final Handler notifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages whose obj is not a SessionEntry are dropped without a callback.
            if (!(msg.obj instanceof SessionEntry)) return;
            SessionEntry entry = (SessionEntry)msg.obj;
            switch (msg.what) {
                case MESSAGE_START: {
                    entry.callbackListener.onDownloadStarted(entry.request);
                    break;
                }
                case MESSAGE_PROGRESS: {
                    // Counts come from the bundle keys "count" and "total"; a progress message
                    // without data produces no callback.
                    Bundle bundle = msg.getData();
                    if(bundle != null) {
                        entry.callbackListener.onDownloadProgress(
                                entry.request,
                                bundle.getInt("count"),
                                bundle.getInt("total")
                        );
                    }
                    break;
                }
                case MESSAGE_FINISHED: {
                    // Only bitmap content (type 0 or -1) is cached, and only when the request
                    // allows memory caching; the last argument tells the cache whether the bitmap
                    // came from a GIF or an animated WebP. The put happens before the interceptors
                    // run, so the cache holds the bitmap as delivered by the task.
                    if((entry.downloadContent.getType() == 0 || entry.downloadContent.getType() == -1) && entry.request.isMemoryCacheEnabled()) {
                        memoryCache.put(
                                entry.request.getMemCacheKey(),
                                entry.request.getCacheBucket(),
                                entry.downloadContent.getDecodedBitmap(),
                                (entry.downloadContent.getImageType() == ImageType.GIF || entry.downloadContent.getImageType() == ImageType.ANIMATED_WEBP)
                        );
                    }
                    // Interceptors run in list order, each receiving the previous one's output;
                    // true marks a successful result.
                    if (DPImageEnvironment.getGlobalDownloadContentInterceptors().size() > 0) {
                        for (GlobalDownloadContentInterceptor interceptor : DPImageEnvironment.getGlobalDownloadContentInterceptors()) {
                            entry.downloadContent = interceptor.intercept(true, entry.downloadContent);
                        }
                    }
                    entry.callbackListener.onDownloadSucceed(entry.request, entry.downloadContent);
                    break;
                }
                case MESSAGE_FAILED: {
                    // Same chain as for success, with false marking the failure.
                    if (DPImageEnvironment.getGlobalDownloadContentInterceptors().size() > 0) {
                        for (GlobalDownloadContentInterceptor interceptor : DPImageEnvironment.getGlobalDownloadContentInterceptors()) {
                            entry.downloadContent = interceptor.intercept(false, entry.downloadContent);
                        }
                    }
                    entry.callbackListener.onDownloadFailed(
                            entry.request,
                            entry.downloadContent
                    );
                    break;
                }
            }
        }
    };

    /**
     * Per-instance pool for BaseTask objects submitted through submitTask; it shares
     * mThreadPoolQueue with AbortRequestTask, which scans it to drop waiting tasks.
     */
    private final ThreadPoolExecutor safeThreadPoolExecutor;
    /**
     * Capacity 128; a ThreadPoolExecutor only starts threads beyond the core size once this queue
     * is full, and after that DiscardOldestPolicy drops the oldest waiting task.
     */
    private final LinkedBlockingQueue<Runnable> mThreadPoolQueue = new LinkedBlockingQueue<>(128);
    private static final String[] MESSAGE_STRINGS = {
            "", "START", "PROGRESS", "FINISHED", "FAILED", "ABORT"
    };
    private static final String TAG = "BaseImageDownload";
    /**
     * Sampling rate handed to MonitorUtils.monitorInSampling by monitor.
     */
    protected static final int SAMPLE_RATE = 10;
    /**
     * Static singleton, shared with every other loader instance.
     */
    private static ImageMemoryCache memoryCache = ImageMemoryCache.getInstance();

    static {
        REQUEST_EXECUTOR.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r,  "requestThread");
            }
        });
        // Lets the single request thread exit after 30 seconds idle; the next execute creates a
        // new one.
        REQUEST_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /**
     * Keep-alive of 30 seconds applies only to threads above corePoolSize, since core thread
     * timeout is not enabled for this pool.
     */
    public ImageLoader(int corePoolSize, int maxPoolSize) {
        safeThreadPoolExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                30L,
                TimeUnit.SECONDS,
                mThreadPoolQueue,
                new ThreadPoolExecutor.DiscardOldestPolicy()
        );
        safeThreadPoolExecutor.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return  new Thread(r,  "requireImageThread");
            }
        });
    }

    /*
     * this is an asynchronous way of submitting request.
     */
    public void exec(Request request, ImageDownloadListener callback) {
        // On a cache hit the callback runs synchronously on the caller's thread, with no START
        // message and no session. isBitmap is true only for content type 0, not for auto-detect
        // (-1).
        if (request.isMemoryCacheEnabled()) {
            boolean isBitmap = request.getContentType() == 0;
            Bitmap cachedBitmap = memoryCache.get(request.getMemCacheKey(), request.getCacheBucket(), request.isARGB8888(), isBitmap);
            if (cachedBitmap != null) {
                // Content source 0 marks the result as served from memory.
                DownloadContent downloadContent = new DownloadContent(true, 0).setDecodedBitmap(cachedBitmap).setContentSource(0);
                if (DPImageEnvironment.getGlobalDownloadContentInterceptors().size() > 0) {
                    for (GlobalDownloadContentInterceptor interceptor : DPImageEnvironment.getGlobalDownloadContentInterceptors()) {
                        downloadContent = interceptor.intercept(true, downloadContent);
                    }
                }
                callback.onDownloadSucceed(request, downloadContent);
                return;
            }
        }
        SessionEntry<Request> entry = new SessionEntry<>(request, callback);
        // START is posted before the task is queued; because the handler is on the main looper,
        // onDownloadStarted runs later, not inside this call.
        notifyMessage(MESSAGE_START, entry);
        // Session lookup and creation happen on the request thread, not on the caller's thread.
        REQUEST_EXECUTOR.execute(new SubmitRequestTask(entry));
    }

    @Override
    public void onSessionEmpty(String key) {
        runningSession.remove(key);
    }

    /*
     * this is an synchronized way of submitting request
     * you cannot call this method in UI thread.
     */
    public DownloadContent execSync(Request request) {
        Thread currentThread = Thread.currentThread();
        // On the main thread this returns an error DownloadContent and reports it, instead of
        // throwing.
        if(Looper.getMainLooper().getThread() == currentThread) {
            errorMonitor(ERROR_CODE_SYNC_METHOD_CALLED_IN_UI_THREAD, request.url());
            CodeLogUtils.e(ImageLoader.class, "you can't execute this method in UI Thread");
            return new DownloadContent(ERROR_CODE_SYNC_METHOD_CALLED_IN_UI_THREAD);
        }
        DownloadContent downloadContent;
        if (request.isMemoryCacheEnabled()) {
            boolean isBitmap = request.getContentType() == 0;
            Bitmap cachedBitmap = memoryCache.get(request.getMemCacheKey(), request.getCacheBucket(), request.isARGB8888(), isBitmap);
            if (cachedBitmap != null) {
                return new DownloadContent(true, 0).setDecodedBitmap(cachedBitmap).setContentSource(0);
            }
        }
        // Runs the subclass's blocking load on the caller's thread; a null result is returned
        // unchanged.
        downloadContent = syncRequire(request);
        if (downloadContent != null) {
            // Only a successful bitmap result is put into the memory cache, with the same animated
            // flag as the async path.
            if (downloadContent.isSucceed() && (downloadContent.getType() == 0 || downloadContent.getType() == -1) && request.isMemoryCacheEnabled()) {
                memoryCache.put(
                    request.getMemCacheKey(),
                    request.getCacheBucket(),
                    downloadContent.getDecodedBitmap(),
                    (downloadContent.getImageType() == ImageType.GIF || downloadContent.getImageType() == ImageType.ANIMATED_WEBP)
                );
            }
        }
        return downloadContent;
    }

    public void abort(Request request, ImageDownloadListener callback) {
        // Runs on the same single thread as submits, so an abort is handled after any submit
        // queued before it.
        REQUEST_EXECUTOR.execute(new AbortRequestTask(request, callback));
    }

    /**
     * Called by SubmitRequestTask on the request thread, for a new session or for an existing one
     * that is not running.
     */
    protected abstract void startTask(Session session);

    /**
     * Called by AbortRequestTask while holding the session lock, only when the last listener was
     * removed while the session was in HTTP_REQUIRING.
     */
    protected abstract void abortTask(Session session);

    /**
     * Called by execSync on the caller's thread after a memory-cache miss.
     */
    protected abstract DownloadContent syncRequire(Request request);

    public void submitTask(BaseTask<Request, Session> task) {
        // Tasks waiting here sit in mThreadPoolQueue, where AbortRequestTask can find and remove
        // them.
        this.safeThreadPoolExecutor.execute(task);
    }

    public void notifyMessage(int messageType, SessionEntry<Request> sessionEntry) {
        notifyMessage(messageType, null, sessionEntry);
    }

    public void notifyMessage(int messageType, Bundle bundle, SessionEntry<Request> sessionEntry) {
        // Message.obtain takes a pooled message with what set to the type and obj set to the
        // entry.
        Message message = Message.obtain(notifyHandler, messageType, sessionEntry);
        if(bundle != null) {
            message.setData(bundle);
        }
        notifyHandler.sendMessage(message);
    }

    public Session getSession(String key) {
        return this.runningSession.get(key);
    }

    void monitor(String type, int status, int value, int extra, int changeValue) {
        // Reports go through sampling at SAMPLE_RATE.
        MonitorUtils.monitorInSampling(type, status, value, extra, changeValue, SAMPLE_RATE);
    }

    void errorMonitor(int error_code, final String message) {
        MonitorUtils.monitorWithExtra(ERROR_COMMAND_WORD, error_code, 0, 0, 0, message);
    }

    /**
     * Chooses how a downloaded file becomes content. For example, originType -1 with a detected
     * GIF sets type 1, reads the file bytes and returns content of type 1 holding those bytes; the
     * actual GIF decoding is left to prepareFinalResult.
     */
    DownloadContent parseDownloadContent(String filePath, final int originType, final String key, final int width, final int height, final boolean isARGB8888) {
        if (TextUtils.isEmpty(filePath)) {
            return new DownloadContent(ERROR_CODE_EMPTY_TARGET);
        }
        File resultFile = new File(filePath);
        if (!resultFile.exists()) {
            return new DownloadContent(ERROR_CODE_FILE_NOT_EXIST);
        }
        int type = originType;
        // The detected type is needed even when originType is explicit, since decodeBitmap and the
        // animated branch record it on the result.
        ImageType imageType = ImageTypeHelper.getType(filePath);
        // -1: 自动识别; 0: bitmap; 1: gif; 2: 动态webp; 3: 文件
        if (type == -1) {
            // A detected type not listed in the switch leaves type at -1, which falls into the
            // bitmap branch below.
            switch (imageType) {
                case SIMPLE_WEBP:
                case LOSSLESS_WEBP:
                case EXTENDED_WEBP_WITH_ALPHA:
                    type = 0;
                    break;
                case ANIMATED_WEBP:
                    type = 2;
                    break;
                case GIF:
                    type = 1;
                    break;
                case JPEG:
                case PNG:
                case PNG_A:
                case BMP:
                    type = 0;
                    break;
            }
        }
        if (type == -1 || type == 0) {
            // bitmap is needed
            return decodeBitmap(filePath, imageType, key, width, height, isARGB8888);
        } else if (type == 2 ||
                type == 1) {
            // The bytes may be null if reading fails; prepareFinalResult then yields
            // ERROR_CODE_ANIMATED_DATA_NULL.
            byte[] gifData = getAnimatedImageDataFromFile(filePath);
            return new DownloadContent(true, type).setAnimatedImageData(gifData).setRawFilePath(filePath).setImageType(imageType);
        } else if (type == 3){
            // file is needed
            return new DownloadContent(true, type).setRawFilePath(filePath);
        } else {
            // unrecognized type or stream
            return new DownloadContent(true, type).setRawFilePath(filePath);
        }
    }

    /**
     * Decodes one bitmap sized for the target box and records the source size and scale factor.
     * Every failure path returns an error DownloadContent carrying the raw path, the image type
     * and whatever source size was known.
     */
    DownloadContent decodeBitmap(String filePath, final ImageType type, final String key, final int width, final int height, final boolean isARGB8888) {
        if (TextUtils.isEmpty(filePath)) {
            return new DownloadContent(ERROR_CODE_EMPTY_TARGET);
        }
        File destFile = new File(filePath);
        if (!destFile.exists()) {
            return new DownloadContent(ERROR_CODE_FILE_NOT_EXIST);
        }
        int originalWidth = 0;
        int originalHeight = 0;
        int rotate = 0;
        float scale = -1.0f;
        Bitmap bitmap = null;
        int inSampleSize = 1;
        try {
            // For animated WebP only the first frame is taken from the decoder; no sampling is
            // applied and rotate stays 0, though the scaling step below still applies.
            if(type == ImageType.ANIMATED_WEBP) {
                AnimatedImageDecoder animatedWebpDecoder = new AnimatedWebpDecoder();
                animatedWebpDecoder.read(getAnimatedImageDataFromFile(filePath));
                animatedWebpDecoder.setFirstFrameCacheKey(key);
                bitmap = animatedWebpDecoder.getFirstFrame();
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This bounds-only pass fills outWidth and outHeight without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inPreferredConfig = isARGB8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                if (type == ImageType.JPEG) {
                    // EXIF rotation is read only for JPEG; every other type is treated as
                    // unrotated.
                    rotate = readPictureDegree(filePath);
                }
                // For 90 or 270 degrees the stored width and height are swapped so that the target
                // box is compared with the displayed orientation.
                if (rotate != 0 && rotate != 180) {
                    originalWidth = options.outHeight;
                    originalHeight = options.outWidth;
                } else {
                    originalWidth = options.outWidth;
                    originalHeight = options.outHeight;
                }
                if (width > 0 && height > 0) {
                    // 宽高都有限制
                    if ((originalWidth * height) > (originalHeight * width)) {
                        inSampleSize = (int) ((float) originalHeight / (float) height);
                    } else {
                        inSampleSize = (int) ((float) originalWidth / (float) width);
                    }
                } else if (width > 0) {
                    inSampleSize = (int) ((float) originalWidth / (float) width);
                } else if (height > 0) {
                    inSampleSize = (int) ((float) originalHeight / (float) height);
                } else {
                    inSampleSize = 1;
                }
                // BitmapFactory may round this down to a power of two, so the decoded size can be
                // larger than the ratio suggests.
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
        } catch (OutOfMemoryError e) {
            errorMonitor(ERROR_CODE_DECODE_OOM, key);
            DownloadContent downloadContent = new DownloadContent(ERROR_CODE_DECODE_OOM).setRawFilePath(filePath).setImageType(type);
            downloadContent.originalWidth = originalWidth;
            downloadContent.originalHeight = originalHeight;
            return downloadContent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            DownloadContent downloadContent = new DownloadContent(ERROR_CODE_DECODE_FAILED).setRawFilePath(filePath).setImageType(type);
            downloadContent.originalWidth = originalWidth;
            downloadContent.originalHeight = originalHeight;
            return downloadContent;
        }
        try {
            int actualWidth, actualHeight;
            // Uses the decoded, already sampled dimensions, swapped again for 90 or 270 degrees,
            // so the scale is measured against the displayed size.
            if (rotate != 0 && rotate != 180) { //先判断是否需要旋转调整宽高,进而做scale计算
                actualWidth = bitmap.getHeight();
                actualHeight = bitmap.getWidth();
            } else {
                actualWidth = bitmap.getWidth();
                actualHeight = bitmap.getHeight();
            }
            // Takes the larger of the two ratios so both sides still reach the target; a missing
            // bound counts as 1. Example: decoded 1600x1200 into 800x800 gives 0.5 and about
            // 0.667, so finalScale is about 0.667 and the result is about 1067x800.
            float scaleWidth = width > 0 ? (width * 1.0f / actualWidth) : 1.0f;
            float scaleHeight = height > 0 ? (height * 1.0f / actualHeight) : 1.0f;
            float finalScale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
            scale = finalScale;
            Matrix matrix = new Matrix();
            //缩小图片
            if (finalScale < 1.0f) {
                matrix.postScale(finalScale, finalScale);
            }
            //旋转照片
            if (rotate != 0) {
                matrix.postRotate(rotate);
            }
            //这里为啥会存在scale的判断?因为图片旋转的时候其实没有进行缩小处理
            if((scale < 1.0f) || rotate != 0) {
                // The source bitmap is recycled only when createBitmap returned a new object,
                // since it can return the same instance.
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            }
        } catch (Throwable t) {
            try {
                bitmap = Bitmap.createScaledBitmap(bitmap, 700, 700, true);
            } catch (Throwable t2) {
                DownloadContent downloadContent = new DownloadContent(ERROR_CODE_SCALE_AND_ROTATE_FAILED).setRawFilePath(filePath).setImageType(type);
                downloadContent.originalWidth = originalWidth;
                downloadContent.originalHeight = originalHeight;
                return downloadContent;
            }
        }
        DownloadContent downloadContent = new DownloadContent(true, 0).setDecodedBitmap(bitmap).setRawFilePath(filePath).setImageType(type);
        downloadContent.originalWidth = originalWidth;
        downloadContent.originalHeight = originalHeight;
        // Ratio of source size to final size. Example: 1600x1200 into 800x800 gives inSampleSize 1
        // and scale about 0.667, so about 1.5.
        downloadContent.scale = (float) inSampleSize / scale;
        return downloadContent;
    }

    /**
     * Applies the request's image processor to bitmap results, or builds an animated decoder for
     * GIF and animated WebP results; any other content is returned as given.
     */
    DownloadContent prepareFinalResult(Request request, DownloadContent downloadContent) {
        DownloadContent result = downloadContent;
        if (request.getImageProcessor() != null && (downloadContent.getType() == 0 || downloadContent.getType() == -1)) {
            // An immutable ARGB_8888 copy is handed to the processor, so the processor never
            // receives the decoded bitmap object itself.
            Bitmap copyB = downloadContent.getDecodedBitmap().copy(Bitmap.Config.ARGB_8888, false);
            Bitmap processedBitmap = request.getImageProcessor().doPostProcess(copyB);
            result = new DownloadContent(true, 0)
                    .setDecodedBitmap(processedBitmap)
                    .setRawFilePath(downloadContent.getRawFilePath())
                    .setImageType(downloadContent.getImageType())
                    .setContentSource(downloadContent.getContentSource());
            // The download time cost is carried over only when it is positive.
            if (downloadContent.getDownloadTimeCost() > 0) {
                result.setDownloadTimeCost(downloadContent.getDownloadTimeCost());
            }
        } else if (downloadContent.getType() == 2 || downloadContent.getType() == 1) {
            if (downloadContent.getAnimatedImageData() == null) {
                result = new DownloadContent(false, ERROR_CODE_ANIMATED_DATA_NULL).setRawFilePath(downloadContent.getRawFilePath()).setImageType(downloadContent.getImageType());
            } else {
                AnimatedImageDecoder animatedImageDecoder = null;
                // Type 2 uses the WebP decoder; type 1 uses the native GIF decoder or the Java
                // one, chosen by the DPImageEnvironment jniGifDecode flag.
                if (downloadContent.getType() == 2) {
                    animatedImageDecoder = new AnimatedWebpDecoder();
                } else {
                    if (DPImageEnvironment.getInstance().jniGifDecode) {
                        animatedImageDecoder = new AnimatedGifDecoder();
                    } else {
                        animatedImageDecoder = new GifDecoder();
                    }
                }
                try {
                    // An out-of-memory error during read discards the decoder, which leads to the
                    // status-error result below.
                    animatedImageDecoder.read(downloadContent.getAnimatedImageData());
                    animatedImageDecoder.setFirstFrameCacheKey(request.url());
                } catch (OutOfMemoryError e) {
                    // 忽略
                    animatedImageDecoder = null;
                }
                // Statuses 1 and 2 are treated as failure and every other status as success; a
                // successful result carries the decoder, the raw bytes, and the first frame as its
                // bitmap.
                if (animatedImageDecoder != null && animatedImageDecoder.getStatus() != 2 && animatedImageDecoder.getStatus() != 1) {
                    // 读取成功了
                    result = new DownloadContent(true, downloadContent.getType()).setAnimatedImageDecoder(animatedImageDecoder).setAnimatedImageData(downloadContent.getAnimatedImageData()).setDecodedBitmap(animatedImageDecoder.getFirstFrame()).setRawFilePath(downloadContent.getRawFilePath()).setImageType(downloadContent.getImageType()).setContentSource(downloadContent.getContentSource());
                } else {
                    Log.e(TAG, "decode error");
                    result = new DownloadContent(false, ERROR_CODE_ANIMATED_DECODER_STATUS_ERROR).setRawFilePath(downloadContent.getRawFilePath()).setImageType(downloadContent.getImageType());
                }
            }
        }
        return result;
    }

    protected byte[] getAnimatedImageDataFromFile(String filePath) {
        byte[] memData = null;
        // Bytes are cached by file path, and only non-null reads are stored, so a failed read is
        // attempted again on the next call.
        if ((memData = AnimatedImageDataCache.getInstance().get(filePath)) == null) {
            File file = new File(filePath);
            memData = FileUtils.getBytes(file);
            if (memData != null) {
                AnimatedImageDataCache.getInstance().put(filePath, memData);
            }
        }
        return memData;
    }

    /**
     * Maps the file's EXIF orientation to 90, 180 or 270 degrees; normal, mirrored and unknown
     * values, and any error while reading, all give 0.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int tempValue = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (tempValue) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return degree;
    }

    /**
     * Scans the JPEG segments for the Exif APP1 segment, checks the TIFF byte-order header, then
     * walks the first IFD for the orientation tag; any malformed or missing part gives 0.
     */
    public static int readPictureDegree(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }
        int offset = 0;
        int length = 0;
        // 在JPEG各段中查找Exif所在的APP1段
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;
            // 填充字节
            if (marker == 0xFF) {
                // The padding byte is not skipped here; the loop condition consumes it on the next
                // pass.
                continue;
            }
            // Steps past the marker byte to the big-endian segment length, which counts its own
            // two bytes.
            offset++;
            // SOI 或 TEM
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // EOI 或 SOS
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            length = pack(jpeg, offset, 2, false);
            // A length under 2 or one running past the array end rejects the whole image.
            if (length < 2 || offset + length > jpeg.length) {
                Log.e(TAG, "Invalid length");
                return 0;
            }
            // "Exif\0\0"
            if (marker == 0xE1 && length >= 8
                    && pack(jpeg, offset + 2, 4, false) == 0x45786966
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                // Moves past the two length bytes and the six identifier bytes to the TIFF header,
                // and shrinks length to the TIFF data.
                offset += 8;
                length -= 8;
                break;
            }
            // Other segments are skipped whole; resetting length to 0 means running out of
            // segments skips the parsing below.
            offset += length;
            length = 0;
        }

        if (length > 8) {
            // 字节序: "II" 小端, "MM" 大端
            int tag = pack(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                Log.e(TAG, "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // The IFD0 offset is relative to the TIFF header; adding 2 lands just past the IFD
            // entry count. With the usual offset of 8, count is 10, the smallest value accepted.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                Log.e(TAG, "Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;

            // 遍历IFD条目，查找方向标签
            count = pack(jpeg, offset - 2, 2, littleEndian);
            // Each IFD entry is 12 bytes (tag, type, count, value), and the short orientation
            // value sits in the value field at offset + 8.
            while (count-- > 0 && length >= 12) {
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    // Mirrored and other values are reported and treated as no rotation.
                    Log.i(TAG, "Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }
        Log.i(TAG, "Orientation not found");
        return 0;
    }

    // 按字节序读取 length 个字节组成整数
    private static int pack(byte[] bytes, int offset, int length, boolean littleEndian) {
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }
        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (bytes[offset] & 0xFF);
            offset += step;
        }
        return value;
    }

    /**
     * Runs on the request thread and attaches a request to the session for its key, creating and
     * starting a session when none is registered.
     */
    private class SubmitRequestTask implements Runnable {
        SessionEntry<Request> sessionEntry;

        public SubmitRequestTask(SessionEntry<Request> sessionEntry) {
            this.sessionEntry = sessionEntry;
        }

        @Override
        public void run() {
            Session session = runningSession.get(sessionEntry.request.getRequestKey());
            if (session == null) {
                session = createSession();
                // The new session is registered only if initSession succeeds, but startTask is
                // called either way.
                if(session.initSession(sessionEntry, ImageLoader.this)) {
                    runningSession.put(session.getRequestKey(), session);
                }
                startTask(session);
            } else {
                // The session lock is shared with AbortRequestTask, so adding an entry and
                // deciding whether to restart cannot interleave with an abort.
                synchronized (session) {
                    session.add(sessionEntry);
                    if (!session.isRunning()) {
                        startTask(session);
                    }
                }
            }
        }
    }

    /**
     * Runs on the request thread; removes the first entry whose listener is the very same object
     * and posts MESSAGE_ABORT for it.
     */
    private class AbortRequestTask implements Runnable {
        Request request;
        ImageDownloadListener callback;

        public AbortRequestTask(Request request, ImageDownloadListener callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            Session session = getSession(request.getRequestKey());
            if (session != null) {
                synchronized (session) {
                    // The state is captured before any entry is removed, so it reflects the
                    // session as it was when the abort arrived.
                    boolean isHttpRequiring = session.getState() == SessionState.HTTP_REQUIRING;
                    for(Iterator<SessionEntry<Request>> iterator = session.getIterator(); iterator.hasNext(); ) {
                        SessionEntry<Request> entry = iterator.next();
                        if (entry.callbackListener == callback) {
                            notifyMessage(MESSAGE_ABORT, entry);
                            session.remove(iterator);
                            break;
                        }
                    }

                    // Cleanup happens only when the last listener has left: an in-flight HTTP load
                    // is aborted, and the first waiting pool task for this session is removed from
                    // the queue.
                    if(session.isEmpty()) {
                        // 如果已经在下载中，就停了吧。
                        if(isHttpRequiring) {
                            abortTask(session);
                        }
                        // 在队列中排着，就算了吧
                        for(Iterator<Runnable> iterator = mThreadPoolQueue.iterator(); iterator.hasNext();) {
                            // Only submitTask feeds safeThreadPoolExecutor, so every waiting
                            // runnable in this queue is a BaseTask.
                            BaseTask<Request, Session> task = (BaseTask<Request, Session>) iterator.next();
                            if(session == task.session) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
