package com.drarevel.android.adx;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Maps the ad slot names used in code to the server's position ids, read from the asset
 * adx/advert_id.properties (lines name=id).
 */
public class AdvertIdPropertyHelper {

    private static final String ASSET = "adx/advert_id.properties";
    private static volatile AdvertIdPropertyHelper instance;

    private final Properties properties = new Properties();

    private AdvertIdPropertyHelper(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            properties.load(in);
        } catch (IOException ignored) {
        }
    }

    public static AdvertIdPropertyHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AdvertIdPropertyHelper.class) {
                if (instance == null) {
                    instance = new AdvertIdPropertyHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The position id of the slot, or 0 when the name is unknown.
     */
    public long getAdvertIdByKey(String key) {
        try {
            return Long.parseLong(properties.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
