/*
 * Registers the Snackbar lifecycle callbacks with ApplicationLifecycleManager, plus a
 * ComponentCallbacks2 that responds to memory pressure. Trim levels 60 and 10 clear the image
 * loader's memory cache, and low-memory events destroy the cache-pool Worker. Configuration
 * changes are ignored, and errors in either handler are swallowed.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.manager.ApplicationLifecycleManager;
import cn.brimelor.mobile.pipiplayer.utils.SnackbarUtils;

import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.sankuai.movie.cachepool.Worker;

public class LifecycleCallbacksInit extends AbstractAppInit {
    @Override
    public void init(Application app) {
        super.init(app);
        ApplicationLifecycleManager.getInstance(app).registerApplicationLifecyleCallBack(SnackbarUtils.getCallbacks());
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                switch (level) {
                    // 60 and 10 are ComponentCallbacks2.TRIM_MEMORY_MODERATE and
                    // TRIM_MEMORY_RUNNING_LOW. Other levels, such as 80 or 15, leave the cache
                    // alone.
                    case 60:
                    case 10:
                        // 内存紧张时清理图片内存缓存
                        try {
                            ImageLoader imageLoader = MovieServiceLoader.getService(app, ImageLoader.class);
                            imageLoader.clearMemoryCache(app);
                        } catch (Throwable e) {

                        }
                        break;
                }
            }

            @Override
            public void onLowMemory() {
                try {
                    // Any exception here is caught so a low-memory callback cannot crash the
                    // process.
                    Worker.destroy();
                } catch (Exception e) {
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }
        });
    }
    @Override
    public String tag() {
        return "LifecycleCallbacksInit";
    }
}
