package com.meituan.android.common.locate.locator;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.offline.OfflineDataDownloader;
import com.meituan.android.common.locate.offline.OfflineSeek;
import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.provider.ApplistProvider;
import com.meituan.android.common.locate.provider.BLEInfoProvider;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;
import com.meituan.android.common.locate.provider.CellInfo;
import com.meituan.android.common.locate.provider.DualCellInfoProvider;
import com.meituan.android.common.locate.provider.DualTelephonyInfoProvider;
import com.meituan.android.common.locate.provider.GearsHeadingAutoAppend;
import com.meituan.android.common.locate.provider.GpsInfo;
import com.meituan.android.common.locate.provider.LocateSdkVersionProvider;
import com.meituan.android.common.locate.provider.ModuleTimeProvider;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.SnifferErrorProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.remote.IGearsLocatorApi;
import com.meituan.android.common.locate.remote.MtRetrofitFactory;
import com.meituan.android.common.locate.reporter.CollectorJarManager;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.reporter.LocationDbManager;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocateThreadPool;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ReporterUtils;
import com.meituan.android.common.locate.util.SimpleAsyncTask;
import com.meituan.android.common.locate.util.TimerJob;
import com.meituan.android.common.locate.util.WifiUtils;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GearsLocator extends AbstractLocator implements ResponseHandler<Location>, IGpsStateListener {

    public static final String GEARS_PROVIDER = "gears";
    private static final String GEARS_URL = "https://api.locate.example/locate/v2/sdk/loc?";
    private static final int WIFI_SCAN = 0;
    private BLEInfoProvider beaconInfoProvider = null;

    private int tryCount = 0;

    private static final int DECODE_ERROR = 3;

    public static final String MT_CITY_ID = "cityid_mt";

    public static final String DP_CITY_ID = "cityid_dp";

    public static final String FINGERPRINT = "fp";

    public static final String MALL_ID = "id";
    public static final String MALL_ID_TYPE = "idtype";
    public static final String MALL_NAME = "name";
    public static final String MALL_WEIGHT = "weight";
    public static final String MALL_TYPE = "malltype";
    public static final String MALL_FLOOR = "floor";
    public static final String INDOOR = "indoors";
    public static final String MALL = "mall";
    public static final String ADDRESS = "address";
    public static final String COUNTRY = "country";
    public static final String PROVINCE = "province";
    public static final String DISTRICT = "district";
    public static final String CITY = "city";
    public static final String DETAIL = "detail";
    public static final String AD_CODE = "adcode";
    public static final String FROM_WHERE = "fromWhere";
    public static final String LOC_TYPE = "loctype";
    public static final String IS_MOCK = "ismock";

    private GearHandler myHandler = new GearHandler(this);

    private AtomicInteger postId = new AtomicInteger(0);

    private static final String PREF_CACHE_OVERDUE = "cache_overdue_time";

    private long cacheOverdue = 0;

    private DualTelephonyInfoProvider mDualSimInfoProvider;
    private DualCellInfoProvider mDualCellInfo;

    private int request_cityid = 0;
    private GearsHeadingAutoAppend mGearsAutoHeadingAppender;

    // 最大的比较距离是2km
    private static final double MAX_OFFLINE_DISTANCE = 2000;

    private int mProcessID;

    static class GearHandler extends Handler {
        WeakReference<GearsLocator> gearsLocatorWeakReference;

        GearHandler(GearsLocator gearsLocator) {
            gearsLocatorWeakReference = new WeakReference<GearsLocator>(gearsLocator);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GearsLocator gearsLocator = gearsLocatorWeakReference.get();
            if (gearsLocator == null) {
                LogUtils.d("GearsLocator is null");
                return;
            }
            if (msg.what == WIFI_SCAN) {
                gearsLocator.startScanWifi();
            } else if (msg.what == DECODE_ERROR) {
                gearsLocator.notifyChange(false);
                LogUtils.d("decode error notifyChange");
            }
        }
    }

    private final Context context;
    private final HttpClient httpClient;
    private Retrofit retrofit;
    private IGearsLocatorApi mGearsLocatorApi;
    private final TelephonyManager telephonyManager;
    private final RadioInfoProvider radioInfoProvider;
    private final WifiInfoProvider wifiInfoProvider;
    private PhoneStateListener phoneStateListener;
    private final String byWhat;
    private String authKey;

    private SharedPreferences sp;
    private ApplicationInfos applicationInfos;
    private Map<String, ArrayList<GearsInfo>> gearsInfoMap;
    private LocationDbManager dbManager;
    private NetworkChangeTrigger networkChangeTrigger;
    private AutoLocTrigger mAutoLocTrigger;
    private String token;
    private Lastloc lastloc;

    private ApplistProvider applistProvider;
    private boolean running;
    private volatile boolean posting;
    private long lastLocateTime = 0;
    private boolean uploadTrackList = false;
    private boolean useOffline = false;
    private volatile boolean initDbFinish = false;
    private Location defaultLocation = getDefaultLocation();
    private Object mCacheLock = new Object();

    public GearsLocator(Context context, HttpClient httpClient, String byWhat, String authKey, int cityid, int processID) {
        this.context = context;
        this.httpClient = httpClient;
        this.request_cityid = cityid;
        this.retrofit = MtRetrofitFactory.getMtHttpsRetrofit();
        this.mProcessID = processID;
        if(retrofit != null) {
            this.mGearsLocatorApi = retrofit.create(IGearsLocatorApi.class);
        }
        
        try {
            phoneStateListener = new gearsPhoneListener();
        } catch (Throwable t) {
            LogUtils.log(getClass(), t);
        }
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        radioInfoProvider = new RadioInfoProvider(context);
        wifiInfoProvider = WifiInfoProvider.getSingleton(context);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                beaconInfoProvider = new BLEInfoProvider(context);
            }
        } catch (Throwable t) {
            LogUtils.log(getClass(), t);
        }

        this.byWhat = byWhat;
        this.authKey = TextUtils.isEmpty(authKey) ? "defAuth" : authKey;
        sp = context.getSharedPreferences("collectorConfig", Context.MODE_PRIVATE);
        applicationInfos = ApplicationInfos.getInstance(context);
        this.mDualSimInfoProvider = new DualTelephonyInfoProvider(context);
        if(mDualSimInfoProvider.isDualSIMSupported()){
            mDualCellInfo = new DualCellInfoProvider(context,mDualSimInfoProvider);
        }
        cacheOverdue = ConfigCenter.getConfigSharePreference(context).getLong(PREF_CACHE_OVERDUE, 0);
        LogUtils.d("cacheOverdue is " + cacheOverdue);
        initDb();
        initUUid(sp);

        useOffline = sp.getBoolean("useOffline", false);
        uploadTrackList = sp.getBoolean("uploadTrackList", false);

        networkChangeTrigger = new NetworkChangeTrigger(context);

        mAutoLocTrigger = new AutoLocTrigger();
        mAutoLocTrigger.start();

        mGearsAutoHeadingAppender = new GearsHeadingAutoAppend(context);

        applistProvider = new ApplistProvider(context);
        // 启动30s后，延时添加安装的app列表
        FakeMainThread.getInstance().postDelay(new Runnable() {
            @Override
            public void run() {
                applistProvider.addAppList();
            }
        }, 30000);
    }

    @Override
    public void onGpsEnable() {
        // do nothing now
    }

    @Override
    public void onGpsDisable() {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lastGpsLocation == null) {
                    return;
                }
                LogUtils.d("GearsLocator onGpsDisable notifyChange");
                notifyChange(true);
                lastGpsNotifyTime = SystemClock.elapsedRealtime();
                mGearsAutoHeadingAppender.onGpsLost();
            }
        });
    }

    private Location lastGpsLocation = null;
    private long lastGpsNotifyTime = 0;

    @Override
    public void onGpsResultGot(final Location location) {
        myHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    mGearsAutoHeadingAppender.onReceiveGpsLocation(location);
                    float[] results = new float[1];
                    if (lastGpsLocation != null && (SystemClock.elapsedRealtime() - lastGpsNotifyTime > 10000) &&
                            (SystemClock.elapsedRealtime() - wifiInfoProvider.getWifiAge() > 30000)) {
                        Location.distanceBetween(lastGpsLocation.getLatitude(), lastGpsLocation.getLongitude(), location.getLatitude(), location.getLongitude(), results);
                        // 移动超过15米，才notifyChange
                        if (results[0] > 15) {
                            LogUtils.d("onGpsResultGot notifyChange");
                            notifyChange(true);
                            lastGpsNotifyTime = SystemClock.elapsedRealtime();
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("onGpsResultGot exception: " + e.getMessage());
                }
                lastGpsLocation = location;
            }
        });
    }

    @Override
    public void onGpsInfoRefresh(final GpsInfo info) {
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info.available > 3) {
                    return;
                }
                if (lastGpsLocation == null) {
                    return;
                }
                if (-lastGpsLocation.getTime() < 3000) {
                    return;
                }

                LogUtils.d("GearsLocator onGpsInfoRefresh post immediately");
                lastGpsNotifyTime = SystemClock.elapsedRealtime();
                lastGpsLocation = null;
                onGpsLost();
            }
        });
    }

    private void onGpsLost() {
        notifyChange(true);
        mGearsAutoHeadingAppender.onGpsLost();
    }

    @Override
    protected int onStart() {
        if (telephonyManager == null || radioInfoProvider == null || wifiInfoProvider == null
                || sp == null || applicationInfos == null) {
            Alog.w("GearsLocator", "telephonyManager null: " + (telephonyManager == null) + " radioInfoProvider null: " + (radioInfoProvider == null) + " wifiInfoProvider null: " + (wifiInfoProvider == null) + " sp null: " + (sp == null) + " applicationInfos null: " + (applicationInfos == null));
            notifyLocatorMsg(new MtLocation(defaultLocation, 9));
        }
        if (!running) {
            if (lastloc == null && sp != null && sp.getBoolean("lastloc", false)) {
                try {
                    lastloc = new Lastloc(Double.parseDouble(sp.getString("lastloc_lat", "0")), Double.parseDouble(sp.getString("lastloc_lon", "0")), Double.parseDouble(sp.getString("lastloc_accu", "0")), sp.getLong("lastloc_age", 0));
                    LogUtils.d("GearsLocator init lastloc");
                } catch (Exception e) {
                    LogUtils.d("GearsLocator init lastloc exception: " + e.getMessage());
                }
            }
            if (beaconInfoProvider != null) {
                beaconInfoProvider.start();
            }
            running = true;
            networkChangeTrigger.onStart(); // 打开网络状况变化监控
            try {
                LogUtils.d("first onstart notifyChange");
                notifyChange(true);
                LocateThreadPool.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (phoneStateListener != null) {
                                telephonyManager.listen(phoneStateListener,
                                        PhoneStateListener.LISTEN_CELL_LOCATION
                                                | PhoneStateListener.LISTEN_SERVICE_STATE
                                                | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                            }
                        } catch (Exception e) {
                            LogUtils.log(getClass(), e);
                            Alog.w("GearsLocator", "phoneStateListener cellLocation or network service exception: " + e.getMessage());
                        }
                    }
                });
                IntentFilter filter = new IntentFilter();
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                context.registerReceiver(wifiResultBroadcastReceiver, filter, Manifest.permission.ACCESS_WIFI_STATE, null);
                myHandler.sendEmptyMessage(WIFI_SCAN);
            } catch (Throwable t) {
                LogUtils.log(getClass(), t);
                notifyLocatorMsg(new MtLocation(defaultLocation, 9));
            }
        }
        return 1;
    }

    @Override
    protected void onStop() {
        if (running) {
            running = false;
            tryCount = 0;
            LogUtils.d("GearsLocator tryCount is 0");
            try {
                if (phoneStateListener != null) {
                    telephonyManager.listen(phoneStateListener,
                            PhoneStateListener.LISTEN_NONE);
                }
            } catch (Exception e) {
                LogUtils.log(getClass(), e);
                Alog.w("GearsLocator", "PhoneStateListener unregister exception: " + e.getMessage());
            }
            try {
                context.unregisterReceiver(wifiResultBroadcastReceiver);
            } catch (Exception e) {
                LogUtils.log(getClass(), e);
                Alog.w("GearsLocator", "wifiResultBroadcastReceiver unregister exception: " + e.getMessage());
            }

            try {
                if (dbManager != null) {
                    synchronized (mCacheLock) {
                        dbManager.closeDB();
                        LogUtils.d("Gears close database success");
                    }

                }
            } catch (Exception e) {
                LogUtils.d("Gears close database exception: " + e.getMessage());
                Alog.w("GearsLocator", "close database exception: " + e.getMessage());
            }

            if (beaconInfoProvider != null) {
                beaconInfoProvider.stop();
            }
            try {
                if (lastloc != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("lastloc", true);
                    editor.putString("lastloc_lat", String.valueOf(lastloc.lat));
                    editor.putString("lastloc_lon", String.valueOf(lastloc.lon));
                    editor.putString("lastloc_accu", String.valueOf(lastloc.accu));
                    editor.putLong("lastloc_age", lastloc.age);
                    editor.apply();
                    LogUtils.d("GearsLocator record lastloc");
                }
            } catch (Exception e) {
                LogUtils.d("GearsLocator record lastloc exception: " + e.getMessage());
            }

            networkChangeTrigger.onStop();
        }
    }

    private void initDb() {
        final long initDbStartTime = System.currentTimeMillis();
        gearsInfoMap = new HashMap<>();
        try {
            dbManager = new LocationDbManager(context);
        } catch (Throwable e) {
            LogUtils.d("GearsLocator get LocationDbManager exception: " + e.getMessage());
            return;
        }

        LocateThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                int currId = 0;
                try {
                    synchronized (mCacheLock) {
                        if (dbManager != null) {
                            currId = dbManager.getCurrId();
                            dbManager.deleteExpireInfo();
                            dbManager.getInfo(gearsInfoMap);
                            LogUtils.d("Gears load locations from database success");
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("GearsLocator create LocationDbManager exception: " + e.getMessage());
                    Alog.w("GearsLocator", "create LocationDbManager exception: " + e.getMessage());
                    notifyLocatorMsg(new MtLocation(defaultLocation, 9));
                } finally {
                    initDbFinish = true;
                    if (currId > 0 && postId.get() > 0 && posting) {
                        LogUtils.d("GearsLocator onCacheLoadFinish and post new request");
                        post(false, true, true);
                    }
                    postId.getAndAdd(currId);
                }
                LogUtils.d("GearsLocator initDb successful");
                final long finishTimestamp = System.currentTimeMillis();
                ModuleTimeProvider.getInstance().notifyResult("type_db_init_time", finishTimestamp - initDbStartTime);
            }
        });
    }

    private Location getDefaultLocation() {
        Location location = new Location("");
        try {
            Bundle extras = new Bundle();
            extras.putInt("step", 1);
            extras.putInt("type", 1);
            location.setExtras(extras);
        } catch (Throwable t) {
            LogUtils.log(getClass(), t);
        }
        return location;
    }

    private BroadcastReceiver wifiResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, final Intent intent) {
            FakeMainThread.getInstance().post(new Runnable() {

                @Override
                public void run() {
                    if ((intent == null) || TextUtils.isEmpty(intent.getAction())) {
                        LogUtils.d("GearsLocatorintent or its action is null");
                        return;
                    }

                    if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())
                            && !WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                        LogUtils.d("GearsLocatoraction content is :" + intent.getAction());
                        return;
                    }
                    if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                        LogUtils.d("GearsLocator wifi scan result available new");
                        wifiInfoProvider.updateWifiAge();
                    } else {
                        LogUtils.d("GearsLocator wifi state change");
                    }
                    LogUtils.d("wifi result got notifyChange");
                    notifyChange(true);
                }
            });
        }
    };

    private class gearsPhoneListener extends PhoneStateListener {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            LogUtils.d("serviceStateChanged notifyChange");
            notifyChange(true);
        }


        @Override
        public void onCellLocationChanged(CellLocation cellLocation) {
            super.onCellLocationChanged(cellLocation);
            LogUtils.d("cellLocationChanged notifyChange");
            notifyChange(true);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            LogUtils.d("signalStrengthChanged");
        }
    }

    private void startScanWifi() {
        try {
            wifiInfoProvider.startScan();
        } catch (Exception e) {
            LogUtils.d("GearsLocator startScanWifi exception : " + e.getMessage());
            Alog.w("GearsLocator", " startScanWifi exception: " + e.getMessage());
        }
    }


    private void notifyChange(boolean bEncrypt) {
        LogUtils.d("notifyChange time:" + SystemClock.elapsedRealtime());
        if ((!isIstantStrategy()) && (tryCount >= 3)) {
            LogUtils.d("trycount:" + tryCount);
        } else {
            if (!posting) {
                tryCount++;
                post(false, bEncrypt, false);
            }
        }
    }

    private void post(final boolean isAutoLocate, final boolean bEncrypt, final boolean isOnlyCheckCache) {
        posting = true;
        new SimpleAsyncTask<Location>() {
            private int id = postId.addAndGet(1);
            GearsInfo gearsInfo;
            String key;
            String pureCgiKey;

            @Override
            protected Location doInBackground(Void... params) {
                LogUtils.d("GearsLocator post isAutoLocate" + isAutoLocate);
                Location cacheLocation = null;
                try {
                    if (!isAutoLocate && initDbFinish) {

                        synchronized (mCacheLock) {
                            cacheLocation = getValidCachedLocation();
                        }
                    }
                } catch (Throwable t) {
                    LogUtils.log(t);
                }

                // 自动定位时，先添加applist
                if (isAutoLocate) {
                    applistProvider.addAppList();
                }

                if (cacheLocation != null) {
                    LogUtils.d("GearsLocator notify Valid Cached");
                    posting = false;
                    return new MtLocation(cacheLocation, 0);
                }

                // 仅仅需要check cache位置，则直接退出即可
                if (isOnlyCheckCache) {
                    interruptAsyncTask();
                    posting = false;
                    return null;
                }
                
                if (!LocationUtils.isNetworkConnected(context)) {
                    LogUtils.d("network unconnected!");
                    posting = false;
                    Alog.w("GearsLocator", "network unconnected, but still continue networking");
                }

                if (SystemClock.elapsedRealtime() - lastLocateTime < 300) {
                    LogUtils.d("post gap is too short");
                    Alog.w("GearsLocator", "post gap too short");
                }
                lastLocateTime = SystemClock.elapsedRealtime();

                LogUtils.d("lastLocateTime: " + lastLocateTime);
                LogUtils.d("Gears notify post");
                final long startScanTime = System.currentTimeMillis();
                JSONObject holder = new JSONObject();
                try {
                    holder.put("version", "2.1.6");
                    holder.put("request_address", true);
                    holder.put("request_indoor", true);
                    holder.put("process_name", mProcessID);
                    holder.put("appname", applicationInfos.platformName);
                    holder.put("appver", applicationInfos.platformVersion);
                    holder.put("auth_key", authKey);
                    holder.put("model", Build.MODEL);
                    holder.put("osver", Build.VERSION.RELEASE);
                    holder.put("nettype", wifiInfoProvider.getConnectedWifiInfo() == null ? "mobile" : "wifi"); // 如果连接了wifi，则是wifi
                    String lackPermissions = LocationUtils.checkLocateLackPermission(context); // 权限检测
                    String locationServiceStatus = LocationUtils.checkLocationServiceStatus(context); // 定位服务状态检测
                    int wifiScanStatus = LocationUtils.checkWifiScanStatus(context);
                    holder.put("lackperm", lackPermissions + ";" + locationServiceStatus + ";" + (wifiScanStatus == 1 ? "" : "notscan"));
                    if (!TextUtils.isEmpty(lackPermissions) || !TextUtils.isEmpty(locationServiceStatus) || wifiScanStatus != 1) {
                        // 因为上述条件不满足，所以判定有扫描权限错误
                        notifyLocatorMsg(new MtLocation(defaultLocation, 12));
                    }
                    holder.put("app_bg", LocationUtils.isAppRunningInBackground(context) ? "1" : "0");
                    holder.put("roaming", wifiInfoProvider.isRoaming() ? "1" : "0");
                    holder.put("wifi_enabled", wifiInfoProvider.wifiEnabled() ? "1" : "0");
                    holder.put("request_cityid", request_cityid);

                    // 如果为双卡定位，则报告对应两张sim卡的IMSI号
                    try {
                        if(mDualSimInfoProvider != null){
                            holder.put("deviceid", mDualSimInfoProvider.getIMEI(0));
                            holder.put("imsi1", mDualSimInfoProvider.getIMSI(0));
                            LogUtils.d("IMEI1: " + mDualSimInfoProvider.getIMEI(0));
                            LogUtils.d("IMSI1: "+ mDualSimInfoProvider.getIMSI(0));
        
                            LogUtils.d("support dual sim？" + mDualSimInfoProvider.isDualSIMSupported());
                            if(mDualSimInfoProvider.isDualSIMSupported()){
                                //如果支持双卡，则进行双卡信息的采集
                                holder.put("deviceid2", mDualSimInfoProvider.getIMEI(1));
                                holder.put("imsi2", mDualSimInfoProvider.getIMSI(1));
                                LogUtils.d("IMEI2: " + mDualSimInfoProvider.getIMEI(1));
                                LogUtils.d("IMSI2: "+mDualSimInfoProvider.getIMSI(1));
                            }
                            if (mDualSimInfoProvider.getIMEICount() > 2) {
                                holder.putOpt("deviceid3", mDualSimInfoProvider.getIMEI(2));

                                LogUtils.d("IMEI3: " + mDualSimInfoProvider.getIMEI(2));
                            }
                            for (int i = 0; i < 2; i++) {
                                String operatorName = mDualSimInfoProvider.getNetworkOperatorName(i);
                                holder.putOpt("OperatorName" + i,operatorName);
                                LogUtils.d("operator name"+ i + ":" + operatorName);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.d("getDeviceId exception: " + e.getMessage());
                        Alog.w("GearsLocator", "getDeviceId exception: " + e.getMessage());
                    }

                    try {
                        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        int isScreenOn = pm.isScreenOn() ? 1 : 0;
                        holder.put("isScreenOn", isScreenOn);
                    } catch (Exception e) {
                        LogUtils.d("isScreenOn exception : " + e.getMessage());
                        Alog.w("GearsLocator", "isScreenOn exception : " + e.getMessage());
                    }

                    try {
                        holder.put("buildserial", Build.SERIAL);
                    } catch (Exception e) {
                        LogUtils.d("buildserial exception: " + e.getMessage());
                        Alog.w("GearsLocator", "buildserial exception: " + e.getMessage());
                    }


                    holder.put("sdkver", LocateSdkVersionProvider.getInstance().getFullSDKVersion());
                    holder.put("reqid", id);

                    // 如果检测都为vpn网络，则进行标记
                    holder.put("vpn", LocationUtils.checkVPNConnected(context) ? 1 : 0);

                    holder.put("request_from", isAutoLocate ? "autoloc" : "");

                    LogUtils.d("GearsLocator authKey :" + authKey);
                    boolean hasRadioInfo = radioInfoProvider.addCellInfoForLocate(holder);

                    // 双卡的基站信息
                    if(mDualSimInfoProvider.isDualSIMSupported() && mDualCellInfo != null){
                        mDualCellInfo.addCellInfoForLocate(holder, 1);
                    }

                    boolean hasWifiInfo = wifiInfoProvider.addWifiInfoForLocate(holder);
                    if (beaconInfoProvider != null) {
                        beaconInfoProvider.addBeaconInfoForLocate(holder);

                        beaconInfoProvider.addBlesInfoForLocate(holder);
                    }

                    Location cachedGpsLocation = null;
                    CacheLocationInfoProvider.CachelocationWrapper cc = CacheLocationInfoProvider.getGpsCachedLocationWrapper();
                    if (null != cc) {
                        cachedGpsLocation = cc.cacheLocation;
                    }
                    holder.put(IS_MOCK, LocationUtils.isMockGps(context, cachedGpsLocation) ? 1 : 0);
                    holder.put("colver", CollectorJarManager.getCollectVersion());

                    if (cachedGpsLocation != null) {
                        JSONObject gps_location = new JSONObject();
                        gps_location.put("glat", cachedGpsLocation.getLatitude());
                        gps_location.put("glon", cachedGpsLocation.getLongitude());
                        gps_location.put("gaccu", cachedGpsLocation.getAccuracy());
                        gps_location.put("gspeed", cachedGpsLocation.getSpeed());
                        holder.put("gps", gps_location);
                    }
                    if (lastloc != null) {
                        JSONObject lastloc_location = new JSONObject();
                        lastloc_location.put("lat", lastloc.lat);
                        lastloc_location.put("lon", lastloc.lon);
                        lastloc_location.put("accu", lastloc.accu);
                        lastloc_location.put("age", System.currentTimeMillis() - lastloc.age);
                        holder.put("lastloc", lastloc_location);
                    }
                    if (uploadTrackList) {
                        LogUtils.d("GearsLocator upload trasklist");
                        JSONArray jsonArray = new JSONArray();
                        long now = System.currentTimeMillis();
                        ArrayList<LocationUtils.trackPoint> trackList = LocationUtils.getTrackList();
                        synchronized (trackList) {
                            for (LocationUtils.trackPoint point : trackList) {
                                JSONObject track_location = new JSONObject();
                                track_location.put("track_ver", "3");
                                track_location.put("lat", point.lat);
                                track_location.put("lon", point.lon);
                                track_location.put("provider", point.provider);
                                track_location.put("sub_provider", point.sub_provider);
                                track_location.put("accu", point.accu);
                                track_location.put("age", now - point.age);
                                track_location.put("use_age", SystemClock.elapsedRealtime() - point.notifyTime);
                                track_location.put("coord_type", point.coord_type);
                                jsonArray.put(track_location);
                            }
                        }
                        holder.put("tracks", jsonArray);
                    }
                    if (cc != null) {
                        holder.put("gpsage", String.valueOf(SystemClock.elapsedRealtime() - cc.time));
                    }

                    try {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        holder.put("bht", (adapter != null && adapter.isEnabled()) ? "1" : "0");
                    } catch (Throwable t) {
                    }

                    JSONObject extras = new JSONObject();
                    boolean upload_access_points = sp.getBoolean("upload_access_points", false);
                    LogUtils.d("Gears upload_access_points : " + upload_access_points);
                    if (!upload_access_points) {
                        JSONArray accessPoints = wifiInfoProvider.getAccessPoints();
                        if (accessPoints != null) {
                            extras.put("mem_access_points", accessPoints);
                            sp.edit().putBoolean("upload_access_points", true).apply();
                        }
                    }
                    holder.put("extras", extras);

                    if (!hasRadioInfo && !hasWifiInfo) {
                        LogUtils.d("error: no hasRadioInfo or hasWifiInfo,so no request");
                        Alog.w("GearsLocator", "no radioInfo and wifiInfo");
                        SnifferErrorProvider.appendError("no request");
                        return new MtLocation(defaultLocation, 2);
                    }

                    // cgiage

                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    LogUtils.d("Gears elapstime: " + elapsedRealtime);
                    long cgiAge = (elapsedRealtime - radioInfoProvider.getCgiAge()) / 1000;

                    if (cgiAge > Byte.MAX_VALUE) {
                        cgiAge = Byte.MAX_VALUE; // 超过127秒则填充为127秒
                    }
                    holder.put("cgiage", (int) cgiAge);
                    long wifiAge = (elapsedRealtime - wifiInfoProvider.getWifiAge()) / 1000;

                    if (wifiAge > Byte.MAX_VALUE) {
                        wifiAge = Byte.MAX_VALUE; // 超过127秒则填充为127秒
                    }
                    holder.put("wifiage", (int) wifiAge);

                    LogUtils.d("Gears cgiage: " + cgiAge);
                    LogUtils.d("Gears wifiage: " + wifiAge);
                    /***********************gearsInfoMap**************************/

                    if (!isAutoLocate) {
                        if (initDbFinish) {
                            synchronized (mCacheLock) {
                                clearGearsInfoIfNeed();
                                key = getGearsInfoKey(hasWifiInfo, radioInfoProvider.getCellInfos());
                                if (!key.endsWith("CGI")) {
                                    pureCgiKey = getGearsInfoKey(false, radioInfoProvider.getCellInfos());
                                }

                                if (!gearsInfoMap.containsKey(key)) {
                                    gearsInfoMap.put(key, new ArrayList<GearsInfo>());
                                    LogUtils.d("gearsInfoMap put new key : " + key);
                                } else {
                                    List<GearsInfo> gearsInfoList = gearsInfoMap.get(key);
                                    if (gearsInfoList != null && gearsInfoList.size() > 50) {
                                        gearsInfoList.clear();
                                        dbManager.deleteKey(key);
                                    }
                                }
                            }
                        }
                        List<ScanResult> scanresults = wifiInfoProvider.getWifiInfos();
                        if (scanresults == null || scanresults.size() == 0) {// wifi关闭,
                            // wifi打开，没找到wifi，
                            // 也连不上
                            if (!wifiInfoProvider.wifiConnected()) {// 打开了wifi，
                                // 但是没有连接wifi的情况
                                gearsInfo = new GearsInfo(id, wifiInfoProvider.getWifiInfos(), radioInfoProvider.getCellInfos(), ScanResult.class);
                            } else {
                                // 部分手机可以连接wifi，但是扫描不到wifi热点
                                WifiInfo wifiInfo = wifiInfoProvider.getConnectedWifiInfo();
                                List<GearsInfo.MyScanResult> myScanResults = new ArrayList<>();
                                if (Build.VERSION.SDK_INT >= 21) {
                                    myScanResults.add(new GearsInfo.MyScanResult(wifiInfo.getBSSID(), wifiInfo.getBSSID(), "", wifiInfo.getRssi(),
                                            wifiInfo.getFrequency()));
                                } else {
                                    myScanResults.add(new GearsInfo.MyScanResult(wifiInfo.getBSSID(), wifiInfo.getBSSID(), "", wifiInfo.getRssi(),
                                            0));
                                }
                                gearsInfo = new GearsInfo(id, myScanResults, radioInfoProvider.getCellInfos(), GearsInfo.MyScanResult.class);
                            }
                        } else {
                            gearsInfo = new GearsInfo(id, wifiInfoProvider.getWifiInfos(), radioInfoProvider.getCellInfos(), ScanResult.class);
                        }
                    }
                    /***********************gearsInfoMap**************************/

                } catch (Throwable e) {
                    posting = false;
                    LogUtils.log(getClass(), e);
                    Alog.w("GearsLocator", "get parameters exception: " + e.getMessage());
                    return new MtLocation(defaultLocation, 3);
                }

                if (!checkHolderHasSignal(holder)) {
                    LogUtils.d("error checkHolderHasSignal false");
                    Alog.w("GearsLocator", "checkHolderHasSignal false");
                    return new MtLocation(defaultLocation, 3);
                }
                String postURI = GEARS_URL+"ci="+sp.getString("uuid", "defaultUserId");
                LogUtils.d("GearsLocator post URI: " + postURI);

                LogUtils.d("holder string: " + holder.toString());
                long composeJsonHolderTime = System.currentTimeMillis();
                // 计算得到组装holder 的时间
                ModuleTimeProvider.getInstance().notifyResult("type_compose_json_holder_time", composeJsonHolderTime - startScanTime);

                /***************Encrypt request string***************/
                byte[] encryptRequestStr = null;
                if (bEncrypt) {
                    encryptRequestStr = encryptRequestStr(holder.toString());
                }
                /***************Encrypt request string***************/

                /***************Retrofit***************/
                if(mGearsLocatorApi != null){
                    Call<ResponseBody> call;
                    if (bEncrypt && encryptRequestStr != null) {
                        RequestBody requestBody = RequestBodyBuilder.build(encryptRequestStr, "text/plain");
                        call = mGearsLocatorApi.sendWithGzipped(sp.getString("uuid", "defaultUserId"), requestBody);
                    } else {
                        RequestBody requestBody = RequestBodyBuilder.build(holder.toString().getBytes(), "text/plain");
                        call = mGearsLocatorApi.sendWithPlain(sp.getString("uuid", "defaultUserId"), requestBody);
                    }
                    Response<ResponseBody> response;
                    try {
                        long networkScollectingTimestamp = System.currentTimeMillis();
                        response = call.execute();
                        long encodeCallbackTimestamp = System.currentTimeMillis();
                        ModuleTimeProvider.getInstance().notifyResult("type_network_time", encodeCallbackTimestamp - networkScollectingTimestamp);
                    } catch (SocketException e) { // 运营商劫持
                        LogUtils.d("GearsLocator http operator Hijack: " + e.getMessage());
                        Alog.w("GearsLocator", "http operator hijack: " + e.getMessage());
                        SnifferErrorProvider.appendError("retrofit socketException " + e.getMessage());
                        return new MtLocation(defaultLocation, 14);
                    } catch (Throwable e) {
                        LogUtils.d("GearsLocator retrofit request error: " + e.getMessage());
                        Alog.w("GearsLocator", "retrofit request error: " + e.getMessage());
                        SnifferErrorProvider.appendError("retrofit request error " + e.getMessage());
                        return  new MtLocation(defaultLocation, 4);
                    }
                    if (response.isSuccessful()) {
                        return onResponseGot(response);
                    } else {
                        LogUtils.d("GearsLocator retrofit response failed");
                        Alog.w("GearsLocator", "retrofit response failed");
                        SnifferErrorProvider.appendError("retrofit response fail " + response.message());
                        return  new MtLocation(defaultLocation, 6);
                    }

                } else { //retrofit 为null 使用老的方法发送。
                    try {
                        HttpPost httppost = new HttpPost(postURI);
                        if (bEncrypt && encryptRequestStr != null) {
                            // 设置压缩http头部
                            httppost.addHeader("gzipped", "1");
                            // 设置加密http头部
                            httppost.addHeader("encryptv", "1");
                            ByteArrayEntity bae = new ByteArrayEntity(encryptRequestStr);
                            bae.setContentType("application/octet-stream"); // 设置content-type
                            httppost.setEntity(bae);
                        } else {
                            httppost.addHeader("gzipped", "0");
                            StringEntity se = new StringEntity(holder.toString(), "UTF-8");
                            httppost.setEntity(se);
                        }

                        long start = SystemClock.elapsedRealtime();

                        Location location = httpClient.execute(httppost, GearsLocator.this);
                        long time = SystemClock.elapsedRealtime() - start;
                        LogUtils.d("this post cost time: " + time);
                        return location;
                    } catch (SocketException e) { // 运营商劫持
                        LogUtils.d("GearsLocator http operator Hijack: " + e.getMessage());
                        Alog.w("GearsLocator", "http operator hijack: " + e.getMessage());
                        SnifferErrorProvider.appendError("socketException " + e.getMessage());
                        return new MtLocation(defaultLocation, 14);
                    } catch (Throwable e) {
                        posting = false;
                        LogUtils.log(getClass(), e);
                        SnifferErrorProvider.appendError("request error " + e.getMessage());
                        return new MtLocation(defaultLocation, 4);
                    }

                }

            }

            @Override
            protected void onPostExecute(Location result) {
                if (LocationUtils.locCorrect(result)) {
                    try {
                        mGearsAutoHeadingAppender.appendMegrezInfo(result);
                    } catch (Throwable e) {
                        LogUtils.log(e);
                    }

                    try {
                        Bundle extraBundle = result.getExtras();
                        if (extraBundle == null) {
                            extraBundle = new Bundle();
                            result.setExtras(extraBundle);
                        }
                        extraBundle.putInt("step", 1);
                        extraBundle.putInt("type", 1);
                        if (TextUtils.isEmpty(extraBundle.getString("from"))) {
                            extraBundle.putString("from", "post");
                        }
                        extraBundle.putParcelableArrayList("wifiInfo", (ArrayList<ScanResult>) wifiInfoProvider.getWifiInfos());
                        extraBundle.putParcelable("connectWifi", wifiInfoProvider.getConnectedWifiInfo());

                        final Location locationFinal = result;
                        LocateThreadPool.getInstance().submit(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    LogUtils.d("GearsLocator addGeoHashFromGears");
                                    LocationUtils.addGeoHashFromGears(context, locationFinal);
                                } catch (Throwable e) {
                                    LogUtils.log(getClass(), e);
                                }
                            }
                        });

                        if (useOffline) {
                            try {
                                List<CellInfo> cellInfos = radioInfoProvider.getCellInfos();
                                String rdio_type = null;
                                if (cellInfos != null && cellInfos.size() != 0) {
                                    rdio_type = cellInfos.get(0).radio_type;
                                }
                                LogUtils.d("GearsLocator OfflineDataDownloader onLocationGot start");
                                OfflineDataDownloader.getInstance(context, httpClient).onLocationGot(result, rdio_type);
                                LogUtils.d("GearsLocator OfflineDataDownloader onLocationGot end");
                            } catch (Throwable e) {
                                LogUtils.d("OfflineDataDownloader onLocationGot exception: " + e.getMessage());
                            }
                        }

                        /***********************gearsInfoMap**************************/
                        if (gearsInfoMap != null && initDbFinish) {
                            synchronized (mCacheLock) {
                                long saveDbStartTime = System.currentTimeMillis();
                                if (!TextUtils.isEmpty(key)) {
                                    List<GearsInfo> gearsInfoList = gearsInfoMap.get(key);
                                    if (gearsInfoList != null && gearsInfo != null && result != null && GEARS_PROVIDER.equalsIgnoreCase(result.getProvider())) {
                                        gearsInfo.setLocation(result);
                                        if (key.endsWith("CGI") && gearsInfoList.size() != 0) {
                                            gearsInfoList.clear();
                                            LogUtils.d("GearsInfo list clear");
                                        }
                                        gearsInfoList.add(gearsInfo);
                                        if (dbManager != null) {
                                            LocateThreadPool.getInstance().submit(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogUtils.d("addInfo");
                                                    dbManager.addInfo(gearsInfo, key);
                                                }
                                            });
                                        }
                                    }
                                }

                                // 存储纯基站定位信息
                                if (!TextUtils.isEmpty(pureCgiKey) && !gearsInfoMap.containsKey(pureCgiKey)) {
                                    Bundle bundle = result.getExtras();
                                    Bundle cgiLocBundle = bundle.getBundle("cgiCoord");
                                    if (bundle != null && cgiLocBundle != null) {
                                        ArrayList<GearsInfo> gearsInfoList = gearsInfoMap.get(pureCgiKey);
                                        if (gearsInfoList == null) {
                                            gearsInfoList = new ArrayList<>();
                                            gearsInfoMap.put(pureCgiKey, gearsInfoList);
                                        }
                                        final Location pureCgiLocation = new Location(GEARS_PROVIDER);
                                        pureCgiLocation.setLatitude(cgiLocBundle.getDouble("lat"));
                                        pureCgiLocation.setLongitude(cgiLocBundle.getDouble("lng"));
                                        pureCgiLocation.setAccuracy(cgiLocBundle.getFloat("accuracy"));
                                        pureCgiLocation.setTime(System.currentTimeMillis());
                                        Bundle pureCgiExtras = pureCgiLocation.getExtras();
                                        if (pureCgiExtras == null) {
                                            pureCgiExtras = new Bundle();
                                            pureCgiLocation.setExtras(pureCgiExtras);
                                        }
                                        pureCgiExtras.putInt("step", 1);
                                        pureCgiExtras.putInt("type", 1);
                                        if (TextUtils.isEmpty(pureCgiExtras.getString("from"))) {
                                            pureCgiExtras.putString("from", "post");
                                        }
                                        final GearsInfo pureCgiGearsInfo = new GearsInfo(id, null, radioInfoProvider.getCellInfos(), ScanResult.class);
                                        pureCgiGearsInfo.setLocation(pureCgiLocation);
                                        if (gearsInfoList != null && gearsInfoList.size() > 50) {
                                            gearsInfoList.clear();
                                            dbManager.deleteKey(pureCgiKey);
                                        }
                                        gearsInfoList.add(pureCgiGearsInfo);
                                        gearsInfoMap.put(pureCgiKey, gearsInfoList);
                                        if (dbManager != null) {
                                            LocateThreadPool.getInstance().submit(new Runnable() {
                                                @Override
                                                public void run() {
                                                    LogUtils.d("addPureGCInfo to db");
                                                    dbManager.addInfo(pureCgiGearsInfo, pureCgiKey);
                                                }
                                            });
                                        }

                                        LogUtils.d("gearsInfoMap put pure cgi new key : " + pureCgiKey);
                                    }
                                }
                                final long saveDbFinishTimestamp = System.currentTimeMillis();
                                ModuleTimeProvider.getInstance().notifyResult("type_save_db_time", saveDbFinishTimestamp - saveDbStartTime);
                            }
                        }
                        /***********************gearsInfoMap**************************/
                    } catch (Throwable e) {
                        LogUtils.log(getClass(), e);
                    }
                }

                notifyLocatorMsg(useOffline ? requestOffline(result) : result);
                posting = false;
            }
        }.executeUrgently();
        LogUtils.d("GearsLocator networkType:" + LocationUtils.getNetworkType(context));
    }

    private Location requestOffline(Location location) {
        List<CellInfo> cellInfo = radioInfoProvider.getCellInfos();
        boolean needCal = false; // 是否需要离线方案进行计算
        if (cellInfo == null || cellInfo.size() == 0 || wifiInfoProvider.hasWifiInfo()) { // 有wifi
            needCal = false;
        } else {
            needCal = true;
        }
        if (needCal) {
            MtLocation offlineUserLocation = OfflineSeek.getInstance(context).getOfflineUserResult(cellInfo, wifiInfoProvider.getWifiInfos());
            if (offlineUserLocation != null) {
                if (LocationUtils.locCorrect(location)) {//location正确，则和离线方案进行算法，对结果进行修正
                    double meterDistance = LocationUtils.meterDistanceBetweenPoints(location.getLatitude(),
                            location.getLongitude(), offlineUserLocation.getLatitude(), offlineUserLocation.getLongitude());
                    
                    if (meterDistance < MAX_OFFLINE_DISTANCE) {
                        LogUtils.d("GearsLocator offlineUserLocation is used");
                        return offlineUserLocation;
                    } else {
                        return location;
                    }
                } else { // 定位失败，直接返回离线方案中的结果
                    return offlineUserLocation;
                }
            } else {
                return location;
            }
        } else {
            return location;
        }

    }

    private boolean checkHolderHasSignal(JSONObject holder) {
        if (holder == null) {
            return false;
        }
        if (holder.has("mmacssid") || holder.has("wifi_towers") || holder.has("cell_towers")) {
            return true;
        }
        return false;
    }

    @Override
    public Location handleResponse(HttpResponse re) throws ClientProtocolException, IOException {
        Location location;
        if (re == null || re.getEntity() == null) {
            LogUtils.d("handle response or entity is null");
            Alog.w("GearsLocator", "reponse or entity is null");
            return new MtLocation(defaultLocation, 6);
        }
        String responseStr = EntityUtils.toString(re.getEntity());
        location = handleJsonString(responseStr);

        return location;
    }

    private Location onResponseGot(Response<ResponseBody> re) {
        String responseStr = re.body().string();
        return handleJsonString(responseStr);
    }

    private Location handleJsonString(String responseStr) {
        Location location;
        try {
            LogUtils.d("response str is: " + responseStr);
            long handleJsonStartTime = System.currentTimeMillis();
            JSONObject jsonObject = new JSONObject(responseStr);
            token = jsonObject.optString("access_token", token);
            int statusCode = jsonObject.getInt("code");
            if (statusCode == 6 || statusCode == 7) { // 服务器原因或者认证失败
                Alog.w("GearsLocator", "server error" + "response:" + responseStr);
                SnifferErrorProvider.appendError("server error or auth failed" + "statusCode: " + statusCode);
                return new MtLocation(defaultLocation, statusCode);
            }
            JSONObject json = jsonObject.getJSONObject("data");
            JSONObject resultJsonObject = null;
            if (json.has("coords")) {
                resultJsonObject = json.getJSONObject("coords");
            }
            JSONObject extraJson = null;
            if (json.has("extras")) {
                extraJson = json.optJSONObject("extras");
            }
            // 解析ctrl控制字段
            try {
                if (extraJson != null) {

                    String ctrl = extraJson.getString("ctrl");
                    if (!TextUtils.isEmpty(ctrl)) {
                        //len小于16的ctrl则忽略
                        if (ctrl.length() >= 16) {
                            try {
                                long interval = Integer.parseInt(ctrl.substring(ctrl.length() - 4, ctrl.length())) * 60 * 1000L; //自动定位信息
                                mAutoLocTrigger.setInterval(interval);
                                LogUtils.d("autoloc interval time:" + interval);
                            } catch (Exception e) {
                                LogUtils.d("GearsLocator parse interval exception :" + e.getMessage());
                            }

                            try {
                                cacheOverdue = Integer.parseInt(ctrl.substring(ctrl.length() - 8, ctrl.length() - 4)) * 60 * 1000L;
                                SharedPreferences.Editor editor = ConfigCenter.getConfigSharePreference(context).edit();
                                editor.putLong(PREF_CACHE_OVERDUE, cacheOverdue);
                                editor.apply();
                                LogUtils.d("GearsLocator cacheOverdue : " + cacheOverdue);
                            } catch (Exception e) {
                                LogUtils.d("GearsLocator parse cacheLocation overdue exception :" + e.getMessage());
                            }

                            //need to upload app list
                            try {
                                String isUploadAppList = ctrl.substring(ctrl.length() - 9, ctrl.length() - 8);
                                if (isUploadAppList.equals("1")) {
                                    SharedPreferences.Editor editor = ConfigCenter.getConfigSharePreference(context).edit();
                                    editor.putBoolean("is_upload_applist",
                                            true).apply();
                                }
                            } catch (Exception e) {
                                LogUtils.d("GearsLocator parse uploadAppList exception :" + e.getMessage());
                            }

                            try {
                                boolean isEnableCollectorJar = ctrl.substring(ctrl.length() - 12, ctrl.length() - 11).equals("1") ? true : false;
                                ConfigCenter.getConfigSharePreference(context).edit()
                                        .putBoolean("ctrl_enable_collector_jar", isEnableCollectorJar).apply();
                                if (isEnableCollectorJar == false) {
                                    myHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            CollectorJarManager.getInstance(context).unloadOldJar(context);
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                LogUtils.log(getClass(), e);
                            }

                            try {
                                useOffline = ctrl.substring(ctrl.length() - 15, ctrl.length() - 14).equals("1") ? true : false;
                                sp.edit().putBoolean("useOffline", useOffline).apply();
                            } catch (Throwable e) {
                                LogUtils.d("GearsLocator parse offline exception: " + e.getMessage());
                            }

                            try {
                                boolean useSystemLocate = ctrl.substring(ctrl.length() - 16, ctrl.length() - 15).equals("1") ? true : false;
                                sp.edit().putBoolean("useSystemLocate", useSystemLocate).apply();
                            } catch (Throwable e) {
                                LogUtils.d("GearsLocator parse systemLocate exception: " + e.getMessage());
                            }

                            try {
                                uploadTrackList = ctrl.substring(ctrl.length() - 19, ctrl.length() - 18).equals("1") ? true : false;
                                sp.edit().putBoolean("uploadTrackList", uploadTrackList).apply();
                            } catch (Throwable e) {
                                LogUtils.d("GearsLocator parse uploadTrackList exception :" + e.getMessage());
                            }
                            LogUtils.d("GearsLocator upload track list: " + uploadTrackList);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.d("GearsLocator parse ctrl exception: " + e.getMessage());
            }
            if (resultJsonObject != null) {
                location = new Location(GEARS_PROVIDER);
                location.setLatitude(resultJsonObject.getDouble("lat"));  //gcj 坐标
                location.setLongitude(resultJsonObject.getDouble("lng"));//gcj 坐标
                //海拔 获取不到置为0.0
                if (resultJsonObject.has("altitude")) {
                    location.setAltitude(resultJsonObject.optDouble("altitude"));
                }
                location.setAccuracy(Double.valueOf(resultJsonObject.getDouble("accuracy")).intValue());
                location.setTime(System.currentTimeMillis());

                Bundle extra = new Bundle();
                extra.putString("locationID", json.optString("locationID", ""));
                extra.putString("locationType", "mars"); // 服务端返回为gcj
                extra.putDouble("gpslat", resultJsonObject.has("gpslat") ? resultJsonObject.getDouble("gpslat") : 0);
                extra.putDouble("gpslng", resultJsonObject.has("gpslng") ? resultJsonObject.getDouble("gpslng") : 0);
                extra.putString(FROM_WHERE, resultJsonObject.has("fromWhere") ? resultJsonObject.getString("fromWhere") : "");
                extra.putInt(LOC_TYPE, resultJsonObject.has("loctype") ? resultJsonObject.getInt("loctype") : 0);
                extra.putBoolean(IS_MOCK, resultJsonObject.has(IS_MOCK) && resultJsonObject.getBoolean(IS_MOCK));
                LogUtils.d("Gears gps coordinates: " + extra.getDouble("gpslat") + " " + extra.getDouble("gpslng"));
                //add cgi location to extra bundle
                try {
                    JSONObject cgiCoordJson = json.optJSONObject("cgiCoords");
                    if (cgiCoordJson != null) {
                        Bundle cgiData = new Bundle();
                        cgiData.putDouble("lng", cgiCoordJson.getDouble("lng"));
                        cgiData.putDouble("lat", cgiCoordJson.getDouble("lat"));
                        cgiData.putDouble("gpslng", cgiCoordJson.getDouble("gpslng"));
                        cgiData.putDouble("gpslat", cgiCoordJson.getDouble("gpslat"));
                        cgiData.putFloat("accuracy", (float) cgiCoordJson.getDouble("radius"));
                        extra.putBundle("cgiCoord", cgiData);
                    }
                } catch (Exception e) {
                    LogUtils.log(getClass(), e);
                }

                //获取地址信息
                try {
                    JSONObject addressJson = json.getJSONObject(ADDRESS);
                    if (addressJson != null) {
                        String address = COUNTRY + ": " + addressJson.optString(COUNTRY, "")
                                + PROVINCE + ": " + addressJson.optString(PROVINCE, "")
                                + " " + DISTRICT + ": " + addressJson.optString(DISTRICT, "")
                                + " " + CITY + ": " + addressJson.optString(CITY, "")
                                + " " + DETAIL + ": " + addressJson.optString(DETAIL, "");
                        extra.putString(ADDRESS, address);
                        extra.putString(COUNTRY, addressJson.optString(COUNTRY, ""));
                        extra.putString(PROVINCE, addressJson.optString(PROVINCE, ""));
                        extra.putString(DISTRICT, addressJson.optString(DISTRICT, ""));
                        extra.putString(CITY, addressJson.optString(CITY, ""));
                        extra.putString(DETAIL, addressJson.optString(DETAIL, ""));
                        extra.putString(AD_CODE, addressJson.optString(AD_CODE, ""));
                    }
                } catch (Exception e) {
                    LogUtils.d("Gears Locator get address failed " + e.getMessage());
                }

                //add CityId section
                try {
                    extra.putLong(MT_CITY_ID, json.optLong(MT_CITY_ID, -1L));
                    extra.putLong(DP_CITY_ID, json.optLong(DP_CITY_ID, -1L));
                    extra.putString(FINGERPRINT, json.optString(FINGERPRINT, ""));
                } catch (Throwable e) {
                    LogUtils.log(getClass(), e);
                }

                // 设置室内还是室外
                try {
                    extra.putString(INDOOR, json.getString(INDOOR));
                } catch (Exception e) {
                    LogUtils.d("Gears Locator get indoors failed " + e.getMessage());
                }

                //商场名称，楼层信息
                try {
                    JSONObject mallJson = json.getJSONObject(MALL);
                    if (mallJson != null) {
                        extra.putString(MALL_ID, mallJson.optString(MALL_ID, ""));
                        extra.putString(MALL_ID_TYPE, mallJson.optString(MALL_ID_TYPE, ""));
                        extra.putString(MALL_NAME, mallJson.optString(MALL_NAME, ""));
                        extra.putString(MALL_WEIGHT, mallJson.optString(MALL_WEIGHT, ""));
                        extra.putString(MALL_TYPE, String.valueOf(mallJson.optInt("type")));
                        extra.putString(MALL_FLOOR, mallJson.optString(MALL_FLOOR, ""));
                    }
                } catch (Exception e) {
                    LogUtils.d("Gears Locator get mall info failed " + e.getMessage());
                }

                location.setExtras(extra);
                if (statusCode == 0) {
                    if (lastloc == null) {
                        lastloc = new Lastloc(extra.getDouble("gpslat"), extra.getDouble("gpslng"), location.getAccuracy(), location.getTime());
                    } else {
                        lastloc.accu = location.getAccuracy();
                        lastloc.lat = extra.getDouble("gpslat");
                        lastloc.lon = extra.getDouble("gpslng");
                        lastloc.age = location.getTime();
                    }
                    LogUtils.d("lastloc.lat: " + lastloc.lat + " lastloc.lon: " + lastloc.lon + " lastloc.accu: " + lastloc.accu + " lastloc.age: " + lastloc.age);
                    
                    // 计算json解析获得location的时间
                    long jsonParseFinishTimestamp = System.currentTimeMillis();
                    ModuleTimeProvider.getInstance().notifyResult("type_json_parse_time", jsonParseFinishTimestamp - handleJsonStartTime);

                    return new MtLocation(location, statusCode);
                }
            }
        } catch (JSONException e) {
            LogUtils.d("Gears Locator handle response JsonException : " + e.getMessage());
            Alog.w("GearsLocator", "handle response JsonException: " + e.getMessage() + "response:" + responseStr);
            SnifferErrorProvider.appendError("handle response JsonException" + e.getMessage() + responseStr);
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                JSONObject error = jsonObject.getJSONObject("error");
                int code = error.getInt("code");
                if (code == 400) {
                    Alog.w("GearsLocator", "decode error" + "response:" + responseStr);
                    posting = false;
                    myHandler.sendEmptyMessage(DECODE_ERROR);
                }
            } catch (Exception e2) {
                Alog.w("GearsLocator", "handle response JsonException: " + e2.getMessage());
                LogUtils.d("Gears handle JSONException exception: " + e2.getMessage() + "response:" + responseStr);
            }
            return new MtLocation(defaultLocation, 5);
        } catch (Throwable t) {
            LogUtils.d("Gears Locator handle response exception " + t.getMessage());
            Alog.w("GearsLocator", "handle response exception: " + t.getMessage() + "response:" + responseStr);
            SnifferErrorProvider.appendError("handle response error" + t.getMessage() + responseStr);
            return new MtLocation(defaultLocation, 8);
        }

        Alog.w("GearsLocator", "server error" + "response:" + responseStr);
        return new MtLocation(defaultLocation, 6);
    }

    // 加密请求字符串
    private byte[] encryptRequestStr(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        try {
            // 先获取，再变换，最后才能压缩
            byte[] tmpByte = src.getBytes("UTF-8");
            for (int i = 0; i < tmpByte.length; i++) {
                tmpByte[i] = (byte) (~tmpByte[i] ^ 0x7f);
            }
            return ReporterUtils.gz(tmpByte);
        } catch (UnsupportedEncodingException e) {
            LogUtils.d("encryptRequestStr exception: " + e.getMessage());
            return null;
        }
    }

    private void initUUid(SharedPreferences preferences) {
        if (TextUtils.isEmpty(preferences.getString("uuid", ""))) {
            try {
                String uuid = UUID.randomUUID().toString();
                LogUtils.d("uuid has been generated: " + uuid);
                preferences.edit().putString("uuid", uuid).apply();
            } catch (Exception e) {
                LogUtils.log(getClass(), e);
                Alog.w("GearsLocator", "init UUid exception: " + e.getMessage());
                notifyLocatorMsg(new MtLocation(defaultLocation, 9));
            }
        }
    }

    private class Lastloc {
        double lat;
        double lon;
        double accu;
        long age;

        public Lastloc(double lat, double lon, double accu, long age) {
            super();
            this.lat = lat;
            this.lon = lon;
            this.accu = accu;
            this.age = age;
        }
    }

    public class AutoLocTrigger {
        private long DEFAULT_AUTOLOC_INTERVAL = 3 * 60 * 1000;
        private TimerJob autoLocTriggerJob;

        public AutoLocTrigger() {
            autoLocTriggerJob = new TimerJob();
            autoLocTriggerJob.setInterval(DEFAULT_AUTOLOC_INTERVAL).setRunnable(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("AutoLocTrigger run post");
                    post(true, true, false);
                }
            });
        }

        public void stop() {
            LogUtils.d("AutoLocTrigger stop");
            if (autoLocTriggerJob != null) {
                autoLocTriggerJob.stop();
            }
        }

        public void start() {
            LogUtils.d("AutoLocTrigger start");
            autoLocTriggerJob.startAtNextInterval();
        }

        // 设置自动定位的间隔。
        public void setInterval(long interval) {
            LogUtils.d("AutoLocTrigger setinterval" + interval);
            autoLocTriggerJob.setInterval(interval);
        }

    }

    public static class GearsInfo {
        public static class MyScanResult {
            public String SSID;
            public String BSSID;
            public String capabilities;
            public int level;
            public int frequency;

            public MyScanResult(String SSID, String BSSID, String capabilities, int level, int frequency) {
                this.SSID = SSID;
                this.BSSID = BSSID;
                this.capabilities = capabilities;
                this.level = level;
                this.frequency = frequency;
            }
        }

        private static final int MAX_ITEM = 50;
        // location result
        private Location location;

        private int postId;
        private List<MyScanResult> wifi;
        private List<CellInfo> cell;


        public <T> GearsInfo(int id, List<T> scanResultList, List<CellInfo> cellList, Class clazz) {
            this.postId = id;
            this.wifi = new ArrayList<>();
            if (ScanResult.class == clazz && scanResultList != null) {
                List<ScanResult> scanResults = (List<ScanResult>) scanResultList;
                for (ScanResult scanResult : scanResults) {
                    String ssid = WifiUtils.getRightSsid(scanResult);
                    wifi.add(new MyScanResult(ssid, scanResult.BSSID, scanResult.capabilities, scanResult.level, scanResult.frequency));
                }
            }
            if (MyScanResult.class == clazz && scanResultList != null) {
                List<MyScanResult> scanResults = (List<MyScanResult>) scanResultList;
                for (MyScanResult scanResult : scanResults) {
                    wifi.add(new MyScanResult(scanResult.SSID, scanResult.BSSID, scanResult.capabilities, scanResult.level, scanResult.frequency));
                }
            }
            this.cell = cellList;
        }


        public void setLocation(Location location) {
            this.location = location;
        }

        public Location getLocation() {
            return location;
        }

        public int getPostId() {
            return postId;
        }

        public List<MyScanResult> getWifi() {
            return wifi;
        }

        public List<CellInfo> getCell() {
            return cell;
        }
    }

    private synchronized void clearGearsInfoIfNeed() {
        if (!initDbFinish) {
            return;
        }
        if (gearsInfoMap.size() > 50) {
            clearAllCache();
        }
    }

    private void clearAllCache() {
        gearsInfoMap.clear();
        dbManager.deleteAll();
    }



    private Location getValidCachedLocation() {
        if (!initDbFinish) {
            LogUtils.d("GearsLocator getValidCachedLocation is null");
            return null;
        }
        Location result = null;
        boolean hasWifiInfo = wifiInfoProvider.hasWifiInfo();
        List<CellInfo> cellInfos = radioInfoProvider.getCellInfos();
        String key = getGearsInfoKey(hasWifiInfo, cellInfos);
        List<GearsInfo> gearsInfoList = null;
        LogUtils.d("Gears getValidCachedLocation key: " + key);
        if (radioInfoProvider.hasRadioInfo(cellInfos)) {
            if (gearsInfoMap.isEmpty() || !gearsInfoMap.containsKey(key)) {
                if (gearsInfoMap.isEmpty()) {
                    LogUtils.d("gearsinfoMap is empty");
                }
                if (!gearsInfoMap.containsKey(key)) {
                    LogUtils.d("gearsInfoMap not contain key: "+key);
                }
            } else {
                gearsInfoList = gearsInfoMap.get(key);
                if (key.endsWith("CGI")) { // 纯CGI缓存
                    LogUtils.d("Gears pure cell Location");
                    if (gearsInfoList == null || gearsInfoList.size() == 0) {
                    } else {
                        GearsInfo gearsInfo = gearsInfoList.get(0);
                        if(gearsInfo == null) {
                            return null;
                        }
                        result = gearsInfo.getLocation();
                        if (result == null || cacheOverdue != 0 && System.currentTimeMillis() - result.getTime() > cacheOverdue) {
                                gearsInfoList.clear();
                                dbManager.deleteKey(key);
                            result = null;
                        }
                    }
                } else if (key.endsWith("MIX")) { // 混合模式缓存
                    LogUtils.d("Gears mix Location");
                    result = getValidWifiCacheLocation(gearsInfoList);
                }
            }
        } else {
            if (hasWifiInfo) {
                if (gearsInfoMap.isEmpty() || !gearsInfoMap.containsKey(key)) {
                } else {
                    gearsInfoList = gearsInfoMap.get(key);
                    if (key.endsWith("WIFI")) { // 单纯的wifi模式缓存
                        LogUtils.d("Gears pure wifi Location");
                        result = getValidWifiCacheLocation(gearsInfoList);
                    }
                }
            }
        }
        if (result != null && gearsInfoList != null && !LocationUtils.locCorrect(result) && dbManager != null) {
                gearsInfoList.clear();
                dbManager.deleteKey(key);
            result = null;
        }
        if (result != null) {
            result.setTime(System.currentTimeMillis());
            Bundle bundle = result.getExtras();
            if (bundle != null) {
                bundle.putString("from", "db");
                bundle.putParcelableArrayList("wifiInfo", (ArrayList<ScanResult>) wifiInfoProvider.getWifiInfos());
                bundle.putParcelable("connectWifi", wifiInfoProvider.getConnectedWifiInfo());
            }
        }
        if (cacheOverdue == 0 || result == null) {
            return result;
        }
        if (System.currentTimeMillis() - result.getTime() > cacheOverdue) {
            return null;
        }
        if (!LocationUtils.locCorrect(result)) {
            return null;
        }
        return result;
    }

    private String getGearsInfoKey(boolean hasWifiInfo, List<CellInfo> cellInfos) {
        StringBuilder keySb = new StringBuilder();

        if (radioInfoProvider.hasRadioInfo(cellInfos)) {
            CellLocation cellLocation = null;
            try {
                if (cellInfos == null || cellInfos.size() == 0) {

                } else {
                    CellInfo cellInfo = cellInfos.get(0);

                    if ("gsm".equals(cellInfo.radio_type)) {
                        cellLocation = new GsmCellLocation();
                        ((GsmCellLocation) cellLocation).setLacAndCid((int) cellInfo.lac, (int) cellInfo.cid);
                    } else if ("cdma".equals(cellInfo.radio_type)) {
                        cellLocation = new CdmaCellLocation();
                        ((CdmaCellLocation) cellLocation).setCellLocationData((int) cellInfo.bid, 0, 0, (int) cellInfo.sid, (int) cellInfo.nid);
                    }
                }
                if (cellLocation == null) {
                    LogUtils.d("cellLocation is null");
                }
            } catch (Exception e) {
                LogUtils.d("get cellLocation exception: " + e.getMessage());
                return keySb.append(!hasWifiInfo ? "CGI" : "MIX").toString();
            }

            String mcc, mnc;
            try {
                String[] mccmnc = radioInfoProvider.getMccMnc();
                mcc = mccmnc[0];
                mnc = mccmnc[1];
            } catch (Exception e) { // 获取mcc/mnc失败时使用0
                mcc = "0";
                mnc = "0";
            }
            keySb.append(mcc).append("#").append(mnc).append("#");
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                keySb.append(gsmCellLocation.getLac()).append("#").append(gsmCellLocation.getCid()).append("#");
            }
            if (cellLocation instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                keySb.append(cdmaCellLocation.getSystemId()).append("#").append(cdmaCellLocation.getNetworkId()).
                        append("#").append(cdmaCellLocation.getBaseStationId()).append("#");
            }
            return keySb.append(!hasWifiInfo ? "CGI" : "MIX").toString();
        } else if (hasWifiInfo) { // 不含基站的wifi缓存
            return keySb.append("WIFI").toString();
        }
        return keySb.toString();
    }

    private Location getValidWifiCacheLocation(List<GearsInfo> gearsInfoList) {
        Location result = null;
        if (gearsInfoList == null || gearsInfoList.size() == 0) {
            return result;
        }

        for (Iterator<GearsInfo> iterator = gearsInfoList.iterator(); iterator.hasNext(); ) {
            GearsInfo gearsInfo = iterator.next();
            if (gearsInfo == null) {
                continue;
            }
            List<GearsInfo.MyScanResult> scanResults = gearsInfo.getWifi();
            List<ScanResult> newResults = wifiInfoProvider.getWifiInfos();
            if (!WifiInfoProvider.wifiChanged(scanResults, newResults)) {
                printWifis(scanResults, newResults);
                LogUtils.d("Gears wifi similar " + gearsInfo.getPostId());
                Location tmpLocation = gearsInfo.getLocation();
                if (scanResults != null && (cacheOverdue == 0 || System.currentTimeMillis() - tmpLocation.getTime() <= cacheOverdue)) {
                    result = gearsInfo.getLocation();
                    break;
                } else { // wifi缓存过期，删除
                    LogUtils.d("getValidWifiCacheLocation cacheOverdue : " + cacheOverdue);
                    iterator.remove();
                }
            }
        }
        return result;
    }

    private void printWifis(List<GearsInfo.MyScanResult> cacheWifiList, List<ScanResult> newResults) {

        if (!LogUtils.isLogEnabled()) {
            return;
        }
        if (cacheWifiList == null) {
            return;
        }
        if (newResults == null) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("wifi hit cache detail:\n");
        sb.append("current wifi list:\n");
        for (ScanResult scanResult : newResults) {
            sb.append(scanResult.SSID + ",");
        }
        sb.append("\ncached wifi list:\n");
        for (GearsInfo.MyScanResult scanResult : cacheWifiList) {
            sb.append(scanResult.SSID + ",");
        }
        LogUtils.d(sb.toString());
    }

    public class NetworkChangeTrigger {
        private String TAG = "NetworkChangeTrigger ";
        private BroadcastReceiver receiver = new NetworkConnectChangedReceiver();
        private IntentFilter filter;
        private Context context;

        public NetworkChangeTrigger(Context context) {
            filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context = context;
        }

        public void onStart() {
            LogUtils.d(TAG + "onStart");
            try {
                context.registerReceiver(receiver, filter);
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }

        public void onStop() {
            LogUtils.d(TAG + "onstop");
            try {
                context.unregisterReceiver(receiver);
            } catch (Throwable e) {
                LogUtils.log(e);
            }
        }

        private class NetworkConnectChangedReceiver extends BroadcastReceiver {


            @Override
            public void onReceive(final Context context, final Intent intent) {
                FakeMainThread.getInstance().post(new Runnable() {

                    @Override
                    public void run() {
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                            if (networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState() &&
                                    networkInfo.isAvailable() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
                                LogUtils.d(TAG + "CONNECTIVITY_ACTION notifyChange");
                                notifyChange(true);
                            }
                        }
                    }
                });

            }
        }
    }

}
