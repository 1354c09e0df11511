/*
 * Shows video through a TextureView. A SurfaceTextureListener tracks the SurfaceTexture and its
 * size, and passes availability, resize and destruction to registered IDisplayStateCallbacks,
 * always with the same canvas holder. The canvas holder wraps the texture in a Surface when first
 * needed, rebuilds it when it becomes invalid, and hands it to a media player. On API 21 and later
 * the texture is kept past destruction and put back when the view offers a new one, until
 * releaseCanvas frees both Surface and texture. Size, display mode and rotation go to
 * MeasureHelper and then trigger a layout.
 */
package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.meituan.android.mtplayer.video.player.IMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置的TextureView的实现
 */
final class TextureDisplayView extends TextureView implements IDisplayView {

    private static final String TAG = TextureDisplayView.class.getSimpleName();

    private MeasureHelper mMeasureHelper;

    /**
     * The texture that mSurface wraps; set on first availability and, on API 21+, kept across
     * destruction.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Built from mSurfaceTexture by ensureSurface, and released on texture destruction or in
     * releaseCanvas.
     */
    private Surface mSurface;

    private SurfaceTextureCallback mSurfaceTextureCallback;
    private IDisplayCanvasHolder mDisplayCanvasHolder;

    public TextureDisplayView(Context context) {
        this(context, null);
    }

    public TextureDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mSurfaceTextureCallback = new SurfaceTextureCallback();
        mDisplayCanvasHolder = new InternalDisplayCanvasHolder();

        setSurfaceTextureListener(mSurfaceTextureCallback);
        mMeasureHelper = new MeasureHelper(this);
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public Bitmap getVideoBitmap() {
        // Copies the current texture contents into a new bitmap; TextureView returns null while no
        // texture is available.
        return getBitmap();
    }

    @Override
    public void addDisplayStateCallback(IDisplayStateCallback cb) {
        mSurfaceTextureCallback.addDisplayStateCallback(cb);
    }

    @Override
    public void removeDisplayStateCallback(IDisplayStateCallback cb) {
        mSurfaceTextureCallback.removeDisplayStateCallback(cb);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // No fixed buffer size is set here, unlike the SurfaceView variant; only the measured view
        // size changes.
        if (videoWidth > 0 && videoHeight > 0) {
            mMeasureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int num, int den) {
        //textureview暂时不处理该参数
    }

    @Override
    public void setVideoDisplayMode(int displayMode) {
        mMeasureHelper.setDisplayMode(displayMode);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // Rotation is applied through MeasureHelper, which the SurfaceView variant does not do.
        mMeasureHelper.setVideoRotation(degree);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMeasureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(mMeasureHelper.getMeasuredWidth(), mMeasureHelper.getMeasuredHeight());
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Tracks texture state and listeners, and replays the current state to listeners added late,
     * in the same way as the SurfaceView variant.
     */
    private class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {

        private boolean mIsFormatChanged;
        private int mWidth;
        private int mHeight;

        private List<IDisplayStateCallback> stateCallbackList = new ArrayList<>();

        private void addDisplayStateCallback(IDisplayStateCallback cb) {
            stateCallbackList.add(cb);
            if (mSurfaceTexture != null) cb.onDisplayCanvasCreated(mDisplayCanvasHolder, mWidth, mHeight);
            // The replay always uses format 0, which matches the live size-change events below.
            if (mIsFormatChanged) cb.onDisplayCanvasUpdated(mDisplayCanvasHolder, 0, mWidth, mHeight);
        }

        private void removeDisplayStateCallback(IDisplayStateCallback cb) {
            stateCallbackList.remove(cb);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // On the first availability the view's texture is kept. Later the retained texture is
            // put back into the view instead of the new one, so a Surface already wrapping it
            // stays tied to what is shown.
            if (mSurfaceTexture == null) {
                mSurfaceTexture = surface;
            } else {
                setSurfaceTexture(mSurfaceTexture);
            }
            // The width and height passed in are not stored; listeners see 0x0 until
            // onSurfaceTextureSizeChanged reports a real size.
            mIsFormatChanged = false;
            mWidth = 0;
            mHeight = 0;
            for (IDisplayStateCallback cb : stateCallbackList) {
                cb.onDisplayCanvasCreated(mDisplayCanvasHolder, mWidth, mHeight);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfacetexture, int width, int height) {
            mIsFormatChanged = true;
            mWidth = width;
            mHeight = height;
            for (IDisplayStateCallback cb : stateCallbackList) {
                // Format is always 0, since a texture carries no pixel format here.
                cb.onDisplayCanvasUpdated(mDisplayCanvasHolder, 0, mWidth, mHeight);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfacetexture) {
            mIsFormatChanged = false;
            mWidth = 0;
            mHeight = 0;
            // The Surface is released before listeners hear of the destruction, so a player cannot
            // keep drawing into it through this holder.
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            for (IDisplayStateCallback cb : stateCallbackList) {
                cb.onDisplayCanvasDestroyed(mDisplayCanvasHolder);
            }

            // on API 21+ the texture is kept so it can be re-attached; returning false keeps TextureView from releasing it
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Before API 21 the texture is dropped, and the next availability takes the view's
                // new one.
                mSurfaceTexture = null;
            }
            return mSurfaceTexture == null;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfacetexture) {}
    }

    /**
     * Canvas holder that turns the tracked texture into a Surface for players; it has no
     * SurfaceHolder to offer.
     */
    private final class InternalDisplayCanvasHolder implements IDisplayCanvasHolder {

        @Override
        public void bindMediaPlayer(IMediaPlayer mediaPlayer) {
            if (mediaPlayer == null) return;
            // An existing Surface is passed as it is; only a missing one is built, and
            // ensureSurface yields null if no texture exists yet.
            if (mSurface == null) {
                mSurface = ensureSurface();
            }
            mediaPlayer.setSurface(mSurface);
        }

        @Override
        public Surface ensureSurface() {
            // A still-valid Surface is reused. An invalid one is released first, so at most one
            // Surface wraps the texture at a time.
            if (mSurface != null && mSurface.isValid()) {
                return mSurface;
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (mSurfaceTexture != null) {
                mSurface = new Surface(mSurfaceTexture);
                return mSurface;
            }
            return null;
        }

        @Override
        public void releaseCanvas() {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            // From API 21 the texture was kept by returning false on destruction, so this class
            // must free it; before 21 TextureView frees it itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
            }
        }

        @Override
        public SurfaceHolder ensureSurfaceHolder() {
            // Always null; players are bound through setSurface in bindMediaPlayer instead.
            return null;
        }
    }
}
