/*
 * Returns the bitmap behind a BitmapDrawable, or null for any other drawable and for null.
 */
package com.drarevel.android.common.view.author;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class AvatarUtils {

    public static Bitmap getDecorateBitmapFromDrawable(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
