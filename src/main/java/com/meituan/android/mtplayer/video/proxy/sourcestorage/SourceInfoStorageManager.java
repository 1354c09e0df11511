package com.meituan.android.mtplayer.video.proxy.sourcestorage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Hands out the process-wide {@link SourceInfoStorage}, kept in the app's preferences.
 */
public final class SourceInfoStorageManager {

    private static final String PREFERENCES_NAME = "mtplayer_video_source_info";

    private static SourceInfoStorage sStorage;

    public static synchronized SourceInfoStorage getSourceInfoStorage(Context context) {
        if (sStorage == null) {
            sStorage = new PreferenceSourceInfoStorage(
                    context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
        }
        return sStorage;
    }

    private static final class PreferenceSourceInfoStorage implements SourceInfoStorage {

        private final SharedPreferences preferences;

        PreferenceSourceInfoStorage(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public SourceInfo get(String url) {
            long length = preferences.getLong(url + ":length", -1);
            if (length < 0) {
                return null;
            }
            return new SourceInfo(url, length, preferences.getString(url + ":mime", null));
        }

        @Override
        public void put(String url, SourceInfo sourceInfo) {
            preferences.edit()
                    .putLong(url + ":length", sourceInfo.length)
                    .putString(url + ":mime", sourceInfo.mime)
                    .apply();
        }
    }

    private SourceInfoStorageManager() {}
}
