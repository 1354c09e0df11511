package com.meituan.android.cipstorage;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Where a channel's data lives: kept storage or clearable cache, per user or shared.
 */
public final class CIPStorageConfig {
    public static final CIPStorageConfig CONFIG_USER_STORAGE = new CIPStorageConfig(true, true);
    public static final CIPStorageConfig CONFIG_USER_CACHE = new CIPStorageConfig(false, true);
    public static final CIPStorageConfig CONFIG_NON_USER_STORAGE = new CIPStorageConfig(true, false);
    public static final CIPStorageConfig CONFIG_NON_USER_CACHE = new CIPStorageConfig(false, false);
    public static final CIPStorageConfig DEFAULT_CONFIG = CONFIG_NON_USER_STORAGE;

    final boolean isStorage;
    final boolean isUserRelated;

    private CIPStorageConfig(boolean isStorage, boolean isUserRelated) {
        this.isStorage = isStorage;
        this.isUserRelated = isUserRelated;
    }

    public static List<CIPStorageConfig> getAllConfigList() {
        return Collections.unmodifiableList(Arrays.asList(CONFIG_USER_STORAGE, CONFIG_USER_CACHE,
                CONFIG_NON_USER_STORAGE, CONFIG_NON_USER_CACHE));
    }

    public static List<CIPStorageConfig> getAllStorageConfigList() {
        return Collections.unmodifiableList(Arrays.asList(CONFIG_USER_STORAGE, CONFIG_NON_USER_STORAGE));
    }

    public static List<CIPStorageConfig> getAllCacheConfigList() {
        return Collections.unmodifiableList(Arrays.asList(CONFIG_USER_CACHE, CONFIG_NON_USER_CACHE));
    }

    public static List<CIPStorageConfig> getAllUserConfigList() {
        return Collections.unmodifiableList(Arrays.asList(CONFIG_USER_STORAGE, CONFIG_USER_CACHE));
    }

    public static List<CIPStorageConfig> getAllNonUserConfigList() {
        return Collections.unmodifiableList(Arrays.asList(CONFIG_NON_USER_STORAGE, CONFIG_NON_USER_CACHE));
    }

    @Override
    public String toString() {
        return (isUserRelated ? "user" : "common") + "-" + (isStorage ? "storage" : "cache");
    }
}
