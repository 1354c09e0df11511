/*
 * Static facade that loads a native library on first use and then offers encryption, environment
 * checks (memory, emulator, root, proxy), request signing and device-fingerprint upload. fastInit
 * only stores the application context; each public operation first calls selfExceptionCheck, which
 * requires that context and then loads the library once, running setup after the first successful
 * load. setup starts a light-sensor update, calls PMSProtector.lsPMS and, in the main process
 * only, schedules a daily timer that uploads device information through DFPManager and copies the
 * stored id into mDfpID. Failures are mostly logged and turned into a neutral return value.
 */
package com.meituan.android.common.mtguard;

import android.content.Context;

import com.facebook.soloader.SoLoader;
import com.meituan.android.common.candy.CandyVersion;
import com.meituan.android.common.candy.CommonCandyInterceptor;
import com.meituan.android.common.datacollection.DataProcessor;
import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.dfingerprint.collection.utils.SensorUtil;
import com.meituan.android.common.dfingerprint.collection.workers.TelephonyWorker;
import com.meituan.android.common.dfingerprint.store.EncStore;
import com.meituan.android.common.emulatordetection.EmulatorDetectionProcessor;
import com.meituan.android.common.encryption.EncryptProcessor;
import com.meituan.android.common.pmsprotector.PMSProtector;
import com.meituan.android.common.proxydetection.ProxyDetectionProcessor;
import com.meituan.android.common.rootdetection.RootDetectionProcessor;
import com.meituan.android.common.runtimestatus.RuntimeDetectProcessor;
import com.meituan.android.common.utils.mtguard.MTGConfigs;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.android.common.utils.mtguard.MtguardUtils;
import com.meituan.uuid.GetUUID;
import com.sankuai.android.jarvis.Jarvis;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MTGuard API
 */
public class MTGuard {

    /**
     * Created on the first signature request and reused afterwards.
     */
    private static CommonCandyInterceptor babelInterceptor;

    /**
     * Application context set by fastInit; while it is null every operation returns its fallback
     * value.
     */
    private static Context mContext;

    /**
     * Becomes true once either loading route succeeds; init reads it outside the lock as a fast
     * path.
     */
    private static boolean isLoaded = false;

    /**
     * Filled by the daily timer task from the encrypted store while still empty; stays empty until
     * that task finds an id.
     */
    public static String mDfpID = "";

    /**
     * Default provider for the timer upload: several fields return the SDK version string, and
     * only getUUID queries the device.
     */
    public static DFPInfoProvider infoProvider = new DFPInfoProvider() {
        @Override
        public String getMagicNumber() {
            return MTGConfigs.getMtgVN();
        }

        @Override
        public String getPushToken() {
            return MTGConfigs.getMtgVN();
        }

        @Override
        public String getUUID() {
            return GetUUID.getInstance().getUUID(mContext);
        }

        @Override
        public String dpid() {
            return MTGConfigs.getMtgVN();
        }

        @Override
        public String business() {
            return "bus";
        }

        @Override
        public String getChannel() {
            return "MTGuard";
        }

        @Override
        public String source() {
            return "MTGuard";
        }

        @Override
        public String optional() {
            return null;
        }
    };
    /**
     * Listener for the timer upload: success records the current time as the last report time,
     * which gates the next daily upload; failures are ignored, so an unreported device is retried
     * on the next timer tick.
     */
    private static DFPIdCallBack emptyListener = new DFPIdCallBack() {
        @Override
        public void onSuccess(String s, long l, String s2) {
            long last = System.currentTimeMillis();
            DFPManager.saveCurrentTime(mContext, last);
            MTGuardLog.debug("dfp", "dfp = " + s);
        }

        @Override
        public void onFailed(int i, String s) {

        }
    };

    /**
     * 自检,避免未初始化的情况下使用导致崩溃.
     *
     * @return 是否可用
     */
    public static boolean selfExceptionCheck() {
        // A context is required first because both library loading and every processor call need
        // it.
        if (mContext == null) {
            MTGuardLog.error(new RuntimeException("MTGuard not init, please Call MTGurad.init or MTGuard.fastInit first!"));
            return false;
        }
        return init();
    }

