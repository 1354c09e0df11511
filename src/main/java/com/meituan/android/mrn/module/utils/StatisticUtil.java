package com.meituan.android.mrn.module.utils;

import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.channel.Channel;
import com.meituan.android.mrn.utils.StatisticsUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Description : MRN Statistic util
 */

public class StatisticUtil {

    /**
     * 上报PV/UV
     * @param channel 上报渠道
     * @param pageName 页面名称
     * @param entryType 页面类型/区分入口
     * @param payload 自定义信息
     */
    public static void trackMPT(String channel, String pageName, String entryType, Map<String, Object> payload) {
        // A null or empty channel name falls back to the default channel in every track method.
        getChannelByName(channel).writePageView(pageName, entryType, payload);
    }

    /**
     * 上报Disappear
     * @param channelName
     * @param pageName
     * @param entryType
     * @param payload
     */
    public static void trackMPTDisappear(String channelName, String pageName, String entryType, Map<String, Object> payload) {
        getChannelByName(channelName).writePageDisappear(pageName, entryType, payload);
    }

    /**
     * 记录点击ModelView控件行为
     * @param channel 上报渠道
     * @param actionName 点击事件的名称
     * @param lab 点击事件标签
     * @param payload 自定义信息
     */
    public static void trackMGEClickEvent(String channel, String actionName, String lab, Map<String, Object> payload) {
        // The underlying writer takes payload before lab, unlike this method's order.
        getChannelByName(channel).writeModelClick(actionName, payload, lab);
    }

    /**
     * 记录Model View行为
     * @param channel 上报渠道
     * @param ActionName ModelView曝光控件名称
     * @param lab ModelView控件曝光标签
     * @param payload 自定义信息
     */
    public static void trackMGEViewEvent(String channel, String ActionName, String lab, Map<String, Object> payload) {
        getChannelByName(channel).writeModelView(ActionName, payload, lab);
    }

    /**
     * 记录支付请求
     * @param channel 上报渠道
     * @param code 商户订单号
     * @param transactionID 支付序列号
     * @param payload 自定义信息
     */
    public static void trackPayEvent(String channel, String code, String transactionID, Map<String, Object> payload) {
        // code goes first and transactionID last, with payload between them.
        getChannelByName(channel).writeBizPay(code, payload, transactionID);
    }

    /**
     * 记录订单行为
     * @param channel 上报渠道
     * @param orderID 订单id
     * @param producType 订单及商品类型
     * @param payload 自定义信息
     */
    public static void trackOrderEvent(String channel, String orderID, String producType, Map<String, Object> payload) {
        // producType goes last, after payload.
        getChannelByName(channel).writeBizOrder( orderID, payload, producType);
    }

    public static void setTag(Map<String,Object> tag, String channel) {
        // Unlike the track methods, this always uses the default channel and passes the channel
        // name to updateTag.
        Statistics.getChannel().updateTag(channel,tag);
    }
    /**
     * 通用请求里的埋点:
     * StatisticsUtil.setStid
     * StatisticsUtil.setCtPoi
     * @param jsonObject
     */
    public static void handlerNetworkStatistics(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // optString gives "" for a missing key, so stid and ctPoi are always set, even to "".
        String stid = jsonObject.optString("stid");
        String ctpoi = jsonObject.optString("ctpoi");  //最近获取的ctPoi, 需兼容ctPoi字段
        // "ctpoi" wins; "ctPoi" is read only when "ctpoi" is missing or empty.
        if (TextUtils.isEmpty(ctpoi)) {
            ctpoi = jsonObject.optString("ctPoi");
        }
        StatisticsUtil.setStid(stid);
        StatisticsUtil.setCtPoi(ctpoi);
    }

    /**
     * Returns the default channel for a null or empty name.
     */
    private static Channel getChannelByName(String channelName){
        if(TextUtils.isEmpty(channelName)){
            return Statistics.getChannel();
        }else{
            return Statistics.getChannel(channelName);
        }
    }

}
