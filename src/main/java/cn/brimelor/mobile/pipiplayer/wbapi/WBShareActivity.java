package cn.brimelor.mobile.pipiplayer.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @类描述: 微博分享，回调类
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
