/*
 * Gathers device, cellular, Wi-Fi and location details and adds them as query parameters to each
 * request that passes through the interceptor chain. The constructor reads the identifiers once,
 * and each read is gated on its own runtime permission. Every field starts at a sentinel (-1 or an
 * empty string), so any value that could not be read keeps its sentinel and is skipped later. On
 * each request, intercept rebuilds the URL through appendAnalyzeParams. The UUID and location are
 * fetched fresh on every call rather than cached.
 */
package com.meituan.passport.interceptor;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.ContextCompat;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.PassportUUIDUtils;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public class UserAnalyzerInterceptor implements Interceptor {
    private int stationID;
    private int communityCode;
    private String imei;
    private String networkType;
    private String imsi;
    private String mac;
    /**
     * Maps telephony network-type codes 0 through 18 to labels by index; getNetWorkType relies on
     * its length of 19.
     */
    private String[] NETWORKTYPES;

    public UserAnalyzerInterceptor(Context context) {
        this.stationID = -1;
        this.communityCode = -1;
        this.imei = "";
        this.networkType = "";
        this.imsi = "";
        this.mac = "";
        this.NETWORKTYPES = new String[]{"unknown", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A", "1xRTT", "HSDPA", "HSUPA", "HSPA", "iDen", "EVDO_B", "LTE", "eHRPD", "HSPA+", "GSM", "TD_SCDMA", "IWLAN"};
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                // Failures are swallowed and the fields read before the failure keep their values:
                // if getSubscriberId throws, imei and networkType stay set while imsi stays empty.
                try {
                    this.imei = telephonyManager.getDeviceId();
                    this.networkType = this.getNetWorkType(telephonyManager.getNetworkType());
                    this.imsi = telephonyManager.getSubscriberId();
                } catch(Exception ignored) {}
            }

            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                try {
                    CellLocation cellLocation = telephonyManager.getCellLocation();
                    // Any other cell location type, or a null one, leaves both codes at -1 so they
                    // are omitted from requests.
                    if (cellLocation instanceof GsmCellLocation) {
                        this.stationID = ((GsmCellLocation)cellLocation).getCid();
                        this.communityCode = ((GsmCellLocation)cellLocation).getLac();
                    } else if (cellLocation instanceof CdmaCellLocation) {
                        this.stationID = ((CdmaCellLocation)cellLocation).getBaseStationId();
                        this.communityCode = ((CdmaCellLocation)cellLocation).getNetworkId();
                    }
                } catch (Exception ignored) {}
            }

            if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_WIFI_STATE") == PackageManager.PERMISSION_GRANTED) {
                // getMac catches its own exceptions, so no try block is needed here.
                this.mac = getMac(context);
            }
        }

    }

    private String appendAnalyzeParams(String path) {
        Uri originUrl = Uri.parse(path);
        android.net.Uri.Builder builder = originUrl.buildUpon();
        String tempValue;
        // Each check reads the untouched originUrl, so a parameter the caller already set with a
        // non-empty value is never added a second time.
        if (!TextUtils.isEmpty(this.mac) && (TextUtils.isEmpty(originUrl.getQueryParameter("MAC_ADDRESS")))) {
            builder.appendQueryParameter("MAC_ADDRESS", this.mac);
        }
        if (!TextUtils.isEmpty(this.imsi) && TextUtils.isEmpty(originUrl.getQueryParameter("IMSI_CODE"))) {
            builder.appendQueryParameter("IMSI_CODE", this.imsi);
        }
        if (!TextUtils.isEmpty(this.imei) && TextUtils.isEmpty(originUrl.getQueryParameter("IMEI_CODE"))) {
            builder.appendQueryParameter("IMEI_CODE", this.imei);
        }
        if (this.stationID != -1 && TextUtils.isEmpty(originUrl.getQueryParameter("STATION_ID"))) {
            builder.appendQueryParameter("STATION_ID", Integer.toString(this.stationID));
        }
        if (this.communityCode != -1 && TextUtils.isEmpty(originUrl.getQueryParameter("COMMUNITY_CODE"))) {
            builder.appendQueryParameter("COMMUNITY_CODE", Integer.toString(this.communityCode));
        }
        // Unlike the other fields, this one is appended even when networkType is empty, which
        // produces an empty COMM_MODE value.
        if (TextUtils.isEmpty(originUrl.getQueryParameter("COMM_MODE"))) {
            builder.appendQueryParameter("COMM_MODE", this.networkType);
        }

        if (!TextUtils.isEmpty((tempValue = PassportUUIDUtils.getInstance().getUUID())) && TextUtils.isEmpty(originUrl.getQueryParameter("LOGIN_IDEN_STRING"))) {
            builder.appendQueryParameter("LOGIN_IDEN_STRING", tempValue);
        }

        Location location;
        // Latitude and longitude are added only when the location hook returns a location;
        // otherwise both are left off.
        if ((location = PassportPlugins.getInstance().getLocationHook().getLocation()) != null) {
            if (TextUtils.isEmpty(originUrl.getQueryParameter("LATITUDE"))) {
                builder.appendQueryParameter("LATITUDE", String.valueOf(location.getLatitude()));
            }

            if (TextUtils.isEmpty(originUrl.getQueryParameter("LONGITUDE"))) {
                builder.appendQueryParameter("LONGITUDE", String.valueOf(location.getLongitude()));
            }
        }

        return builder.toString();
    }

    public RawResponse intercept(Chain chain) throws IOException {
        Request oriRequest = chain.request();
        // The URL is converted to its ASCII-escaped string before appendAnalyzeParams parses it
        // and appends to it.
        HttpUrl httpUrl = HttpUrl.parse(oriRequest.url());
        return chain.proceed(oriRequest.newBuilder().url(this.appendAnalyzeParams(httpUrl.uri().toASCIIString())).build());
    }

    private String getNetWorkType(int networkType) {
        // Out-of-range codes fall back to index 0. For example, 20 becomes 0 and yields "unknown",
        // while 13 yields "LTE".
        if (networkType < 0 || networkType > 18) {
            networkType = 0;
        }

        return this.NETWORKTYPES[networkType];
    }

    private static String getMac(Context context) {
        String echo = "";

        try {
            WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService("wifi");
            WifiInfo info = null;
            if (wifi != null) {
                info = wifi.getConnectionInfo();
            }

            if (info != null) {
                echo = info.getMacAddress();
            }

            // Colons become dashes and letters become upper case, so "aa:bb:cc:dd:ee:ff" becomes
            // "AA-BB-CC-DD-EE-FF". A null address is returned as null, which appendAnalyzeParams
            // treats as empty.
            return echo != null ? echo.replaceAll(":", "-").toUpperCase() : echo;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns whatever echo held when the failure happened: either the empty default or
            // the raw, unformatted address.
            return echo;
        }
    }
}
