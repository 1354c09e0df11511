/*
 * Decodes GIF bytes through GifImage and plays them frame by frame, compositing each frame onto a
 * persistent canvas. read loads the bytes and sets the frame pointer to -1; callers then call
 * advance before each getNextFrame. getNextFrame applies the previous frame's disposal and the
 * current frame's blend mode on processBitmap, then copies the result into outputBitmap.
 * getFirstFrame renders frame 0 by itself and shares it through the memory cache under
 * firstFrameCacheKey. The status field gates both frame methods, and clear releases the native
 * image and the working bitmaps.
 */
package com.dianping.imagemanager.animated.dpgif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;

import com.dianping.imagemanager.animated.AnimatedImageDecoder;
import com.dianping.imagemanager.animated.AnimatedImageFrameInfo;
import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.image.cache.memory.ImageMemoryCache;

import java.io.IOException;
import java.io.InputStream;

public class AnimatedGifDecoder implements AnimatedImageDecoder {

    private static final String TAG = AnimatedGifDecoder.class.getSimpleName();

    /**
     * 当前帧
     */
    private int framePointer = -1;

    private GifImage gifImage;
    // 0: ok, 1 and 2: error states
    private int status;
    private int imageWidth = 0;
    private int imageHeight = 0;

    private String firstFrameCacheKey;
    private int mFrameCount;
    /**
     * getNextFrame returns this bitmap and redraws it in place on every call, so callers holding
     * an earlier result see it overwritten.
     */
    private Bitmap outputBitmap;
    private Canvas outputCanvas;
    /**
     * Holds the composited animation across frames; getNextFrame clears it only for key frames or
     * disposed regions, not wholesale between ordinary frames.
     */
    private Bitmap processBitmap;
    private Canvas processCanvas;
    private Bitmap firstFrame;
    /**
     * Bitmap used for drawing next frames in the animation sequence.
     */
    private Bitmap tempFrameBitmap;

    /**
     * A transparent fill with SRC mode replaces the covered pixels with transparency; with the
     * default SRC_OVER mode, drawing a transparent color would leave them unchanged.
     */
    private final Paint mTransparentFillPaint = new Paint();

