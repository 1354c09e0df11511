package cn.brimelor.mobile.pipiplayer.util;

import android.widget.Toast;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

public class DataUtil {

    public static void getToast(String msg) {
        Toast.makeText(VLCApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void getToast(int resId) {
        Toast.makeText(VLCApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
