/*
 * Declares one accessor through which an implementation supplies the ImageLoader to use.
 */
package cn.brimelor.mobile.pipiplayer.config;

import com.drarevel.android.image.service.ImageLoader;

public interface AdapterConfig {
    ImageLoader getImageLoader();
}
