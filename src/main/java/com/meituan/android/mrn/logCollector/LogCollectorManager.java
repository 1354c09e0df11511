/*
 * Runs one log-collection session as a singleton driven by activity lifecycle hooks. start records
 * the activity, a weak reference to the application and the collector options, then hands over to
 * the base worker. The onStart hook creates a timestamped log directory, shows a draggable upload
 * button, builds collectors through LogCollectorConfigManager, asks for the permissions they
 * declare and starts them. onPause and onResume forward to every collector, and onStop stops them,
 * merges their output into the directory, zips it and deletes the directory once the archive
 * exists. The collector list is only filled in onStart, so the other hooks rely on it having run
 * first.
 */
package com.meituan.android.mrn.logCollector;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageConfig;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.debug.MRNDebugUtils;
import com.meituan.android.mrn.utils.FileUtil;
import com.meituan.android.mrn.utils.FloatViewManager;
import com.meituan.android.mrn.utils.ZipUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 各个{@link ILogCollector}的管理器，负责各个{@link ILogCollector}的创建和生命周期管理
 */

public final class LogCollectorManager extends BaseActivityLifecycleWorker {

    public static final LogCollectorManager INSTANCE = new LogCollectorManager();

    /**
     * Shared relative prefix for both the per-session directory and the final archive, so the zip
     * lands beside the session folders.
     */
    private final String LOG_DIRECTION = "logs/";

    private WeakReference<Application> mApplicationWeakReference;

    /**
     * key是对应的{@link ILogCollector}类型（见{@link LogCollectorConfigManager#getHumanizedConfigInfo()}），
     * value是该类型对应的配置
     */
    private Map<String, Map<String, Object>> mCollectorConfigs;

    private FloatViewManager.FloatViewConfig mFloatViewConfig;

    /**
     * Millisecond time of onStart; it names the session directory and is the middle field of the
     * archive name, and stays -1 until a session starts.
     */
    private long mStartTime = -1L;

    private File mLogDir = null;

    /**
     * Archive produced by the last onStop, or null when zipping failed; it outlives the session so
     * getZipFile can hand it out afterwards.
     */
    private File mZipFile = null;

    /** 根据配置创建的所有{@link ILogCollector} */
    private List<ILogCollector<File>> mCollectors = null;

    private LogCollectorManager() {

    }

    public void start(Activity activity) {
        start(activity, null);
    }

    public synchronized void start(Activity activity, Map<String, Map<String, Object>> configs) {
        // A start while a session is running, or with a null activity, is ignored, so the first
        // session's options stay in effect.
        if (isStarted() || activity == null) {
            return ;
        }

        setCurrentActivity(activity);

        // Only a weak reference is held, so getApplication and the storage calls that use it can
        // get null once the application is gone.
        mApplicationWeakReference = new WeakReference<>(activity.getApplication());

        mCollectorConfigs = configs;

        super.start();

    }

