/*
 * Reacts to connectivity changes by informing the player, the download center and EventBus
 * listeners. Each connected broadcast on mobile posts a playback event. The heavier switch
 * handling (player notice, toast, resuming or pausing downloads, handleNeton) runs once per
 * network type, guarded by the static hasSend and oldtype pair. Losing the connection clears the
 * guard, pauses downloads and posts offline events. The context from the last broadcast is kept
 * statically so isNetConnected needs no argument.
 */
package cn.brimelor.mobile.pipiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.NetstateEvent;
import cn.brimelor.mobile.pipiplayer.beans.PlayVideoEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.util.LocationHelper;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

public class NetWorkStateReceiver extends BroadcastReceiver {
    private static ConnectivityManager connectivityManager;
    /**
     * Set by every onReceive; before the first broadcast it is null, and isNetConnected then
     * returns false.
     */
    private static Context context;

    /**
     * Together with oldtype, this makes repeated broadcasts for the same type skip the switch
     * handling: wifi then wifi runs it once, while wifi then mobile runs it twice.
     */
    private static boolean hasSend = false;
    /**
     * Starts at 0, but hasSend starting false still lets the first connection run the handling.
     */
    private static int oldtype;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        NetWorkStateReceiver.context = context;
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                try {
                    boolean isMobile = NetworkUtil.getConnectedType(context) == ConnectivityManager.TYPE_MOBILE;
                    boolean allowdown = PipiPlayerConstant.getInstance().allowdown;
                    if (isMobile) {
                        // Posted on every connected broadcast while on mobile, even when the type
                        // has not changed.
                        PlayVideoEvent msg = new PlayVideoEvent();
                        msg.setCode(2);
                        EventBus.getDefault().post(msg);
                    }

                    // A type change re-arms the guard, so the new type gets its full handling
                    // below.
                    if (info.getType() != oldtype) {
                        hasSend = false;
                    }

                    if (!hasSend) {
                        oldtype = info.getType();
                        LibVLC.getInstance().networkChange(isMobile, allowdown);
                        hasSend = true;
                        if (isMobile) {
                            DataUtil.getToast("当前为手机网络");
                            // On mobile, downloads resume only when allowdown is set; otherwise
                            // they are paused.
                            if (allowdown) {
                                DownCenter.getInstance().ResumeAllTask();
                            }
                            else {
                                DownCenter.getInstance().pauseAllTaskByError();
                            }
                        }
                        else if (NetworkUtil.getConnectedType(context) == ConnectivityManager.TYPE_WIFI) {
                            // Wifi always resumes downloads; other connected types show no toast
                            // and leave downloads alone, but still reach handleNeton.
                            DataUtil.getToast("当前为Wifi网络");
                            DownCenter.getInstance().ResumeAllTask();
                        }
                        handleNeton();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Clearing the guard makes the next connection of any type run the full handling.
                hasSend = false;
                DataUtil.getToast("没有可用网络");
                try {
                    DownCenter.getInstance().pauseAllTaskByError();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MemberCenterEvent msg = new MemberCenterEvent();
                msg.setRetCode(3);
                EventBus.getDefault().post(msg);

                NetstateEvent netstate = new NetstateEvent();
                netstate.setCode(1);
                EventBus.getDefault().post(netstate);
            }
        }
    }


    /**
     * Starts location only when neither the seeallmovies preference nor the mock-location setting
     * is on, then posts the member, download and net-state refresh events.
     */
    private void handleNeton() {
        //判断是否需要重新定位
        Context mContext = VLCApplication.getAppContext();
        boolean seeallmovies = (boolean) SPUtils.get(context, "seeallmovies", false);
        int mock = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
        boolean is_mocklocation = mock != 0;
        if (!(seeallmovies || is_mocklocation)) {
            LocationHelper.getInstance(context).startLocation();
        }
        MemberCenterEvent msg1 = new MemberCenterEvent();
        msg1.setRetCode(7);
        EventBus.getDefault().post(msg1);
        DownloadEvent msg = new DownloadEvent();
        msg.setCode(3);
        EventBus.getDefault().post(msg);

        NetstateEvent netstate = new NetstateEvent();
        netstate.setCode(0);
        EventBus.getDefault().post(netstate);
    }

    /**
     * 判断网络连接可用与否
     *
     * @param context
     * @return true false
     */
    public static boolean isNetWorkConnected(Context context) {
        // Uses isAvailable, whereas onReceive checks isConnected; a null context or no active
        // network gives false.
        if (context != null) {
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null) {
                // 判断当前网络是否可用
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Relies on the context saved by the latest onReceive.
     */
    public static boolean isNetConnected() {
        return isNetWorkConnected(context);
    }
}
