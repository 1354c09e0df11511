/*
 * Decodes an animated WebP held in memory and hands out composited frames one at a time. read
 * loads the bytes into a WebPImage and caches its size. advance moves a wrapping frame pointer,
 * and getNextFrame builds that frame on the reused processBitmap: it applies the previous frame's
 * disposal and the current frame's blend rule, then copies the pixels into outputBitmap for the
 * caller. The first frame is rendered on its own and shared through ImageMemoryCache under the key
 * given to setFirstFrameCacheKey. Because the pointer starts at -1, advance must run before
 * getNextFrame, or getNextFrame sets status 1 and returns null.
 */
package com.dianping.imagemanager.animated.webp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dianping.imagemanager.animated.AnimatedImageDecoder;
import com.dianping.imagemanager.animated.AnimatedImageFrameInfo;
import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.image.cache.memory.ImageMemoryCache;
import com.dianping.imagemanager.utils.Log;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedWebpDecoder implements AnimatedImageDecoder {
    private static final String TAG = AnimatedWebpDecoder.class.getSimpleName();

    // decoder status: 0 ok, 1 format error, 2 open error
    private int status;
    // current frame pointer, add 1 after advance called
    private int framePointer = -1;

    private int imageWidth = 0;
    private int imageHeight = 0;

    private WebPImage webPImage;

    private String firstFrameCacheKey;

    /**
     * Scratch bitmap of full image size that each frame is rendered into before it is drawn at its
     * offset; created lazily and recycled by clear.
     */
    private Bitmap tempFrameBitmap;
    /**
     * Memoized first frame; clear drops the reference without recycling it, since the same bitmap
     * may also sit in the memory cache.
     */
    private Bitmap firstFrame;

    //用来作为返回bitmap, 长lifecycle
    private Bitmap outputBitmap;
    /**
     * Buffer of imageWidth * imageHeight ints, reused to copy processBitmap into outputBitmap.
     */
    private int[] outputBitmapPixels;

    //用来作为处理imageDecoder会用到bitmap, 长lifecycle
    private Bitmap processBitmap;


    /**
     * SRC mode with a transparent colour replaces pixels with transparency; under the default
     * SRC_OVER mode, drawing transparent would leave the pixels unchanged.
     */
    private final Paint mTransparentFillPaint = new Paint();

    public AnimatedWebpDecoder() {
        mTransparentFillPaint.setColor(Color.TRANSPARENT);
        mTransparentFillPaint.setStyle(Paint.Style.FILL);
        mTransparentFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public int getWidth() {
        return (null != webPImage ? webPImage.getWidth() : 0);
    }

    @Override
    public int getHeight() {
        return (null != webPImage ? webPImage.getHeight() : 0);
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void advance() {
        // add a frame pointer
        framePointer = (framePointer + 1) % getFrameCount();
    }

    @Override
    public int getDelay(int frameIndex) {
        if (webPImage != null && frameIndex >= 0) {
            // The index is wrapped by the frame count, so index 5 with 3 frames returns the
            // duration of frame 2.
            return webPImage.getFrameDurations()[frameIndex % webPImage.getFrameCount()];
        } else {
            return 0;
        }
    }

    @Override
    public int getNextDelay() {
        if (getFrameCount() > 0 && framePointer >= 0) {
            return getDelay(framePointer);
        } else {
            return 0;
        }
    }

    @Override
    public int getFrameCount() {
        return (null != webPImage ? webPImage.getFrameCount() : 0);
    }

    @Override
    public int getCurrentFrameIndex() {
        return framePointer;
    }

    @Override
    public void resetFrameIndex() {
        framePointer = -1;
    }

    @Override
    public int getLoopCount() {
        return (null != webPImage ? webPImage.getLoopCount() : 0);
    }

    @Override
    public synchronized Bitmap getNextFrame() {
        // webPImage is used without a null check here, so read must have succeeded before this
        // call.
        if ((webPImage.getFrameCount() <= 0) || (framePointer < 0)) {
            Log.d(TAG, "Unable to decode frame, frameCount=" + webPImage.getFrameCount() + ", framePointer=" + framePointer);
            status = 1;
        }
        if (status == 1 || status == 2) {
            Log.d(TAG, "Unable to decode frame, status=" + status);
            return null;
        }
        status = 0;
        try {
            if (processBitmap == null) {
                processBitmap = generateBitmap();
            }
            //everytime reset processBitmapCanvas;

            Canvas processBitmapCanvas = new Canvas(processBitmap);
            // A key frame does not depend on earlier pixels, so the whole canvas is cleared.
            // Otherwise only the previous frame's rectangle is cleared, and only when that frame
            // disposes to background; any other disposal leaves its pixels for this frame to draw
            // over.
            if (isKeyFrame(framePointer) || processBitmap == null) {
                processBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
            } else {
                AnimatedImageFrameInfo frameInfo = webPImage.getFrameInfo(framePointer - 1);
                if (frameInfo.disposalMethod == AnimatedImageFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND) {
                    disposeToBackground(processBitmapCanvas, frameInfo);
                }
            }

            AnimatedImageFrameInfo frameInfo = webPImage.getFrameInfo(framePointer);
            // NO_BLEND means the frame's pixels, transparent ones included, replace what is under
            // them, so its rectangle is cleared before the normal alpha draw.
            if (frameInfo.blendOperation == AnimatedImageFrameInfo.BlendOperation.NO_BLEND) {
                disposeToBackground(processBitmapCanvas, frameInfo);
            }

            renderFrame(framePointer, processBitmapCanvas);

            //此processBitmap是复用bitmap复用, 因此返回outputBitmap, 需要把数据copy出来

            if (outputBitmap == null) {
                outputBitmap = generateBitmap();
            }
            if (outputBitmapPixels == null) {
                outputBitmapPixels = new int[imageWidth * imageHeight];
            }
            // The same outputBitmap object is returned on every call, so each call overwrites the
            // bitmap returned by the call before.
            processBitmap.getPixels(outputBitmapPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            outputBitmap.setPixels(outputBitmapPixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
            return outputBitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    @Override
    public int read(InputStream is, int contentLength) {
        // Reads until contentLength bytes arrive or the stream ends; bytes not filled stay zero. A
        // null stream, a length of 0 or less, or an IOException gives 2, and a non-null stream is
        // closed on every path.
        if (null != is && contentLength > 0) {
            byte[] gifBytes = new byte[contentLength];

            try {
                int offset = 0;
                int n;
                while (offset < contentLength && (n = is.read(gifBytes, offset, contentLength - offset)) > 0) {
                    offset += n;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return 2;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return read(gifBytes);

        } else {

            return 2;
        }
    }

    @Override
    public void clear() {
        if (webPImage != null) {
            // firstFrame and outputBitmap are dropped without recycling because callers or the
            // memory cache may still hold them.
            webPImage.finalize();
        }
        if (processBitmap != null) {
            processBitmap.recycle();
            processBitmap = null;
        }
        if (tempFrameBitmap != null) {
            tempFrameBitmap.recycle();
            tempFrameBitmap = null;
        }
        firstFrame = null;
        outputBitmap = null;
        outputBitmapPixels = null;
    }

    @Override
    public int read(byte[] webPData) {
        try {
            // Clears the previous image's bitmaps first, because their size came from that image
            // and may not fit the new one.
            clear();
            webPImage = WebPImage.create(webPData);

            imageWidth = webPImage.getWidth();
            imageHeight = webPImage.getHeight();

            // reset frame pointer
            framePointer = -1;

            return 0;
        } catch (Throwable e) {
            return 2;
        }
    }

    @Override
    public synchronized Bitmap getFirstFrame() {
        if (firstFrame != null) {
            return firstFrame;
        }
        // A bitmap cached under the same key by another decoder is reused before any rendering is
        // done.
        firstFrame = ImageMemoryCache.getInstance().get(firstFrameCacheKey,
                CacheBucket.DEFAULT, false, true);
        if (firstFrame != null) {
            return firstFrame;
        }


        if (webPImage == null) {
            status = 2;
        } else if (webPImage.getFrameCount() <= 0) {
            status = 1;
        }
        if (status == 1 || status == 2) {
            Log.d(TAG, "Unable to decode frame, status=" + status);
            return null;
        }
        status = 0;
        // Frame 0 is always a key frame, so it is rendered directly into a fresh bitmap without
        // compositing.
        WebPFrame webPFrame = webPImage.getFrame(0);
        int width = webPImage.getWidth();
        int height = webPImage.getHeight();
        firstFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        webPFrame.renderFrame(width, height, firstFrame);
        ImageMemoryCache.getInstance().put(firstFrameCacheKey, CacheBucket.DEFAULT,
                firstFrame, true);
        return firstFrame;
    }

    @Override
    public void setFirstFrameCacheKey(String cacheKey) {
        firstFrameCacheKey = cacheKey;
    }

    /**
     * A frame is a key frame when it fully replaces the canvas: either it covers the whole image
     * with NO_BLEND, or the previous frame covered the whole image and disposes to background. For
     * example, in a 100x100 image a NO_BLEND frame at offset 0,0 with size 100x100 is a key frame.
     */
    private boolean isKeyFrame(int frameIndex) {
        if (frameIndex == 0) {
            return true;
        }
        AnimatedImageFrameInfo frameInfo = webPImage.getFrameInfo(frameIndex);
        AnimatedImageFrameInfo preFrameInfo = webPImage.getFrameInfo(frameIndex - 1);
        if (frameInfo.blendOperation == AnimatedImageFrameInfo.BlendOperation.NO_BLEND
                && isFullFrame(frameInfo)) {
            return true;
        }
        return preFrameInfo.disposalMethod == AnimatedImageFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND
                && isFullFrame(preFrameInfo);
    }

    private boolean isFullFrame(AnimatedImageFrameInfo frameInfo) {
        return (frameInfo.xOffset == 0) &&
                (frameInfo.yOffset == 0) &&
                (frameInfo.width == webPImage.getWidth()) &&
                (frameInfo.height == webPImage.getHeight());
    }

    private void renderFrame(int frameIndex, Canvas canvas) {
        WebPFrame webPFrame = webPImage.getFrame(frameIndex);
        try {
            // Both paths render the frame at its own width and height into tempFrameBitmap and
            // then place it at the frame offset; they differ only in whether the offset is passed
            // to drawBitmap or applied with translate.
            if (webPImage.doesRenderSupportScaling()) {
                rerenderImageSupportsScaling(canvas, webPFrame);
            } else {
                renderImageDoesNotSupportScaling(canvas, webPFrame);
            }

        } finally {
            // The frame is disposed even when rendering throws.
            webPFrame.dispose();
        }
    }

    private void rerenderImageSupportsScaling(Canvas canvas, WebPFrame webPFrame) {
        int xOffset = webPFrame.getXOffset();
        int yOffset = webPFrame.getYOffset();
        int webPFrameWidth = webPFrame.getWidth();
        int webPFrameHeight = webPFrame.getHeight();
        // Guards the shared tempFrameBitmap; the lock is reentrant, so the call from getNextFrame,
        // which already holds it, proceeds.
        synchronized (this) {
            if (tempFrameBitmap == null) {
                tempFrameBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }
            // Erasing clears pixels left by an earlier, larger frame, because the whole temp
            // bitmap is drawn, not just the current frame's area.
            tempFrameBitmap.eraseColor(Color.TRANSPARENT);
            webPFrame.renderFrame(webPFrameWidth, webPFrameHeight, tempFrameBitmap);
            canvas.drawBitmap(tempFrameBitmap, xOffset, yOffset, null);
        }
    }

    public void renderImageDoesNotSupportScaling(Canvas canvas, WebPFrame webPFrame) {
        int xOffset = webPFrame.getXOffset();
        int yOffset = webPFrame.getYOffset();
        int width = webPFrame.getWidth();
        int height = webPFrame.getHeight();
        synchronized (this) {
            if (tempFrameBitmap == null) {
                tempFrameBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }

            tempFrameBitmap.eraseColor(Color.TRANSPARENT);
            webPFrame.renderFrame(width, height, tempFrameBitmap);
            canvas.save();
            canvas.translate(xOffset, yOffset);
            canvas.drawBitmap(tempFrameBitmap, 0, 0, null);
            canvas.restore();
        }
    }


    private void disposeToBackground(Canvas canvas, AnimatedImageFrameInfo frameInfo) {
        // The right and bottom edges are offset plus size: xOffset 10 with width 20 clears columns
        // 10 up to 30.
        canvas.drawRect(frameInfo.xOffset,
                frameInfo.yOffset,
                frameInfo.xOffset + frameInfo.width,
                frameInfo.yOffset + frameInfo.height,
                mTransparentFillPaint);
    }

    private Bitmap generateBitmap() {
        // Uses the imageWidth and imageHeight set by read, so this must not be called before a
        // successful read.
        return Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }
}
