/*
 * Holds process-wide device, app, network, display and identity values in static fields that other
 * code reads directly. init fills the version, display, network and hardware values, and re-reads
 * the display values on each configuration change. asyncInit adds the channel, MAC and push token,
 * and initBaseConfig fills the channel, hardware and push token from any Context. The channel
 * lookup compares against versionCode, so init, which sets it, should run first. The device
 * fingerprint id is cached with an expiry time and refreshed on demand through getDfpId.
 */
package cn.brimelor.mobile.pipiplayer.config;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.brimelor.mobile.pipiplayer.luacher.sdks.MtGuardInit;

import com.dianping.base.push.pushservice.Push;
import com.drarevel.android.presentation.feed.community.ImageUtils;
import com.drarevel.utils.DimenUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.time.SntpClock;
import com.sankuai.common.utils.UniqueDeviceId;

public class BaseConfig {

    public static boolean requestOrders;
    public static int width;
    public static int height;
    public static int densityDpi;
    public static float density;
    public static String versionName;
    public static int versionCode;
    public static String channel;
    public static String subChannel;
    public static String pushToken;
    public static String pushId = "";
    public static String manufacture;
    public static volatile String uuid = "";
    /**
     * Holds fifteen zeros until initHardInfo or initPhoneState stores the real id.
     */
    public static String deviceId = "000000000000000";
    public static String os;
    public static String mac;
    public static String imsi;
    public static String iccid;
    public static String networkType;
    public static String networkSubtype;
    public static String networkOperator;
    public static double lat;
    public static double lng;
    public static int locationCityId;
    public static String serverTime;
    /**
     * Stays -1 unless assigned. getUtmCampaign embeds it as is.
     */
    public static int loginType = -1;
    public static String launch = "movie";
    public static String sMovieStid = "";
    public static volatile String mtguard_fingerprint = "";
    public static volatile String sCityId = "";
    private static volatile String sDfpId = "";
    /**
     * A zero expiry means the first getDfpId call always finds the cache expired.
     */
    private static volatile long sDfpIdExpireTime = 0;//device id cache time
    /**
     * Holds 255 for Wi-Fi and the telephony network type for mobile. It keeps its earlier value
     * when no network is connected.
     */
    public static int networkTypeId;
    public static volatile boolean ALLOW_LOCATION_PERSSION = true;

    public static void init(final Application application) {
        initVersionInfo();
        initDisplay(application);
        initNetwork(application);
        initHardInfo(application);
    }


    public static void asyncInit(final Application application) {
        initChannel(application);
        initMac(application);
        updatePushToken(Push.getToken(application));
    }

    public static void updatePushToken(String pushToken) {
        BaseConfig.pushToken = pushToken;
    }


    /**
     * Does not set versionCode itself. The channel check in ConfigUtils therefore sees whatever
     * value is current, which is 0 if init has not run.
     */
    public static void initBaseConfig(Context appContext) {
        initChannel(appContext);
        initHardInfo(appContext);
        initPushToken(appContext);
    }

    /**
     * Prefers the finer subtype for mobile data. MOBILE with subtype LTE gives LTE, and MOBILE
     * with an empty subtype gives MOBILE. WIFI gives WIFI. Returns null if initNetwork has never
     * run.
     */
    public static String getNetwork() {
        String v = "";
        if ("MOBILE".equals(networkType)) {
            v = TextUtils.isEmpty(networkSubtype) ? networkType : networkSubtype;
        } else {
            v = networkType;
        }
        return v;
    }

    /**
     * movie 的 utm
     */
    public static String getUtmCampaign() {
        // With the defaults (launch movie, empty stid and loginType -1) this yields
        // AmovieBmovieCD-1.
        return String.format("A%sB%sC%sD%s", "movie", launch, sMovieStid, loginType);
    }

    public static void setLatLng(double lat, double lng) {
        BaseConfig.lat = lat;
        BaseConfig.lng = lng;
        // Also pushes the coordinates, as strings, into the statistics channel's environment, so
        // both hold the same position.
        Channel channel = Statistics.getChannel(null);
        channel.updateEnvironment("lat", String.valueOf(lat));
        channel.updateEnvironment("lng", String.valueOf(lng));
    }

    public static void setLocationCityId(int cityId) {
        BaseConfig.locationCityId = cityId;
    }

    private static void initChannel(Context context) {
        channel = ConfigUtils.getChannel(context);
        subChannel = ConfigUtils.getSubChannel(context);
    }

    private static void initPushToken(Context context) {
        pushToken = Push.getToken(context);
    }

