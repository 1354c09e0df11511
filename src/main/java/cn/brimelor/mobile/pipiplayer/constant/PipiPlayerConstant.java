package cn.brimelor.mobile.pipiplayer.constant;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.brimelor.mobile.pipiplayer.VLCApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 旧版页面的常量和播放设置. 服务器地址由系统属性 pipi.api.server 指定
 */
public class PipiPlayerConstant {

    // 服务器地址(不含末尾的 /)
    private static final String SERVER = System.getProperty("pipi.api.server", "http://127.0.0.1/").replaceAll("/+$", "");

    public static final String HTTPS = "https://";
    public static final String M_PIPI_CN = "m.videoapp.example/";
    // retrofit 接口地址(接口路径以 / 开头)
    public static final String BASE_ADDRESS = SERVER + "/";
    // 旧接口地址(.action)
    public static final String BASE_URL = SERVER + "/pipi";
    public static final String SHORT_VIDEO_URL = SERVER + "/pipi/shortvideo/";
    public static final String SHORT_VIDEO_SHARE = SERVER + "/pipi/shortvideo/share?id=";
    public static final String SMALL_ICON = SERVER + "/pipi/icon/small/";
    public static final String BIG_ICON = SERVER + "/pipi/icon/big/";
    public static final String REG_PROTOCAL = SERVER + "/pipi/protocol/register.html";
    public static final String VIP_PROTOCAL = SERVER + "/pipi/protocol/vip.html";
    public static final String ENTERCE_INFO = SERVER + "/pipi/entrance_info.json";
    // 夺宝页面的域名标记
    public static final String DBTAG = "shop.example";

    // 0: 皮皮影视, 1: 皮皮播放器
    public static final int APP_TYPE = 0;
    public static final String PHONENUM = "^1[3-9]\\d{9}$";

    public static final String GETUI_APP_ID = "pipi_getui_app";
    public static final String WX_APP_ID = "wx_pipi_app";
    public static final String QQ_APP_ID = "qq_pipi_app";
    public static final String WB_APP_ID = "wb_pipi_app";
    public static final String WB_REDIRECT_URL = SERVER + "/pipi/weibo/redirect";

    // 支付渠道(下单)与支付结果查询
    public static final String WX_CHANNEL = "wx";
    public static final String ALI_CHANNEL = "alipay";
    public static final String UN_CHANNEL = "unionpay";
    public static final String QUERY_WXPAY = "wx_query";
    public static final String QUERY_ALIPAY = "alipay_query";
    public static final String QUERY_UNPAY = "unionpay_query";

    private static PipiPlayerConstant instance;

    // 播放源 -> 图标
    public Map<String, String> sourcesList = new HashMap<>();
    // 服务器给出的支付方式; 没有时用默认的
    public List<Integer> paychannelList = new ArrayList<>();
    public List<Integer> defaultpaychannelList = new ArrayList<>(Arrays.asList(1, 2, 3));
    public boolean playnext;
    public boolean playfromhistroy;
    public boolean allowdown;
    public long starttime;
    public int playcount;

    private PipiPlayerConstant() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VLCApplication.getAppContext());
        playnext = preferences.getBoolean("playnext", true);
        playfromhistroy = preferences.getBoolean("playfromhistroy", true);
        allowdown = preferences.getBoolean("allowdown", false);
        starttime = System.currentTimeMillis();
    }

    public static synchronized PipiPlayerConstant getInstance() {
        if (instance == null) {
            instance = new PipiPlayerConstant();
        }
        return instance;
    }
}
