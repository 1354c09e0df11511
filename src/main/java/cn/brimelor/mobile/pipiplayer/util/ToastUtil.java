package cn.brimelor.mobile.pipiplayer.util;

import android.widget.Toast;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

public class ToastUtil {

    public static void showMsgLong(String msg) {
        Toast.makeText(VLCApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showMsgShort(String msg) {
        Toast.makeText(VLCApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
