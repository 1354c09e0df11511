package cn.brimelor.mobile.pipiplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDexApplication;

import cn.brimelor.mobile.pipiplayer.util.BitmapManager;
import cn.brimelor.mobile.pipiplayer.util.StorageVolumeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用旧名: PipiApp 继承它; 静态方法交给应用(PipiApp 创建时交给它), 另保存旧页面用到的状态(页面列表、存储路径)
 */
public class VLCApplication extends MultiDexApplication {

    private static Application app;
    /** 为 true 时主页面退出只回到桌面 */
    public boolean isServiceShowing;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private List<StorageVolumeUtil.MyStorageVolume> storagePath = new ArrayList<>();
    private boolean externStorage;

    public static VLCApplication getInstance() {
        return (VLCApplication) app;
    }

    static void attach(Application application) {
        app = application;
    }

    public static Context getAppContext() {
        return app;
    }

    public static Resources getAppResources() {
        return app.getResources();
    }

    public static void initImageLoader(Context context) {
        BitmapManager.getInstance();
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public List<StorageVolumeUtil.MyStorageVolume> getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(List<StorageVolumeUtil.MyStorageVolume> storagePath) {
        this.storagePath = storagePath;
    }

    public boolean isExternStorage() {
        return externStorage;
    }

    public void setExternStorageState(boolean externStorage) {
        this.externStorage = externStorage;
    }
}
