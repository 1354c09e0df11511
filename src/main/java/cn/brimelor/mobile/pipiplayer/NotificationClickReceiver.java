/*
 * Handles a tap on a status-bar push notice. It records an analytics event and starts the nested
 * activity intent only if it targets this app's own package. When bugpro is 1, it also runs a
 * version check whose outcome comes back through the handler, which downloads the APK, shows an
 * update dialog as a system window, or toasts that the app is current.
 */
package cn.brimelor.mobile.pipiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.brimelor.mobile.pipiplayer.asyctask.GetVersionAsyncTask;
import cn.brimelor.mobile.pipiplayer.beans.DownloadAPK;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.view.ApkUpdateDialog;

import com.umeng.analytics.MobclickAgent;

public class NotificationClickReceiver extends BroadcastReceiver {

    /**
     * 接收通知被点击的广播
     */
    private Context mContext;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 273: //检查版本       获取版本信息
                    DownCenter.getExistingInstance().downLoadAPK(VLCApplication.getAppContext(), (DownloadAPK) msg.obj);
                    break;
                case 274: //检查版本       发现新版本
                    Log.i("tag", "开始升级...");
                    DownLoadAPKDialog((DownloadAPK) msg.obj);
                    break;
                case 275: //检查版本       已经是最新版本
                    DataUtil.getToast(mContext.getString(R.string.OLDVERSIOM));
                    break;
            }
        }
    };


    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        MobclickAgent.onEvent(context, "Click_Notification_out", "在App外部点击通知");
        // 取出在通知中设置的Intent并启动Activity
        Intent activityIntent = intent.getParcelableExtra("realIntent");
        // Implicit intents and intents aimed at another package are not started.
        if (activityIntent != null && activityIntent.getComponent() != null
                && context.getPackageName().equals(activityIntent.getComponent().getPackageName())) {
            context.startActivity(activityIntent);
        }

        int bugpro = intent.getIntExtra("bugpro", 0);
        Log.i("tag", "bugpro:" + bugpro);
        if (bugpro == 1) {
            //是升级推送
            new GetVersionAsyncTask(VLCApplication.getAppContext(), handler).execute();
        }
    }

    /**
     * Shows nothing when the bean or its download URL is null.
     */
    private void DownLoadAPKDialog(DownloadAPK BeanbletsApk) {
        if (BeanbletsApk != null && null != BeanbletsApk.getUrl()) {
            ApkUpdateDialog dialog = new ApkUpdateDialog(mContext, R.style.MyDialog);
            dialog.setDownloadAPK(BeanbletsApk);
            dialog.setSystemWin(true);
            dialog.display();
        }
    }
}
