/*
 * Starts MTGuard during asynchronous startup and obtains device fingerprints. asyncInit first
 * routes MTGuard crash logs to Logan, then initializes MTGuard and stores the fingerprint data in
 * BaseConfig.mtguard_fingerprint. Last, it requests a fingerprint ID, which sDfpIdCallBack saves
 * through BaseConfig.setDfpId. The provider and callback are static, so refreshDeviceFingerprintID
 * can also be called later on its own, throttled by prevRefreshTime.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.util.Log;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.utils.ThrowableString;

import com.dianping.networklog.Logan;
import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.common.utils.mtguard.MTGLog.IMTGuardCrashLogReporter;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

import rx.schedulers.Schedulers;

public class MtGuardInit extends AbstractAppInit{

    @Override
    public void asyncInit(Application application) {
        // Each reported throwable is emitted once on a new thread, where its text is written to
        // Logan and flushed, so report returns without waiting for either.
        MTGuardLog.setReporter(new IMTGuardCrashLogReporter() {
            @Override
            public void report(final Throwable t) {
                rx.Observable.create(new rx.Observable.OnSubscribe<Throwable>(){

                    @Override
                    public void call(rx.Subscriber<? super Throwable> subscriber) {
                        subscriber.onNext(t);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .subscribe(new rx.Subscriber<Throwable>(){

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Throwable throwable) {
                        Logan.w(ThrowableString.throwable2string(throwable), 18);
                        Logan.appenderFlush();
                    }
                });
            }
        });
        MTGuard.init(application);
        // UUIDInit reads this field when it builds its custom params, so the uuid request only
        // carries a fingerprint if this line has already run.
        BaseConfig.mtguard_fingerprint = MTGuard.deviceFingerprintData(sInfoProvider);
        refreshDeviceFingerprintID();
    }

    /**
     * Static, so it exists from class initialization, before asyncInit or
     * refreshDeviceFingerprintID use it; each getter reads BaseConfig when it is invoked.
     */
    private static DFPInfoProvider sInfoProvider = new DFPInfoProvider() {
        @Override
        public String optional() {
            return null;
        }

        @Override
        public String getMagicNumber() {
            return String.valueOf(10086);
        }

        @Override
        public String dpid() {
            return "DP";
        }

        @Override
        public String source() {
            return "DP";
        }

        @Override
        public String business() {
            return "DP";
        }

        @Override
        public String getPushToken() {
            return BaseConfig.pushToken;
        }

        @Override
        public String getChannel() {
            return BaseConfig.channel;
        }

        @Override
        public String getUUID() {
            return BaseConfig.uuid;
        }
    };

    private static DFPIdCallBack sDfpIdCallBack =new DFPIdCallBack() {
        @Override
        public void onSuccess(String dfpId, long beginTime, String info) {
            // The id and its begin time go to BaseConfig; onFailed only logs a warning and leaves
            // BaseConfig untouched.
            BaseConfig.setDfpId(dfpId, beginTime);
        }

        @Override
        public void onFailed(int errCode, String detail) {
            String errMsg = "fail, errorCode=" + errCode + ", msg=" + detail;
            Log.w("MtGuardInit", errMsg);
        }
    };

    static final long THROTTLE_FIRST_MS = 1500; // 最长每1.5秒更新一次设备指纹
    static long prevRefreshTime = 0;

    /**
     * prevRefreshTime starts at 0, so the first call passes. After a refresh at time T, a call at
     * T+1000 returns early and one at T+1600 proceeds. The time is recorded once the request is
     * issued, not when its callback fires.
     */
    public static void refreshDeviceFingerprintID() {
        if (System.currentTimeMillis() - prevRefreshTime < THROTTLE_FIRST_MS) {
            return;
        }
        MTGuard.deviceFingerprintID(sInfoProvider, sDfpIdCallBack);
        prevRefreshTime = System.currentTimeMillis();
    }
    @Override
    public String tag() {
        return "MtGuardInit";
    }
}
