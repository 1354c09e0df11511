/*
 * Builds a video view: an aspect-ratio frame that fills this layout holds a TextureView for video,
 * a subtitle view and a black shutter view, stacked in that order. The constructor gives these
 * views and an attach-state transceiver to a PlayerProxyImpl, which callers reach through
 * getPlayerProxy. Each draw pass first tries to give the TextureView the proxy's SurfaceTexture.
 * Window attach and detach events are passed on to the transceiver.
 */
package com.drarevel.android.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class PlayerView extends FrameLayout {

    private final AspectRatioFrameLayout contentFrame;
    private final SubtitleView subtitleView;
    private final TextureView surfaceView;
    private final View shutterView;

    private final PlayerProxyImpl playerProxy;
    private final ATWTransceiver atwTransceiver;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, @Nullable AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no children or player are built, so every field stays null and the
        // null checks below skip their work.
        if (isInEditMode()) {
            contentFrame = null;
            subtitleView = null;
            surfaceView = null;
            shutterView = null;
            atwTransceiver = null;
            playerProxy = null;
        } else {
            // resizeMode already holds its initial 4 here, because field initializers run before
            // the constructor body.
            contentFrame = new AspectRatioFrameLayout(context, resizeMode);
            FrameLayout.LayoutParams params = new FrameLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            addView(contentFrame, params);

            // 视频
            surfaceView = new TextureView(context);
            contentFrame
                    .addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            // 字幕
            subtitleView = new SubtitleView(context);
            contentFrame
                    .addView(subtitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Added last, so it draws above the video and the subtitles and hides them wherever it
            // is visible.
            shutterView = new View(context);
            shutterView.setBackgroundColor(Color.BLACK);
            contentFrame
                    .addView(shutterView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // Starts with the attach state at construction time; later changes come through
            // onAttachedToWindow and onDetachedFromWindow.
            atwTransceiver = new ATWTransceiver(ViewCompat.isAttachedToWindow(this));

            playerProxy = new PlayerProxyImpl(context, this, surfaceView, subtitleView, shutterView, atwTransceiver);
        }
    }

    public void setShutterBackgroundColor(int color) {
        if (shutterView != null) shutterView.setBackgroundColor(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs before the children draw, so any SurfaceTexture handed over here is in place when
        // the TextureView draws.
        prepareSurface();
        super.dispatchDraw(canvas);
    }

    private void prepareSurface() {
        // Acts only when the TextureView has no surface of its own and the proxy returns a
        // non-null one; otherwise the view is left unchanged.
        if (surfaceView != null && !surfaceView.isAvailable() && playerProxy != null) {
            SurfaceTexture surfaceTexture = playerProxy.getSurfaceTexture();
            if (surfaceTexture != null) surfaceView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (atwTransceiver != null) atwTransceiver.onAttachedToWindowChanged(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Receivers hear of detaching before the view's own detach work, while for attaching they
        // hear after it.
        if (atwTransceiver != null) atwTransceiver.onAttachedToWindowChanged(false);
        super.onDetachedFromWindow();
    }

    public static void applyTextureViewRotation(TextureView textureView,
                                                int rotationDegrees) {
        Matrix textureViewMatrix = new Matrix();
        float textureViewWidth = textureView.getWidth();
        float textureViewHeight = textureView.getHeight();
        // The matrix rotates about the center, then scales the rotated bounds back to the view's
        // size. For 1920x1080 at 90 degrees the mapped rect is 1080x1920, giving an x scale of
        // 1920/1080 ≈ 1.78 and a y scale of 1080/1920 = 0.5625. A zero size or zero rotation
        // leaves the identity matrix, which clears any earlier transform.
        if (textureViewWidth != 0f && textureViewHeight != 0f && rotationDegrees !=
                0) {
            float pivotX = textureViewWidth / 2;
            float pivotY = textureViewHeight / 2;
            textureViewMatrix.postRotate(rotationDegrees, pivotX, pivotY);
            RectF originalTextureRect = new RectF(0, 0, textureViewWidth,
                    textureViewHeight);
            RectF rotatedTextureRect = new RectF();
            textureViewMatrix.mapRect(rotatedTextureRect, originalTextureRect);
            textureViewMatrix.postScale(textureViewWidth /
                            rotatedTextureRect.width(),
                    textureViewHeight / rotatedTextureRect.height(), pivotX,
                    pivotY);
        }
        textureView.setTransform(textureViewMatrix);
    }

    /**
     * Starting resize mode for the content frame; setResizeMode stores later values and passes
     * them on.
     */
    private int resizeMode = 4;

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
        contentFrame.setResizeMode(resizeMode);
    }

    /**
     * Passes ar to the content frame; in edit mode there is no frame, so nothing happens.
     */
    public void onContentAspectRatioChanged(float ar) {
        if (contentFrame != null) {
            contentFrame.setAspectRatio(ar);
        }
    }

    public PlayerProxy getPlayerProxy() {
        return playerProxy;
    }

    public ATWTransceiver getAtwTransceiver() {
        return atwTransceiver;
    }

}
