/*
 * Reads the app's channel and sub-channel strings. A key is looked up first in a JSON file on the
 * system image. Only when that file does not exist is the key looked up in the names of the
 * installed APK's META-INF entries. Both lookups return null when nothing is found or reading
 * fails.
 */
package com.meituan.android.common.channel;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelReader {
    public static final String KEY_CHANNEL = "mtchannel";
    public static final String KEY_SUB_CHANNEL = "mtsubchannel";

    /**
     * Only static methods; no instances are made.
     */
    private ChannelReader() {
    }

    // Looks for an APK entry named "META-INF/<key>_<value>" and returns <value>.
    public static String getMETAInfo(Context context, String key) {
        ZipFile zipFile = null;
        // Example: key "mtchannel" gives the prefix "META-INF/mtchannel_", so an entry
        // "META-INF/mtchannel_abc" returns "abc", and an entry equal to the prefix returns an
        // empty string.
        String prefix = "META-INF/" + key + "_";
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration entries = zipFile.entries();
            while (true) {
                if (!entries.hasMoreElements()) {
                    return null;
                }
                String name = ((ZipEntry) entries.nextElement()).getName();
                // The first matching entry in zip order wins, and later matches are never seen.
                if (name.startsWith(prefix)) {
                    return name.substring(prefix.length());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The zip is closed on every path, including the returns inside the loop.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }
        }
    }

    // A JSON config file in the system image takes precedence over the APK marker.
    public static String getChannelInfo(Context context, String key) {
        File configFile = new File("/system/etc/mtconfig.ini");
        if (configFile.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(configFile);
                // The whole file is read into a buffer sized by available() and decoded as UTF-8
                // before JSON parsing.
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                JSONObject json = new JSONObject(EncodingUtils.getString(data, "UTF-8"));
                // Once the file exists its answer is final: a missing key, an IO error or bad JSON
                // each return null without checking the APK.
                if (json.has(key)) {
                    String value = json.getString(key);
                    return value;
                }
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
        // Reached only when the system config file is absent.
        return getMETAInfo(context, key);
    }

    /**
     * Both shortcuts use the same precedence of system file first, then APK entry.
     */
    public static String getChannel(Context context) {
        return getChannelInfo(context, KEY_CHANNEL);
    }

    public static String getSubChannel(Context context) {
        return getChannelInfo(context, KEY_SUB_CHANNEL);
    }
}
