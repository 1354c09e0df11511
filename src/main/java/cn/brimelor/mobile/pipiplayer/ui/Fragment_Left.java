package cn.brimelor.mobile.pipiplayer.ui;

/**
 * 旧版侧栏的登录提示状态(侧栏本身不在这一版里, 没有界面显示它)
 */
public class Fragment_Left {

    private static boolean loginTip;

    public static void changeLoginTip(boolean login) {
        loginTip = login;
    }
}
