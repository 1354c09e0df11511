/*
 * Keeps a process-wide map from bundle name and version to a zip0 MD5 string, persisted as one
 * JSON object under a single CIP storage key. createInstance must run with a context before
 * sharedInstance, which otherwise throws. The map is loaded lazily on first use and held through a
 * SoftReference, so after garbage collection it is read again from storage. setZip0Md5 and
 * removeZip0Md5 change only the in-memory map; save writes it back.
 */
package com.meituan.android.mrn.update;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.ICIPSerializer;
import com.meituan.android.mrn.common.MRNUpdateCIPStorageCenter;
import com.meituan.android.mrn.monitor.MRNLogan;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 保存zip0Md5信息
 */
public class Zip0Md5Store {

    private static volatile Zip0Md5Store sInstance = null;

    /**
     * Converts between the map and a flat JSON object; empty or unparseable input, or a failed
     * write, yields null after logging.
     */
    private static final ICIPSerializer<Map<String,String>> sStoreSerializer = new ICIPSerializer<Map<String, String>>() {

        @Override
        public Map<String, String> deserializeFromString(String s) {
            if(TextUtils.isEmpty(s)){
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                Map<String, String> store = new HashMap<>();
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // optString turns non-string JSON values, such as numbers, into text.
                    store.put(key, jsonObject.optString(key));
                }
                return store;
            }catch (Throwable t){
                MRNLogan.babel("mrn_bundle_deserializeZip0Md5_report_error",t);
                return null;
            }
        }

        @Override
        public String serializeAsString(Map<String, String> stringStringMap) {
            if (stringStringMap == null) {
                return null;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String,String> e : stringStringMap.entrySet()) {
                    jsonObject.put(e.getKey(), e.getValue());
                }
                return jsonObject.toString();
            }catch (Throwable t){
                MRNLogan.babel("mrn_bundle_serializeZip0Md5_report_error",t);
                return null;
            }
        }
    };

    /**
     * Rejects a null context. Only the first call's context is kept; later calls return the
     * existing instance unchanged.
     */
    public static Zip0Md5Store createInstance(Context context){
        if(context == null){
            throw new IllegalArgumentException("Invalid context argument");
        }
        if(sInstance == null){
            synchronized (Zip0Md5Store.class){
                if(sInstance == null) {
                    sInstance = new Zip0Md5Store(context);
                }
            }
        }
        return sInstance;
    }

    public static Zip0Md5Store sharedInstance(){
        if(sInstance == null){
            throw new IllegalStateException("Zip0Md5Store::createInstance() needs to be called before Zip0Md5Store::sharedInstance()");
        }
        return sInstance;
    }


    /**
     * Held weakly, so this store does not keep the context alive; get() may then return null.
     */
    private WeakReference<Context> mContext;

    private SoftReference<Map<String, String>> mStore;

    private Zip0Md5Store(Context context){
        this.mContext = new WeakReference<>(context);
    }

    private String getKey(String bundleName, String version){
        // Example: ("home", "1.2.0") becomes "home_1.2.0".
        return bundleName + "_" + version;
    }

    /**
     * A fast unlocked check, then a recheck under the lock, so concurrent first calls load storage
     * once. On any error a new empty map is returned without caching, so writes made to it are not
     * kept.
     */
    private Map<String, String> getStore() {
        try {
            if (mStore != null && mStore.get() != null) {
                return mStore.get();
            }
            synchronized (this) {
                if (mStore != null && mStore.get() != null) {
                    return mStore.get();
                }
                Map<String, String> store = MRNUpdateCIPStorageCenter.getMRNDownloadCIPStorageCenter(mContext.get()).getObject("MRN_STORAGE_ZIP0MD5", sStoreSerializer);
                // No stored value, or one the serializer rejected, starts an empty map.
                if (store == null) {
                    store = new HashMap<>();
                }
                mStore = new SoftReference<>(store);
                return store;
            }
        }catch (Throwable t){
            MRNLogan.babel("mrn_bundle_getZip0Md5Store_report_error",t);
            return new HashMap<>();
        }
    }

    public String getZip0Md5(String bundleName, String version) {
        // Empty name or version yields null rather than building a key like "_1.0".
        if(TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)){
            return null;
        }
        Map<String,String> store = getStore();
        return store.get(getKey(bundleName,version));
    }

    public boolean setZip0Md5(String bundleName, String version, String zip0Md5) {
        if(TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)){
            return false;
        }
        Map<String,String> store = getStore();
        // An empty or null MD5 removes the entry instead of storing it.
        if(TextUtils.isEmpty(zip0Md5)){
            store.remove(getKey(bundleName,version));
        }else {
            store.put(getKey(bundleName,version),zip0Md5);
        }
        // True means the map was changed in memory; nothing is persisted until save.
        return true;
    }

    public boolean removeZip0Md5(String bundleName, String version) {
        return setZip0Md5(bundleName, version, null);
    }

    public void save(){
        // Writes whatever map getStore returns, reloading it from storage first if it was
        // collected.
        Map<String,String> store = getStore();
        MRNUpdateCIPStorageCenter.getMRNDownloadCIPStorageCenter(mContext.get()).setObject("MRN_STORAGE_ZIP0MD5", store, sStoreSerializer);
    }
}
