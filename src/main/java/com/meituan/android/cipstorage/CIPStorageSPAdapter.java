/*
 * Keeps SharedPreferences files and a CIPStorageCenter in step, with the prefs file winning any
 * disagreement. One adapter per storage center is cached in a static map. Each typed setter writes
 * the named prefs file, when a name is given, and then the center, returning the center's result.
 * Each getter reads the center, compares the value with the prefs file, and when they differ
 * copies the prefs value into the center and returns it. Registered as a change listener, the
 * adapter mirrors prefs edits into the center under the default config. Static helpers import
 * whole prefs files, move files into a center-managed directory and expose platform directory
 * lookups.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * SharedPreferences适配器, SP更新后,会自动将数据存入CIPStorage
 * </p>
 */
public final class CIPStorageSPAdapter implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * One adapter per center, looked up by the center's equals/hashCode; entries are never
     * removed, so every adapter lives as long as the class.
     */
    private static final HashMap<CIPStorageCenter, CIPStorageSPAdapter> adapterMap =
            new HashMap<>();
    private final CIPStorageCenter cips;

    /**
     * The unlocked first lookup is the fast path; the re-check under the lock lets a caller that
     * lost the race reuse the adapter the other caller stored instead of replacing it.
     */
    public static CIPStorageSPAdapter adapter(CIPStorageCenter cips) {
        CIPStorageSPAdapter adapter = adapterMap.get(cips);
        if (adapter == null) {
            synchronized (adapterMap) {
                adapter = adapterMap.get(cips);
                if (adapter == null) {
                    adapter = new CIPStorageSPAdapter(cips);
                    adapterMap.put(cips, adapter);
                }
            }
        }
        return adapter;
    }

    private CIPStorageSPAdapter(CIPStorageCenter cips) {
        this.cips = cips;
    }

    public CIPStorageCenter getCIPStorageCenter() {
        return this.cips;
    }

    public void registerChangeListener(String prefsName) {
        if (TextUtils.isEmpty(prefsName)) {
            return;
        }
        // After this, edits to that prefs file reach onSharedPreferenceChanged. This includes
        // edits made by this adapter's own setters, so those values are written to the center a
        // second time under the default config.
        getSP(prefsName).registerOnSharedPreferenceChangeListener(this);
    }

    public void unregisterChangeListener(String prefsName) {
        if (TextUtils.isEmpty(prefsName)) {
            return;
        }
        getSP(prefsName).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // cips is only null when adapter(null) was called; HashMap accepts a null key, so such an
        // adapter can exist and then ignores every change.
        if (cips == null) {
            return;
        }
        // The whole file is re-read to learn the new value: a missing map or a missing/null entry
        // counts as a deletion and removes the key from the center. Otherwise the value is copied
        // with DEFAULT_CONFIG, whatever config the setters used.
        Map<String, ?> spMap = sharedPreferences.getAll();
        if (spMap == null) {
            cips.remove(key);
            return;
        }
        Object value = spMap.get(key);
        if (value == null) {
            cips.remove(key);
        } else {
            setSPKV(key, value, cips, CIPStorageConfig.DEFAULT_CONFIG);
        }
    }

    private static SharedPreferences getSP(String prefsName) {
        // Looked up by name on every call, with MODE_PRIVATE and the shared
        // CIPStorageContext.context.
        return CIPStorageContext.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean setBoolean(String key, boolean value, String prefsName) {
        // Convenience overload that uses CIPStorageConfig.DEFAULT_CONFIG; the other typed
        // overloads below follow the same pattern.
        return setBoolean(key, value, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean setBoolean(String key, boolean value, CIPStorageConfig config, String prefsName) {
        // Locking on the adapter keeps the prefs write and the center write together relative to
        // other adapter calls. apply() updates prefs in memory at once and writes to disk later,
        // and the returned boolean reflects only the center.
        synchronized (this) {
            if (!TextUtils.isEmpty(prefsName)) {
                SharedPreferences sp = getSP(prefsName);
                sp.edit().putBoolean(key, value).apply();
            }
            return cips.setBoolean(key, value, config);
        }
    }

    public boolean getBoolean(String key, boolean defValue, String prefsName) {
        return getBoolean(key, defValue, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean getBoolean(String key, boolean defValue, CIPStorageConfig config,
                              String prefsName) {
        synchronized (this) {
            // Prefs is the reference: a key missing from prefs reads as defValue. Example: center
            // holds true, prefs lacks the key, defValue is false, so spResult false differs from
            // true; false is written into the center and returned.
            boolean result = cips.getBoolean(key, defValue, config);
            if (TextUtils.isEmpty(prefsName)) {
                return result;
            }
            SharedPreferences prefs = getSP(prefsName);
            boolean spResult = prefs.getBoolean(key, defValue);
            if (spResult != result) {
                cips.setBoolean(key, spResult, config);
                return spResult;
            }
            return result;
        }
    }

    public boolean setInteger(String key, int value, String prefsName) {
        return setInteger(key, value, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean setInteger(String key, int value, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            if (!TextUtils.isEmpty(prefsName)) {
                SharedPreferences sp = getSP(prefsName);
                sp.edit().putInt(key, value).apply();
            }
            return cips.setInteger(key, value, config);
        }
    }

    public int getInteger(String key, int defValue, String prefsName) {
        return getInteger(key, defValue, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public int getInteger(String key, int defValue, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            // Same reconciliation as getBoolean: with the center at 5, prefs at 7 and default 0,
            // the center is rewritten to 7 and 7 is returned.
            int result = cips.getInteger(key, defValue, config);
            if (TextUtils.isEmpty(prefsName)) {
                return result;
            }
            SharedPreferences prefs = getSP(prefsName);
            int spResult = prefs.getInt(key, defValue);
            if (spResult != result) {
                cips.setInteger(key, spResult, config);
                return spResult;
            }
            return result;
        }
    }

    public boolean setLong(String key, long value, String prefsName) {
        return setLong(key, value, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean setLong(String key, long value, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            if (!TextUtils.isEmpty(prefsName)) {
                SharedPreferences sp = getSP(prefsName);
                sp.edit().putLong(key, value).apply();
            }
            return cips.setLong(key, value, config);
        }
    }

    public long getLong(String key, long defValue, String prefsName) {
        return getLong(key, defValue, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public long getLong(String key, long defValue, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            // Same reconciliation as getBoolean, compared with != on long values.
            long result = cips.getLong(key, defValue, config);
            if (TextUtils.isEmpty(prefsName)) {
                return result;
            }
            SharedPreferences prefs = getSP(prefsName);
            long spResult = prefs.getLong(key, defValue);
            if (spResult != result) {
                cips.setLong(key, spResult, config);
                return spResult;
            }
            return result;
        }
    }

    public boolean setFloat(String key, float value, String prefsName) {
        return setFloat(key, value, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean setFloat(String key, float value, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            if (!TextUtils.isEmpty(prefsName)) {
                SharedPreferences sp = getSP(prefsName);
                sp.edit().putFloat(key, value).apply();
            }
            return cips.setFloat(key, value, config);
        }
    }

    public float getFloat(String key, float defValue, String prefsName) {
        return getFloat(key, defValue, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public float getFloat(String key, float defValue, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            float result = cips.getFloat(key, defValue, config);
            if (TextUtils.isEmpty(prefsName)) {
                return result;
            }
            SharedPreferences prefs = getSP(prefsName);
            // Compared with !=, so a stored NaN never equals itself; the center is rewritten on
            // every read, though the returned value is still NaN.
            float spResult = prefs.getFloat(key, defValue);
            if (spResult != result) {
                cips.setFloat(key, spResult, config);
                return spResult;
            }
            return result;
        }
    }

    public boolean setString(String key, String value, String prefsName) {
        return setString(key, value, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean setString(String key, String value, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            if (!TextUtils.isEmpty(prefsName)) {
                SharedPreferences sp = getSP(prefsName);
                sp.edit().putString(key, value).apply();
            }
            return cips.setString(key, value, config);
        }
    }

    public String getString(String key, String defValue, String prefsName) {
        return getString(key, defValue, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public String getString(String key, String defValue, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            String result = cips.getString(key, defValue, config);
            if (TextUtils.isEmpty(prefsName)) {
                return result;
            }
            SharedPreferences prefs = getSP(prefsName);
            String spResult = prefs.getString(key, defValue);
            // TextUtils.equals treats two nulls as equal. If prefs lacks the key and defValue is
            // null while the center has a value, null is written into the center and returned.
            if (!(TextUtils.equals(spResult, result))) {
                cips.setString(key, spResult, config);
                return spResult;
            }
            return result;
        }
    }

    public boolean setStringSet(String key, Set<String> value, String prefsName) {
        return setStringSet(key, value, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean setStringSet(String key, Set<String> value, CIPStorageConfig config,
                                String prefsName) {
        synchronized (this) {
            if (!TextUtils.isEmpty(prefsName)) {
                SharedPreferences sp = getSP(prefsName);
                sp.edit().putStringSet(key, value).apply();
            }
            return cips.setStringSet(key, value, config);
        }
    }

    public Set<String> getStringSet(String key, Set<String> defValue, String prefsName) {
        return getStringSet(key, defValue, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public Set<String> getStringSet(String key, Set<String> defValue, CIPStorageConfig config,
                                    String prefsName) {
        synchronized (this) {
            Set<String> result = cips.getStringSet(key, defValue, config);
            if (TextUtils.isEmpty(prefsName)) {
                return result;
            }
            SharedPreferences prefs = getSP(prefsName);
            Set<String> spResult = prefs.getStringSet(key, defValue);
            boolean isDifferent;
            // A null set from prefs only counts as different when the center holds a non-empty
            // set. For example, center {a} with prefs missing and a null default writes null into
            // the center, while an empty center set against null is left as is and returned.
            if (spResult == null) {
                isDifferent = (result != null && !result.isEmpty());
            } else {
                isDifferent = !spResult.equals(result);
            }
            if (isDifferent) {
                cips.setStringSet(key, spResult, config);
                return spResult;
            }
            return result;
        }
    }

    public Map<String, ?> getAll(String prefsName) {
        return getAll(CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    @SuppressWarnings("unchecked")
    public Map<String, ?> getAll(CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            // The center's map is cast to mutable and edited in place; only keys present in prefs
            // are reconciled, and keys found only in the center stay in the result.
            Map<String, Object> result = (Map<String, Object>) cips.getAll(config);
            if (TextUtils.isEmpty(prefsName)) {
                return result;
            }
            SharedPreferences prefs = getSP(prefsName);
            Map<String, ?> spMap = prefs.getAll();
            if (spMap != null && !spMap.isEmpty()) {
                for (Map.Entry<String, ?> entry : spMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value == null) {
                        if (result.containsKey(key)) {
                            result.remove(key);
                            cips.remove(key, config);
                        }
                    } else if (!value.equals(result.get(key))) {
                        // The prefs value replaces the center value both in the returned map and
                        // in storage via setSPKV; unchanged values (equals) are skipped, so
                        // nothing is rewritten.
                        result.put(key, value);
                        setSPKV(key, value, cips, config);
                    }
                }
            }
            return result;
        }
    }

    public boolean isExist(String key, String prefsName) {
        return isExist(key, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean isExist(String key, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            // With a prefs name the answer comes only from the prefs file; the center is consulted
            // only when no name is given.
            if (TextUtils.isEmpty(prefsName)) {
                return cips.isExist(key, config);
            }
            SharedPreferences prefs = getSP(prefsName);
            return prefs.contains(key);
        }
    }

    public boolean remove(String key, String prefsName) {
        return remove(key, CIPStorageConfig.DEFAULT_CONFIG, prefsName);
    }

    public boolean remove(String key, CIPStorageConfig config, String prefsName) {
        synchronized (this) {
            if (!TextUtils.isEmpty(prefsName)) {
                SharedPreferences sp = getSP(prefsName);
                // The key leaves prefs first; the return value reports only the center removal.
                sp.edit().remove(key).apply();
            }
            return cips.remove(key, config);
        }
    }

    public void removeChannelObject(String... prefsNames) {
        synchronized (this) {
            // A null array only skips clearing prefs; the center's channel data is removed in
            // every case.
            if (prefsNames != null) {
                int count = prefsNames.length;
                for (int i = 0; i < count; ++i) {
                    getSP(prefsNames[i]).edit().clear().apply();
                }
            }
            cips.removeChannelObject();
        }
    }

    @SuppressWarnings("unchecked")
    private static void setSPKV(String key, Object value, CIPStorageCenter cips,
                                CIPStorageConfig config) {
        // Dispatches on the runtime type of the value; Double is handled even though prefs itself
        // never yields it. Any other type is silently skipped, and a Set is assumed to hold
        // strings.
        if (value instanceof Boolean) {
            cips.setBoolean(key, (Boolean) value, config);
        } else if (value instanceof Integer) {
            cips.setInteger(key, (Integer) value, config);
        } else if (value instanceof Long) {
            cips.setLong(key, (Long) value, config);
        } else if (value instanceof Float) {
            cips.setFloat(key, (Float) value, config);
        } else if (value instanceof Double) {
            cips.setDouble(key, (Double) value, config);
        } else if (value instanceof String) {
            cips.setString(key, (String) value, config);
        } else if (value instanceof Set) {
            cips.setStringSet(key, (Set<String>) value, config);
        }
    }

    /**
     * Copies every entry of each named prefs file into the center under the given config. Keys
     * absent from prefs are not removed from the center, and the adapter lock is not taken.
     */
    public static void importFromSP(CIPStorageCenter cips, CIPStorageConfig config,
                                    String... prefsNames) {
        if (prefsNames != null) {
            int size = prefsNames.length;
            for (int i = 0; i < size; ++i) {
                SharedPreferences prefs = getSP(prefsNames[i]);
                Map<String, ?> spMap = prefs.getAll();
                if (spMap == null) {
                    continue;
                }
                for (Map.Entry<String, ?> entry : spMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    setSPKV(key, value, cips, config);
                }
            }
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static boolean migrateFilesInner(Context context, String targetCipsDirName,
                                             boolean isExternal, CIPStorageConfig config,
                                             String... fileNames) {
        // Missing context, target name or file list makes the migration a no-op that returns
        // false.
        if (context == null || TextUtils.isEmpty(targetCipsDirName) || fileNames == null
                || fileNames.length < 1) {
            return false;
        }

        if (config == null) {
            config = CIPStorageConfig.DEFAULT_CONFIG;
        }

        File defDir;
        // The source directory is picked by two flags: isExternal chooses external or internal
        // storage, and config.isStorage chooses files or cache. Example: isExternal false with
        // isStorage true gives context.getFilesDir().
        if (isExternal) {
            defDir =
                    config.isStorage ? context.getExternalFilesDir("") : context.getExternalCacheDir();
        } else {
            defDir = config.isStorage ? context.getFilesDir() : context.getCacheDir();
        }

        // The target directory comes from the storage center's own path rule, called with a null
        // third argument; a null result aborts the migration.
        File targetCipsDir =
                CIPStorageCenter.requestFilePath(context, targetCipsDirName, null, config);
        if (targetCipsDir == null) {
            return false;
        }
        if (!targetCipsDir.exists()) {
            // The target is created on demand; if mkdirs fails, the method returns false before
            // any file is touched.
            boolean result = targetCipsDir.mkdirs();
            if (!result) {
                return false;
            }
        }

        // Each existing source file is moved under the same name and missing names are skipped.
        // renameTo's result is ignored, so true means only that the target directory exists.
        for (int i = 0; i < fileNames.length; ++i) {
            File oldFile = new File(defDir, fileNames[i]);
            if (oldFile.exists()) {
                File newFile = new File(targetCipsDir, fileNames[i]);

                oldFile.renameTo(newFile);
            }
        }

        return true;
    }

    public static boolean migrateFiles(Context context, String targetCipsDirName,
                                       CIPStorageConfig config, String... fileNames) {
        return migrateFilesInner(context, targetCipsDirName, false, config, fileNames);
    }

    public static boolean migrateExternalFiles(Context context, String targetCipsDirName,
                                               CIPStorageConfig config, String... fileNames) {
        return migrateFilesInner(context, targetCipsDirName, true, config, fileNames);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static boolean migrateExternalPublicFiles(Context context, String targetCipsDirName,
                                                     String publicDirType, String... fileNames) {
        // Unlike migrateFilesInner, context is not checked here, and there is no config to choose
        // files or cache.
        if (TextUtils.isEmpty(targetCipsDirName) || TextUtils.isEmpty(publicDirType)
                || fileNames == null || fileNames.length < 1) {
            return false;
        }

        // The destination is the center's directory under the public directory of publicDirType,
        // and the source is that public directory itself, so files move down into the named
        // subdirectory.
        File dstFile = CIPStorageCenter.requestExternalPublicDir(context, publicDirType, targetCipsDirName);
        if (dstFile == null) {
            return false;
        }

        File srcFile = Environment.getExternalStoragePublicDirectory(publicDirType);

        for (int i = 0; i < fileNames.length; ++i) {
            File oldFile = new File(srcFile, fileNames[i]);
            if (oldFile.exists()) {
                File newFile = new File(dstFile, fileNames[i]);

                oldFile.renameTo(newFile);
            }
        }

        return true;
    }

    /**
     * Return the user data directory.
     */
    @SuppressWarnings("all")
    public static File getDataDirectory() {
        return Environment.getDataDirectory();
    }

    /**
     * Return the root of the "system" partition holding the core Android
     * OS. Always present and mounted read-only.
     */
    @SuppressWarnings("all")
    public static File getRootDirectory() {
        return Environment.getRootDirectory();
    }

    /**
     * Return primary external storage directory.  May not currently be
     * accessible if it has been mounted by the user on their computer,
     * has been removed from the device, or some other problem has happened.
     */
    @SuppressWarnings("all")
    public static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Returns the application's data directory on API 24 and above, otherwise null.
     */
    public static File getDataDir(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below API 24 callers get null, not a fallback path, so they must check the result.
            return context.getDataDir();
        } else {
            return null;
        }
    }

    /**
     * Retrieve, creating if needed, a new directory in which the application
     * can place its own custom data files.
     *
     * @param name     Name for the directory, to identify it for later retrieval.
     * @param mode     Operating mode.  Use 0 or {@link Context#MODE_PRIVATE} for the
     *                 default operation.
     * @return The File object of the directory.
     */
    public static File getDir(Context context, String name, int mode) {
        return context.getDir(name, mode);
    }
}
