/*
 * Static entry point of the push SDK: the host calls init, then any enable* method with channel
 * credentials, then startPushService from the main process. startPushService sets up at most one
 * vendor channel, picked in a fixed order by detected ROM and by whether its credentials were set.
 * When none applies, it disables every vendor component, and in either case it then starts
 * DPPushService. All configuration lives in static fields shared by these calls, and the push
 * token is read back from ProcessSafePreferences under the key pushToken. Message show and click
 * events and wake-ups are reported as JSON stats through StatisticsProtocol and StatisticsHelper.
 */
package com.dianping.base.push.pushservice;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dianping.base.push.pushservice.dp.DPPushService;
import com.dianping.base.push.pushservice.log.NetLogGlobal;
import com.dianping.base.push.pushservice.oppo.OPPOPushCallback;
import com.dianping.base.push.pushservice.oppo.OPPOPushService;
import com.dianping.base.push.pushservice.util.PushUtils;
import com.dianping.base.push.pushservice.util.ROMUtils;
import com.dianping.base.push.pushservice.vivo.VIVOReceiverImpl;
import com.dianping.monitor.MonitorService;
import com.sankuai.android.mtdaemon.Daemon;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MessageHandleService;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageHandler;
import com.xiaomi.push.service.XMJobService;
import com.xiaomi.push.service.XMPushService;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.xiaomi.push.service.receivers.PingReceiver;

import java.util.List;

import org.json.JSONObject;

public class Push {

    public static final String ACTION_NOTIFICATION_CLICKED = "com.dianping.dpmtpush.CLICK_NOTIFICATION";
    public static final String ACTION_RECEIVE_PASS_THROUGH_MESSAGE = "com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE";
    public static final String ACTION_RECEIVE_TOKEN = "com.dianping.dpmtpush.RECEIVE_TOKEN";
    public static final String ACTION_REPORT_LOCATION = "com.dianping.dpmtpush.REPORT_LOCATION";

    public static final int STATUS_CONNECTIING = 1;
    public static final int STATUS_CONNECTED = 2;
    public static final int STATUS_DISCONNECTED = 3;
    public static final int STATUS_RECONNECT_AFTER = 4;

    public static final String ACTION_RECEIVE_STATUS = "com.dianping.dpmtpush.RECEIVE_STATUS";

    public static final String SDK_VERSION = String.valueOf(212606);
    public static String appid = "";
    public static String appPassword = "";
    private static String miPushAppId = "";
    private static String miPushAppKey = "";

    private static String hwPushAppId = "";

    private static String mzPushAppId = "";
    private static String mzPushAppKey = "";
    private static boolean isEnableVivo = false;

    public static PushEnvironment environment = new DefaultPushEnvironment();


    /**
     * Application context saved by init. enterBG relies on it, so calling enterBG before init
     * hands a null context to the start and stop paths.
     */
    private static Context mContext;

    /**
     * 监控上报接口
     **/
    public static MonitorService monitor;

    /**
     * targetSdkVersion of the host app, captured by init.
     */
    public static int target;

    public static boolean needConnStatus = false;
    /**
     * Cleared by disableAutoWakeUp. While it is true, startPushService schedules PushWakeUpJob on
     * API 21 and above.
     */
    public static boolean enableAutoWakeUp = true;
    private static String oppopushAppKey = "";
    private static String oppopushSecret = "";
    private static OPPOPushCallback opushCallback = null;

    /**
     * Set through setCloseBG; enterBG does nothing unless it is true.
     */
    public static boolean closeBG = false;
    /**
     * Starts true and is cleared once vivo reports a non-zero state. It is never set back, so
     * later starts in this process skip the vivo branch.
     */
    private static boolean supportVivo = true;

