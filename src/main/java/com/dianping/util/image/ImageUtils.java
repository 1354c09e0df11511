/*
 * Reads an image file's pixel width and height without decoding its pixels, by having
 * BitmapFactory parse only the header into an Options object and returning the two sizes as a
 * two-element array.
 */
package com.dianping.util.image;

import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class ImageUtils {
    public static int[] getImageSize(String filePath) {
        int[] rst = null;
        FileInputStream inStream = null;
        if (filePath != null && filePath.length() != 0) {
            try {
                inStream = new FileInputStream(filePath);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeStream allocates no bitmap and fills only
                // outWidth and outHeight, so large images cost no pixel memory.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inStream, null, opt);
                rst = new int[]{opt.outWidth, opt.outHeight};
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Null when opening or reading throws; the finally block has closed the stream either
            // way.
            return rst;
        } else {
            return null;
        }
    }
}
