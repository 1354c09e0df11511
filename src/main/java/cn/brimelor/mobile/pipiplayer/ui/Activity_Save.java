package cn.brimelor.mobile.pipiplayer.ui;

/**
 * 旧版收藏页的同步通知点. 收藏页不在这一版里(现在是 Activity_MemberSave), canSync 保持 false
 */
public class Activity_Save {

    public static boolean canSync = false;

    public static void notifySaveRecords() {
    }
}
