/*
 * Draws a fan-rank frame over an avatar, with a small circular image loaded from assistAvatar
 * sitting inside it. setUser picks the frame bitmap from assistRank and, when a frame exists,
 * starts an asynchronous image load whose callback builds a shader and asks the attached
 * AvatarView to redraw. calculateAvatarBounds lays out the frame and the mIdoRect circle from the
 * base bounds and refits the shader matrix. onDrawAfter paints the circle, then the frame. Without
 * a frame bitmap nothing is drawn.
 */
package com.drarevel.android.common.view.author;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;

import com.drarevel.android.common.view.R;
import com.drarevel.android.image.service.ImageLoadCallBack;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.serviceloader.MovieServiceLoader;

public class FansDecorator implements IAvatarDecorator {

    private AvatarView avatarView;
    private int mAssistRank;

    /**
     * Frame for the current rank; null when the rank is outside 1..3 or no user is set, which
     * turns off all drawing in onDrawAfter.
     */
    private Bitmap mFransBitmap;

    /**
     * After calculateAvatarBounds, mFransRect equals the base avatar bounds, while mIdoRect is the
     * small square the circular image is inscribed in.
     */
    private RectF mFransRect = new RectF();
    private RectF mIdoRect = new RectF();

    private final Paint mDecoratePaint;

    private final Paint mIdoPaint;

    /**
     * Fallback fill for the circle while the image is missing or after a failed load.
     */
    private final Paint mIdoDefaultPaint;

    private BitmapShader mIdoShader;

    private int mIdoBitmapWidth;
    private int mIdoBitmapHeight;

    private Bitmap mIdoBitmap;

    private final Matrix mShaderMatrix = new Matrix();

    private ImageLoader imageLoader;

    private Context mContext;
    private final int[] fansResIds = new int[]{
            R.drawable.drarevel_common_view_fans_level1,
            R.drawable.drarevel_common_view_fans_level2,
            R.drawable.drarevel_common_view_fans_level3
    };

