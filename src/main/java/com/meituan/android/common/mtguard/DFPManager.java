/*
 * Collects device information through a provider-backed collector, encrypts and Base64-encodes it,
 * and either returns it as a prefixed string or posts it as a JSON body through a reporter whose
 * parser hands the resulting id to a callback. The static entry points get the lazily created
 * singleton, install the callback and the provider, then refresh or read; the callback must be set
 * before refresh and the provider before any collection, because both fields start null. A memory
 * cache keeps the last collected string, and an encrypted store keeps the last id and its expiry,
 * so a non-forced refresh can answer without a network call. Report timestamps are kept apart, in
 * a named key-value store.
 */
package com.meituan.android.common.mtguard;

import android.content.Context;
import android.util.Base64;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.dfingerprint.DFPParser;
import com.meituan.android.common.dfingerprint.DFPReporter;
import com.meituan.android.common.dfingerprint.collection.DfpInfoCollector;
import com.meituan.android.common.dfingerprint.collection.utils.StringUtils;
import com.meituan.android.common.dfingerprint.store.DataStore;
import com.meituan.android.common.dfingerprint.store.EncStore;
import com.meituan.android.common.utils.mtguard.MTGConfigs;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.android.common.utils.mtguard.ZipUtil;
import com.meituan.android.common.utils.mtguard.network.MTGContentType;
import com.sankuai.android.jarvis.Jarvis;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 输出json数据
 */
class DFPManager {

    /**
     * Sentinel returned by every failing step; callers compare results against the same literal.
     */
    private String UNKNOWN = "unknown";

    /**
     * Assigned only in setProvider; getDeviceInfo dereferences it, so a provider must have been
     * set first.
     */
    private DfpInfoCollector mCollector = null;

    private DataStore mStore = DataStore.getInstance();

    private static DFPManager instance;

    /**
     * Static, so each newly registered listener replaces the previous one for all later refreshes,
     * including queued ones.
     */
    private static DFPIdCallBack mCallBack;

    private Context mContext = null;

    //dfp 保存
    private EncStore mDfpStore = null;

    private DFPReporter mReporter = null;

