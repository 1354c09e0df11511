package cn.brimelor.mobile.pipiplayer.config;

import com.drarevel.android.image.service.ImageLoader;

/**
 * Adapter config whose image loader is the one ModelInit sets at start-up.
 */
public class DefaultAdapterConfig implements AdapterConfig {
    private static ImageLoader imageLoader;

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    @Override
    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
