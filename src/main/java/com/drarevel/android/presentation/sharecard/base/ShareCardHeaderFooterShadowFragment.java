/*
 * Adds a blurred, darkened cover-image background to the share card and stores a copy in
 * memoryCache, so the parent's image capture uses the same background. The cover is scaled to a
 * fifth of the screen, stack-blurred, tinted with a translucent colour, and set as the rl_content
 * background; QR code handling is left to subclasses.
 */
package com.drarevel.android.presentation.sharecard.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.drarevel.android.presentation.R;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.StackBlurManager;

/**
 * 影片 书籍和生日分享卡片背景带有阴影
 */
public abstract class ShareCardHeaderFooterShadowFragment<P, D> extends ShareCardHeaderFooterFragment<P, D> {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    protected void createQrCode() {
        setQrCode();
    }

    protected abstract void setQrCode();

    /**
     * Uses blur radius 120 and overlay colour 0x33000000.
     */
    protected void setShadowBg(Bitmap coverSourceBitmap) {
        setBlurAlphaBitmapBackground(coverSourceBitmap, 120, 0x33000000, 0x003b3a4f);
    }

    /**
     * Does nothing without a source bitmap or before binding exists.
     */
    private void setBlurAlphaBitmapBackground(Bitmap originBitmap, int backgroundBlurRadius, int alphaBitmapColor, int alphaBgColor) {
        if (originBitmap == null || binding == null) {
            return;
        }

        Bitmap bitmap = blurBitmap(originBitmap, backgroundBlurRadius);
        binding.getView(R.id.rl_content).setBackgroundDrawable(getAlphaDrawable(bitmap, alphaBitmapColor));

        //for the blur bitmap use
        if (memoryCache != null && memoryCache.get(CARD_BITMAP_KEY) != null) {
            memoryCache.remove(CARD_BITMAP_KEY);
        }
        // A second tinted copy is cached, so the shared image and the screen get matching but
        // separate bitmaps.
        memoryCache.put(CARD_BITMAP_KEY, ((BitmapDrawable) (getAlphaDrawable(bitmap, alphaBitmapColor))).getBitmap());
    }

    private Bitmap blurBitmap(Bitmap bitmap, int radius) {

        //scale down to a fifth of the screen size before blurring
        Bitmap outBitmap = Bitmap.createScaledBitmap(bitmap, DimenUtils.getScreenWidth() / 5, DimenUtils.getScreenHeight() / 5, true);

        StackBlurManager stackBlurManager = new StackBlurManager(outBitmap);
        return stackBlurManager.process(radius);
    }


    /**
     * The parameter holds a full ARGB colour; drawing it over a mutable copy darkens the image by
     * that colour's alpha.
     */
    private Drawable getAlphaDrawable(Bitmap src, int alpha) {
        Bitmap bmp = Bitmap.createBitmap(src.copy(Bitmap.Config.ARGB_8888, true));
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        paint.setColor(alpha);
        canvas.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return new BitmapDrawable(bmp);
    }
}