    /**
     * Runs when the request from setUser finishes. On success it stores the bitmap and its size
     * for updateShaderMatrix, then redraws only if the view is attached to a window; the shader
     * matrix is refitted on the next calculateAvatarBounds call.
     */
    private final ImageLoadCallBack callBack = new ImageLoadCallBack() {
        @Override
        public void onLoadSuccess(Bitmap bitmap) {
            mIdoBitmap = bitmap;
            mIdoShader = new BitmapShader(mIdoBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            mIdoPaint.setAntiAlias(true);
            mIdoPaint.setShader(mIdoShader);

            mIdoBitmapWidth = bitmap.getWidth();
            mIdoBitmapHeight = bitmap.getHeight();

            if (avatarView != null && ViewCompat.isAttachedToWindow(avatarView)) {
                avatarView.invalidateDecorator();
            }
        }

        @Override
        public void onLoadFailed(Exception e) {
            // Clearing the bitmap makes onDrawAfter fall back to mIdoDefaultPaint.
            mIdoBitmap = null;
        }
    };

    public FansDecorator(Context context) {
        mContext = context;
        imageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
        mDecoratePaint = new Paint();
        mDecoratePaint.setAntiAlias(true);

        mIdoPaint = new Paint();
        mIdoPaint.setAntiAlias(true);

        mIdoDefaultPaint = new Paint();
        mIdoDefaultPaint.setColor(-1118482);
        mIdoDefaultPaint.setStyle(Paint.Style.FILL);
        mIdoDefaultPaint.setAntiAlias(true);
    }

    @Override
    public void setAvatarView(AvatarView avatarView) {
        this.avatarView = avatarView;
    }

    @Override
    public void setUser(User user) {
        if (user == null) {
            mFransBitmap = null;
            mIdoBitmap = null;
            mAssistRank = 0;
            return;
        }

        // The frame is decoded again only when the rank changes, so repeated calls with the same
        // rank reuse it; rank 1 maps to fansResIds[0], and 0, negatives or anything above 3 give
        // no frame.
        if (mAssistRank != user.assistRank) {
            mAssistRank = user.assistRank;
            if (user.assistRank > 0 && user.assistRank <= fansResIds.length) {
                mFransBitmap = AvatarUtils.getDecorateBitmapFromDrawable(ContextCompat.getDrawable(mContext, fansResIds[user.assistRank - 1]));
            } else {
                mFransBitmap = null;
            }
        }

        // The image is requested on every call that has a frame and a non-empty assistAvatar, even
        // when the rank did not change.
        if (mFransBitmap != null && !TextUtils.isEmpty(user.assistAvatar)) {
            imageLoader.loadTarget(ImageQualityUtil.addQualityV2WithWebp(user.assistAvatar, new int[]{20, 20}), callBack);
        }
    }

    @Override
    public void onDrawBefore(Canvas canvas) {
        // FANS 的头像的遮罩在外部
    }

    @Override
    public void onDrawAfter(Canvas canvas) {
        if (mFransBitmap != null) {
            if (mIdoBitmap != null) {
                // The circle uses half of mIdoRect's width as its radius; the frame is drawn
                // afterwards so it sits on top.
                canvas.drawCircle(mIdoRect.centerX(), mIdoRect.centerY(), mIdoRect.width() / 2, mIdoPaint);
            } else {
                // 加载不成功也显示默认灰色
                canvas.drawCircle(mIdoRect.centerX(), mIdoRect.centerY(), mIdoRect.width() / 2, mIdoDefaultPaint);
            }
            canvas.drawBitmap(mFransBitmap, null, mFransRect, mDecoratePaint);
        }
    }

    @Override
    public RectF calculateAvatarBounds(RectF topBound, RectF baseAvatarBounds) {
        // Ratios are relative to a 234-wide base. For a base at (0,0) 234 wide, the circle box is
        // left 12, top 7 (height times 12/234/12*7), side 94, and the returned inner avatar box is
        // left 26, top 29, side 176.
        mFransRect.set(baseAvatarBounds);
        if (mFransBitmap != null) {
            float scale = 12f / 234;

            float left = baseAvatarBounds.left + baseAvatarBounds.width() * scale;
            float top = baseAvatarBounds.top + baseAvatarBounds.height() * (scale / 12 * 7);
            float size = baseAvatarBounds.width() * (94f / 234);

            mIdoRect.set(left, top, left + size, top + size);
            // Depends on the rect just set, so it must follow mIdoRect.set.
            updateShaderMatrix();
        }

        float left = baseAvatarBounds.left + baseAvatarBounds.width() * (26f / 234);
        float top = baseAvatarBounds.top + baseAvatarBounds.height() * (29f / 234);
        float size = baseAvatarBounds.width() * (176f / 234);

        // FANS 的头像的遮罩在外部
        return new RectF(left, top, left + size, top + size);
    }

    /**
     * Scales the loaded image to cover mIdoRect and centres it, cropping the longer side. Example:
     * a 100x50 bitmap in a 94x94 rect gives 100*94 > 94*50, so scale = 94/50 = 1.88 and dx = (94 -
     * 188)/2 = -47, shifting the image left so its middle shows.
     */
    private void updateShaderMatrix() {
        mShaderMatrix.set(null);

        if (mIdoShader == null) {
            return;
        }

        float scale;
        float dx = 0;
        float dy = 0;

        if (mIdoBitmapWidth * mIdoRect.height() > mIdoRect.width() * mIdoBitmapHeight) {
            scale = mIdoRect.height() / (float) mIdoBitmapHeight;
            dx = (mIdoRect.width() - mIdoBitmapWidth * scale) * 0.5f;
        } else {
            scale = mIdoRect.width() / (float) mIdoBitmapWidth;
            dy = (mIdoRect.height() - mIdoBitmapHeight * scale) * 0.5f;
        }

        mShaderMatrix.setScale(scale, scale);
        // The offsets have 0.5 added and are cast to int, then moved to the rect's corner on the
        // canvas.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + mIdoRect.left, (int) (dy + 0.5f) + mIdoRect.top);

        mIdoShader.setLocalMatrix(mShaderMatrix);
    }
}
