package cn.brimelor.mobile.pipiplayer.ui;

/**
 * 旧版播放记录页的同步通知点. 该页不在这一版里(现在是 Activity_MemberPlay), canSync 保持 false
 */
public class Activity_Histroy {

    public static boolean canSync = false;

    public static void notifyPlayerRecords() {
    }
}
