package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机上的存储卷(内置存储、SD 卡)
 */
public class StorageVolumeUtil {

    public static class MyStorageVolume {
        public String mPath;
        public String mDescription;
        public boolean mPrimary;
        // 存储卷编号: 65537 内置存储, 131073 SD 卡
        public int mStorageId;

        public long getTotalSize() {
            return mPath == null || !new File(mPath).exists() ? 0 : new StatFs(mPath).getTotalBytes();
        }

        public long getAvailableSize() {
            return mPath == null || !new File(mPath).exists() ? 0 : new StatFs(mPath).getAvailableBytes();
        }
    }

    public static List<MyStorageVolume> getVolumeList(Context context) {
        List<MyStorageVolume> list = new ArrayList<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        int index = 0;
        for (StorageVolume volume : manager.getStorageVolumes()) {
            File dir = volume.getDirectory();
            MyStorageVolume myVolume = new MyStorageVolume();
            myVolume.mPath = dir == null ? null : dir.getAbsolutePath();
            myVolume.mDescription = volume.getDescription(context);
            myVolume.mPrimary = volume.isPrimary();
            myVolume.mStorageId = ((index + 1) << 16) + 1;
            list.add(myVolume);
            index++;
        }
        return list;
    }
}
