package cn.brimelor.mobile.pipiplayer.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载
 */
public class BitmapManager {

    private static final BitmapManager instance = new BitmapManager();

    public static BitmapManager getInstance() {
        return instance;
    }

    public void loadBitmap(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * 释放图片占用的内存
     */
    public static void releaseImageView(ImageView imageView) {
        if (imageView != null) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
