/*
 * Drives offline bundle updates and disk cleanup. triggerOfflineBundleUpdate queues two jobs on
 * the IO thread: a retry pass over leftover temporary files, then an update task. The task asks
 * the bundle server for each scope's latest version, installs a full bundle or a patch, unpacks it
 * into the scope directory and records the result. Settled requests go through notifyAndRemove,
 * which calls the listener and drops the request from the task's map. Cache files are written and
 * deleted here only while holding the ResourceRWGuarder write flag for their key;
 * triggerSpaceClean and clearScopeAsync free space by scope.
 */
package com.dianping.titans.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.titans.offline.service.OfflineConfigManager;
import com.dianping.titans.utils.Constants;
import com.sankuai.meituan.android.knb.KNBConfig;
import com.sankuai.meituan.android.knb.KNBRuntime;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.util.EnvUtil;
import com.sankuai.meituan.bundle.service.BundleInfo;
import com.sankuai.meituan.bundle.service.BundleServiceManager;
import com.sankuai.meituan.bundle.service.InstallOptions;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.titans.EventReporter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineResponseManager {

    /**
     * ERROR_BUNDLE_SUCCEED is the success value given to the event reporter. The 20xx codes used
     * below travel in the SWException handed to a request's listener.
     */
    public final static int ERROR_BUNDLE_SUCCEED = 0;
    public final static int ERROR_BUNDLE_INFO = 2000;
    public final static int LATEST_BUNDLE = 2001;
    public final static int ERROR_BUNDLE_AUTO_UNREGISTER = 2002;
    public final static int ERROR_BUNDLE_DOWNLOAD = 2003;
    public final static int ERROR_BUNDLE_DIFF = 2004;
    public final static int ERROR_BUNDLE_REGISTER = 2005;
    public final static int ERROR_BUNDLE_OTHER = 2019;

    private static final String TAG = "knb_orm";

    /**
     * Scope trimming starts only when the cache exceeds 100 MiB (104,857,600 bytes). It stops as
     * soon as the counted size falls below 75 MiB (78,643,200 bytes).
     */
    private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;
    private static final long CLEAN_THRESHOLD_CACHE_SIZE = 75 * 1024 * 1024;

    /**
     * A null request returns false without scheduling anything; otherwise it is passed on as a
     * one-element list.
     */
    public static boolean triggerOfflineBundleUpdate(Context context,
                                                     OfflineBundleRequest request) {
        if (request == null) {
            return false;
        }
        return triggerOfflineBundleUpdate(context, Collections.singletonList(request));
    }

    /**
     * Returns false for a null or empty list, when the service worker manager cannot be created,
     * or when the offline switch is off. Otherwise the result only tells whether the IO thread
     * accepted the update task.
     */
    public static boolean triggerOfflineBundleUpdate(Context context,
                                                     List<OfflineBundleRequest> requests) {
        if (requests == null || requests.isEmpty()) {
            return false;
        }
        if (!ServiceWorkerManager.createInstance(context)) {
            return false;
        }
        KNBRuntime.getRuntime().setContext(context);

        // 是否使用离线缓存
        if (!KNBConfig.getBooleanConfig("switch_using_offline", true)) {
            return false;
        }

        // The retry pass is queued before the update task, and its scheduling result is ignored.
        KNBRuntime reactive = KNBRuntime.getRuntime();
        reactive.executeOnIOThread(new RetryUpdateRunnable());
        return reactive.executeOnIOThread(new OfflineBundleUpdateTask(requests));
    }

    /**
     * Replays cache writes left in the tmp directory. A JSON index file maps each tmp file name to
     * its saved response info, and each file is either written into the scope cache or kept for
     * the next pass.
     */
    private static class RetryUpdateRunnable implements Runnable {
        @Override
        public void run() {
            try {
                File tmpDir = FileUtil.getTmpDir();
                // Names starting with "off-bundle-" are excluded, so this loop neither replays nor
                // deletes those files.
                File[] listFiles = tmpDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return !filename.startsWith("off-bundle-");
                    }
                });
                // With no replayable file, the tmp directory itself is passed to deleteFileForce
                // and the pass ends.
                if (listFiles == null || listFiles.length < 1) {
                    FileUtil.deleteFileForce(tmpDir);
                    return;
                }
                File cache = FileUtil.getTmpOfflineBundleInfoFile();
                // Lookups use the file name as the index key; a file whose info does not parse to
                // a non-null object is deleted.
                JSONObject json = new JSONObject(FileUtil.readFile(cache));
                JSONObject retryObj = new JSONObject();
                for (File file : listFiles) {
                    NetResult.OfflineBundleResponseInfo info = Util.fromJson(
                            json.optString(file.getName()), NetResult.OfflineBundleResponseInfo.class);
                    // A file is dropped when its info is missing or not newer than the cached
                    // entry. Otherwise a successful write2cacheWithCloseStream also marks it for
                    // deletion, and only a failed write keeps the file and its info in retryObj.
                    // Example: cached stamp 100, tmp stamp 120 and a busy write flag keep the file
                    // for the next pass.
                    boolean shouldBeDelete = info == null || !isOfflineResponseYounger(info, info.scope);
                    if (!shouldBeDelete) {
                        shouldBeDelete |= write2cacheWithCloseStream(new FileInputStream(file), info.asCacheInfo());
                        if (!shouldBeDelete) {
                            retryObj.put(file.getName(), info.toString());
                        }
                    }
                    // shouldBeDelete为true，才可以删除tmp file
                    if (shouldBeDelete) {
                        file.delete();
                    }
                }
                // The index is rewritten with only the retried entries, so entries of deleted
                // files disappear from it.
                String retryInfo = retryObj.toString();
                FileUtil.writeFile(FileUtil.getTmpOfflineBundleInfoFile(), retryInfo);
                if (retryObj.length() > 0) {
                    Log.w(TAG, "retry remain: " + retryInfo);
                }
            } catch (Exception e) {
                // Any failure, including an unreadable index, ends the pass; it is logged only in
                // debug builds.
                if (KNBWebManager.isDebug()) {
                    Log.e(TAG, null, e);
                }
            }
        }
    }

    /**
     * Runs one batch update. fetchLastBundleInfo resolves current versions and queries the server,
     * then run chooses a diff or full install for each returned bundle, and install callbacks end
     * in parseAndSave. The requests map holds the requests not yet settled and shrinks as
     * notifyAndRemove handles each one.
     */
    private static class OfflineBundleUpdateTask implements Runnable {

        final Api api;
        long startStamp;
        /**
         * Used as a set: every value put here is null.
         */
        final HashMap<OfflineBundleRequest, Object> requests;

        /**
         * Requests equal by scope and group collapse into one key, and HashMap keeps the first
         * such request object, so a later duplicate's listener is not the one called. Event 3 is
         * still reported once per list entry.
         */
        OfflineBundleUpdateTask(List<OfflineBundleRequest> requests) {
            final int size = requests.size();
            this.requests = new HashMap<>();
            for (int i = 0; i < size; ++i) {
                this.requests.put(requests.get(i), null);
                EventReporter.getInstance()
                        .reportOffline(3, requests.get(i).getScope(), ERROR_BUNDLE_SUCCEED);

            }
            this.api = ServiceWorkerManager.getInstance().getRetrofit().create(Api.class);
        }

        /**
         * Iterates over a copy of the keys because notifyAndRemove removes each request from the
         * map during the loop.
         */
        private void notifyAndRemoveAll(Throwable error) {
            if (this.requests.isEmpty()) {
                return;
            }
            HashSet<OfflineBundleRequest> set = new HashSet<>(this.requests.keySet());
            for (OfflineBundleRequest req : set) {
                notifyAndRemove(req, error);
            }
        }

        /**
         * Logs in debug builds and unregisters the scope when an auto-registered request fails. It
         * then calls the listener before removing the request from the map.
         */
        private void notifyAndRemove(final OfflineBundleRequest request, Throwable error) {
            if (KNBWebManager.isDebug()) {
                if (error != null) {
                    Log.e(TAG, request.scope + "-" + request.group + " update error:" + error.getMessage());
                }
            }
            if (request.autoRegister && error != null) {
                ServiceWorkerManager.getInstance().unregister(request.scope);
            }
            OfflineBundleRequest.IRequestListener listener = request.listener;
            if (listener != null) {
                listener.onFinished(request, error);
            }
            this.requests.remove(request);
        }

        /**
         * Patch install: bundleInfo describes the downloadable diff, zip0BundleInfo names the
         * locally installed base by request.hash, and l0Info carries the server's hash for the
         * result.
         */
        private void diffFlow(final String diffUrl, final NetResult.OfflineBundle bundle, final OfflineBundleRequest request) throws IOException {

            final BundleInfo bundleInfo = new BundleInfo();
            bundleInfo.hash = bundle.diff.hash;
            bundleInfo.url = bundle.diff.url;
            bundleInfo.size = bundle.diff.size;

            final BundleInfo zip0BundleInfo = new BundleInfo();
            zip0BundleInfo.hash = request.hash;

            final BundleInfo l0Info = new BundleInfo();
            l0Info.hash = bundle.hash;

            final InstallOptions options = new InstallOptions();
            options.forceInstall = true;

            BundleServiceManager.installPatchBundle(100, bundleInfo, l0Info, zip0BundleInfo,
                    options, new BundleServiceManager.BundleCallback() {
                        @Override
                        public void onSuccess(File file) {
                            Log.e(TAG, "onSuccess: " + file);
                            EventReporter.getInstance()
                                    .reportOffline(6, request.getScope(),
                                            ERROR_BUNDLE_SUCCEED);
                            parseAndSave(bundle, request, file);
                        }

                        @Override
                        public void onFailed(int errCode) {
                            // Installer codes 1, 5 and 8 are translated to report codes 60, 62 and
                            // 61, and any other code is reported as -1. The request then fails
                            // with ERROR_BUNDLE_DIFF.
                            int reportErrCode = -1;
                            switch (errCode) {
                                case 1:
                                    reportErrCode = 60;
                                    break;
                                case 5:
                                    reportErrCode = 62;
                                    break;
                                case 8:
                                    reportErrCode = 61;
                                    break;
                                default:
                                    break;
                            }
                            EventReporter.getInstance()
                                    .reportOffline(6, request.getScope(),
                                            reportErrCode);
                            Log.e(TAG, "onFailed" + errCode);
                            notifyAndRemove(request, new SWException(ERROR_BUNDLE_DIFF, "patch failed"));
                        }
                    });
        }

        /**
         * Full install: the bundle is fetched by hash and url, with l0BundleInfo carrying
         * zip0Hash. parseAndSave later stores the record, and its zip0Hash becomes the version
         * sent on the next update.
         */
        private void bundleFlow(final NetResult.OfflineBundle bundle,
                                final OfflineBundleRequest request) throws IOException {
            final BundleInfo l1BundleInfo = new BundleInfo();
            l1BundleInfo.hash = bundle.hash;
            l1BundleInfo.url = bundle.url;

            final BundleInfo l0BundleInfo = new BundleInfo();
            l0BundleInfo.hash = bundle.zip0Hash;

            final InstallOptions options = new InstallOptions();
            options.forceInstall = true;

            BundleServiceManager.installBundle(100, l1BundleInfo, l0BundleInfo, options,
                    new BundleServiceManager.BundleCallback() {
                        @Override
                        public void onSuccess(File file) {
                            if (KNBWebManager.isDebug()) {
                                Log.e(TAG, "onSuccess: " + file);
                            }
                            EventReporter.getInstance()
                                    .reportOffline(6, request.getScope(),
                                            ERROR_BUNDLE_SUCCEED);
                            parseAndSave(bundle, request, file);
                        }

                        @Override
                        public void onFailed(int errCode) {
                            // Same mapping as the patch path, except that code 8 is not translated
                            // and falls to -1. The request fails with ERROR_BUNDLE_DOWNLOAD, with
                            // the raw code in the message.
                            int reportErrCode = -1;
                            switch (errCode) {
                                case 1:
                                    reportErrCode = 60;
                                    break;
                                case 5:
                                    reportErrCode = 62;
                                    break;
                                default:
                                    break;
                            }
                            EventReporter.getInstance()
                                    .reportOffline(6, request.getScope(),
                                            reportErrCode);

                            if (KNBWebManager.isDebug()) {
                                Log.e(TAG, "onFailed" + errCode);
                            }
                            notifyAndRemove(request, new SWException(ERROR_BUNDLE_DOWNLOAD,
                                    "bundle failed ;errCode=" + errCode));
                        }
                    });

        }

        /**
         * Moves the installed bundle into the scope directory, replacing what was there, and
         * parses it into cache entries and service configs. The bundle record is saved only when
         * nothing failed, and each exit path calls notifyAndRemove.
         */
        private void parseAndSave(final NetResult.OfflineBundle bundle,
                                  final OfflineBundleRequest request, File bundleFile) {
            try {
                final String scope = request.scope;
                final File scopeDir = FileUtil.getScopeDir(scope);

                // The old directory is removed first so the rename has no existing target and no
                // files of the previous version remain.
                if (scopeDir.exists()) {
                    FileUtil.deleteFileForce(scopeDir);
                }
                bundleFile.renameTo(scopeDir);

                // A one-element array lets the anonymous callback signal failure. It is read after
                // parse returns, so only a failure signalled before then stops the save.
                final boolean[] registerFailed = new boolean[1];
                OfflineBundleParser.parse(scope, request.group, scopeDir,
                /* callback */new OfflineBundleParser.ICallback() {
                    @Override
                    public void onResponse(NetResult.OfflineBundleResponseInfo resp, File rawFile) {
                        final CacheManager cacheManager = CacheManager.getInstance();
                        final CacheInfo cacheInfo = resp.asCacheInfo();
                        cacheManager.saveCacheInfo(cacheInfo);
                        rawFile.renameTo(new File(rawFile.getParent(), cacheInfo.key));
                    }

                    @Override
                    public void onFinish(List<ServiceConfig> srvConfigs) {
                        // Without autoRegister the configs are not registered and the step counts
                        // as success. With autoRegister, a failed register reports 70 and fails
                        // the request with ERROR_BUNDLE_REGISTER.
                        if (!request.autoRegister || ServiceWorkerManager.getInstance()
                                .register(request.scope, srvConfigs)) {
                            EventReporter.getInstance()
                                    .reportOffline(7, scope,
                                            ERROR_BUNDLE_SUCCEED);
                        } else {
                            registerFailed[0] = true;
                            EventReporter.getInstance()
                                    .reportOffline(7, scope,
                                            70);
                            notifyAndRemove(request, new SWException(ERROR_BUNDLE_REGISTER,
                                    "register failed"));
                        }
                    }
                });

                // The bundle record is saved only if parsing did not throw and registration did
                // not fail. Its zip0Hash is what the next update sends as the current version.
                if (registerFailed[0]) {
                    return;
                }
                final CacheManager cacheManager = CacheManager.getInstance();
                cacheManager.saveOfflineBundleInfo(scope, bundle);
                notifyAndRemove(request, null);
            } catch (Exception e) {
                /*
                 * 代码异常类错误，如释放bundleFile文件失败，parse失败等等
                 */
                EventReporter.getInstance()
                        .reportOffline(7, request.scope, 70);
                // Any exception in this method, on the full-install path too, reports 70 and fails
                // the request with ERROR_BUNDLE_DIFF.
                notifyAndRemove(request, new SWException(ERROR_BUNDLE_DIFF, e));
            }
        }

        /*
         * 更新流程：1、请求服务器获得最新的bundle信息：ZipHash等。
         * 2、检查服务器返回的信息，是否有新的bundle，单个scope获取失败，其他scope不能失败 3、更新bundle
         * 
         */
        private boolean fetchLastBundleInfo(List<NetResult.OfflineBundle> bundles)
                throws IOException, JSONException {

            // Builds the body {"data":[{scope, group, hash}, ...]} from the pending requests and
            // sends it synchronously. On success it appends the server's bundles to the caller's
            // list and returns true. An unusable response fails all pending requests and returns
            // false, while an IOException from the call propagates to run.
            final CacheManager cacheManager = CacheManager.getInstance();
            JSONObject result = new JSONObject();
            JSONArray data = new JSONArray();
            // 遍历副本，notifyAndRemove 会修改 requests
            Iterator<OfflineBundleRequest> iterator = new HashSet<>(requests.keySet()).iterator();
            while (iterator.hasNext()) {
                final OfflineBundleRequest request = iterator.next();

                String scope = request.scope;
                // A request without scope is failed at once and left out of the body.
                if (TextUtils.isEmpty(scope)) {
                    notifyAndRemove(request, new RuntimeException("empty scope"));
                    continue;
                }
                String group = request.group;
                // An empty group becomes "default" on the request itself, so findRequest later
                // compares against the same value that was sent.
                if (TextUtils.isEmpty(group)) {
                    group = "default";
                    request.group = group;
                }

                // The current version is the stored record's zip0Hash. It is dropped when the
                // installer cannot find that base file, which forces a full download. Example:
                // stored zip0Hash "h1" with its base file present sends hash "h1" and sets
                // isDiffUpdate.
                String currentVersion = null;
                NetResult.OfflineBundle bundle = cacheManager.getOfflineBundleInfo(scope);
                if (bundle != null) {
                    currentVersion = bundle.zip0Hash;
                }

                if (!TextUtils.isEmpty(currentVersion)) {
                    BundleInfo bundleInfo = new BundleInfo();
                    bundleInfo.hash = currentVersion;
                    if (!BundleServiceManager.checkSourceL0File(100, bundleInfo)) {
                        currentVersion = null;
                    }
                }
                request.isDiffUpdate = !TextUtils.isEmpty(currentVersion);
                request.hash = currentVersion;

                // With a null hash, JSONObject.put removes the key, so the item carries only scope
                // and group.
                JSONObject bundleItem = new JSONObject();
                bundleItem.put("scope", scope);
                bundleItem.put("group", group);
                bundleItem.put("hash", currentVersion);
                data.put(bundleItem);
            }
            result.put("data", data);
            Response<NetResult.OfflineBundleResult> resp = null;
            SWException exception = null;

            // 如果是联调模式或者测试环境，走测试服务；否则走线上。
            String url = KNBWebManager.isDebug() || EnvUtil.self().debugTitans()
                    ? "http://bundle-server.example/bundles/v2" : Constants.BUNDLE_URL;
            // execute() blocks this IO thread until the response arrives or fails.
            resp = api.getOfflineBundles(url, result).execute();
            final NetResult.OfflineBundleResult body = resp == null ? null : resp.body();
            // The checks run in order and the first failing one sets the exception. Each uses
            // ERROR_BUNDLE_INFO and fails every request still pending.
            if (resp == null) {
                exception = new SWException(ERROR_BUNDLE_INFO, "no response");
            } else if (!resp.isSuccessful()) {
                exception = new SWException(ERROR_BUNDLE_INFO, "server failed: " + resp.code());
            } else if (body == null) {
                exception = new SWException(ERROR_BUNDLE_INFO, "no bundle");
            } else if (body.status != 1) {
                exception = new SWException(ERROR_BUNDLE_INFO, "status error: " + body.status);
            } else if (body.result == null) {
                exception = new SWException(ERROR_BUNDLE_INFO, "no result");
            }
            if (exception != null) {
                notifyAndRemoveAll(exception);
                return false;
            }
            bundles.addAll(body.result);
            return true;
        }

        /**
         * Linear search by scope and group. The pending requests have non-empty scopes and
         * non-null groups because fetchLastBundleInfo failed empty scopes and defaulted empty
         * groups. It returns null for a bundle that no pending request asked for.
         */
        private OfflineBundleRequest findRequest(String scope, String group) {
            for (OfflineBundleRequest request : requests.keySet()) {
                if (request.scope.equals(scope) && request.group.equals(group)) {
                    return request;
                }
            }
            return null;
        }

        /**
         * Records startStamp, fetches bundle info and acts on each returned bundle by its status.
         * Any Throwable, including a network error from the fetch, fails all requests still
         * pending.
         */
        @Override
        public void run() {
            try {
                final EventReporter eventReporter = EventReporter.getInstance();
                startStamp = System.currentTimeMillis();
                List<NetResult.OfflineBundle> bundles = new ArrayList<>(requests.size());
                if (!fetchLastBundleInfo(bundles)) {
                    return;
                }
                final int bundleSize = bundles.size();
                for (int i = 0; i < bundleSize; ++i) {
                    NetResult.OfflineBundle bundle = bundles.get(i);

                    // Bundles that match no pending request are skipped.
                    OfflineBundleRequest request = findRequest(bundle.scope, bundle.group);

                    if (request == null) {
                        continue;
                    }

                    // The last-update mark is set for every matched bundle, whatever its status.
                    OfflineConfigManager.setLastUpdateByScope(request.scope);
                    final int bundleStatus = bundle.status;
                    // Status 0 only reports the event; this loop neither installs nor notifies the
                    // request.
                    if (bundleStatus == 0) {
                        // Note: 服务器返回最新，本地离线已是最新，无须更新。
                        eventReporter.reportOffline(4, bundle.scope, 40);
                    } else if (bundleStatus == -1) {
                        // Note: 服务器返回取消离线，取消scope的管理
                        eventReporter.reportOffline(4, bundle.scope, 42);
                        // The unregister outcome becomes the message of the
                        // ERROR_BUNDLE_AUTO_UNREGISTER exception.
                        boolean unregistered = ServiceWorkerManager.getInstance().unregister(bundle.scope);
                        notifyAndRemove(request, new SWException(ERROR_BUNDLE_AUTO_UNREGISTER,
                                unregistered ? "succeed" : "failed"));
                    } else {
                        // Note: 服务器返回开启离线，需要更新离线包。
                        eventReporter.reportOffline(4, bundle.scope, 41);
                        NetResult.OfflineBundleDiff diff = bundle.diff;
                        //当zt0hash不存在或者diff的url为空时不能进行增量更新
                        if (request.isDiffUpdate) {
                            // Example: a base hash was sent, but the server's diff is null, so
                            // isDiffUpdate turns false and bundleFlow downloads the whole bundle.
                            request.isDiffUpdate = diff != null && !TextUtils.isEmpty(diff.url);
                        }
                        eventReporter.reportOffline(5, request.getScope(),
                                ERROR_BUNDLE_SUCCEED);
                        if (request.isDiffUpdate) {
                            diffFlow(diff.url, bundle, request);
                        } else {
                            bundleFlow(bundle, request);
                        }
                    }
                }
            } catch (Throwable e) {
                notifyAndRemoveAll(e);
            }
        }
    }

    /**
     * Does nothing if the service worker manager cannot be created. Otherwise it runs on the
     * thread pool: loose files in the base directory go first, the tmp directory is deleted on the
     * IO thread, and scopes are trimmed only while the counted size exceeds MAX_CACHE_SIZE.
     */
    public static void triggerSpaceClean(Context context) {
        if (!ServiceWorkerManager.createInstance(context)) {
            return;
        }
        KNBRuntime.getRuntime().executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // 清除根目录下的文件
                    final File baseDir = FileUtil.getBaseDir();
                    final File[] files = baseDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isFile();
                        }
                    });
                    if (files != null) {
                        for (File item : files) {
                            item.delete();
                        }
                    }
                    // cacheSize is measured after the loose files are deleted. The tmp size is
                    // subtracted right away, although its deletion runs later on the IO thread.
                    long cacheSize = FileUtil.getFileSize(baseDir);
                    // 清除临时文件夹
                    long tmpSize = FileUtil.getFileSize(FileUtil.getTmpDir());
                    if (tmpSize > 0) {
                        KNBRuntime.getRuntime().executeOnIOThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    FileUtil.deleteFileForce(FileUtil.getTmpDir());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        cacheSize -= tmpSize;
                    }
                    // 小于最大缓存大小，不需要清除scope文件
                    if (cacheSize <= MAX_CACHE_SIZE) {
                        return;
                    }
                    final CacheManager cacheManager = CacheManager.getInstance();
                    // Scopes are taken in getScopeUsage order. Each scope first loses its loose
                    // cache files, then its bundle directory, and leaves the usage list only if
                    // both passes leave the total at or above the threshold. Example: 120 MiB
                    // total, a scope frees 20 MiB and then 30 MiB; 70 MiB is below 75 MiB, so the
                    // loop stops and that scope stays in the usage list.
                    for (String scope : cacheManager.getScopeUsage()) {
                        if ((cacheSize -= deleteScopeCacheFile(scope, false))
                                < CLEAN_THRESHOLD_CACHE_SIZE) {
                            break;
                        }
                        if ((cacheSize -= deleteScopeCacheFile(scope, true))
                                < CLEAN_THRESHOLD_CACHE_SIZE) {
                            break;
                        }
                        cacheManager.removeUsage(scope);
                    }
                } catch (Throwable t) {
                    if (KNBWebManager.isDebug()) {
                        Log.e(TAG, null, t);
                    }
                }
            }
        });
    }

    /**
     * Returns the bytes counted as freed for a scope, or 0 if the scope directory does not exist.
     * With isForce, the bundle directory's full size is counted at once while its deletion is
     * queued on the IO thread.
     */
    private static long deleteScopeCacheFile(String scope, boolean isForce) throws IOException {
        File scopeDir = FileUtil.getScopeDir(scope);
        if (!scopeDir.exists()) {
            return 0;
        }
        long cleanSize = 0;
        if (isForce) {
            final File bundleDir = FileUtil.getOfflineBundleDir(scope);
            cleanSize += FileUtil.getFileSize(bundleDir);
            KNBRuntime.getRuntime().executeOnIOThread(new Runnable() {
                @Override
                public void run() {
                    FileUtil.deleteFileForce(bundleDir);
                }
            });
        }
        // Only plain files directly in the scope directory are removed, each under its write flag.
        // A file held by a reader or another writer is skipped and not counted, and its index
        // entry is removed only when the delete succeeds.
        File[] files = scopeDir.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                String key = file.getName();
                long len = file.length();
                if (ResourceRWGuarder.checkAndSetWrite(key, false, true)) {
                    try {
                        if (file.delete()) {
                            cleanSize += len;
                            CacheManager.getInstance().removeCacheInfo(scope, key);
                        }
                    } finally {
                        // The flag is released whether or not the delete succeeded.
                        ResourceRWGuarder.checkAndSetWrite(key, true, false);
                    }
                }
            }
        }
        return cleanSize;
    }

    /*
     * 清除scope对应的缓存文件
     */
    static void clearScopeAsync(final String scope) {
        // Forced cleanup of one scope on the thread pool. The freed size is ignored, and errors
        // are logged only in debug builds.
        KNBRuntime.getRuntime().executeOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteScopeCacheFile(scope, true);
                } catch (Throwable t) {
                    if (KNBWebManager.isDebug()) {
                        Log.e(TAG, null, t);
                    }
                }
            }
        });
    }

    /**
     * True when no cache entry exists for the response's URL key, or when the response stamp is
     * strictly newer. Equal stamps count as not younger, and null info gives false.
     */
    private static boolean isOfflineResponseYounger(NetResult.OfflineBundleResponseInfo info,
                                                    String scope) {
        if (info == null) {
            return false;
        }
        CacheInfo cache = CacheManager.getInstance().getCacheInfo(
                scope, FileUtil.getCacheKey(info.url, false));
        return cache == null || info.stamp > cache.stamp;
    }

    /**
     * Returns true only when the key's write flag was acquired and both the file write and the
     * index save succeeded; a busy key returns false at once. The stream is closed on every path,
     * and the flag is released whenever it was taken.
     */
    static boolean write2cacheWithCloseStream(InputStream src, CacheInfo cache) {
        try {
            String scope = cache.scope;
            String key = cache.key;
            if (!ResourceRWGuarder.checkAndSetWrite(key, false, true)) {
                return false;
            }
            try {
                File cacheFile = new File(FileUtil.getScopeDir(scope), key);
                FileUtil.writeFileWithClose(cacheFile, src);
                CacheManager cacheManager = CacheManager.getInstance();
                cacheManager.saveCacheInfo(cache);
            } catch (Throwable t) {
                if (KNBWebManager.isDebug()) {
                    Log.e(TAG, null, t);
                }
                return false;
            } finally {
                ResourceRWGuarder.checkAndSetWrite(key, true, false);
            }
        } finally {
            Util.closeCloseable(src);
        }
        return true;
    }

    /**
     * Builds a snapshot of a scope's stored bundle record. It returns null for an empty scope, a
     * missing record or a record without hash.
     */
    public static OfflineBundleInfo getOfflineBundleInfo(String scope) {
        if (TextUtils.isEmpty(scope)) {
            return null;
        }

        final CacheManager cacheManager = CacheManager.getInstance();
        final NetResult.OfflineBundle offlineBundle = cacheManager.getOfflineBundleInfo(scope);
        if (offlineBundle == null || TextUtils.isEmpty(offlineBundle.hash)) {
            return null;
        }
        return new OfflineBundleInfo(offlineBundle.scope, offlineBundle.group, offlineBundle.hash,
                offlineBundle.size);
    }
}
