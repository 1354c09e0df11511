/*
 * Fetches the device uuid and stores it in BaseConfig.uuid. On the main thread, it then pushes a
 * non-empty result to Statistics, and to Medusa as the device id. A static flag keeps a second
 * init from starting another fetch while one is in flight; the flag is cleared on both success and
 * error. The uuid request carries the MtGuard fingerprint from BaseConfig when MtGuardInit has
 * already set it.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.PipiApp;
import cn.brimelor.mobile.pipiplayer.config.BaseConfig;
import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;
import cn.brimelor.mobile.pipiplayer.luacher.net.PureNVApClient;

import com.dianping.base.push.pushservice.Medusa;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.uuid.CustomParamsProvider;
import com.meituan.uuid.GetUUID;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UUIDInit extends AbstractAppInit {
    private static volatile boolean isUuidInitRunning = false;
    private static void onUUIDChanged() {
        if (!TextUtils.isEmpty(BaseConfig.uuid)) {
            new Medusa(PipiApp.getContext()).setDeviceID(BaseConfig.uuid);
        }
    }
    @Override
    public void init(Application application) {
        super.init(application);
        if (isUuidInitRunning) return;
        isUuidInitRunning = true;
        // The fetch runs on the io scheduler when init is called on the main thread, and otherwise
        // synchronously on the calling thread. Either way, the result is delivered on the main
        // thread.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                GetUUID.init(PureNVApClient.getInstance(), new CustomParamsProvider() {
                    @Override
                    public Map<String, String> get() {
                        String fingerprintData = BaseConfig.mtguard_fingerprint;
                        Map<String, String> extraMap = new HashMap<>();
                        // While the fingerprint is still null the map is returned empty rather
                        // than holding a null value.
                        if (fingerprintData != null) {
                            extraMap.put("fingerprint", fingerprintData);
                        }
                        return extraMap;
                    }
                });
                // The value is stored before returning, so BaseConfig.uuid is set even though the
                // subscriber runs later on the main thread.
                BaseConfig.uuid = GetUUID.getInstance().getUUID(PipiApp.getContext());
                return BaseConfig.uuid;
            }
        }).subscribeOn(Looper.getMainLooper() == Looper.myLooper() ? Schedulers.io() : Schedulers.immediate())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String uuid) {
                        if (!TextUtils.isEmpty(uuid)) {
                            Statistics.setUUID(uuid);
                            UUIDInit.onUUIDChanged();
                        }
                        isUuidInitRunning = false;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isUuidInitRunning = false;
                    }
                });
    }

    @Override
    public String tag() {
        return "UUIDInit";
    }
}