    /**
     * Must run before startPushService and enterBG. It stores the application context, password
     * and environment, and picks the log level from the environment's debug flag.
     */
    public static void init(Context context, PushEnvironment environment, String appPassword) {
        appid = context.getApplicationContext().getPackageName();
        Push.mContext = context.getApplicationContext();
        Push.appPassword = appPassword;
        Push.environment = environment;
        if (Push.environment.isDebug()) {
            Log.LEVEL = 2;
        } else {
            Log.LEVEL = Integer.MAX_VALUE;
        }
        // The unionid callback reads the current push token each time it is asked, so it follows
        // token changes made after init.
        NetLogGlobal.init(context.getApplicationContext(), new NetLogGlobal.UnionidCallback() {
            @Override
            public String unionid() {
                return Push.getToken(context.getApplicationContext());
            }
        });
        enablePhoneStatusReceiver(context);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        Push.target = applicationInfo.targetSdkVersion;
        android.util.Log.d("Push", "targetVersion  "+target );

    }

    /**
     * Same as the three-argument init, plus a PushMonitorService of the given type assigned to the
     * public monitor field. The shorter form leaves monitor as it was.
     */
    public static void init(Context context, PushEnvironment environment, String appPassword, int monitorType) {
        init(context, environment, appPassword);
        Push.monitor = new PushMonitorService(context, monitorType);
    }

    /**
     * Only stores credentials. Registration happens in startPushService when both are non-empty
     * and ROMUtils.isMIUI() is true.
     */
    public static void enableMiPush(String miPushAppId, String miPushAppKey) {
        Push.miPushAppId = miPushAppId;
        Push.miPushAppKey = miPushAppKey;
    }

    public static void setCloseBG(boolean close) {
        closeBG = close;
    }

    public static void enableHWPush(String hwPushAppId) {
        Push.hwPushAppId = hwPushAppId;
    }

    public static void enableOppoPush(String appkey, String appsercet) {
        Push.oppopushAppKey = appkey;
        Push.oppopushSecret = appsercet;
    }