    public AnimatedGifDecoder() {
        mTransparentFillPaint.setColor(Color.TRANSPARENT);
        mTransparentFillPaint.setStyle(Paint.Style.FILL);
        mTransparentFillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    @Override
    public int getWidth() {
        return gifImage != null ? gifImage.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return gifImage != null ? gifImage.getHeight() : 0;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void advance() {
        // Moves from the initial -1 to frame 0 and wraps at the end, e.g. with 3 frames, 2 becomes
        // 0. A loaded image with frames is required, since getFrameCount() is the divisor and 0
        // would throw ArithmeticException.
        framePointer = (framePointer + 1) % getFrameCount();
    }

    @Override
    public int getDelay(int n) {
        int delay = 0;
        if (gifImage != null && n >= 0) {
            // The index wraps around the frame count, e.g. n=5 with 3 frames reads duration 2; a
            // negative n or no image gives 0.
            delay = gifImage.getFrameDurations()[n % gifImage.getFrameCount()];
        }
        return delay;
    }

    @Override
    public int getNextDelay() {
        if (getFrameCount() > 0 && framePointer >= 0) {
            return getDelay(framePointer);
        }
        return 0;
    }

    @Override
    public int getFrameCount() {
        return gifImage != null ? mFrameCount : 0;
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
        return gifImage != null ? gifImage.getLoopCount() : 0;
    }

    @Override
    public synchronized Bitmap getNextFrame() {
        // Calling this before the first advance (pointer -1) or with no frames sets status 1.
        // Status 1 or 2 makes this return null, and status goes back to 0 only after passing that
        // check.
        if (mFrameCount <= 0 || framePointer < 0) {
            Log.d(TAG, "Unable to decode frame, frameCount=" + mFrameCount + ", framePointer=" +
                    framePointer);
            status = 1;
        }
        if (status == 1 ||
                status == 2) {
            Log.d(TAG, "Unable to decode frame, status=" + status);
            return null;
        }
        status = 0;

        if (processBitmap == null) {
            processBitmap = generateBitmap();
            processCanvas = new Canvas(processBitmap);
        }

        // A key frame starts from a fully transparent canvas. Otherwise only the previous frame's
        // region is cleared, and only when that frame disposes to background. framePointer - 1 is
        // valid here because frame 0 is always a key frame.
        if (isKeyFrame(framePointer) || processBitmap == null) {
            processCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        } else {
            AnimatedImageFrameInfo lastFrameInfo = gifImage.getFrameInfo(framePointer - 1);
            if (lastFrameInfo.disposalMethod ==
                    AnimatedImageFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND) {
                disposeToBackground(processCanvas, lastFrameInfo);
            }
        }

        AnimatedImageFrameInfo frameInfo = gifImage.getFrameInfo(framePointer);
        // A non-blending frame first clears its own rectangle, so its pixels replace what lies
        // below instead of drawing over it.
        if (frameInfo.blendOperation == AnimatedImageFrameInfo.BlendOperation.NO_BLEND) {
            disposeToBackground(processCanvas, frameInfo);
        }

        // Render this frame onto the process bitmap.
        renderFrame(framePointer, processCanvas);

        // Blend result onto output bitmap
        if (outputBitmap == null) {
            outputBitmap = generateBitmap();
            outputCanvas = new Canvas(outputBitmap);
        }

        // Clearing before the copy keeps transparent areas of processBitmap from showing pixels of
        // the previous output.
        outputCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        outputCanvas.drawBitmap(processBitmap, 0f, 0f, null);
        return outputBitmap;
    }

    @Override
    public int read(InputStream is, int contentLength) {
        if (is == null || contentLength <= 0) {
            return 2;
        }

        // Reads until contentLength bytes arrive or the stream ends; a short stream leaves zeros
        // at the end of the array, and those still go to the decoder. The stream is closed in
        // every case, and 2 marks failure.
        byte[] byteArray = new byte[contentLength];
        try {
            int offset = 0;
            int n;
            while (offset < contentLength
                    && (n = is.read(byteArray, offset, contentLength - offset)) != -1) {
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

        return read(byteArray);
    }

    @Override
    public void clear() {
        if (gifImage != null) {
            // The native image and the two working bitmaps are released. outputBitmap and
            // firstFrame are dropped but not recycled; both may have been handed out, and
            // firstFrame also sits in the memory cache.
            gifImage.finalize();
            gifImage = null;
        }
        mFrameCount = 0;
        outputBitmap = null;
        outputCanvas = null;
        firstFrame = null;
        if (processBitmap != null) {
            processBitmap.recycle();
            processBitmap = null;
        }
        if (tempFrameBitmap != null) {
            tempFrameBitmap.recycle();
            tempFrameBitmap = null;
        }
    }

    @Override
    public int read(byte[] bytes) {
        int result = 2;
        try {
            // clear runs first, so after a failed decode there is no image and getFrameCount
            // reports 0; any Throwable from GifImage.create yields 2. The width and height kept
            // here size the working bitmaps.
            clear();
            gifImage = GifImage.create(bytes);
            imageWidth = gifImage.getWidth();
            imageHeight = gifImage.getHeight();
            mFrameCount = gifImage.getFrameCount();
            framePointer = -1;
            result = 0;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * 获取第一帧：同步
     */
    @Override
    public synchronized Bitmap getFirstFrame() {
        // Checks the field, then the memory cache under firstFrameCacheKey, and decodes only if
        // both miss; framePointer is neither read nor moved.
        if (firstFrame != null) {
            return firstFrame;
        }
        firstFrame = ImageMemoryCache.getInstance().get(
                firstFrameCacheKey, CacheBucket.DEFAULT, false, true);
        if (firstFrame != null) {
            return firstFrame;
        }
        if (getFrameCount() <= 0) {
            Log.d(TAG, "Unable to decode frame, frameCount=" + getFrameCount());
            status = 1;
        }
        if (status == 1 ||
                status == 2) {
            Log.d(TAG, "Unable to decode frame, status=" + status);
            return null;
        }
        status = 0;

        GifFrame frame = gifImage.getFrame(0);
        int width = gifImage.getWidth();
        int height = gifImage.getHeight();
        // Frame 0 is rendered at full image size, without the compositing that getNextFrame
        // applies.
        firstFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.renderFrame(width, height, firstFrame);
        ImageMemoryCache.getInstance().put(
                firstFrameCacheKey, CacheBucket.DEFAULT, firstFrame, true);
        return firstFrame;
    }

    @Override
    public void setFirstFrameCacheKey(String cacheKey) {
        this.firstFrameCacheKey = cacheKey;
    }

    private boolean isKeyFrame(int newFramePointer) {
        // A frame is a key frame when nothing before it can show through: it is frame 0, or it
        // replaces (NO_BLEND) the full canvas, or the previous frame covered the full canvas and
        // disposes to background. E.g. in a 100x80 image, a frame at offset 0,0 sized 100x80 is
        // full.
        if (newFramePointer == 0) {
            return true;
        }
        AnimatedImageFrameInfo frameInfo = gifImage.getFrameInfo(newFramePointer);
        AnimatedImageFrameInfo prevFrameInfo = gifImage.getFrameInfo(newFramePointer - 1);
        if (frameInfo.blendOperation == AnimatedImageFrameInfo.BlendOperation.NO_BLEND &&
                isFullFrame(frameInfo)) {
            return true;
        }
        else if (prevFrameInfo.disposalMethod ==
                AnimatedImageFrameInfo.DisposalMethod.DISPOSE_TO_BACKGROUND &&
                isFullFrame(prevFrameInfo)) {
            return true;
        }
        return false;
    }

    private boolean isFullFrame(AnimatedImageFrameInfo frameInfo) {
        return frameInfo.xOffset == 0 && frameInfo.yOffset == 0 &&
                frameInfo.width == gifImage.getWidth() && frameInfo.height == gifImage.getHeight();
    }

    private void renderFrame(int frameNumber, Canvas out) {
        GifFrame frame = gifImage.getFrame(frameNumber);
        try {
            if (gifImage.doesRenderSupportScaling()) {
                renderImageSupportsScaling(out, frame);
            }
            else {
                renderImageDoesNotSupportScaling(out, frame);
            }
        }
        finally {
            // The frame is disposed even when rendering throws.
            frame.dispose();
        }
    }

    private void renderImageSupportsScaling(Canvas canvas, GifFrame frame) {
        int frameX = frame.getXOffset();
        int frameY = frame.getYOffset();
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();

        synchronized (this) {
            // The image-sized temp bitmap is reused, and erasing it first stops pixels of a larger
            // earlier frame from showing around a smaller one. The frame is rendered at its own
            // size in the top-left corner, then drawn at its offset.
            if (tempFrameBitmap == null) {
                tempFrameBitmap = Bitmap.createBitmap(
                        imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }
            tempFrameBitmap.eraseColor(Color.TRANSPARENT);

            frame.renderFrame(frameWidth, frameHeight, tempFrameBitmap);
            canvas.drawBitmap(tempFrameBitmap, frameX, frameY, null);
        }
    }

    public void renderImageDoesNotSupportScaling(Canvas canvas, GifFrame frame) {
        int frameX = frame.getXOffset();
        int frameY = frame.getYOffset();
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();

        synchronized (this) {
            if (tempFrameBitmap == null) {
                tempFrameBitmap = Bitmap.createBitmap(
                        imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }
            tempFrameBitmap.eraseColor(Color.TRANSPARENT);

            frame.renderFrame(frameWidth, frameHeight, tempFrameBitmap);
            // Gives the same result as the scaling path but places the frame by translating the
            // canvas; save and restore keep the translation from affecting later draws on the
            // shared canvas.
            canvas.save();
            canvas.translate(frameX, frameY);
            canvas.drawBitmap(tempFrameBitmap, 0f, 0f, null);
            canvas.restore();
        }
    }

    private void disposeToBackground(Canvas canvas,  AnimatedImageFrameInfo frameInfo) {
        canvas.drawRect(
                frameInfo.xOffset,
                frameInfo.yOffset,
                frameInfo.xOffset + frameInfo.width,
                frameInfo.yOffset + frameInfo.height,
                mTransparentFillPaint);
    }

    private Bitmap generateBitmap() {
        // Sized from the dimensions stored by read, in ARGB_8888 so transparent regions keep their
        // alpha.
        return Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
    }

}
