/*
 * Java face of a native key-value store. Static initialize(Context) loads the native library,
 * first through the system loader and, failing that, by extracting it from the app's APK; it then
 * runs the native initialize and sets a flag. Only after that may mmkvWithID open a store, which
 * creates the parent folder of the given path and wraps the returned native handle. Every instance
 * method then forwards to a native counterpart with that handle.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * mmkv工具类
 */
class MMKV {
    /**
     * System.loadLibrary maps this bare name to the platform file name, while the APK scan matches
     * LIB_MMKV_FILE_NAME, that is libmmkv.so.
     */
    private static final String LIB_MMKV = "mmkv";
    private static final String LIB_STL = "gnustl_shared";
    private static final String LIB_MMKV_FILE_NAME = "lib" + LIB_MMKV + ".so";
    private static final String LIB_STL_FILE_NAME = "lib" + LIB_STL + ".so";
    private static final String SO_SUFFIX = ".so";
    // so文件解压缩目录
    private static final String LIB_EXTRACT_FILES_DIR = "cips" + File.separator + "lib";

    /**
     * Volatile so that a flag set by initialize on one thread is seen by mmkvWithID on another; it
     * becomes true only after native initialization has run.
     */
    private static volatile boolean initialized = false;

    /**
     * Opaque native value from getMMKVWithID; each instance method passes it back so the native
     * side knows which store to act on.
     */
    private long nativeHandle;

    private native static long
    getMMKVWithID(String mapID, int fuel, String key);

    public static native boolean isFileValid(String mapID);

    /**
     * Must only run once the library is loaded, as initialize(Context) ensures.
     */
    private native static void initialize();

    public native static void onExit();

    /**
     * Passes a null crypt key to the three-argument form.
     */
    public static MMKV mmkvWithID(String mapID, int fuel) {
        return mmkvWithID(mapID, fuel, null);
    }

    /**
     * Throws IllegalStateException until initialize(Context) has loaded the library. The id
     * doubles as a file path, so its parent folder is created before the native open.
     */
    public static MMKV mmkvWithID(String mapID, int fuel, String cryptKey) {

        if (!initialized) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }

        //创建目录
        File file = new File(mapID);
        File fileRoot = file.getParentFile();
        if (!fileRoot.exists()) {
            fileRoot.mkdirs();
        }

