/*
 * Drives a test-automation download flow and a status-icon task over shared static state. adbDebug
 * stores a task id and a bundle list parsed from JSON, then asks the updater to download that
 * list. When the list's last bundle reports success, checkBundleInfo posts the task id to a fixed
 * HTTP endpoint, and needLock matches a name/version pair against the same list.
 * startAddDebugIconTask registers update, download and install listeners. The first update-info
 * result sets the expected total, each download or install success adds one to a counter, and any
 * failure ends the task. Reaching the total, or failing, posts a success or failure icon for the
 * home activity to the main thread.
 */
package com.meituan.android.mrn.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.mrn.utils.FloatViewManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MRNAutoTestDownloadUtils {

    private static final int HTTP_CONNECT_TIMEOUT_MS = 60000;
    private static final int HTTP_READ_TIMEOUT_MS = 20000;
    private static String TAG = "AutoTestDownloadUtils";


    /**
     * Created lazily by the first qualifying checkBundleInfo call and reused for every later
     * report.
     */
    private static OkHttpClient mClient;
    /**
     * Stays -1 until adbDebug parses a value, so a report sent before that carries -1.
     */
    private static int taskId = -1;
    /**
     * Compared by reference, not equality, in checkBundleInfo.
     */
    private static Bundle lastBundle;
    private static List<Bundle> bundleList;
    /**
     * The running flag, the expected total and the success count form the icon task's state; every
     * path that ends the task resets all three together.
     */
    private static boolean mIsAddDebugIconTaskRunning;
    private static int mBundleListSize;
    private static int mDownloadedBundleCount;
    /**
     * FloatViewManager is touched only from runnables posted here, so listener threads never build
     * views themselves.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The bundle JSON must be an object with a "bundles" array. A non-numeric id or malformed JSON
     * throws to the caller, and taskId is already assigned when JSON parsing fails.
     */
    public synchronized static void adbDebug(String taskIdStr, String bundleStr) {

        if (!TextUtils.isEmpty(taskIdStr) && !TextUtils.isEmpty(bundleStr)) {
            taskId = Integer.parseInt(taskIdStr);

            JsonParser parser = new JsonParser();
            JsonElement bundleEle = parser.parse(bundleStr);
            // A missing "bundles" key yields null, which replaces any earlier list and disables
            // needLock.
            bundleList = new Gson().fromJson(bundleEle.getAsJsonObject().get("bundles"), new TypeToken<List<Bundle>>() {
            }.getType());
            // An empty or null list leaves lastBundle unchanged and starts no download.
            if (bundleList != null && bundleList.size() > 0) {
                lastBundle = bundleList.get(bundleList.size() - 1);
                MRNUpdater.getShareInstance().downloadExplicitBundles(bundleList);
            }
        }
    }

    /**
     * Acts only on a success for the very instance stored as lastBundle, so an equal but
     * separately created Bundle never triggers the report.
     */
    public synchronized static void checkBundleInfo(boolean isSucces, Bundle bundle) {
        if (isSucces && bundle != null && bundleList != null && bundleList.size() > 0) {
            if (bundle == lastBundle) {

                if (mClient == null) {
                    mClient = new OkHttpClient();
                    mClient.setConnectTimeout(HTTP_CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    mClient.setReadTimeout(HTTP_READ_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                    // A value of 0 means writes never time out.
                    mClient.setWriteTimeout(0, TimeUnit.MILLISECONDS);
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("task_id", taskId);

                    Request request = new Request.Builder()
                            .url("http://203.0.113.1:8001/checkBundleInfo")
                            .post(RequestBody.create(MediaType.parse("application/json"), json.toString()))
                            .build();

                    // The call is asynchronous and both callbacks are empty, so the response and
                    // any network error are dropped.
                    mClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {

                        }
                    });

                } catch (Throwable e) {
                    // Catches failures while building the JSON body or the request; the report is
                    // then simply skipped.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when one entry matches both name and version. For example, a list holding
     * "a" at version "2" gives true for ("a","2") and false for ("a","3"). Null entries are
     * skipped.
     */
    public synchronized static boolean needLock(String bundleName, String octoReleaseVersion) {
        if (bundleList == null || bundleList.size() <= 0 || TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(octoReleaseVersion)) {
            return false;
        }
        for (Bundle bundle : bundleList) {
            if (bundle != null && TextUtils.equals(bundleName, bundle.bundleName)) {
                if (TextUtils.equals(octoReleaseVersion, bundle.bundleVersion)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts to the main thread and registers a float-view config keyed by the home activity's
     * class name. The creator runs later, once per activity it is asked to decorate.
     */
    private static void showStatusIcon(final boolean isSuccess) {
        Log.d(TAG, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 开始显示任务%s图标", isSuccess ? "成功" : "失败"));
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.getInstance().addConfig(new FloatViewManager.FloatViewConfig(
                        "com.meituan.android.pt.homepage.activity.MainActivity",
                        new FloatViewManager.IViewCreator() {
                            @Override
                            public View onCreateView(Activity activity) {
                                Log.d(TAG, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 创建任务%s图标", isSuccess ? "成功" : "失败"));
                                RelativeLayout container = new RelativeLayout(activity);
                                // The full-size container gives the RelativeLayout rules below a
                                // whole screen to position the label in.
                                container.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                                TextView tv = new TextView(activity);
                                tv.setText(isSuccess ? "\uD83D\uDE01" : "\uD83D\uDE2D");
                                // The content description is fixed text, so automated tests can
                                // find the icon without reading the emoji.
                                tv.setContentDescription(isSuccess ? "mrn_download_success" : "mrn_download_fail");
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                                container.addView(tv, layoutParams);
                                return container;
                            }
                        }));
            }
        });
    }

    /**
     * Acts only while the task runs, so once one failure has shown its icon, later failures are
     * ignored.
     */
    public synchronized static void addDebugIconTaskFail() {
        if (mIsAddDebugIconTaskRunning) {
            Log.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 任务失败");
            mIsAddDebugIconTaskRunning = false;
            mDownloadedBundleCount = 0;
            mBundleListSize = 0;
            showStatusIcon(false);
        }
    }

    /**
     * Counts both download and install successes toward the same total. With a total of 3, the
     * third such event ends the task and shows the success icon. While the total is still 0, the
     * first event already meets the >= check.
     */
    private synchronized static void increaseDownloadedBundleCount() {
        if (mIsAddDebugIconTaskRunning) {
            mDownloadedBundleCount++;
            Log.d(TAG, String.format("自动化测试-全量包拉取后增加 Debug Icon 任务: 增加包计数 %s/%s", mDownloadedBundleCount, mBundleListSize));
            if (mDownloadedBundleCount >= mBundleListSize) {
                mIsAddDebugIconTaskRunning = false;
                mDownloadedBundleCount = 0;
                mBundleListSize = 0;
                showStatusIcon(true);
            }
        }
    }

    /**
     * Reads the flag without the class lock.
     */
    public static boolean isAddDebugIconTaskRunning() {
        return mIsAddDebugIconTaskRunning;
    }

    /**
     * 监听更新信息、下载与安装结果，全部完成或出错时在首页显示对应的状态图标。
     */
    public static void startAddDebugIconTask(Context context) {
        // Sets the flag without resetting the counters. Each call adds another set of listeners,
        // and all of them feed the same static state.
        mIsAddDebugIconTaskRunning = true;

        MRNUpdater.getShareInstance().addUpdateListener(new IMRNUpdateListener() {
            @Override
            public void onFetchUpdateInfoFail(Throwable throwable) {
                Log.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 拉取更新信息失败");
                addDebugIconTaskFail();
            }

            @Override
            public void onFetchUpdateInfoSuccess(boolean success, List<Bundle> data, List<BundleInfo> errorBundleList) {
                Log.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 拉取更新信息成功");

                // Meta bundles are gathered into the set alongside their parents, so a shared
                // entry is counted once under Bundle's own equality.
                if (success && data != null) {
                    Set<Bundle> bundles = new HashSet<>();
                    for (Bundle bundle : data) {
                        if (bundle.meta != null) {
                            for (Bundle metaBundle : bundle.meta) {
                                bundles.add(metaBundle);
                            }
                        }
                        bundles.add(bundle);
                    }

                    // Only the first total sticks while the task runs; see setBundleListSize.
                    setBundleListSize(bundles.size());
                }
            }
        });
        MRNUpdater.getShareInstance().addMRNDownloadListener(new MRNDownloadListener() {

            @Override
            public void onStartDownload(String bundleName, String bundleVersion, String url) {
            }

            @Override
            public void onDownloadSuccess(String bundleName, String bundleVersion, File savedFile, String fingerPrint, MRNUrlModel mrnUrlModel) {
                // Download success is one counted step; install success below is another.
                increaseDownloadedBundleCount();
            }

            @Override
            public void onDownloadFail(String bundleName, String bundleVersion, String fingerPrint, MRNUrlModel mrnUrlModel) {
                addDebugIconTaskFail();
            }

            @Override
            public void unZipSuccess(String bundleName, String bundleVersion, File dirFile) {

            }

            @Override
            public void unZipFail(String bundleName, String bundleVersion, String fingerPrint) {
                // An unzip failure ends the task as a failure, just like a download or install
                // failure.
                addDebugIconTaskFail();
            }

        });
        BundleInstaller.shareInstance().addBundleInstallListener(new BundleInstallListener() {
            @Override
            public void onBundleInstallStart(BundleInstallStartEvent bundleInstallStartEvent) {

            }

            @Override
            public void onBundleInstallSuccess(BundleInstallSuccessEvent bundleInstallSuccessEvent) {
                // Adds to the same counter as download success.
                increaseDownloadedBundleCount();
            }

            @Override
            public void onBundleInstallFail(BundleInstallFailEvent bundleInstallFailEvent) {
                addDebugIconTaskFail();
            }
        });
    }

    /**
     * Ignored unless the task is running and no total has been set yet, so later update-info
     * results cannot move the target.
     */
    private static synchronized void setBundleListSize(int size) {
        if (mIsAddDebugIconTaskRunning && mBundleListSize <= 0) {
            Log.d(TAG, "自动化测试-全量包拉取后增加 Debug Icon 任务: 设置包总数");
            mBundleListSize = size;
        }
    }
}
