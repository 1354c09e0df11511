/*
 * Loads an image into an ImageView through a URL that carries the view's size in pixels, as a
 * "/width.height/" segment passed to ImageQualityUtil. When the view has not been measured yet, a
 * placeholder is shown and the load waits for the first pre-draw pass.
 */
package com.drarevel.android.presentation.mc;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;

public class FitImageViewLoader {
    public static void sizeLoad(final ImageLoader imageLoader, final ImageView imageView, final String mUrl) {
        if (imageView == null || TextUtils.isEmpty(mUrl)) {
            return;
        }
        int width = imageView.getMeasuredWidth();
        int height = imageView.getMeasuredHeight();
        // For example, a 300×200 view adds "/300.200/". If either side is zero, the load is
        // deferred.
        if (width != 0 && height != 0) {
            String formatImgUrl = ImageQualityUtil.addQualityV1(mUrl, "/" + width + "." + height + "/");
            imageLoader.load(imageView, formatImgUrl);
        } else {
            //尺寸未知时先显示占位图，绘制前再按实际尺寸加载
            imageView.setImageDrawable(imageLoader.getLoadingPlaceHolder());
            imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // At pre-draw time layout has finished, so getWidth and getHeight hold the
                    // final size.
                    int width = imageView.getWidth();
                    int height = imageView.getHeight();
                    String formatImgUrl = ImageQualityUtil.addQualityV1(mUrl, "/" + width + "." + height + "/");
                    imageLoader.load(imageView, formatImgUrl);
                    // The listener removes itself so that the sized load happens only once.
                    // Returning true lets the frame draw.
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

    }
}
