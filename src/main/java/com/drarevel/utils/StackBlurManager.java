package com.drarevel.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: each pass spreads every pixel over its neighbours within the radius, first along
 * rows, then along columns. Two box passes in each direction give the triangle-shaped weights of
 * a stack blur. The source bitmap is left unchanged.
 */
public class StackBlurManager {

    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    /** A blurred copy of the image; a radius below 1 gives an unblurred copy. */
    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(0, radius / 2);
        if (r > 0) {
            int[] tmp = new int[w * h];
            for (int pass = 0; pass < 2; pass++) {
                box(pixels, tmp, w, h, r);
                box(tmp, pixels, h, w, r);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each row of src (w wide, h rows) over a window of 2r+1 pixels, clamped at the edges,
     * and writes the result transposed into dst, so a second call blurs the columns.
     */
    private static void box(int[] src, int[] dst, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[row + Math.min(w - 1, Math.max(0, i))];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = (int) (a / div) << 24 | (int) (red / div) << 16 | (int) (g / div) << 8 | (int) (b / div);
                int in = src[row + Math.min(w - 1, x + r + 1)];
                int out = src[row + Math.max(0, x - r)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
