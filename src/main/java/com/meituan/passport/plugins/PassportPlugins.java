package com.meituan.passport.plugins;

import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * The hooks a host registers with the passport; each has a default when none is registered, except the
 * debug and China Mobile hooks, which stay null (debug off, no China Mobile login).
 */
public final class PassportPlugins {
    private static final PassportPlugins INSTANCE = new PassportPlugins();

    private RestAdapterHook restAdapterHook;
    private FingerPrintHook fingerPrintHook;
    private OAuthHook oAuthHook;
    private DebugHook debugHook;
    private ImageDownloadHook imageDownloadHook;
    private LocationHook locationHook;
    private LoginTabOrderHook loginTabOrderHook;
    private ChinaMobileHook chinaMobileHook;

    private PassportPlugins() {
    }

    public static PassportPlugins getInstance() {
        return INSTANCE;
    }

    public void registerRestAdapterHook(RestAdapterHook hook) {
        restAdapterHook = hook;
    }

    public void registerFingerPrintHook(FingerPrintHook hook) {
        fingerPrintHook = hook;
    }

    public void registerOAuthHook(OAuthHook hook) {
        oAuthHook = hook;
    }

    public void registerChinaMobileHook(ChinaMobileHook hook) {
        chinaMobileHook = hook;
    }

    public RestAdapterHook getRestAdapterHook() {
        if (restAdapterHook == null) {
            restAdapterHook = new RestAdapterHook() {
                private RawCall.Factory factory;

                @Override
                public RawCall.Factory getCallFactory() {
                    if (factory == null) {
                        factory = OkHttpCallFactory.create(new OkHttpClient());
                    }
                    return factory;
                }
            };
        }
        return restAdapterHook;
    }

    /**
     * The default reads the device id of the passport as its fingerprint.
     */
    public FingerPrintHook getFingerPrintHook() {
        if (fingerPrintHook == null) {
            fingerPrintHook = new FingerPrintHook() {
                @Override
                protected String syncRequestfingerPrint() throws IOException {
                    return PassportUUIDUtils.getInstance().getUUID();
                }
            };
        }
        return fingerPrintHook;
    }

    public OAuthHook getOAuthHook() {
        if (oAuthHook == null) {
            oAuthHook = new OAuthHook();
        }
        return oAuthHook;
    }

    public DebugHook getDebugHook() {
        return debugHook;
    }

    public ImageDownloadHook getImageDownloadHook() {
        if (imageDownloadHook == null) {
            imageDownloadHook = new ImageDownloadHook();
        }
        return imageDownloadHook;
    }

    public LocationHook getLocationHook() {
        if (locationHook == null) {
            locationHook = new LocationHook() {
                @Override
                public android.location.Location getLocation() {
                    return null;
                }

                @Override
                public int getCityId() {
                    return -1;
                }
            };
        }
        return locationHook;
    }

    public LoginTabOrderHook getLoginTabOrderHook() {
        if (loginTabOrderHook == null) {
            loginTabOrderHook = new LoginTabOrderHook();
        }
        return loginTabOrderHook;
    }

    public ChinaMobileHook getChinaMobileHook() {
        return chinaMobileHook;
    }
}
