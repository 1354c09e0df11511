/*
 * Gives each named channel a key-value and file store, picking between two backends by the flag
 * `CIPStorageContext.isSoSuccess`. When the flag is set, typed reads and writes go to a
 * `CIPStorageOperator` for the chosen `CIPStorageConfig`, built on first use and cached per
 * config. When it is clear, most calls go to an `SPStorage` made in the constructor, and object,
 * `getAll` and bulk static removals do nothing or return an empty result. Instances come from
 * static `instance` factories, which store a schema version for the channel and call an upgrade or
 * downgrade adapter when it changes. Static helpers resolve file paths for channels and add up
 * disk usage per channel across the storage, cache and public directory trees.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves one channel and mode, obtained through `CIPStorageCenterManager`; every
 * per-key method has an overload without a config that uses `CIPStorageConfig.DEFAULT_CONFIG`.
 */
public class CIPStorageCenter {

    /**
     * The only two accepted mode values; the constructor maps any other value to `MODE_PRIVATE`.
     */
    public static final int MODE_PRIVATE = 1;
    public static final int MODE_MULTI_PROCESS = 2;
    /**
     * Internal keys kept in the `CONFIG_NON_USER_STORAGE` store of each channel; `getAll` removes
     * all three from results for that config so callers see only their own entries.
     */
    private static final String PREF_KEY_VERSION = "::cips-c-ver";
    private static final String PREF_KEY_CACHE_LIMIT = "::cips-c-cl";
    private static final String PREF_KEY_STORAGE_LIMIT = "::cips-c-sl";

    /**
     * Channel name; with a config it forms the `MapId` that picks the operator and the asset
     * directory.
     */
    private final String channel;
    /**
     * Already normalized to `MODE_PRIVATE` or `MODE_MULTI_PROCESS`, and passed to every operator
     * this instance creates.
     */
    private final int mode;
    private long currentStorageSize;
    private long currentCacheSize;
    /**
     * Set only when the flag was clear at construction and used by the fallback branches; it stays
     * null otherwise.
     */
    private SPStorage mSpStorage;

    private static int getDefaultStorageCenterMode() {
        return MODE_PRIVATE;
    }

    /**
     * Package-private so instances are built through the factories. Example: mode 0 is stored as
     * `MODE_PRIVATE` (1), and mode 2 stays 2.
     */
    CIPStorageCenter(String channel, int mode) {
        this.channel = channel;
        this.mode = (MODE_PRIVATE == mode || MODE_MULTI_PROCESS == mode) ? mode : MODE_PRIVATE;
        // The flag is read once here to choose the backend; later methods read it again on each
        // call and use `mSpStorage` only on their fallback branch.
        if(!CIPStorageContext.isSoSuccess) {
            mSpStorage = new SPStorage(channel);
        } else if(this.mode == MODE_PRIVATE) {
            // In private mode the default-config operator is built now and cached in
            // `storageOperatorMap`, so the first default read or write reuses it; multi-process
            // instances build it lazily.
            getICIPStorageOperator(CIPStorageConfig.DEFAULT_CONFIG);
        }
    }

    public static void init(final Context context) {
        init(context, null);
    }

    /**
     * Only stores the context and runtime in `CIPStorageContext`; the factories and static helpers
     * call the one-argument form again before they use storage.
     */
    public static void init(final Context context, final ICIPRuntime runtime) {
        CIPStorageContext.setContext(context, runtime);
    }

    /**
     * A null environment is ignored, so the current one is kept.
     */
    public static void setCIPSEnvironment(CIPSEnvironment environment) {
        if (environment != null) {
            CIPStorageContext.setCIPSEnvironment(environment);
        }
    }

    /**
     * Holds the same class lock as the `instance` factories, so a user id change cannot interleave
     * with creating or version-checking a center.
     */
    public static void updateUserId(String userId, Context context) {
        synchronized (CIPStorageCenter.class) {
            CIPStorageContext.setUserId(userId, context);
        }
    }

    /**
     * Uses the package-derived name and `MODE_PRIVATE`, so repeated calls with the same context
     * reach the same channel.
     */
    public static CIPStorageCenter getDefaultStorageCenter(Context context) {
        return instance(context, getDefaultStorageCenterName(context), getDefaultStorageCenterMode());
    }

    public static String getDefaultStorageCenterName(Context context) {
        // Example: package `com.example.app` gives channel `com.example.app_cipstoragecenter`.
        return context.getPackageName() + "_cipstoragecenter";
    }

    public static CIPStorageCenter instance(final Context context, final String channel) {
        return instance(context, channel, MODE_PRIVATE);
    }