    /**
     * True only when the manifest meta-data holds a non-empty PUSH_APPID; a failed package lookup
     * yields false.
     */
    private static boolean hasGTAppId(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return applicationInfo != null && applicationInfo.metaData != null && !TextUtils.isEmpty(applicationInfo.metaData.getString("PUSH_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void enableMeizuPush(String appId, String appKey) {
        Push.mzPushAppId = appId;
        Push.mzPushAppKey = appKey;
    }

    /**
     * Records the opt-in and initializes the vivo client only when checkVivo passes. The channel
     * itself is chosen later in startPushService.
     */
    public static void enableVivoPush(Context context) {
        Push.isEnableVivo = true;
        if (checkVivo(context)) {
            PushClient.getInstance(context.getApplicationContext()).initialize();
        }
    }


    /**
     * Returns at once in any process other than the main one, so vendor registration and the
     * DPPushService start happen only there.
     */
    public static void startPushService(final Context context) {
        if (!isMainProcess(context)) {
            return;
        }
        // Channels are tried in this order and only the first match is set up: MiPush, then HW,
        // Meizu, OPPO and vivo. Each one needs credentials set through its enable* call and a
        // matching ROM check.
        if (!TextUtils.isEmpty(miPushAppId) && !TextUtils.isEmpty(miPushAppKey) && ROMUtils.isMIUI()) {
            PushUtils.enableService(context, XMPushService.class);
            PushUtils.enableService(context, PushMessageHandler.class);
            PushUtils.enableService(context, MessageHandleService.class);
            PushUtils.enableService(context, XMJobService.class);
            PushUtils.enableReceiver(context, NetworkStatusReceiver.class);
            PushUtils.enableReceiver(context, PingReceiver.class);
            MiPushClient.registerPush(context, miPushAppId, miPushAppKey);
        } else if (!TextUtils.isEmpty(hwPushAppId) && ROMUtils.isHuawei()) {
            PushUtils.enableService(context, com.huawei.android.pushagent.PushService.class);
            PushUtils.enableReceiver(context, HWPushMessageReceiver.class);
            PushUtils.enableReceiver(context, com.huawei.android.pushagent.PushEventReceiver.class);
            PushUtils.enableReceiver(context, com.huawei.android.pushagent.PushBootReceiver.class);
            com.huawei.android.pushagent.api.PushManager.requestToken(context);
        } else if (!TextUtils.isEmpty(mzPushAppId) && !TextUtils.isEmpty(mzPushAppKey) && ROMUtils.isMeiZu()) {
            PushUtils.enableReceiver(context, MZPushReceiver.class);
            PushUtils.enableService(context, MZPushService.class);
            com.meizu.cloud.pushsdk.PushManager.register(context, mzPushAppId, mzPushAppKey);
        } else if (!TextUtils.isEmpty(oppopushAppKey) && !TextUtils.isEmpty(oppopushSecret) && ROMUtils.isOppo(context)) {
            Log.d("wtf about oppo", "enter oppo");

            // The callback object is kept in a static field, so it stays referenced after
            // registration returns.
            opushCallback = new OPPOPushCallback(context);
            PushUtils.enableService(context, OPPOPushService.class);
            try {
                // Registration errors are swallowed, and the method goes on to start
                // DPPushService.
                com.coloros.mcssdk.PushManager.getInstance().register(context.getApplicationContext(), oppopushAppKey, oppopushSecret, opushCallback);
            } catch (Exception e) {
            }
        } else if (checkVivo(context) && supportVivo) {

            PushUtils.enableReceiver(context, VIVOReceiverImpl.class);
            // turnOnPush reports back asynchronously. State 0 hands the registration id to
            // VIVOReceiverImpl. Any other state clears supportVivo and runs startPushService
            // again, which now falls through to the disabling branch.
            PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    if (i == 0) {
                        android.util.Log.d("Vivo", "打开Vivo push成功  " + PushClient.getInstance(context).getRegId());
                        VIVOReceiverImpl.onReceiveVIVOId(context, PushClient.getInstance(context).getRegId());
                    } else {
                        supportVivo = false;
                        android.util.Log.e("Vivo", "Vivo 手机版本异常，走默认通道 ：" + i);
                        startPushService(context);
                    }
                }
            });
        } else {
            // No vendor channel applies, so every vendor service and receiver is turned off.
            // Components enabled by an earlier run under other settings therefore do not stay on.
            PushUtils.disableService(context, XMPushService.class);
            PushUtils.disableService(context, XMJobService.class);
            PushUtils.disableService(context, PushMessageHandler.class);
            PushUtils.disableService(context, MessageHandleService.class);
            PushUtils.disableReceiver(context, NetworkStatusReceiver.class);
            PushUtils.disableReceiver(context, PingReceiver.class);
            PushUtils.disableService(context, com.huawei.android.pushagent.PushService.class);
            PushUtils.disableReceiver(context, HWPushMessageReceiver.class);
            PushUtils.disableReceiver(context, com.huawei.android.pushagent.PushEventReceiver.class);
            PushUtils.disableReceiver(context, com.huawei.android.pushagent.PushBootReceiver.class);
            PushUtils.disableService(context, MZPushService.class);
            PushUtils.disableReceiver(context, MZPushReceiver.class);
            PushUtils.disableService(context, OPPOPushService.class);
            PushUtils.disableReceiver(context, VIVOReceiverImpl.class);
        }