        long handle = getMMKVWithID(mapID, fuel, cryptKey);
        return new MMKV(handle);
    }

    private native void checkReSetCryptKey(long handle, String newCryptKey);
    public void checkReSetCryptKey(String newCryptKey) {
        checkReSetCryptKey(nativeHandle, newCryptKey);
    }

    private native String cryptKey(long handle);
    public String cryptKey() {
        return cryptKey(nativeHandle);
    }

    private native boolean reKey(long handle, String cryptKey);
    public boolean reKey(String cryptKey) {
        return reKey(nativeHandle, cryptKey);
    }

    /// lock

    private native void lock(long handle);
    public void lock() {
        lock(nativeHandle);
    }

    private native void unlock(long handle);
    public void unlock() {
        unlock(nativeHandle);
    }

    private native boolean tryLock(long handle);
    public boolean tryLock() {
        return tryLock(nativeHandle);
    }

    /// encode
    private native boolean encodeBool(long handle, String key, boolean value);
    /**
     * Every encode overload returns the native write result as-is, and every decode passes the
     * caller's default through to the native side.
     */
    public boolean encode(String key, boolean value) {
        return encodeBool(nativeHandle, key, value);
    }

    private native boolean decodeBool(long handle, String key, boolean defaultValue);
    public boolean decodeBool(String key, boolean defaultValue) {
        return decodeBool(nativeHandle, key, defaultValue);
    }

    private native boolean encodeInt(long handle, String key, int value);
    public boolean encode(String key, int value) {
        return encodeInt(nativeHandle, key, value);
    }

    private native int decodeInt(long handle, String key, int defaultValue);
    public int decodeInt(String key, int defaultValue) {
        return decodeInt(nativeHandle, key, defaultValue);
    }

    private native boolean encodeLong(long handle, String key, long value);
    public boolean encode(String key, long value) {
        return encodeLong(nativeHandle, key, value);
    }

    private native long decodeLong(long handle, String key, long defaultValue);
    public long decodeLong(String key, long defaultValue) {
        return decodeLong(nativeHandle, key, defaultValue);
    }

    private native boolean encodeFloat(long handle, String key, float value);
    public boolean encode(String key, float value) {
        return encodeFloat(nativeHandle, key, value);
    }

    private native float decodeFloat(long handle, String key, float defaultValue);
    public float decodeFloat(String key, float defaultValue) {
        return decodeFloat(nativeHandle, key, defaultValue);
    }

    private native boolean encodeDouble(long handle, String key, double value);
    public boolean encode(String key, double value) {
        return encodeDouble(nativeHandle, key, value);
    }

    private native double decodeDouble(long handle, String key, double defaultValue);
    public double decodeDouble(String key, double defaultValue) {
        return decodeDouble(nativeHandle, key, defaultValue);
    }

    private native boolean encodeString(long handle, String key, String value, ICallBack callBack);
    public boolean encode(String key, String value) {
        return encodeString(nativeHandle, key, value, null);
    }

    /**
     * The callback, when given, receives a boolean result from the native side; the two-argument
     * form passes null.
     */
    public boolean encode(String key, String value, ICallBack callBack) {
        return encodeString(nativeHandle, key, value, callBack);
    }

    /**
     * Delegation chain: an omitted default becomes null, an omitted callback becomes null, and
     * then the native call receives the handle.
     */
    public String decodeString(String key) {
        return decodeString(key, null);
    }
    public String decodeString(String key, String defaultValue) {
        return decodeString(key, defaultValue, null);
    }
    public String decodeString(String key, String defaultValue, ICallBack callBack) {
        return decodeString(nativeHandle, key, defaultValue, callBack);
    }
    private native String decodeString(long handle, String key, String defaultValue, ICallBack callBack);

    private native boolean encodeSet(long handle, String key, String[] value);
    /**
     * The set is copied into an array first, so value must be non-null; the array order is
     * whatever order the set iterates in.
     */
    public boolean encode(String key, Set<String> value) {
        return encodeSet(nativeHandle, key, value.toArray(new String[value.size()]));
    }

    /**
     * A null array from native becomes the caller's default, returned as given. Otherwise a fresh
     * HashSet is built, so duplicate strings collapse and the caller may modify it freely.
     */
    public Set<String> decodeStringSet(String key, Set<String> defaultValue) {
        String[] ret = decodeStringSet(nativeHandle, key);
        if (ret == null) {
            return defaultValue;
        } else {
            return new HashSet<String>(Arrays.asList(ret));
        }
    }
    private native String[] decodeStringSet(long handle, String key);

    private native boolean encodeBytes(long nativeHandle, String key, byte[] value);
    public boolean encode(String key, byte[] value) {
        return encodeBytes(nativeHandle, key, value);
    }

    private native byte[] decodeBytes(long nativeHandle, String key);
    public byte[] decodeBytes(String key) {
        return decodeBytes(nativeHandle, key);
    }

    /// aux

    private native boolean containsKey(long handle, String key);
    public boolean containsKey(String key) {
        return containsKey(nativeHandle, key);
    }

    private native long count(long handle);
    public long count() {
        return count(nativeHandle);
    }

    private native long totalSize(long handle);
    public long totalSize() {
        return totalSize(nativeHandle);
    }

    private native void removeValueForKey(long handle, String key, ICallBack callBack);
    public void removeValueForKey(String key, ICallBack callBack) {
        removeValueForKey(nativeHandle, key, callBack);
    }

    private native void fillAll(long handle, HashMap<String, Object> map, ICallBack callBack);
    /**
     * Fills the caller's map in place rather than returning a new one.
     */
    public void getAll(HashMap<String, Object> map, ICallBack callBack) {
        fillAll(nativeHandle, map, callBack);
    }

    private native void removeValuesForKeys(long handle, String[] arrKeys);
    public void removeValuesForKeys(String[] arrKeys) {
        removeValuesForKeys(nativeHandle, arrKeys);
    }

    private native void clearAll(long handle);
    public void clearAll() {
        clearAll(nativeHandle);
    }

    // 清空内存缓存
    private native void clearMemoryCache(long handle);
    public void clearMemoryCache() {
        clearMemoryCache(nativeHandle);
    }

    // 同步到文件
    private native void sync(long handle);
    public void sync() {
        sync(nativeHandle);
    }

    // ICallBack 回调方式删除mmkv对象并关闭文件，内存关联，调用后，handle 不可用
    private native void unload(long handle, ICallBack callBack);
    public void unload(ICallBack callBack) {
        unload(nativeHandle, callBack);
    }

    // 精简文件大小
    private native void trim(long handle);
    public void trim() {
        trim(nativeHandle);
    }

    /**
     * Private, so instances come only from mmkvWithID and each holds a handle from getMMKVWithID.
     */
    private MMKV(long handle) {
        nativeHandle = handle;
    }

    public interface ICallBack {
        void callback(boolean result);
    }

    /**
     * Fallback loader: picks candidate ABIs and extracts every lib/<abi>/libmmkv.so entry of the
     * APK whose ABI is a candidate into <files>/cips/lib/<abi>/. It then loads the extracted files
     * in candidate order and returns true on the first success. Any exception returns false.
     */
    private static boolean loadSoFromAPK(Context context) {

        // input variables
        String apkPath;
        String soPrimaryAbi;
        String[] soSupportedAbis;
        File fileAPK;
        String soExtractFileRoot;
        ZipFile zipFilePtr;
        // Keyed by candidate index rather than ABI name, so the final loop can try candidates in
        // preference order.
        SparseArray<String> soFileMap;    // 处理自动的ABI得到SO文件路径
        // temp variables
        String soAbi;
        String soFileName;

        zipFilePtr = null;
        try {
            apkPath = context.getPackageResourcePath();
            soPrimaryAbi = CIPUtil.primaryAbi(context);
            // A known primary ABI is the sole candidate; otherwise the device's supported list is
            // used, which before API 21 is only CPU_ABI and CPU_ABI2.
            if (!TextUtils.isEmpty(soPrimaryAbi)) {
                soSupportedAbis = new String[]{soPrimaryAbi};
            } else {
                // fallback
                if (Build.VERSION.SDK_INT >= 21) {
                    soSupportedAbis = Build.SUPPORTED_ABIS;
                } else {
                    soSupportedAbis = new String[]{ Build.CPU_ABI, Build.CPU_ABI2};
                }
            }
            fileAPK = new File(apkPath);
            // An APK that is absent or unreadable ends the attempt before any extraction.
            if ((!fileAPK.exists()) || (!fileAPK.canRead())) {
                return false;
            }

            // Resolves to <files>/cips/lib; each ABI gets its own subfolder below it.
            soExtractFileRoot = context.getFilesDir().getPath() + File.separator + LIB_EXTRACT_FILES_DIR;
            soFileMap = new SparseArray<String>();

            zipFilePtr = new ZipFile(fileAPK);
            Enumeration<?> entries = zipFilePtr.entries();
            while (entries.hasMoreElements()) {
                ZipEntry ze = (ZipEntry)entries.nextElement();
                String name = ze.getName();

                // lib/arm64-v8a/libgnustl_shared.so
                if (name == null) {
                    continue;
                }
                // Only native library entries under lib/ are considered.
                if ((!name.startsWith("lib/")) || (!name.endsWith(SO_SUFFIX))) {
                    continue;
                }

                // The search starts at 4, the length of "lib/". For lib/arm64-v8a/libmmkv.so the
                // slash is at 13, giving file name libmmkv.so and ABI arm64-v8a. An entry with no
                // second slash yields -1, so the whole name becomes the file name and fails the
                // check below.
                int soAbiEndIndex = name.indexOf("/", 4);
                soFileName = name.substring(soAbiEndIndex + 1);
                if (!LIB_MMKV_FILE_NAME.equals(soFileName)) {  // 只解压缩mmkv lib
                    continue;
                }
                soAbi = name.substring(4, soAbiEndIndex);

                for (int i = 0; i < soSupportedAbis.length; i++) {    // 宿主的最兼容策略，在此进行abi so解析
                    if (soAbi.equals(soSupportedAbis[i])) {
                        InputStream inputStream = null;
                        // A stream that can't be opened leaves inputStream null, and the entry is
                        // skipped.
                        try {
                            inputStream = zipFilePtr.getInputStream(ze);
                        } catch (Throwable tr) {
                            // do nothing
                        }
                        if (inputStream != null) {
                            File fileAbiRoot = new File(soExtractFileRoot, soAbi);
                            if (! fileAbiRoot.exists()) {
                                fileAbiRoot.mkdirs();
                            }

                            File outputFile = new  File(fileAbiRoot, soFileName);
                            // Any file left by an earlier run at this path is overwritten.
                            FileOutputStream outStream = new FileOutputStream(outputFile);

                            // Copies through a 10240-byte buffer until read returns -1.
                            byte[] buffer = new byte[10240];
                            int numBytesRead;
                            while((numBytesRead = inputStream.read(buffer)) != -1) {
                                outStream.write(buffer, 0, numBytesRead);
                            }

                            outStream.close();
                            inputStream.close();

                            // Records the path at the candidate's index for the load loop.
                            soFileMap.put(i, outputFile.getPath());
                        }
                    }
                }
            }

            Runtime runtime = Runtime.getRuntime();
            // A lower index means higher preference, so the primary or first supported ABI wins; a
            // load that throws moves on to the next candidate.
            for (int i = 0; i < soSupportedAbis.length; i++) {
                String path = soFileMap.get(i);
                if (path != null) {
                    try {
                        runtime.load(path);
                        return true;
                    } catch (Throwable t) {
                        // do nothing
                    }
                }
            }

            // Reached when no entry matched or every load failed.
            return false;
        } catch (Throwable tr) {
            return false;
        } finally {
            // Runs on every return path, including the early true from the load loop.
            if (zipFilePtr != null) {
                try {
                    zipFilePtr.close();
                } catch (Throwable tr) {
                    // do nothing
                }
            }
        }
    }

    // 返回码：500 正常加载；100 从APK解压so后加载成功；300 so加载失败
    static int initialize(Context context) {
        // Stays at the success code unless System.loadLibrary throws.
        int mmkvErrorCode = CIPConstant.INIT_RESULT_SUCCEED;

        if (!initialized) {
            try {
                System.loadLibrary(LIB_MMKV);
            } catch (Throwable tr) {
                // The fallback reads CIPStorageContext.context, so that must already be set.
                if (loadSoFromAPK(CIPStorageContext.context)) {

                    mmkvErrorCode = CIPConstant.INIT_RESULT_APK_SO_SUCCEED;
                } else {

                    mmkvErrorCode = CIPConstant.INIT_RESULT_SO_FAILED;
                }
            }

            // Returns without native initialization; initialized stays false, so a later call
            // retries the load and mmkvWithID keeps throwing.
            if (CIPConstant.INIT_RESULT_SO_FAILED == mmkvErrorCode) {

                return mmkvErrorCode;
            }

            // The native setup runs before the flag is raised, so mmkvWithID cannot pass its check
            // before that setup is done.
            MMKV.initialize();
            initialized = true;
        }

        // When already initialized, nothing is reloaded and the success code is returned.
        return mmkvErrorCode;
    }
}
