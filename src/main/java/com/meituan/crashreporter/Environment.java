/*
 * Collects device and app facts for crash uploads. It holds the context weakly and the config
 * strongly. App version, screen size and device id are computed on first use and cached. Each
 * config-backed getter falls back to an empty string, -1 or 0 when there is no config. Extras
 * added by key are merged into a JSON object on every getExtra call, and ExtraGetter values are
 * evaluated at that moment.
 */
package com.meituan.crashreporter;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.meituan.crashreporter.util.AppUtils;
import com.meituan.crashreporter.util.NetUtils;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Environment {
    /**
     * Returned when no id can be derived; getDeviceId treats it like an empty value and tries
     * again on the next call.
     */
    private static final String DEFAULT_DEVICE_ID = "DeviceId0";
    private String appVersion;
    private CrashReporterConfig config;
    /**
     * Weak, so this object does not keep the context alive; every read that needs the context
     * returns a fallback once it is gone.
     */
    private WeakReference<Context> contextWeakRef;
    private String deviceId;
    public boolean extraInfoEnable;
    private String sc;
    public String os = "Android";
    public String osVersion = Build.VERSION.RELEASE;
    public String sdkVersion = "1.0";
    public String deviceProvider = Build.MANUFACTURER;
    public String deviceType = Build.MODEL;
    private Map<String, Object> extras = new HashMap<>();

    public Environment(Context context, CrashReporterConfig config) {
        // Copied once, so later config changes do not update it.
        this.extraInfoEnable = config.isExtraInfoEnable();
        this.contextWeakRef = new WeakReference<>(context);
        this.config = config;
    }

    public String getAppVersion() {
        // The version is cached only after a context is found; without one, each call returns
        // empty and a later call tries again.
        if (this.appVersion == null) {
            WeakReference<Context> weakReference = this.contextWeakRef;
            if (weakReference == null) {
                return "";
            }
            Context context = weakReference.get();
            if (context == null) {
                return "";
            }
            this.appVersion = AppUtils.getVersionName(context);
        }
        return this.appVersion;
    }

    public final String getSc() {
        if (!TextUtils.isEmpty(this.sc)) {
            return this.sc;
        }
        WeakReference<Context> weakReference = this.contextWeakRef;
        if (weakReference != null) {
            Context context = weakReference.get();
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Width comes before height, joined by an asterisk: a 1080 by 1920 display gives
                // "1080*1920".
                this.sc = dm.widthPixels + "*" + dm.heightPixels;
                return this.sc;
            }
        }
        // Nothing is cached without a context, so a later call can still succeed.
        return "";
    }

    public String getDeviceId() {
        // Derivation is retried while the cached id is empty or the default, so a failure on one
        // call is not kept.
        if (TextUtils.isEmpty(this.deviceId) || TextUtils.equals(this.deviceId, DEFAULT_DEVICE_ID)) {
            this.deviceId = getDeviceIdInner();
        }
        return this.deviceId;
    }

    private String getDeviceIdInner() {
        try {
            if (this.contextWeakRef != null) {
                Context context = this.contextWeakRef.get();
                if (context != null) {
                    String telephonyDeviceId = null;
                    // A non-empty telephony id wins and is returned trimmed; otherwise a
                    // hash-based id is built from several device values.
                    TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
                    if (tm != null) {
                        telephonyDeviceId = tm.getDeviceId();
                    }
                    if (!TextUtils.isEmpty(telephonyDeviceId)) {
                        return telephonyDeviceId.trim();
                    }
                    // After the leading "35", each digit is the length of one Build field modulo
                    // 10: a BRAND of "google", length 6, adds the digit 6.
                    String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
                    String m_szAndroidID = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService("wifi");
                    String m_szWLANMAC = null;
                    if (wm != null) {
                        try {
                            // A failure reading the Wi-Fi address is printed and leaves the value
                            // null, which string concatenation below writes as "null".
                            m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    String m_szLongID = telephonyDeviceId + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + null;
                    MessageDigest m = null;
                    try {
                        m = MessageDigest.getInstance("MD5");
                    } catch (Exception e2) {
                    }
                    // Any Throwable in this block, including one from the digest, falls through to
                    // the default id.
                    m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
                    byte[] p_md5Data = m.digest();
                    StringBuilder m_szUniqueID = new StringBuilder();
                    // Each byte is masked to the range 0 to 255 and written as two hex digits,
                    // with a leading zero for values up to 15: byte 10 gives "0a" and byte -1
                    // gives "ff".
                    for (int i = 0; i < p_md5Data.length; i++) {
                        int b = p_md5Data[i] & 255;
                        if (b <= 15) {
                            m_szUniqueID.append("0");
                        }
                        m_szUniqueID.append(Integer.toHexString(b));
                    }
                    StringBuilder szLongID = new StringBuilder(m_szUniqueID.toString().toUpperCase());
                    // The 16-byte MD5 digest yields 32 hex digits, which are upper-cased and cut
                    // to the first 15.
                    if (szLongID.length() > 15) {
                        szLongID = new StringBuilder(szLongID.substring(0, 15));
                    }
                    return szLongID.toString().trim();
                }
            }
        } catch (Throwable e3) {
        }
        return DEFAULT_DEVICE_ID;
    }

    public String getUuid() {
        if (this.config != null) {
            return this.config.getUuid();
        }
        return "";
    }

    public String getCh() {
        if (this.config != null) {
            return this.config.getChannel();
        }
        return "";
    }

    public String getToken() {
        if (this.config != null) {
            return this.config.getToken();
        }
        return "";
    }

    public String getCrashOption() {
        if (this.config != null) {
            return this.config.getCrashOption();
        }
        return "";
    }

    public String getAppnm() {
        if (this.config != null) {
            return this.config.getAppName();
        }
        return "";
    }

    public String getApkHash() {
        if (this.config != null) {
            return this.config.getApkHash();
        }
        return "";
    }

    public String getUid() {
        if (this.config != null) {
            return this.config.getUserId();
        }
        return "";
    }

    public long getCityId() {
        if (this.config != null) {
            return this.config.getCityId();
        }
        return -1;
    }

    public int getFDThreshold() {
        if (this.config != null) {
            return this.config.getFDThreshold();
        }
        return 0;
    }

    public final String getNet() {
        WeakReference<Context> weakReference = this.contextWeakRef;
        if (weakReference != null) {
            Context context = weakReference.get();
            if (context != null) {
                return NetUtils.getCurrentClassNetworkType(context);
            }
        }
        // "unknown" is returned once the context has been collected.
        return "unknown";
    }

    public void addExtra(String key, Object value) {
        // Adding a key again replaces the earlier value or getter.
        this.extras.put(key, value);
    }

    public void addExtra(String key, ExtraGetter extra) {
        this.extras.put(key, extra);
    }

    public JSONObject getExtra() {
        JSONObject extraJson;
        try {
            // The crash option is the base when it parses as a JSON object; otherwise the base is
            // an empty object.
            extraJson = new JSONObject(getCrashOption());
        } catch (JSONException e) {
            extraJson = new JSONObject();
        }
        // Extras override base keys with the same name. An entry whose getter or put throws is
        // skipped, and the remaining entries are still added.
        for (Map.Entry<String, Object> entry : this.extras.entrySet()) {
            try {
                if (entry.getValue() instanceof ExtraGetter) {
                    extraJson.put(entry.getKey(), ((ExtraGetter) entry.getValue()).onGetExtra());
                } else {
                    extraJson.put(entry.getKey(), entry.getValue());
                }
            } catch (Throwable th) {
            }
        }
        return extraJson;
    }

    /**
     * Supplies an extra value lazily: onGetExtra runs on each getExtra call.
     */
    public interface ExtraGetter<T> {
        T onGetExtra();
    }
}