        // Scheduled only on API 21 and above, the same guard stopPushServiceAndAutoWakeup uses to
        // stop it.
        if (enableAutoWakeUp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PushWakeUpJob.start(context);
        }
        // Reached after every branch, including after a vendor registration, so DPPushService runs
        // alongside any vendor channel.
        startPushService(context, context.getApplicationContext().getPackageName());
    }

    /**
     * Requires enableVivoPush to have been called, a vivo ROM, and a non-empty
     * com.vivo.push.api_key in the manifest meta-data.
     */
    private static boolean checkVivo(Context context) {
        boolean support = isEnableVivo && ROMUtils.isVivo();
        if (support) {
            try {
                String apiKey = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.vivo.push.api_key");
                support = !TextUtils.isEmpty(apiKey);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return support;
    }

    /**
     * The main process is the one whose name equals the package name. A missing ActivityManager or
     * process list counts as not main.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return false;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void startPushService(Context context, String appId) {
        DPPushService.start(context, appId);
    }

    /**
     * With closeBG set, true stops the service and its wake-ups, and false restarts them through
     * the full startPushService path.
     */
    public static void enterBG(boolean enter) {
        if (!closeBG) {
            return;
        }
        if (enter) {
            stopPushServiceAndAutoWakeup(mContext);
        } else {
            startPushService(mContext);
        }
    }

    /**
     * Stops only DPPushService; unlike stopPushServiceAndAutoWakeup, it leaves the wake-up job and
     * the daemon alone.
     */
    public static void stopPushService(Context context) {
        DPPushService.stop(context);
    }

    /**
     * Returns early when DPPushService.isStarted() is false, so a stop without a prior start
     * leaves the daemon and wake-up job untouched.
     */
    public static void stopPushServiceAndAutoWakeup(Context context) {
        if (!DPPushService.isStarted()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PushWakeUpJob.stop(context);
        }
        Daemon.stopDaemon(context);
        DPPushService.stop(context);
    }

    /**
     * DONT_KILL_APP keeps the app process alive while the component state changes; any failure is
     * ignored.
     */
    private static void enablePhoneStatusReceiver(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.setComponentEnabledSetting(
                    new ComponentName(context, PhoneStatusReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
            );
        } catch (Throwable e) {
        }
    }

    /**
     * Each call starts a new thread, and the callback runs on that thread, not the caller's. It
     * receives null when the store cannot be opened, and the empty default when the lookup returns
     * no row.
     */
    public static void getTokenAsync(final Context context, final IGetTokenCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    callback.onGetToken(ProcessSafePreferences.getDefault(context).getString("pushToken", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onGetToken(null);
                }
            }
        }).start();
    }

    /**
     * Returns null only when getDefault throws on a null context. Otherwise it returns the token,
     * or the empty default when the lookup finds nothing or fails.
     */
    public static String getToken(Context context) {
        try {
            return ProcessSafePreferences.getDefault(context).getString("pushToken", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface IGetTokenCallback {
        void onGetToken(String token);
    }

    /**
     * Delegates to the environment set by init; before init, the DefaultPushEnvironment assigned
     * above handles it.
     */
    public static void setBetaEnv(Context context, boolean beta) {
        environment.setBetaEnv(context, beta);
    }

    public static boolean isBetaEnv(Context context) {
        return environment.isBeta(context);
    }

    public static void needConnStatus(boolean needs) {
        Push.needConnStatus = needs;
    }

    public static void disableAutoWakeUp() {
        enableAutoWakeUp = false;
    }

    public static void notifyMsgShowed(Context context, String pushMsg) {
        sendPushMsgStatsLog(context, 105, pushMsg);
    }

    public static void notifyMsgClicked(Context context, String pushMsg) {
        sendPushMsgStatsLog(context, 201, pushMsg);
    }

    /**
     * Parses pushMsg as JSON and reports its groupid, pushmsgid and pushchannel (sent as type,
     * default 1) under the given stat type. For example {"pushmsgid":"m1"} yields ext
     * {"groupid":"","pushmsgid":"m1","type":1}. A null or malformed message throws and is
     * swallowed, so nothing is reported.
     */
    private static void sendPushMsgStatsLog(Context context, int type, String pushMsg) {
        try {
            JSONObject original = new JSONObject(pushMsg);
            JSONObject ext = new JSONObject();
            ext.put("groupid", original.optString("groupid", ""));
            ext.put("pushmsgid", original.optString("pushmsgid", ""));
            ext.put("type", original.optInt("pushchannel", 1));

            String statsPayload = StatisticsProtocol.buildStatsLog(context,
                    type, ext);

            StatisticsHelper.instance(context).report(statsPayload);
        } catch (Exception e) {
        }
    }

    /**
     * Reports the waking app id with the device brand, model and OS release under the caller's
     * stat type; errors are swallowed.
     */
    public static void wakeUpLog(Context context, String pushServiceAppId, int type) {
        try {
            JSONObject ext = new JSONObject();
            ext.put("source", pushServiceAppId);
            ext.put("brand", Build.BRAND);
            ext.put("model", Build.MODEL);
            ext.put("os", Build.VERSION.RELEASE);
            String statsPayload = StatisticsProtocol.buildStatsLog(context,
                    type, ext);
            StatisticsHelper.instance(context).report(statsPayload);
        } catch (Exception e) {

        }
    }

}