    private DFPManager(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
            mDfpStore = EncStore.getInstance(mContext);
        }
    }

    /**
     * 单例方式
     */
    private static DFPManager getInstance(Context context) {
        // The context passed on the first call fixes the instance's context and store; contexts
        // passed later are ignored.
        if (instance == null) {
            synchronized (DFPManager.class) {
                if (instance == null) {
                    instance = new DFPManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 注册设备信息上报成功监听器
     */
    private void setCallBack(DFPIdCallBack listener) {
        if (listener != null) {
            mCallBack = listener;
            // The reporter is rebuilt on each registration so that its parser reports to the
            // newest listener.
            mReporter = new DFPReporter.Builder()
                    .addContext(mContext)
                    .addResponseParser(new DFPParser(mContext, mCallBack)).build();
        } else {
            MTGuardLog.error(new NullPointerException("callBack = null"));
        }

    }

    /**
     * 配置业务准备提供的设备信息
     */
    private void setProvider(DFPInfoProvider infoProvider) {
        if (infoProvider != null) {
            mCollector = DfpInfoCollector.getInstance(mContext);
            mCollector.setProvider(infoProvider);
        } else {
            MTGuardLog.error(new NullPointerException("provider = null"));
        }
    }

    /**
     * @param isForce      true 直接刷新，false 对于未过期的dfp不刷新
     */
    static void dfp(Context context, DFPInfoProvider infoProvider, DFPIdCallBack listener, boolean isForce) {
        // Null arguments are logged and the call returns before the singleton is created or
        // changed.
        if (infoProvider == null) {
            MTGuardLog.error(new NullPointerException("provider = null"));
            return;
        }
        if (listener == null) {
            MTGuardLog.error(new NullPointerException("idcallback = null"));
            return;
        }
        try {
            DFPManager manager = DFPManager.getInstance(context);
            manager.setCallBack(listener);
            manager.setProvider(infoProvider);
            manager.refresh(isForce);
        } catch (Throwable e) { //各种未捕获的异常
            MTGuardLog.error(e);
        }
    }

    /**
     * Synchronous path that collects, compresses, encrypts, Base64-encodes and prefixes the data;
     * any step giving null, unchanged or empty output yields "unknown". With DFP_VN "1.1" and an
     * encoded payload X, the result is "dfp_1.1_X".
     */
    static String getDfpEncData(Context context, DFPInfoProvider infoProvider, boolean isForce) {
        DFPManager manager = DFPManager.getInstance(context);
        manager.setProvider(infoProvider);
        String ret = manager.getDeviceInfo(isForce);
        if (ret == null) {
            return manager.UNKNOWN;
        }

        byte[] bytes = ret.getBytes();
        bytes = ZipUtil.compress(bytes);
        // Compressed bytes equal to the input, or empty ones, count as a compression failure.
        if (Arrays.equals(bytes, ret.getBytes()) || bytes.length == 0) {
            return manager.UNKNOWN;
        }

        // MTGuard.encryptAES hands back its input unchanged when the native library cannot load,
        // so this check catches only null or empty results.
        bytes = MTGuard.encryptAES(bytes, "aesKey".getBytes(), "AES");
        if (bytes == null || bytes.length == 0) {
            return manager.UNKNOWN;
        }

        ret = StringUtils.returnEmptyIfNull(Base64.encodeToString(bytes, Base64.DEFAULT));

        // An empty encoding still gets the prefix; only the exact sentinel is returned without it.
        if (ret.equals("unknown")) {
            return ret;
        } else {
            return "dfp_" + BuildConfig.DFP_VN + "_" + ret;
        }
    }

    /**
     * Synchronized so that concurrent refreshes read the store one at a time; the upload itself
     * runs later on the serial executor, outside this lock.
     */
    private synchronized void refresh(final boolean isForce) {
        if (mCallBack == null) {
            MTGuardLog.error(new NullPointerException("refresh dfp CallBack == null"));
            return;
        }
        // Non-forced and unexpired: reuse the stored id. If the id or expiry is missing, the
        // listener gets onFailed with -100, and control falls through to a fresh upload, so
        // onFailed can be followed by a later result.
        if (!isForce && !mDfpStore.isOutDate()) {
            String dfp = mDfpStore.getDfp();
            long expireTime = mDfpStore.getExpireTime();
            if (dfp != null && expireTime != -1) {
                mCallBack.onSuccess(dfp, expireTime, "get dfp from local store");
                return;
            }
            // 本地缓存无效时继续上报
            MTGuardLog.debug("dfp", "Enc Store is not valid");
            mCallBack.onFailed(-100, "get dfp from local store");
        }
        // Collection, encryption and posting run on a serial executor, so reports queue in order
        // and do not block the caller.
        Jarvis.obtainSerialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String ret = getDeviceInfo(isForce);
                ret = encode(ret);
                JSONObject jsonObject = makePostBody(ret);
                // makePostBody returns null when encode produced the sentinel, in which case
                // nothing is sent.
                if (jsonObject == null) {
                    MTGuardLog.error(new NullPointerException("gen post body error null"));
                    return;
                }
                mReporter.report(jsonObject.toString(), MTGContentType.application_json);
            }
        });
    }

    /**
     * Same encryption and Base64 step as getDfpEncData, but without compression or prefix.
     */
    private String encode(String deviceInfo) {
        if (deviceInfo == null) {
            return UNKNOWN;
        } else {
            byte[] temp = MTGuard.encryptAES(deviceInfo.getBytes(), "aesKey".getBytes(), "AES");
            if (temp == null || temp.length == 0) {
                return UNKNOWN;
            }

            return StringUtils.returnEmptyIfNull(Base64.encodeToString(temp, Base64.DEFAULT));
        }
    }

    private JSONObject makePostBody(String data) {
        if (data == null || data.equals(UNKNOWN)) {
            return null;
        }

        // ConcurrentHashMap rejects null values, so every value put here must be non-null.
        ConcurrentHashMap<String, String> postParameters = new ConcurrentHashMap<>();
        postParameters.put("sdkType", "fingerprintID");
        postParameters.put("sdkVersion", MTGConfigs.getMtgVN());
        postParameters.put("data", data);
        postParameters.put("os", "Android");
        long time = System.currentTimeMillis();
        // Timestamp formatted in the device's default locale and time zone.
        postParameters.put("dataTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time));
        return new JSONObject(postParameters);
    }

    /**
     * Shares store name and key with saveCurrentTime; gives 0 when the store or saved value is
     * missing, which makes MTGuard's 24-hour check treat a report as due.
     */
    static long getLastReportTime(Context context) {
        CIPStorageCenter center = CIPStorageCenter.instance(context, "sec_dfp_settings", 2);
        if (center == null) {
            return 0;
        }
        return center.getLong("report_time", 0);
    }

    static void saveCurrentTime(Context context, long reportTime) {
        CIPStorageCenter center = CIPStorageCenter.instance(context, "sec_dfp_settings", 2);
        if (center == null) {
            return;
        }

        center.setLong("report_time", reportTime);
    }

    /**
     * 获取设备信息
     */
    private String getDeviceInfo(boolean isForce) {
        if (mContext == null) {
            return null;
        }
        //内存缓存数据有效
        if (mStore.data() != null && !mStore.data().isEmpty() && !isForce) {
            return mStore.data();
        }

        String ret = mCollector.collect(isForce);
        // A null collection result leaves the earlier cached value in place.
        if (ret != null) {
            mStore.setData(ret);
            return ret;
        } else {
            return null;
        }
    }

}
