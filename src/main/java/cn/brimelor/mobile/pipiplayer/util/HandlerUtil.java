package cn.brimelor.mobile.pipiplayer.util;

import android.os.Handler;
import android.os.Message;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

public class HandlerUtil {

    public static void sendMsgToHandler(Handler handler, int what) {
        handler.sendEmptyMessage(what);
    }

    public static void sendMsgToHandler(Handler handler, int what, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, obj));
    }

    public static void sendMsgToHandler(Handler handler, int what, int arg1, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, arg1, 0, obj));
    }

    public static boolean isConnect() {
        return NetworkUtil.isNetworkConnected(VLCApplication.getAppContext());
    }
}