    public static void setPushToken(String pushToken) {
        BaseConfig.pushToken = pushToken;
    }

    /**
     * IMSI and ICCID are read only when phone-state permission is granted. The manufacturer,
     * device id and OS version are read on every call.
     */
    private static void initHardInfo(Context context) {
        initImsi(context);
        manufacture = Build.MANUFACTURER;
        deviceId = UniqueDeviceId.getDeviceId(context);
        os = Build.VERSION.RELEASE;
    }

    private static void initVersionInfo() {
        versionName = "4.0.0";
        versionCode = 20200318;
    }

    private static void initDisplay(final Application application) {
        innerInitDisplay(application);
        // Metrics are re-read on each configuration change, such as rotation, so width and height
        // follow the current orientation.
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                innerInitDisplay(application);
            }

            @Override
            public void onLowMemory() {

            }
        });

    }

    private static void innerInitDisplay(final Application application) {
        Resources resources = application.getResources();
        // If resources are null, the earlier metric values stay, but the image sizes below are
        // still set.
        if (resources != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
            density = dm.density;
            densityDpi = dm.densityDpi;
        }
        // The conversion here uses DimenUtils, not this class's dp2px.
        ImageUtils.initCommunityImageSize(DimenUtils.dp2px(15), DimenUtils.dp2px(15), DimenUtils.dp2px(2), 3);
        ImageUtils.initFeedImageSize(DimenUtils.dp2px(15), DimenUtils.dp2px(15), DimenUtils.dp2px(2), 3);
    }

    /**
     * The result is truncated: 15 dp at density 2.75 gives 41.25, returned as 41. It returns 0
     * until the display metrics are read, because density starts at 0.
     */
    public static int dp2px(int dipValue) {
        return (int) (dipValue * density);
    }

    @SuppressWarnings("MissingPermission")
    private static void initNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            // Any failure is swallowed and treated as no active network, which leaves both type
            // strings empty.
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Throwable ignore) {
            }
        }
        networkType = networkInfo == null ? "" : networkInfo.getTypeName();
        networkSubtype = networkInfo == null ? "" : networkInfo.getSubtypeName();

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Only a connected Wi-Fi or mobile network updates networkTypeId. Other types and
            // disconnected states leave it unchanged.
            if (networkInfo != null && networkInfo.isConnected()) {
                if ("WIFI".equalsIgnoreCase(networkType)) {
                    networkTypeId = 255;
                } else if ("MOBILE".equalsIgnoreCase(networkType)) {
                    networkTypeId = telephonyManager.getNetworkType();
                }
            }
            try {
                networkOperator = telephonyManager.getNetworkOperatorName();
            } catch (Throwable ignore) {
                networkOperator = "";
            }
        } else {
            networkOperator = "";
        }
    }

    @SuppressLint("MissingPermission")
    private static void initMac(Context context) {
        // A null result leaves mac as it was. Otherwise the colons are removed, joining the parts
        // with no separator.
        String macAddress = MacUtils.getMac(context);
        if (macAddress != null) {
            mac = macAddress.replaceAll(":", "");
        }
    }

    private static void initImsi(Context context) {
        // Without the permission, both fields keep their earlier values, which are null if never
        // set.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            iccid = telephonyManager.getSimSerialNumber();
            imsi = telephonyManager.getSubscriberId();
        }
    }

    @SuppressLint("MissingPermission")
    public static void initPhoneState(Context context) {
        initImsi(context);
        deviceId = UniqueDeviceId.getDeviceId(context);
    }

    public static String getDfpId() {
        // Both volatile fields are copied to locals once, so the check and the return don't see
        // writes made after this point.
        String DfpId = BaseConfig.sDfpId;
        long DfpIdExpireTime = BaseConfig.sDfpIdExpireTime;
        long current_time = SntpClock.currentTimeMillis();
        // A refresh is requested when the id is empty or the SntpClock time has reached the
        // expiry. This call does not wait for the refreshed value. It returns the id read above,
        // which may be empty or stale.
        if (TextUtils.isEmpty(DfpId)
                || current_time >= DfpIdExpireTime) {
            MtGuardInit.refreshDeviceFingerprintID();
        }
        // Null becomes an empty string, so callers never get null.
        DfpId = DfpId == null ? "" : DfpId;
        return DfpId;
    }

    public static void setDfpId(String dfpId, long dfpIdExpireTime) {
        // The expiry is an absolute time in milliseconds, compared against
        // SntpClock.currentTimeMillis in getDfpId.
        sDfpId = dfpId;
        sDfpIdExpireTime = dfpIdExpireTime;
    }

}
