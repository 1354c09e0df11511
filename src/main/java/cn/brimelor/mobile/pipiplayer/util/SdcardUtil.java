package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.text.format.Formatter;

public class SdcardUtil {

    /**
     * 字节数转为可读的大小, 如 1.5 GB
     */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
