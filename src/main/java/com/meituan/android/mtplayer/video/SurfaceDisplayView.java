/*
 * Shows video through a SurfaceView. The holder callback records the current SurfaceHolder and
 * size, and passes each created, changed and destroyed event to every registered
 * IDisplayStateCallback, always with the same canvas holder. That canvas holder gives a media
 * player the recorded SurfaceHolder, or exposes its Surface. It returns null outside the span
 * between creation and destruction. Size, sample aspect ratio and display mode go to MeasureHelper
 * and then request a layout, so onMeasure picks them up.
 */
package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.meituan.android.mtplayer.video.player.IMediaPlayer;
import com.meituan.android.mtplayer.video.utils.PlayerLogcat;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置的SurfaceView的实现
 */
public final class SurfaceDisplayView extends SurfaceView implements IDisplayView {

    private MeasureHelper mMeasureHelper;
    /**
     * Set on surface creation and change, and cleared only after the destroy callbacks have run;
     * null means there is no surface to draw into.
     */
    private SurfaceHolder mSurfaceHolder;

    private SurfaceHolderCallback mSurfaceHolderCallback;
    private InternalDisplayCanvasHolder mDisplayCanvasHolder;

    public SurfaceDisplayView(Context context) {
        this(context, null);
    }

    public SurfaceDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        mMeasureHelper = new MeasureHelper(this);
        mSurfaceHolderCallback = new SurfaceHolderCallback();
        mDisplayCanvasHolder = new InternalDisplayCanvasHolder();

        getHolder().addCallback(mSurfaceHolderCallback);
    }

    @Override
    public boolean shouldWaitForResize() {
        // Always true for the SurfaceView variant, while the TextureView variant returns false.
        return true;
    }

    @Override
    public Bitmap getVideoBitmap() {
        return getDrawingCache();
    }

    @Override
    public void addDisplayStateCallback(IDisplayStateCallback cb) {
        mSurfaceHolderCallback.addDisplayStateCallback(cb);
    }

    @Override
    public void removeDisplayStateCallback(IDisplayStateCallback cb) {
        mSurfaceHolderCallback.removeDisplayStateCallback(cb);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Non-positive dimensions are ignored, so a 0x0 report before the stream size is known
        // leaves the current buffer and layout as they are.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            // Fixes the surface buffer at the video's own resolution, for example 1280x720,
            // whatever size the view measures to, so the layout decides how it is scaled on
            // screen.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int num, int den) {
        // Unlike setVideoSize, there is no range check here; num and den go to MeasureHelper
        // unchanged.
        mMeasureHelper.setVideoSampleAspectRatio(num, den);
        requestLayout();
    }

    @Override
    public void setVideoDisplayMode(int displayMode) {
        mMeasureHelper.setDisplayMode(displayMode);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // Rotation is only logged, and MeasureHelper is never told, so measuring ignores it in
        // this view.
        PlayerLogcat.d("SurfaceView doesn't support rotation");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The result depends on the video size, aspect ratio and mode pushed in earlier by the
        // setters, each of which requests a layout so that this runs again.
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Keeps the surface state and the listener list. It also replays the current state to late
     * listeners, so a callback added after the surface exists still sees created and, if a size is
     * known, updated.
     */
    private class SurfaceHolderCallback implements SurfaceHolder.Callback {

        private boolean mIsFormatChanged;
        private int mFormat;
        private int mWidth;
        private int mHeight;

        /**
         * Duplicates are allowed: adding one callback twice notifies it twice, and remove drops
         * only the first occurrence.
         */
        private List<IDisplayStateCallback> stateCallbackList = new ArrayList<>();

        private void addDisplayStateCallback(IDisplayStateCallback cb) {
            stateCallbackList.add(cb);
            if (mSurfaceHolder != null) cb.onDisplayCanvasCreated(mDisplayCanvasHolder, mWidth, mHeight);
            // The replayed update always reports format 0 rather than the stored mFormat.
            if (mIsFormatChanged) cb.onDisplayCanvasUpdated(mDisplayCanvasHolder, 0, mWidth, mHeight);
        }

        private void removeDisplayStateCallback(IDisplayStateCallback cb) {
            stateCallbackList.remove(cb);
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceholder) {
            mSurfaceHolder = surfaceholder;
            // Creation resets the size to zero, so listeners first see 0x0; the real size arrives
            // with the following surfaceChanged.
            mIsFormatChanged = false;
            mFormat = 0;
            mWidth = 0;
            mHeight = 0;
            for (IDisplayStateCallback cb : stateCallbackList) {
                cb.onDisplayCanvasCreated(mDisplayCanvasHolder, mWidth, mHeight);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
            mSurfaceHolder = surfaceholder;
            mIsFormatChanged = true;
            mFormat = format;
            mWidth = width;
            mHeight = height;
            for (IDisplayStateCallback cb : stateCallbackList) {
                cb.onDisplayCanvasUpdated(mDisplayCanvasHolder, mFormat, mWidth, mHeight);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder) {
            // The holder stays set while the destroy callbacks run, so listeners can still reach
            // the surface; it is nulled only after they finish.
            mSurfaceHolder = surfaceholder;
            mIsFormatChanged = false;
            mFormat = 0;
            mWidth = 0;
            mHeight = 0;
            for (IDisplayStateCallback cb : stateCallbackList) {
                cb.onDisplayCanvasDestroyed(mDisplayCanvasHolder);
            }
            mSurfaceHolder = null;
        }
    }

    /**
     * Canvas holder shared by all listeners; each method reads mSurfaceHolder at call time, so
     * results follow the surface lifecycle.
     */
    private final class InternalDisplayCanvasHolder implements IDisplayCanvasHolder {

        @Override
        public void bindMediaPlayer(IMediaPlayer mediaPlayer) {
            if (mediaPlayer == null) return;
            // Passes whatever holder is current, which is null before the surface is created or
            // after it is destroyed.
            mediaPlayer.setDisplay(mSurfaceHolder);
        }

        @Override
        public SurfaceHolder ensureSurfaceHolder() {
            return mSurfaceHolder;
        }

        @Override
        public Surface ensureSurface() {
            return mSurfaceHolder == null ? null : mSurfaceHolder.getSurface();
        }

        @Override
        public void releaseCanvas() {}
    }
}
