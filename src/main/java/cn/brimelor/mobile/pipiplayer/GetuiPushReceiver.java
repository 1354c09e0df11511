/*
 * Turns incoming push broadcasts into user-visible notices and keeps the push client id registered
 * with the server. A payload message is parsed with fastjson, mapped through Gson to a web-page
 * bean (styles 1 to 3) or a movie bean (style 4), stored via DBHelperDao, and passed to
 * createNotification. createNotification shows an in-app dialog when the process is in the
 * foreground and MainActivity is running; otherwise it posts a status-bar notification whose tap
 * is routed through NotificationClickReceiver. The last dialog, builder and manager live in static
 * fields, so the static show and close methods can redisplay or hide them later. The hasnotice
 * preference marks a pending notice.
 */
package cn.brimelor.mobile.pipiplayer;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.brimelor.mobile.pipiplayer.beans.MessageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.PushMovieBean;
import cn.brimelor.mobile.pipiplayer.beans.PushWebBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MovieInfo;
import cn.brimelor.mobile.pipiplayer.ui.Activity_Start;
import cn.brimelor.mobile.pipiplayer.ui.Activity_Webview;
import cn.brimelor.mobile.pipiplayer.util.PhoneUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.view.ApkUpdateDialog;
import cn.brimelor.mobile.pipiplayer.view.ShowInfotextDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class GetuiPushReceiver extends BroadcastReceiver {
    // Notification管理
    private static Context mContext;
    /**
     * Assigned only by createCustomNotification, so it stays null until the first background
     * notice; both notify call sites check for that. The builder below is replaced by each new
     * background notice.
     */
    private static NotificationManager mNotificationManager;
    // Notification构造器
    private static NotificationCompat.Builder builder;
    /**
     * Only broadcasts whose action equals this string are handled; every other action is ignored
     * by onReceive.
     */
    private String ACTION = "com.igexin.sdk.action."+PipiPlayerConstant.GETUI_APP_ID;
    /**
     * Most recent foreground dialog; each new foreground message replaces it, and closePushDialog,
     * showPushDialog and showNotification all act on this one instance.
     */
    private static ShowInfotextDialog dialog;
    /**
     * True when the last notice took the dialog path and false when it took the status-bar path;
     * showNotification uses it to decide what to show again.
     */
    private static boolean isRunning;
    /**
     * Set true when closePushDialog hides a showing dialog, and false when showPushDialog brings
     * it back.
     */
    public static boolean isHidden;
    /**
     * The bugpro value of the latest payload, copied into the activity intent and into the
     * notification broadcast; NotificationClickReceiver starts a version check when it is 1.
     */
    private int bugpro = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if(intent.getAction().equals(ACTION)) {
            Bundle bundle = intent.getExtras();
            // Dispatches on the bundle's action code: one branch handles a message payload and the
            // other a client id; any other code does nothing.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 处理透传消息
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // Bytes are decoded with the platform default charset before JSON parsing.
                        String data = new String(payload);
                        JSONObject object = null;
                        try {
                            // A malformed payload is only logged, which leaves object null, so the
                            // message is dropped without a notice.
                            object = JSON.parseObject(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (object != null) {
                            String push_style = object.getString("push_style");
                            // getIntValue gives 0 when the field is absent, so a payload without
                            // bugpro never triggers the version check.
                            bugpro = object.getIntValue("bugpro");
                            // bugpro is recorded before this check, so even a payload without
                            // push_style updates the field.
                            if (TextUtils.isEmpty(push_style))
                                return;
                            Gson gson = new Gson();
                            PushWebBean pushWebBean;
                            PushMovieBean pushMovieBean;
                            Intent realIntent = new Intent();
                            // Required because the activity is started from a receiver context
                            // rather than from an activity.
                            realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // A push_style outside 1 to 4 is neither stored nor notified.
                            switch (push_style) {
                                case "1":
                                case "2":
                                case "3":
                                    // The raw JSON text is deserialised a second time with Gson
                                    // into the typed bean that matches the style.
                                    pushWebBean = gson.fromJson(data, PushWebBean.class);
                                    realIntent.putExtra("pushbean", pushWebBean);
                                    realIntent.putExtra("messageid", pushWebBean.getMessage_id());
                                    realIntent.putExtra("bugpro", bugpro);
                                    realIntent.putExtra("from", "push");
                                    realIntent.setClass(mContext, Activity_Webview.class);
                                    // The message is saved before the notice is built, so it is
                                    // stored even when the dialog ends up not being displayed.
                                    DBHelperDao.getDBHelperDaoInstace().addPushMessage(pushWebBean);
                                    createNotification(mContext, realIntent, pushWebBean.getTitle(),
                                            pushWebBean.getMessage_desc());
                                    break;
                                case "4":
                                    pushMovieBean = gson.fromJson(data, PushMovieBean.class);
                                    MovieInfo movieInfo = new MovieInfo();
                                    movieInfo.setId(pushMovieBean.getVideo_id());
                                    movieInfo.setName(pushMovieBean.getVideo_name());
                                    // The payload episode is 1-based and the player position is
                                    // 0-based, so episode "3" becomes position 2 and a missing
                                    // episode gives 0; the episode must be a decimal integer
                                    // string for parseInt.
                                    if (!TextUtils.isEmpty(pushMovieBean.getEpisode()))
                                        movieInfo.setPosition(Integer.parseInt(pushMovieBean.getEpisode()) - 1);
                                    else
                                        movieInfo.setPosition(0);
                                    if (!TextUtils.isEmpty(pushMovieBean.getSource()))
                                        movieInfo.setTag(pushMovieBean.getSource());
                                    if (!TextUtils.isEmpty(pushMovieBean.getImg()))
                                        movieInfo.setImg(pushMovieBean.getImg());
                                    // With MainActivity running, the intent opens the movie detail
                                    // screen directly; otherwise it opens Activity_Start with the
                                    // same extras.
                                    if (MainActivity.isRunning)
                                        realIntent.setClass(mContext, Activity_MovieInfo.class);
                                    else
                                        realIntent.setClass(mContext, Activity_Start.class);
                                    realIntent.putExtra("movieInfo", movieInfo);
                                    realIntent.putExtra("from", "push");
                                    realIntent.putExtra("bugpro", bugpro);
                                    realIntent.putExtra("messageid", pushMovieBean.getMessage_id());
                                    DBHelperDao.getDBHelperDaoInstace().addPushMessage(pushMovieBean);
                                    // For movie pushes the video name is used as the notice title.
                                    createNotification(mContext, realIntent, movieInfo.getName(),pushMovieBean.getMessage_desc());
                                    break;
                            }
                        }
                    }
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    String cid = bundle.getString("clientid");
                    Log.i("cid",cid);
                    // upload_token is set true only after the server confirms an upload, so an
                    // unconfirmed upload is retried on the next client-id broadcast.
                    boolean has_set_cid = (boolean) SPUtils.get(VLCApplication.getAppContext(),SPUtils.upload_token,false);
                    String saved_cid = (String) SPUtils.get(VLCApplication.getAppContext(),SPUtils.cid,"");
                    // Uploads when no upload has been confirmed yet or when the id differs from
                    // the stored one; the new id is stored before the request finishes.
                    if(!has_set_cid || !saved_cid.equals(cid)){
                        SPUtils.put(VLCApplication.getAppContext(),SPUtils.cid,cid);
                        uploadToken(PhoneUtil.getInstance(mContext).getMac(), cid);
                    }
                    break;
            }
        }
    }

    /**
     * 上传cid到服务器
     * @param identifier mac地址
     * @param cid 就是cid
     */
    private void uploadToken(String identifier, String cid) {
        // A new Retrofit instance is built for each upload; the RxJava adapter lets the service
        // method return an observable.
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(PipiPlayerConstant.BASE_ADDRESS)
                .build();
        RetrofitServiceUtil getUserMsgService = retrofit.create(RetrofitServiceUtil.class);
        // An empty identifier or cid is left out of the map instead of being sent as an empty
        // value.
        Map<String,String> params = new HashMap<>();
        if(!TextUtils.isEmpty(identifier))
            params.put("identifier",identifier);
        if(!TextUtils.isEmpty(cid))
            params.put("token",cid);
        // The call is subscribed on the io scheduler with no observeOn, so onNext and onError also
        // run on that background thread.
        getUserMsgService.uploadToken(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged and the confirmation flag is left unchanged.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        String result;
                        try {
                            // string() reads the whole response body into memory before parsing.
                            result = responseBody.string();
                            JSONObject object = JSON.parseObject(result);
                            // Only retCode 0 marks the cid as uploaded; any other code leaves the
                            // flag as it was.
                            if (object.getIntValue("retCode") == 0) {
                                // 标记当前手机成功上传了cid
                                SPUtils.put(VLCApplication.getAppContext(), SPUtils.upload_token, true);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 创建通知
     *
     * @param context
     */
    private void createNotification(Context context, Intent realIntent, String title, String text) {
        // hasnotice is set first. The background branch clears it right away, while the foreground
        // branch leaves it set until the dialog's dismiss listener clears it.
        SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasnotice, true);
        // The dialog path needs both a foreground process and a running MainActivity; failing
        // either one sends the notice to the status bar.
        if (!isBackground(context) && MainActivity.isRunning) {
            //在前台
            isRunning = true;
            // Building the dialog also plays the notice sound, and the new dialog replaces any
            // earlier one in the static field.
            dialog = createNotificationDialog(context, title, text, realIntent);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasnotice, false);
                }
            });
            // On the playback screen, or while an update dialog is up, the dialog is built but not
            // displayed; hasnotice stays true, so showNotification can display it later.
            if (!Activity_MovieInfo.isPlaying && !ApkUpdateDialog.isShow) {
                //如果当前不是播放页，而且没有弹出版本更新提示框
                dialog.display();
                // Every display of the push dialog is followed by posting this event code, and
                // showNotification does the same.
                MessageEvent msg = new MessageEvent();
                msg.setCode(9);
                EventBus.getDefault().post(msg);
            }
        } else {
            SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasnotice, false);
            //在后台
            isRunning = false;
            // Rebuilds the static builder; notifying with id 0 replaces any earlier push notice in
            // the status bar instead of stacking it.
            createCustomNotification(context, title, text, realIntent);
            if (mNotificationManager != null && builder != null) {
                // 发送Notification对下拉菜单进行显示
                mNotificationManager.notify(0, builder.build());
            }
        }
    }

    /**
     * Looks up this app's process by package name and reports background unless its importance is
     * exactly foreground; if the process is not listed, it returns false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
				 * BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000 PERCEPTIBLE=130
				 * SERVICE=300 VISIBLE=200
				 */
                return appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 重新显示挂起的推送通知
     */
    public static void showNotification() {
        // Does nothing unless a notice is pending; isRunning then picks between redisplaying the
        // stored dialog and re-posting the stored notification.
        boolean hasnotice = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.hasnotice, false);
        if (hasnotice) {
            if (isRunning) {
                if (dialog != null) {
                    dialog.display();
                    MessageEvent msg = new MessageEvent();
                    msg.setCode(9);
                    EventBus.getDefault().post(msg);
                }
            } else {
                if (mNotificationManager != null && builder != null) {
                    // 发送Notification对下拉菜单进行显示
                    mNotificationManager.notify(0, builder.build());
                }
            }
            // hasnotice is kept true, so each later call redisplays the notice until a dismiss
            // clears the flag.
            SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasnotice, true);
        }
    }

    /**
     * Plays the sound as soon as the dialog is built, before createNotification decides whether to
     * display it. The dialog does not auto-cancel. Only the right button starts the stored intent,
     * and the left button's handler is empty.
     */
    private ShowInfotextDialog createNotificationDialog(final Context context, String title, String message,
                                                        final Intent realIntent) {
        playNoticeSound();
        return new ShowInfotextDialog(context, R.style.MyDialog)
                .setTitle(title)
                .setMessage(message)
                .setAutoCancel(false)
                .setLeftBtn("忽略")
                .setRightBtn("前往")
                .setOnBtnClickListener(new ShowInfotextDialog.OnBtnClickListener() {

                    @Override
                    public void onRightbtnClick() {
                        MobclickAgent.onEvent(context,"Click_Notification_in","在APP内部点击通知");
                        // opennewpage is false for launches from inside the app; the status-bar
                        // path sets it to true.
                        realIntent.putExtra("opennewpage", false);
                        context.startActivity(realIntent);
                        MessageEvent msg = new MessageEvent();
                        msg.setCode(8);
                        EventBus.getDefault().post(msg);
                    }

                    @Override
                    public void onLeftbtnClick() {
                    }
                });
    }

    /**
     * 播放通知提示音
     */
    private void playNoticeSound() {
        // Plays the default notification sound once through a new MediaPlayer, only when the
        // notification stream volume is not zero; any exception, such as a missing default sound,
        // is only logged.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mContext, notification);
            AudioManager audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建提示小图标
     *
     * @param context
     * @param title
     * @param text
     * @param intent
     */
    private void createCustomNotification(Context context, String title, String text, Intent intent) {
        // The tap does not start the activity directly. It broadcasts to NotificationClickReceiver
        // with the real intent nested as an extra, so that receiver can record the tap and handle
        // bugpro before launching.
        mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
        // 为了版本兼容  选择V4包下的NotificationCompat进行构造
        Intent notificationIntent = new Intent(context,
                NotificationClickReceiver.class);
        notificationIntent.setAction("android.intent.action.click_notification");

        //在NotificationClickReceiver类中有具体的实现
        notificationIntent.putExtra("bugpro", bugpro);
        // This changes the caller's intent before it is nested, so the activity sees opennewpage
        // true.
        intent.putExtra("opennewpage", true);
        notificationIntent.putExtra("realIntent", intent);
        // The request code is the current time in seconds, so notices from different seconds get
        // separate PendingIntents; within the same second, FLAG_UPDATE_CURRENT overwrites the
        // earlier one's extras.
        PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context,
                (int) (System.currentTimeMillis() / 1000),
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.newicon);

        // 设置通知的标题
        builder.setContentTitle(title);
        // 设置通知的内容
        builder.setContentText(text);
        // 设置通知被点击时发送的广播
        builder.setContentIntent(clickPendingIntent);
        // 设置通知时间
        builder.setWhen(System.currentTimeMillis());
        // 设置通知提示音，震动，呼吸灯与默认一致
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Auto-cancel removes the notice from the status bar once it is tapped.
        builder.setAutoCancel(true);
        // 顯示在狀態欄上的文字
        builder.setTicker("亲,你有一条新的消息");
    }

    /**
     * Hides a showing dialog without discarding it, so showPushDialog can bring it back; does
     * nothing when there is no dialog or it is already hidden.
     */
    public static void closePushDialog(){
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
            isHidden = true;
        }
    }
    /**
     * Shows the kept dialog again only if it exists and is not showing; unlike showNotification,
     * it posts no event.
     */
    public static void showPushDialog(){
        if(null != dialog && !dialog.isShowing()){
            dialog.show();
            isHidden = false;
        }
    }

}