    public static CIPStorageCenter instance(final Context context, final String channel, final int mode) {
        // A null context is accepted once some earlier call has stored one; an empty or null
        // channel always fails with code 1 and the channel in the message.
        if ((context == null && CIPStorageContext.context == null) || TextUtils.isEmpty(channel)) {
            throw new CIPRuntimeException((short) 1, "channel: " + channel);
        }
        // Initialization and lookup run under the class lock, so concurrent callers for one
        // channel and mode get whatever single lookup `CIPStorageCenterManager` returns.
        synchronized (CIPStorageCenter.class) {
            init(context);
            return CIPStorageCenterManager.getCIPStorageCenter(channel, mode);
        }
    }

    /**
     * Passes no adapter, so the stored version is written on first use but never changed
     * afterwards by this overload.
     */
    public static CIPStorageCenter instance(final Context context, final String channel, final int mode, final int version) {
        return instance(context, channel, mode, version, null);
    }

    public static CIPStorageCenter instance(final Context context, final String channel, final int version, final ICIPVersionAdapter adapter) {
        return instance(context, channel, MODE_PRIVATE, version, adapter);
    }

    public static CIPStorageCenter instance(final Context context, final String channel, final int mode, final int version, final ICIPVersionAdapter adapter) {
        // A negative version is rejected as well, because -1 marks "never stored" in the check
        // below.
        if ((context == null && CIPStorageContext.context == null) || TextUtils.isEmpty(channel) || version < 0) {
            throw new CIPRuntimeException((short) 1);
        }
        synchronized (CIPStorageCenter.class) {
            init(context);
            CIPStorageCenter cipStorageCenter = CIPStorageCenterManager.getCIPStorageCenter(channel, mode);
            // Version bookkeeping uses the non-user operator directly, not the flag-checked
            // accessors, so it runs on the operator backend whatever the flag says.
            ICIPStorageOperator cipStorageOperator = cipStorageCenter.getSelfInfoICIPStorageOperator();
            int oldVersion = cipStorageOperator.getInteger(PREF_KEY_VERSION, -1);
            // First use of the channel: the requested version is saved and treated as current, so
            // no adapter callback runs.
            if (oldVersion == -1) {
                oldVersion = version;
                cipStorageOperator.setInteger(PREF_KEY_VERSION, version);
            }
            // Without an adapter a different stored version is left as it is. Example: stored 2,
            // requested 3 with an adapter gives `onUpgrade(center, 2, 3)` and then stores 3;
            // stored 3, requested 2 gives `onDowngrade` and stores 2; equal versions call nothing.
            if (adapter != null) {
                if (oldVersion != version) {
                    if (oldVersion < version) {
                        adapter.onUpgrade(cipStorageCenter, oldVersion, version);
                    } else {
                        adapter.onDowngrade(cipStorageCenter, oldVersion, version);
                    }
                    // The new version is written only after the adapter returns; if the adapter
                    // throws, the old version stays and the callback runs again on the next call.
                    cipStorageOperator.setInteger(PREF_KEY_VERSION, version);
                }
            }
            return cipStorageCenter;
        }
    }

    /**
     * Lazy cache of one operator per config for this channel; lookups use `CIPStorageConfig`
     * equality and hashing, and the map object is also the lock for all access.
     */
    private final Map<CIPStorageConfig, ICIPStorageOperator> storageOperatorMap = new HashMap<>(4);

    /**
     * Returns the cached operator for the config or builds one keyed by channel and config in this
     * instance's mode; the lock ensures two threads asking for the same config get the same
     * operator.
     */
    ICIPStorageOperator getICIPStorageOperator(final CIPStorageConfig cipStorageConfig) {
        synchronized (storageOperatorMap) {
            ICIPStorageOperator operator = storageOperatorMap.get(cipStorageConfig);
            if (operator != null) {
                return operator;
            } else {
                operator = new CIPStorageOperator(new MapId(channel, cipStorageConfig), mode);
                storageOperatorMap.put(cipStorageConfig, operator);
                return operator;
            }
        }
    }

    /**
     * Store that holds this class's internal keys such as the version.
     */
    private ICIPStorageOperator getSelfInfoICIPStorageOperator() {
        return getICIPStorageOperator(CIPStorageConfig.CONFIG_NON_USER_STORAGE);
    }