    @Override
    protected void onStart() {

        super.onStart();

        mStartTime = System.currentTimeMillis();

        showUploadFloatView();

        mLogDir = CIPStorageCenter.requestExternalFilePath(mApplicationWeakReference.get(), "mrn_default", LOG_DIRECTION + mStartTime, CIPStorageConfig.CONFIG_NON_USER_CACHE);
        // The directory is created before any collector is built, since each collector's output
        // file is placed inside it.
        mLogDir.mkdirs();

        mCollectors = LogCollectorConfigManager.getLogCollectors(mApplicationWeakReference.get(), mLogDir, mCollectorConfigs);

        // Permissions are requested before collectors start, but the request is asynchronous and
        // collection does not wait for the user's answer.
        checkPermissions();

        for (ILogCollector<File> collector : mCollectors) {
            collector.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each collector is stopped before its file is read, so its output is taken after
        // collection has ended.
        for (ILogCollector<File> collector : mCollectors) {
            collector.stop();
            File logFile = collector.getLog();
            handleLogFile(logFile);
        }

        // Zipping runs only after every zip output was unpacked into mLogDir, so the archive holds
        // their contents instead of nested archives.
        mZipFile = zipLogDir();

        // The directory is removed only when an archive exists, so a failed zip leaves the raw
        // logs on disk.
        if (mZipFile != null && mZipFile.exists()) {
            FileUtil.deleteDirectory(mLogDir);
        }

        removeUploadFloatView();

        mLogDir = null;
    }

    /**
     * 处理{@link ILogCollector#getLog()}所得的文件：{@code *.zip}文件解压到日志目录后删除，其他文件不处理
     */
    private void handleLogFile(File file) {
        // Null, missing, directory or non-.zip files are left untouched.
        if (file == null || !file.exists() || !file.isFile()
                || !file.getName().endsWith(".zip")) {
            return;
        }
        //当前仅是zip解压
        ZipUtil.unzip(file, mLogDir);
        // Outputs such as compiler-logs.zip live inside mLogDir, so deleting the unpacked archive
        // keeps it out of the final zip.
        file.delete();
    }

    public File getZipFile() {
        return mZipFile;
    }

    private File zipLogDir() {

        String uuid = AppProvider.instance().getUUID();
        // The name is id-startTime-stopTime.zip, with id the app UUID or, when that is empty,
        // PRODUCT_MODEL; for example uuid abc, start 1000 and stop 2500 give abc-1000-2500.zip.
        String zipName = String.format("%s-%s-%s.zip", TextUtils.isEmpty(uuid) ? Build.PRODUCT + "_" + Build.MODEL : uuid, mStartTime, System.currentTimeMillis());
        File zipFile = CIPStorageCenter.requestExternalFilePath(mApplicationWeakReference.get(), "mrn_default", LOG_DIRECTION + zipName, CIPStorageConfig.CONFIG_NON_USER_CACHE);
        zipFile.getParentFile().mkdirs();//创建zip文件所在的目录

        // Returning null on failure also keeps onStop from deleting mLogDir.
        if (ZipUtil.zip(mLogDir, zipFile)) {
            return zipFile;
        }

        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ILogCollector<File> collector : mCollectors) {
            collector.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ILogCollector<File> collector : mCollectors) {
            collector.resume();
        }
    }

    @Override
    protected Application getApplication() {
        return mApplicationWeakReference.get();
    }

    private void showUploadFloatView() {
        FloatViewManager.getInstance().register(getApplication());
        FloatViewManager.BehaviorConfig behaviorConfig = new FloatViewManager.BehaviorConfig();
        behaviorConfig.draggable = true;
        behaviorConfig.x = 100;
        behaviorConfig.y = 100;
        // The creator gets the activity the button is shown on, and a tap opens the log collection
        // debug page from that activity.
        mFloatViewConfig = new FloatViewManager.FloatViewConfig(behaviorConfig, new FloatViewManager.IViewCreator() {
            @Override
            public View onCreateView(final Activity activity) {
                Button button = new Button(activity);
                button.setText("上传日志");
                button.setTextColor(Color.GREEN);
                button.setBackgroundColor(Color.GRAY);
                button.getBackground().setAlpha(100);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MRNDebugUtils.startDebugPage(activity, "LogCollectionPage", null);
                    }
                });
                return button;
            }
        });
        FloatViewManager.getInstance().addConfig(mFloatViewConfig, getCurrentActivity());
    }

    private void removeUploadFloatView() {
        FloatViewManager.getInstance().removeConfig(mFloatViewConfig, getCurrentActivity());
    }

    @Override
    protected boolean needMonitorActivityLifecycle() {
        return true;
    }

    private void checkPermissions() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        Set<String> permissionSet = new HashSet<>();
        // Permissions from all collectors are merged into a set, so each one is requested once.
        for (ILogCollector<File> collector : mCollectors) {
            if (collector instanceof IRequsetPermission) {
                String[] permissions = ((IRequsetPermission) collector).getPermissions();
                if (permissions != null) {
                    permissionSet.addAll(Arrays.asList(permissions));
                }
            }
        }

        if (permissionSet.size() <= 0) {
            return;
        }

        List<String> neededPermission = new ArrayList<>();
        for (String permission : permissionSet) {
            if (ActivityCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                neededPermission.add(permission);
            }
        }

        if (neededPermission.size() > 0) {
            // Only permissions not yet granted are requested, all in one call with request code 1.
            ActivityCompat.requestPermissions(activity, neededPermission.toArray(new String[neededPermission.size()]), 1);
        }
    }
}