    private static void setup() {
        try {
            // The sensor update runs on its own thread so setup does not wait for sensor readings.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        SensorUtil.getInstance(mContext).updateLightSensorInfo();
                    } catch (Exception e) {
                        MTGuardLog.error(e);
                    }
                }
            };
            thread.start();
            PMSProtector.lsPMS();

            // Only the main process schedules the timer, so other processes of the app never start
            // the daily upload.
            if (!MtguardUtils.isMainProcess(mContext)) {
                return;
            }

            //每24小时， 开一次线程将设备信息上报
            Timer timer = new Timer("mtg-device-id");
            // First run 10 s after setup, then every 24 h; the saved report time also gates it, so
            // a report saved 20 hours earlier skips the upload on this tick, while a missing time
            // (0) makes it due.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long last = DFPManager.getLastReportTime(mContext);
                    if (System.currentTimeMillis() - last >= 86400000L) {
                        // Forced, so the cached id and memory cache are bypassed and fresh data is
                        // collected.
                        uploadDeviceInfo(infoProvider, emptyListener, true);
                    }
                    if (mDfpID == null || mDfpID.equals("")) {
                        String dfp = EncStore.getInstance(mContext).getDfp();
                        if (dfp != null && !dfp.isEmpty()) {
                            mDfpID = dfp;
                        }
                    }
                }
            }, 10 * 1000, 24 * 60 * 60 * 1000);

        } catch (Exception e) {
            MTGuardLog.error(e);
        }
    }


    /**
     * 仅保存Context,不加载native库.
     */
    public static void fastInit(Context ctx) {
        if (ctx == null) {
            throw new NullPointerException("context == null");
        }
        mContext = ctx.getApplicationContext();
    }

    /**
     * 初始化MTGuard.用于加载libmtguard.so, 完整初始化一次为准.
     */
    public static void init(Context ctx) {
        fastInit(ctx);
        init();
    }

    /**
     * Tries the system loader first; on failure it initialises SoLoader and loads through it. When
     * both fail it returns false without running setup, so the next call tries again; setup runs
     * inside the lock right after the first success, so once per process.
     */
    private static boolean init() {
        if (!isLoaded) {
            synchronized (MTGuard.class) {
                if (isLoaded) {
                    return true;
                }
                isLoaded = MtguardUtils.loadLibSystem();
                if (!isLoaded) {
                    MTGuardLog.error(new RuntimeException("libmtguard.so not loaded, please Call MTGurad.init(Context context); first!"));
                    SoLoader.init(mContext, false);
                    isLoaded = MtguardUtils.loadLibSoLoader();
                }
                if (!isLoaded) {
                    return false;
                }
                setup();
            }
        }
        return true;
    }

    public static String requestSignatureForBabel(String method, String url,
                                                  String accept, String contentEncoding, String contentType,
                                                  byte[] body) {
        // Returns the original url when signing yields null, as when uninitialised; URI.create
        // throws on a malformed url, and this method does not catch it.
        URI signed = requestSignatureForBabel(method, URI.create(url), accept, contentEncoding,
                contentType, body);
        return signed == null ? url : signed.toASCIIString();
    }

    public static String requestSignatureForWebView(String method, String url,
                                                    String accept, String contentEncoding, String contentType,
                                                    byte[] body) {
        try {
            // For GET, encoding, type and body are dropped before signing; for other methods any
            // encoding other than gzip, in any letter case, is passed as none.
            if (method.equalsIgnoreCase("get")) {
                contentEncoding = null;
                contentType = null;
                body = null;
            } else {
                contentEncoding = "gzip".equalsIgnoreCase(contentEncoding) ? "gzip" : null;
            }
            // A null signature makes toASCIIString throw, and the catch below turns that into
            // returning the url.
            return requestSignatureForBabel(method, URI.create(url), accept, contentEncoding,
                    contentType, body).toASCIIString();
        } catch (Throwable e) {
            MTGuardLog.error(e);
        }
        // On any failure the original URL is returned unsigned.
        return url;
    }

    /**
     * When the library cannot load, the plaintext comes back unchanged; null or empty input and
     * thrown exceptions give null.
     */
    public static byte[] encryptAES(byte[] data, byte[] key, String configName) {
        if (!selfExceptionCheck()) {
            return data;
        }

        if (data == null || data.length == 0) {
            return null;
        }

        try {
            return EncryptProcessor.encryptAES(mContext, data, key, configName);
        } catch (Exception e) {
            MTGuardLog.error(e);
        }

        return null;
    }

    /**
     * Unlike encryptAES, returns null rather than the input when the library is unavailable.
     */
    public static byte[] decryptAES(byte[] data, byte[] key, String configName) {
        if (!selfExceptionCheck()) {
            return null;
        }

        if (data == null || data.length == 0) {
            return null;
        }

        try {
            return EncryptProcessor.decryptAES(mContext, data, key, configName);
        } catch (Exception e) {
            MTGuardLog.error(e);
        }

        return null;
    }

    @Deprecated
    public byte[] encryptAES(Context context, byte[] data, byte[] key, String configName) {
        if (!selfExceptionCheck()) {
            return data;
        }

        if (data == null || data.length == 0) {
            return null;
        }
        return encryptAES(data, key, configName);
    }

    @Deprecated
    public byte[] decryptAES(Context context, byte[] data, byte[] key, String configName) {
        if (!selfExceptionCheck()) {
            return data;
        }

        if (data == null || data.length == 0) {
            return null;
        }
        return decryptAES(data, key, configName);
    }

    @Deprecated
    public static byte[] encrypt(byte[] data, byte[] key, String configName) {
        // Input is checked before initialisation, so null or empty data gives null even when the
        // library is unavailable.
        if (data == null || data.length == 0) {
            return null;
        }

        if (!selfExceptionCheck()) {
            return data;
        }

        try {
            return EncryptProcessor.encrypt(data, key, configName);
        } catch (Exception e) {
            MTGuardLog.error(e);
        }

        return null;
    }

    @Deprecated
    public static byte[] decrypt(byte[] data, byte[] key, String configName) {
        if (data == null || data.length == 0) {
            return null;
        }

        if (!selfExceptionCheck()) {
            return data;
        }

        try {
            return EncryptProcessor.decrypt(data, key, configName);
        } catch (Exception e) {
            MTGuardLog.error(e);
        }

        return null;
    }

    /**
     * 用户行为信息收集，并用返回值上报
     */
    @Deprecated
    public static byte[] userIdentification(Context context) {
        return userIdentification();
    }

    public static int isunsafeMemoryDetect() {
        // Returns 0 when the library is unavailable; otherwise the processor's value is passed
        // through.
        if (!selfExceptionCheck()) {
            return 0;
        }

        return RuntimeDetectProcessor.getIsUnsafe();
    }

    public static boolean issimulatorDetect() {
        if (!selfExceptionCheck()) {
            return false;
        }

        // Any positive processor value means emulator; zero, negative or an unavailable library
        // gives false.
        return EmulatorDetectionProcessor.getIsEmulator() > 0 ? true : false;
    }

    public static boolean isrootDetect() {
        if (!selfExceptionCheck()) {
            return false;
        }

        return RootDetectionProcessor.getIsRoot() > 0 ? true : false;
    }

    public static boolean isproxyDetect() {
        if (!selfExceptionCheck()) {
            return false;
        }

        return ProxyDetectionProcessor.getIsProxy();
    }

    /**
     * 上报设备信息
     *
     * @param infoProvider 用于获取设备信息，MagicNumber PushToken UUID等.
     * @param listener     监听事件
     * @param isForce      true 直接刷新，false 对于未过期的dfp不刷新
     */
    public static void uploadDeviceInfo(final DFPInfoProvider infoProvider, final DFPIdCallBack listener, final boolean isForce) {
        // An initialisation failure returns silently, but a null provider or listener throws,
        // unlike deviceFingerprintID, which only logs.
        if (!selfExceptionCheck()) {
            return;
        }

        if (infoProvider == null) {
            throw new NullPointerException("provider == null");
        }

        if (listener == null) {
            throw new NullPointerException("idCallBack == null");
        }

        Jarvis.obtainSerialExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Skipped unless the network state is exactly 1, so when offline the listener gets
                // no callback at all.
                if (TelephonyWorker.getInstance(mContext).networkConnected() != 1) {
                    return;
                }

                try {
                    // DFPManager.dfp queues its own upload on the same serial executor, behind
                    // this task.
                    DFPManager.dfp(mContext, infoProvider, listener, isForce);
                } catch (Throwable e) {
                    MTGuardLog.error(e);
                }
            }
        });

    }

    /**
     * 获取加密后的设备指纹数据
     *
     * @param infoProvider 用于获取设备信息，MagicNumber PushToken UUID等.
     */
    public static String deviceFingerprintData(DFPInfoProvider infoProvider) {
        if (!selfExceptionCheck()) {
            return null;
        }

        if (infoProvider == null) {
            MTGuardLog.error(new NullPointerException("provider is null"));
            return null;
        }

        // Always forced, so the device is recollected on each call; the result is "unknown" or the
        // prefixed encrypted string.
        return DFPManager.getDfpEncData(mContext, infoProvider, true);
    }

    /**
     * 获取设备Id,结果通过监听返回.
     *
     * @param infoProvider 用于获取设备信息，MagicNumber PushToken UUID等.
     * @param listener     监听事件
     */
    public static void deviceFingerprintID(DFPInfoProvider infoProvider, DFPIdCallBack listener) {
        if (!selfExceptionCheck()) {
            return;
        }

        if (infoProvider == null) {
            MTGuardLog.error(new NullPointerException("get dfpId failed, you should implements a DFPInfoProvider first"));
            return;
        }

        if (listener == null) {
            MTGuardLog.error(new NullPointerException("get dfpId failed, It is an asynchronous task, please implements DFPIdCallBack and get the dfpId"));
            return;
        }

        // Not forced, so a stored, unexpired id is delivered to the listener at once on the
        // calling thread.
        DFPManager.dfp(mContext, infoProvider, listener, false);
    }

    /**
     * 用户行为信息收集，并用返回值上报
     */
    public static byte[] userIdentification() {
        if (!selfExceptionCheck()) {
            return null;
        }

        try {
            // Exceptions and errors of any kind are logged and give null.
            return DataProcessor.collectData(mContext);
        } catch (Throwable e) {
            MTGuardLog.error(e);
        }

        return null;
    }

    private static URI requestSignatureForBabel(String method, URI uri,
                                                String accept, String contentEncoding, String contentType,
                                                byte[] body) {
        if (!selfExceptionCheck()) {
            return null;
        }

        // The interceptor is fixed to signature version 1.1 when first created.
        if (babelInterceptor == null) {
            babelInterceptor = new CommonCandyInterceptor();
            babelInterceptor.setVersion(CandyVersion.Ver1_1);
        }

        return babelInterceptor.getRequestSignature(mContext, method,
                uri, accept, contentEncoding, contentType, body);
    }
}
