package com.drarevel.android.presentation.qanswer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.drarevel.android.presentation.sharecard.utils.ShareCardUtils;
import com.drarevel.utils.StackBlurManager;

/**
 * Renders a share card view to an image file, and blurs card backgrounds.
 */
public class MYBigImageShareHelper {

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        return new StackBlurManager(bitmap).process(radius);
    }

    public Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap to the gallery; returns the file path, or null when there is no bitmap.
     */
    public String saveBitmapToLocal(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return ShareCardUtils.saveBitmapToGallery(bitmap, "qanswer_" + System.currentTimeMillis());
    }
}
