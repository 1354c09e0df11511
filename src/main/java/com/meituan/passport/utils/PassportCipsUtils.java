/*
 * Copies one key from SharedPreferences into CIPStorage once, remembering that it did so through a
 * flag stored in the target storage under a prefixed key.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageConfig;
import com.meituan.android.cipstorage.CIPStorageSPAdapter;

public class PassportCipsUtils {

    //sharepreference导入到cips是否成功
    private static final String PASSPORT_NEED_IMPORT_FROM_SP = "passportNeedImportFromSP_";

    /**
     * 从sharepreference导入数据
     */
    public static void importPassportDataFromSp(Context context, @NonNull String mStorageName, @NonNull String key) {

        // Any failure is ignored; if it happens before the flag is written, the next call tries
        // the import again.
        try {
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(context, mStorageName);
            //不要写入原来的sharepreference，写入新的
            String pass_key = PASSPORT_NEED_IMPORT_FROM_SP + key;
            //是否导入过
            boolean need_persist = storageCenter.getBoolean(pass_key, false);
            if (!need_persist) {
                //把sharepreference中的数据导入到cips中
                CIPStorageSPAdapter.importFromSP(storageCenter, CIPStorageConfig.DEFAULT_CONFIG, key);
                //更新sharepreference用户需要导入的值
                storageCenter.setBoolean(pass_key, true);
            }
        } catch (Throwable e) {
        }
    }
}