    public boolean setBoolean(String key, boolean value) {
        return setBoolean(key, value, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * The setters on the fallback branch report true whatever `SPStorage` did; only the operator
     * branch returns a real result.
     */
    public boolean setBoolean(String key, boolean value, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.setBoolean(key, value);
        } else {
            mSpStorage.setBoolean(key, value, cipStorageConfig);
            return true;
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Getters return `defValue` as decided by the chosen backend when the key is absent.
     */
    public boolean getBoolean(String key, boolean defValue, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.getBoolean(key, defValue);
        } else {
            return mSpStorage.getBoolean(key, defValue, cipStorageConfig);
        }
    }

    public boolean setInteger(String key, int value) {
        return setInteger(key, value, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public boolean setInteger(String key, int value, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.setInteger(key, value);
        } else {
            mSpStorage.setInteger(key, value,cipStorageConfig);
            return true;
        }

    }

    public int getInteger(String key, int defValue) {
        return getInteger(key, defValue, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public int getInteger(String key, int defValue, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.getInteger(key, defValue);
        } else {
            return mSpStorage.getInteger(key, defValue, cipStorageConfig);
        }
    }

    public boolean setLong(String key, long value) {
        return setLong(key, value, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public boolean setLong(String key, long value, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.setLong(key, value);
        } else {
            mSpStorage.setLong(key, value,cipStorageConfig);
            return true;
        }
    }

    public long getLong(String key, long defValue) {
        return getLong(key, defValue, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public long getLong(String key, long defValue, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.getLong(key, defValue);
        } else {
            return mSpStorage.getLong(key, defValue, cipStorageConfig);
        }
    }

    public boolean setFloat(String key, float value) {
        return setFloat(key, value, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public boolean setFloat(String key, float value, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.setFloat(key, value);
        } else {
            mSpStorage.setFloat(key, value,cipStorageConfig);
            return true;
        }
    }

    public float getFloat(String key, float defValue) {
        return getFloat(key, defValue, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public float getFloat(String key, float defValue, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.getFloat(key, defValue);
        } else {
            return mSpStorage.getFloat(key, defValue, cipStorageConfig);
        }
    }

    public boolean setDouble(String key, double value) {
        return setDouble(key, value, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public boolean setDouble(String key, double value, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.setDouble(key, value);
        } else {
            mSpStorage.setDouble(key, value, cipStorageConfig);
            return true;
        }
    }

    public double getDouble(String key, double defValue) {
        return getDouble(key, defValue, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public double getDouble(String key, double defValue, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.getDouble(key, defValue);
        } else {
            return mSpStorage.getDouble(key, defValue, cipStorageConfig);
        }
    }

    public boolean setString(String key, String value) {
        return setString(key, value, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public boolean setString(String key, String value, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.setString(key, value);
        } else {
            mSpStorage.setString(key, value,cipStorageConfig);
            return true;
        }
    }

    public String getString(String key, String defValue) {
        return getString(key, defValue, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public String getString(String key, String defValue, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.getString(key, defValue);
        } else {
            return mSpStorage.getString(key, defValue, cipStorageConfig);
        }
    }

    public boolean setStringSet(String key, Set<String> values) {
        return setStringSet(key, values, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public boolean setStringSet(String key, Set<String> values, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.setStringSet(key, values);
        } else {
            mSpStorage.setStringSet(key, values,cipStorageConfig);
            return true;
        }
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return getStringSet(key, defValues, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public Set<String> getStringSet(String key, Set<String> defValues, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.getStringSet(key, defValues);
        } else {
            return mSpStorage.getStringSet(key, defValues, cipStorageConfig);
        }
    }

    public <T> boolean setObject(String key, T object, ICIPSerializer<T> cipSerializer) {
        return setObject(key, object, cipSerializer, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Object storage has no fallback: when the flag is clear this returns false and the serializer
     * is never called.
     */
    public <T> boolean setObject(String key, T object, ICIPSerializer<T> cipSerializer, CIPStorageConfig cipStorageConfig) {
        if(!CIPStorageContext.isSoSuccess) {
            return false;
        }
        ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
        return cipStorageOperator.setObject(key, object, cipSerializer);
    }

    public <T> void setObjectAsync(String key, T object, ICIPSerializer<T> cipSerializer, ICIPStorageHandleListener<T> cipStorageHandleListener) {
        setObjectAsync(key, object, cipSerializer, cipStorageHandleListener, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * When the flag is clear this returns without calling the listener, so callers waiting on the
     * listener get no callback.
     */
    public <T> void setObjectAsync(String key, T object, ICIPSerializer<T> cipSerializer, ICIPStorageHandleListener<T> cipStorageHandleListener, CIPStorageConfig cipStorageConfig) {
        if(!CIPStorageContext.isSoSuccess) {
            return;
        }
        ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
        cipStorageOperator.setObjectAsync(key, object, cipSerializer, cipStorageHandleListener);
    }

    public <T> T getObject(String key, ICIPSerializer<T> cipSerializer) {
        return getObject(key, cipSerializer, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Returns null when the flag is clear, the same value a caller may get for a missing key, so
     * the two cases look alike here.
     */
    public <T> T getObject(String key, ICIPSerializer<T> cipSerializer, CIPStorageConfig cipStorageConfig) {
        if(!CIPStorageContext.isSoSuccess) {
            return null;
        }
        ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
        return cipStorageOperator.getObject(key, cipSerializer);
    }

    public <T> void getObjectAsync(String key, ICIPSerializer<T> cipSerializer, ICIPStorageHandleListener<T> cipStorageHandleListener) {
        getObjectAsync(key, cipSerializer, cipStorageHandleListener, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Like `setObjectAsync`, this returns without notifying the listener when the flag is clear.
     */
    public <T> void getObjectAsync(String key, ICIPSerializer<T> cipSerializer, ICIPStorageHandleListener<T> cipStorageHandleListener, CIPStorageConfig cipStorageConfig) {
        if(!CIPStorageContext.isSoSuccess) {
            return;
        }
        ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
        cipStorageOperator.getObjectAsync(key, cipSerializer, cipStorageHandleListener);
    }

    public Map<String, ?> getAll() {
        return getAll(CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * The fallback branch returns `Collections.emptyMap()`, which is immutable, so callers must
     * not modify the result on that path.
     */
    public Map<String, ?> getAll(CIPStorageConfig cipStorageConfig) {
        if(!CIPStorageContext.isSoSuccess) {
            return Collections.emptyMap();
        }
        ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
        Map<String, ?> all = cipStorageOperator.getAll();
        // The internal version and limit keys live only in the non-user store, so they are removed
        // only for that config; `remove` here acts on the map the operator returned.
        if (cipStorageConfig.equals(CIPStorageConfig.CONFIG_NON_USER_STORAGE)) {
            all.remove(PREF_KEY_CACHE_LIMIT);
            all.remove(PREF_KEY_STORAGE_LIMIT);
            all.remove(PREF_KEY_VERSION);
        }
        return all;
    }

    public boolean isExist(String key) {
        return isExist(key, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Reports whether the key is present in the store for the config, on whichever backend is in
     * use.
     */
    public boolean isExist(String key, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.isExist(key);
        } else {
            return mSpStorage.isExist(key, cipStorageConfig);
        }
    }

    public void registerCIPStorageChangeListener(ICIPStorageChangeListener cipStorageChangeListener) {
        registerCIPStorageChangeListener(cipStorageChangeListener, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * The listener is registered for one config only; changes under other configs of the same
     * channel do not reach it.
     */
    public void registerCIPStorageChangeListener(ICIPStorageChangeListener cipStorageChangeListener, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            cipStorageOperator.registerOnCIPStorageListener(cipStorageChangeListener);
        } else {
            mSpStorage.registerCIPStorageChangeListener(cipStorageChangeListener,cipStorageConfig);
        }
    }

    public void unregisterCIPStorageChangeListener(ICIPStorageChangeListener cipStorageChangeListener) {
        unregisterCIPStorageChangeListener(cipStorageChangeListener, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Must be called with the same config used at registration, since each config has its own
     * operator or `SPStorage` entry.
     */
    public void unregisterCIPStorageChangeListener(ICIPStorageChangeListener cipStorageChangeListener, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            cipStorageOperator.unregisterOnCIPStorageListener(cipStorageChangeListener);
        } else {
            mSpStorage.unregisterCIPStorageChangeListener(cipStorageChangeListener,cipStorageConfig);
        }
    }

    public boolean remove(String key) {
        return remove(key, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * On the fallback branch the result is always true, even when the key was absent.
     */
    public boolean remove(String key, CIPStorageConfig cipStorageConfig) {
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.remove(key);
        } else {
            mSpStorage.remove(key, cipStorageConfig);
            return true;
        }
    }

    /**
     * Public names for subdirectory kinds; this class itself does not use them.
     */
    public static final String DIR_PICTURES = "Pictures";
    public static final String DIR_MOVIES = "Movies";
    public static final String DIR_MUSIC = "Music";
    public static final String DIR_DOCUMENTS = "Documents";
    public static final String DIR_OTHERS = "Others";

    @Deprecated
    public File directoryPathWithSubDirectory(final String subDirectoryPath, final boolean isCreate) {
        return directoryPathWithSubDirectory(subDirectoryPath, isCreate, CIPStorageConfig.DEFAULT_CONFIG);
    }

    @Deprecated
    public File directoryPathWithSubDirectory(final String subDirectoryPath, final boolean isCreate, final CIPStorageConfig cipStorageConfig) {
        String path = CIPUtil.assetsFilePath(new MapId(channel, cipStorageConfig), true);
        File directory;
        if (TextUtils.isEmpty(subDirectoryPath) || subDirectoryPath.equals(File.separator)) {
            directory = new File(path);
        } else {
            directory = new File(path, subDirectoryPath);
        }
        // With `isCreate` false the `File` is returned even if the directory does not exist; with
        // it true a failed `mkdirs` gives null.
        if (isCreate && !directory.exists()) {
            if (!directory.mkdirs()) {
                return null;
            }
        }
        return directory;
    }

    public InputStream openAsset(String relativePath) {
        return openAsset(relativePath, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Opens a file under the channel's external asset root; a missing file yields null after
     * printing the stack trace, and the caller owns and must close the returned stream.
     */
    public InputStream openAsset(String relativePath, CIPStorageConfig cipStorageConfig) {
        String assetsFilePath = CIPUtil.assetsFilePath(new MapId(channel, cipStorageConfig), true);
        InputStream inputStream = null;
        try {
            File file = new File(assetsFilePath, relativePath);
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public long saveAsset(String relativePath, InputStream inputStream, boolean closeStream) {
        return saveAsset(relativePath, inputStream, closeStream, CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Copies the stream into a file under the channel's external asset root and returns the byte
     * count, or 0 if any exception occurs during the copy.
     */
    public long saveAsset(String relativePath, InputStream inputStream, boolean closeStream, CIPStorageConfig cipStorageConfig) {
        String assetsFilePath = CIPUtil.assetsFilePath(new MapId(channel, cipStorageConfig), true);
        FileOutputStream outputStream = null;
        long read = 0;
        try {
            File file = new File(assetsFilePath, relativePath);
            // Creates intermediate directories so nested paths work. Example: `img/a/b.png`
            // creates `img/a` under the asset root before the file is opened.
            file.getParentFile().mkdirs();
            outputStream = new FileOutputStream(file);
            // Reads in 4096-byte chunks until `read` returns -1; each chunk writes exactly the `n`
            // bytes read, so a short last read does not copy stale buffer bytes.
            byte[] bf = new byte[4096];
            int n;
            while ((n = inputStream.read(bf, 0, bf.length)) != -1) {
                outputStream.write(bf, 0, n);
                read += n;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one part-way through, makes the method report 0 bytes.
            read = 0;
        } finally {
            // The output stream is always flushed and closed here; the input stream is closed only
            // when `closeStream` is true, so otherwise the caller still owns it.
            try{
                if(outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if(closeStream && inputStream != null) {
                    inputStream.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
        return read;
    }

    public boolean clearByDefaultConfig() {
        return clearByConfig(CIPStorageConfig.DEFAULT_CONFIG);
    }

    /**
     * Clears every key of one config. A null config returns false before either backend is
     * touched, and the fallback branch reports true.
     */
    public boolean clearByConfig(CIPStorageConfig cipStorageConfig) {
        if(cipStorageConfig == null) {
            return false;
        }
        if(CIPStorageContext.isSoSuccess) {
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            return cipStorageOperator.removeAll();
        } else {
            // `SPStorage.removeObject` takes a list, so the single config is wrapped in a
            // one-element list.
            List<CIPStorageConfig> list = Arrays.asList(cipStorageConfig);
            mSpStorage.removeObject(list);
            return true;
        }
    }

    /**
     * Clears each listed config in order; operators not yet built are created just to be cleared,
     * and each `removeAll` result is ignored.
     */
    private void removeCIPStorage(List<CIPStorageConfig> cipStorageConfigList){
        int size = cipStorageConfigList.size();
        CIPStorageConfig cipStorageConfig;
        for (int i = 0; i < size; i++) {
            cipStorageConfig = cipStorageConfigList.get(i);
            ICIPStorageOperator cipStorageOperator = getICIPStorageOperator(cipStorageConfig);
            cipStorageOperator.removeAll();
        }
    }

    /**
     * This and the four methods below differ only in which config list from `CIPStorageConfig` is
     * cleared for this channel, or which matching `SPStorage` method runs.
     */
    public void removeStorageObject() {
        if(CIPStorageContext.isSoSuccess) {
            removeCIPStorage(CIPStorageConfig.getAllStorageConfigList());
        } else {
            mSpStorage.removeStorageObject();
        }
    }

    public void removeCacheObject() {
        if(CIPStorageContext.isSoSuccess) {
            removeCIPStorage(CIPStorageConfig.getAllCacheConfigList());
        } else {
            mSpStorage.removeCacheObject();
        }
    }

    public void removeUserData() {
        if(CIPStorageContext.isSoSuccess) {
            removeCIPStorage(CIPStorageConfig.getAllUserConfigList());
        } else {
            mSpStorage.removeUserData();
        }
    }

    public void removeNonUserObject() {
        if(CIPStorageContext.isSoSuccess) {
            removeCIPStorage(CIPStorageConfig.getAllNonUserConfigList());
        } else {
            mSpStorage.removeNonUserObject();
        }
    }

    public void removeChannelObject() {
        if(CIPStorageContext.isSoSuccess) {
            removeCIPStorage(CIPStorageConfig.getAllConfigList());
        } else {
            mSpStorage.removeChannelObject();
        }
    }

    /**
     * Single editor per center, created on first `edit` call under the instance lock.
     */
    private Editor editor;

    /**
     * Chainable view of the setters and removers; each call takes effect at once, with no batching
     * and no commit step, and its result is discarded.
     */
    public interface Editor {
        Editor setBoolean(String key, boolean value);

        Editor setBoolean(String key, boolean value, CIPStorageConfig config);

        Editor setInteger(String key, int value);

        Editor setInteger(String key, int value, CIPStorageConfig config);

        Editor setLong(String key, long value);

        Editor setLong(String key, long value, CIPStorageConfig config);

        Editor setFloat(String key, float value);

        Editor setFloat(String key, float value, CIPStorageConfig config);

        Editor setDouble(String key, double value);

        Editor setDouble(String key, double value, CIPStorageConfig config);

        Editor setString(String key, String value);

        Editor setString(String key, String value, CIPStorageConfig config);

        Editor setStringSet(String key, Set<String> values);

        Editor setStringSet(String key, Set<String> values, CIPStorageConfig config);

        Editor remove(String key);

        Editor remove(String key, CIPStorageConfig config);

        Editor clearByDefaultConfig();

        Editor clearByConfig(CIPStorageConfig config);

        Editor removeStorageObject();

        Editor removeCacheObject();

        Editor removeUserData();

        Editor removeNonUserObject();

        Editor removeChannelObject();
    }

    /**
     * Synchronized so concurrent first calls share one editor; the anonymous class forwards every
     * method to the enclosing center and returns itself for chaining.
     */
    public synchronized Editor edit() {
        if(editor == null) {
            editor = new Editor() {
                @Override
                public Editor setBoolean(String key, boolean value) {
                    CIPStorageCenter.this.setBoolean(key, value);
                    return this;
                }

                @Override
                public Editor setBoolean(String key, boolean value, CIPStorageConfig config) {
                    CIPStorageCenter.this.setBoolean(key, value, config);
                    return this;
                }

                @Override
                public Editor setInteger(String key, int value) {
                    CIPStorageCenter.this.setInteger(key, value);
                    return this;
                }

                @Override
                public Editor setInteger(String key, int value, CIPStorageConfig config) {
                    CIPStorageCenter.this.setInteger(key, value, config);
                    return this;
                }

                @Override
                public Editor setLong(String key, long value) {
                    CIPStorageCenter.this.setLong(key, value);
                    return this;
                }

                @Override
                public Editor setLong(String key, long value, CIPStorageConfig config) {
                    CIPStorageCenter.this.setLong(key, value, config);
                    return this;
                }

                @Override
                public Editor setFloat(String key, float value) {
                    CIPStorageCenter.this.setFloat(key, value);
                    return this;
                }

                @Override
                public Editor setFloat(String key, float value, CIPStorageConfig config) {
                    CIPStorageCenter.this.setFloat(key, value, config);
                    return this;
                }

                @Override
                public Editor setDouble(String key, double value) {
                    CIPStorageCenter.this.setDouble(key, value);
                    return this;
                }

                @Override
                public Editor setDouble(String key, double value, CIPStorageConfig config) {
                    CIPStorageCenter.this.setDouble(key, value, config);
                    return this;
                }

                @Override
                public Editor setString(String key, String value) {
                    CIPStorageCenter.this.setString(key, value);
                    return this;
                }

                @Override
                public Editor setString(String key, String value, CIPStorageConfig config) {
                    CIPStorageCenter.this.setString(key, value, config);
                    return this;
                }

                @Override
                public Editor setStringSet(String key, Set<String> values) {
                    CIPStorageCenter.this.setStringSet(key, values);
                    return this;
                }

                @Override
                public Editor setStringSet(String key, Set<String> values, CIPStorageConfig config) {
                    CIPStorageCenter.this.setStringSet(key, values, config);
                    return this;
                }

                @Override
                public Editor remove(String key) {
                    CIPStorageCenter.this.remove(key);
                    return this;
                }

                @Override
                public Editor remove(String key, CIPStorageConfig config) {
                    CIPStorageCenter.this.remove(key, config);
                    return this;
                }

                @Override
                public Editor clearByDefaultConfig() {
                    CIPStorageCenter.this.clearByDefaultConfig();
                    return this;
                }

                @Override
                public Editor clearByConfig(CIPStorageConfig config) {
                    CIPStorageCenter.this.clearByConfig(config);
                    return this;
                }

                @Override
                public Editor removeStorageObject() {
                    CIPStorageCenter.this.removeStorageObject();
                    return this;
                }

                @Override
                public Editor removeCacheObject() {
                    CIPStorageCenter.this.removeCacheObject();
                    return this;
                }

                @Override
                public Editor removeUserData() {
                    CIPStorageCenter.this.removeUserData();
                    return this;
                }

                @Override
                public Editor removeNonUserObject() {
                    CIPStorageCenter.this.removeNonUserObject();
                    return this;
                }

                @Override
                public Editor removeChannelObject() {
                    CIPStorageCenter.this.removeChannelObject();
                    return this;
                }
            };
        }
        return editor;
    }

    /**
     * These static removals act on every center through `CIPStorageCenterManager` and do nothing
     * when the flag is clear; unlike the instance methods, they have no `SPStorage` fallback.
     */
    public static void removeAllCacheObject(Context context) {
        init(context);
        if(!CIPStorageContext.isSoSuccess) {
            return;
        }
        CIPStorageCenterManager.removeAllCacheObject();
    }

    public static void removeAllStorageObject(Context context) {
        init(context);
        if(!CIPStorageContext.isSoSuccess) {
            return;
        }
        CIPStorageCenterManager.removeAllStorageObject();
    }

    public static void removeAllUserData(Context context) {
        init(context);
        if(!CIPStorageContext.isSoSuccess) {
            return;
        }
        CIPStorageCenterManager.removeAllUserData();
    }

    public static void removeAllNonUserData(Context context) {
        init(context);
        if(!CIPStorageContext.isSoSuccess) {
            return;
        }
        CIPStorageCenterManager.removeAllNonUserData();
    }

    public static void removeAllObject(Context context) {
        init(context);
        if(!CIPStorageContext.isSoSuccess) {
            return;
        }
        CIPStorageCenterManager.removeAllObject();
    }

    /**
     * Builds a path only; nothing is created on disk. `init` runs only when no context is stored
     * yet, and an empty channel key or a null config gives null.
     */
    private static File requestFilePathInner(final Context context, final String channelKey, final String filePath, boolean external, CIPStorageConfig cipStorageConfig) {
        if (CIPStorageContext.context == null) {
            CIPStorageCenter.init(context);
        }
        if (TextUtils.isEmpty(channelKey) || cipStorageConfig == null) {
            return null;
        }
        // Example: channel `c`, file `a/b.txt` gives `<asset root for c>/a/b.txt`; an empty file
        // path gives the asset root itself.
        if (!TextUtils.isEmpty(filePath)) {
            return new File(CIPUtil.assetsFilePath(new MapId(channelKey, cipStorageConfig), external), filePath);
        } else {
            return new File(CIPUtil.assetsFilePath(new MapId(channelKey, cipStorageConfig), external));
        }
    }

    /**
     * Internal variant: passes `external` false to `CIPUtil.assetsFilePath`.
     */
    public static File requestFilePath(final Context context, final String channelKey, final String filePath) {
        return requestFilePathInner(context, channelKey, filePath, false, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public static File requestFilePath(final Context context, final String channelKey, final String filePath, final CIPStorageConfig cipStorageConfig) {
        return requestFilePathInner(context, channelKey, filePath, false, cipStorageConfig);
    }

    /**
     * External variant: passes `external` true to `CIPUtil.assetsFilePath`.
     */
    public static File requestExternalFilePath(final Context context, final String channelKey, final String filePath) {
        return requestFilePathInner(context, channelKey, filePath, true, CIPStorageConfig.DEFAULT_CONFIG);
    }

    public static File requestExternalFilePath(final Context context, final String channelKey, final String filePath, final CIPStorageConfig cipStorageConfig) {
        return requestFilePathInner(context, channelKey, filePath, true, cipStorageConfig);
    }

    /**
     * Unlike the other path helpers this one creates the directory. Example: channel `img`, path
     * `a` gives `<public root>/img/a`; an empty channel gives `<public root>/a`.
     */
    public static File requestExternalPublicDir(final Context context, final String channelKey, final String filePath) {
        if (CIPStorageContext.context == null) {
            CIPStorageCenter.init(context);
        }
        File rootFile = CIPUtil.externalPublicRootDir();
        // A null public root yields null before any path is built or created.
        if (rootFile == null) {
            return null;
        }
        File file = new File(rootFile, !TextUtils.isEmpty(channelKey) ? channelKey + File.separator + filePath : filePath);
        if (!file.exists()) {
            // The result of `mkdirs` is not checked, so the returned `File` may not exist.
            file.mkdirs();
        }
        return file;
    }

    /**
     * Treats each child of `dirFile` as one channel. An entry is added even when sizes are
     * skipped, so the map also lists channels with no counted usage.
     */
    private static void scanDir(File dirFile, boolean computeSize, boolean user, boolean storage, Map<String, CIPSChannelUsage> out) {
        File[] files = dirFile.listFiles();
        // `listFiles` returns null for an unreadable or non-directory path; that counts as zero
        // entries.
        int length = (files == null) ? 0 : files.length;
        for (int i = 0; i < length; i++) {
            File file = files[i];
            String channel = file.getName();
            CIPSChannelUsage usage = out.get(channel);
            if (usage == null) {
                usage = new CIPSChannelUsage();
                out.put(channel, usage);
            }
            if (!computeSize) {
                continue;
            }
            long fileSize = CIPUtil.getFileSize(file);
            // The two flags choose one of four counters. Example: a 300-byte channel folder
            // scanned with `user` false and `storage` true adds 300 to `nonUserStorage`.
            if (user) {
                if (storage) {
                    usage.userStorage += fileSize;
                } else {
                    usage.userCache += fileSize;
                }
            } else {
                if (storage) {
                    usage.nonUserStorage += fileSize;
                } else {
                    usage.nonUserCache += fileSize;
                }
            }
        }
    }

    /**
     * Expects `root/<group>/<channel>`: the group named `common` counts as non-user data and any
     * other group name counts as user data.
     */
    private static void scanSelfChannelUsage(File rootDirFile, boolean storage, boolean computeSize, Map<String, CIPSChannelUsage> out) {
        File[] files = rootDirFile.listFiles();
        int length = (files == null) ? 0 : files.length;
        for (int i = 0; i < length; i++) {
            File file = files[i];
            if ("common".equals(file.getName())) {
                scanDir(file, computeSize, false, storage, out);
            } else {
                scanDir(file, computeSize, true, storage, out);
            }
        }
    }

    /**
     * Walks `<public root>/<dir>/<channel>`; entries at the top level that are not directories are
     * skipped, and each second-level entry, file or directory, counts as a channel.
     */
    private static void scanExternalPublicUsage(boolean computeSize, Map<String, CIPSChannelUsage> out) {
        File rootFile = CIPUtil.externalPublicRootDir();
        // A missing root or one that is not a directory leaves `out` unchanged.
        if (rootFile == null || !rootFile.exists() || !rootFile.isDirectory()) {
            return;
        }
        File[] files = rootFile.listFiles();
        int length = (files == null) ? 0 : files.length;
        for (int i = 0; i < length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                File[] moreFiles = file.listFiles();
                int moreLength = (moreFiles == null) ? 0 : moreFiles.length;
                for (int j = 0; j < moreLength; j++) {
                    File channelFile = moreFiles[j];
                    String channel = channelFile.getName();
                    CIPSChannelUsage usage = out.get(channel);
                    if (usage == null) {
                        usage = new CIPSChannelUsage();
                        out.put(channel, usage);
                    }
                    if (!computeSize) {
                        continue;
                    }
                    // Public usage goes into its own counter, separate from the user and non-user
                    // buckets.
                    usage.publicExternalStorage += CIPUtil.getFileSize(channelFile);
                }
            }
        }
    }

    /**
     * Builds a map from channel name to usage by scanning five trees into one map, so a channel
     * found in several trees gets one combined entry.
     */
    public static Map<String, CIPSChannelUsage> scanChannelUsage(Context context, boolean computeSize) {
        if (CIPStorageContext.context == null) {
            CIPStorageCenter.init(context);
        }
        Map<String, CIPSChannelUsage> out = new HashMap<>();
        // Internal storage and external storage pass `storage` true, and both cache roots pass
        // false. Example: 100 bytes for channel `x` under internal storage `common` plus 50 under
        // an external cache user group gives `nonUserStorage` 100 and `userCache` 50.
        scanSelfChannelUsage(new File(CIPUtil.sStorageRootPathCache), true, computeSize, out);
        scanSelfChannelUsage(new File(CIPUtil.sCacheRootPathCache), false, computeSize, out);
        scanSelfChannelUsage(new File(CIPUtil.sExternalStorageRootPathCache), true, computeSize, out);
        scanSelfChannelUsage(new File(CIPUtil.sExternalCacheRootPathCache), false, computeSize, out);
        scanExternalPublicUsage(computeSize, out);
        return out;
    }

}
