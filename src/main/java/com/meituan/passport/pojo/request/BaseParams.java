/*
 * Holds a request's parameters as three lists of extra key/Param pairs plus subclass fields, and
 * turns them into the maps a request is built from. Each of getQueryMap, getExtraMap and
 * getFieldMap first calls checkParams and returns null if it fails. Otherwise it copies its extra
 * list's locked values and then lets the matching subclass hook add its own entries. lockParams
 * locks every extra Param and then calls lockSubParams, while map building reads values only
 * through getLockedParam.
 */
package com.meituan.passport.pojo.request;

import android.text.TextUtils;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.KeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseParams {
    /**
     * Pairs added by addExtraParam and copied into getExtraMap; null until the first add.
     */
    List<KeyValue> extraParamList;
    /**
     * Pairs for getQueryMap, added by addExtraQueryParam; null until the first add.
     */
    List<KeyValue> extraQueryParamList;
    /**
     * Pairs for getFieldMap, added by addExtraFieldParam; null until the first add.
     */
    List<KeyValue> extraFieldParamList;

    /**
     * retrieve extra request param
     */
    public final Param<String> getExtraParam(String key) {
        // A linear search returns the first pair whose key matches; with no list yet or no match
        // the result is null.
        if (extraParamList != null) {
            for (KeyValue kv : extraParamList) {
                if (TextUtils.equals(key, kv.key)) {
                    return kv.value;
                }
            }
        }
        return null;
    }

    /**
     * add param that will be put into the extra map
     *
     * @param key   key
     * @param param param value
     */
    public final void addExtraParam(String key, Param<String> param) {
        // Empty or null keys and null Params are dropped without notice. Duplicate keys are kept,
        // so getExtraParam sees the first pair while the built map holds the last, because
        // HashMap.put overwrites.
        if (!TextUtils.isEmpty(key) && param != null) {
            if (extraParamList == null) {
                extraParamList = new ArrayList<>();
            }
            extraParamList.add(new KeyValue(key, param));
        }
    }

    /**
     * add param that will be appended to get query
     *
     * @param key   key
     * @param param param value
     */
    public final void addExtraQueryParam(String key, Param<String> param) {
        if (!TextUtils.isEmpty(key) && param != null) {
            if (extraQueryParamList == null) {
                extraQueryParamList = new ArrayList<>();
            }
            extraQueryParamList.add(new KeyValue(key, param));
        }
    }

    /**
     * Adds a pair that getFieldMap copies into the form fields, with the same filtering and
     * duplicate rules as addExtraParam.
     */
    public final void addExtraFieldParam(String key, Param<String> param) {
        if (!TextUtils.isEmpty(key) && param != null) {
            if (extraFieldParamList == null) {
                extraFieldParamList = new ArrayList<>();
            }
            extraFieldParamList.add(new KeyValue(key, param));
        }
    }

    /**
     * 检查所有必要参数
     */
    public boolean checkParams() {
        // Nothing is required by default; subclasses override this so that the map getters return
        // null when a needed Param is missing.
        return true;
    }

    /**
     * 加入的get参数
     */
    public final Map<String, Object> getQueryMap() {
        // Extras go in first and the addQueryMap hook runs after, so a hook entry with the same
        // key replaces an extra one.
        if (checkParams()) {
            HashMap<String, Object> queryMap = new HashMap<>();
            //extra
            if (extraQueryParamList != null) {
                for (KeyValue keyValue : extraQueryParamList) {
                    putParams(queryMap, keyValue.key, keyValue.value.getLockedParam());
                }
            }
            addQueryMap(queryMap);
            return queryMap;
        }
        // Null, not an empty map, signals that checkParams failed.
        return null;
    }

    /**
     * 加入这个Map里的会出现在url参数中
     *
     * @param query 字段
     */
    protected void addQueryMap(Map<String, Object> query) {
    }

    /**
     * 额外的参数，一般是直接Append 到url？后面
     *
     * @return extra
     */
    public final Map<String, Object> getExtraMap() {
        // Same order as getQueryMap: extraParamList first, then the addExtraMap hook.
        if (checkParams()) {
            Map<String, Object> extra = new HashMap<>();
            //extra
            if (extraParamList != null) {
                for (KeyValue keyValue : extraParamList) {
                    putParams(extra, keyValue.key, keyValue.value.getLockedParam());
                }
            }
            addExtraMap(extra);
            return extra;
        }
        return null;
    }

    /**
     * 额外的参数，一般是直接Append 到url？后面
     *
     * @param extra extra
     */
    protected void addExtraMap(Map<String, Object> extra) {
    }

    /**
     * 加入这个fieldMap 会出现在 post的表单参数中
     *
     * @return fields
     */
    public final Map<String, Object> getFieldMap() {
        // Same check and order as getQueryMap, using extraFieldParamList and then the addFieldMap
        // hook that subclasses override.
        if (checkParams()) {
            HashMap<String, Object> fieldMap = new HashMap<>();
            //extra
            if (extraFieldParamList != null) {
                for (KeyValue keyValue : extraFieldParamList) {
                    putParams(fieldMap, keyValue.key, keyValue.value.getLockedParam());
                }
            }
            addFieldMap(fieldMap);
            return fieldMap;
        }
        return null;
    }


    /**
     * 加入这个fieldMap 会出现在 post的表单参数中
     *
     * @param fieldMap 字段
     */
    protected void addFieldMap(Map<String, Object> fieldMap) {
    }

    /**
     * Skips a null map and null values, so a Param holding null never shows up as a key; null keys
     * are not filtered here.
     */
    protected final void putParams(Map<String, Object> paramMap, String key, Object param) {
        if (paramMap != null && param != null) {
            paramMap.put(key, param);
        }
    }

    /**
     * Hook for subclasses to lock their own Params; the default has none to lock.
     */
    protected void lockSubParams() {

    }

    /**
     * Locks the three extra lists in turn, then the subclass Params. A subclass Param that is
     * still null would throw on lock, so checkParams is best run first, as
     * MobileParams.writeToParcel does.
     */
    public final void lockParams() {
        if (extraParamList != null) {
            for (KeyValue keyValue : extraParamList) {
                keyValue.value.lock();
            }
        }
        if (extraQueryParamList != null) {
            for (KeyValue keyValue : extraQueryParamList) {
                keyValue.value.lock();
            }
        }
        if (extraFieldParamList != null) {
            for (KeyValue keyValue : extraFieldParamList) {
                keyValue.value.lock();
            }
        }
        lockSubParams();
    }

}
