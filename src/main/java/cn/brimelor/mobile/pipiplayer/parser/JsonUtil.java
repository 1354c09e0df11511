package cn.brimelor.mobile.pipiplayer.parser;

import android.net.Uri;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.AdInfo;
import cn.brimelor.mobile.pipiplayer.beans.AdList;
import cn.brimelor.mobile.pipiplayer.beans.AdView;
import cn.brimelor.mobile.pipiplayer.beans.AdViewList;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.TypeInfo;
import cn.brimelor.mobile.pipiplayer.beans.ZhuanTiInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 解析接口返回的 JSON
 */
public class JsonUtil {

    /**
     * 影片各播放源的剧集地址: {"播放源": ["第1集地址", ...]}, 按返回的顺序; 请求失败返回 null
     */
    public static Map<String, List<String>> getMovieNum(Handler handler, int id) {
        String json = JsonGet.readJsonFromUrl(PipiPlayerConstant.BASE_URL + "/movie/num.json?id=" + id, null);
        if (json == null) {
            return null;
        }
        JSONObject object = JSON.parseObject(json, com.alibaba.fastjson.parser.Feature.OrderedField);
        Map<String, List<String>> result = new LinkedHashMap<>();
        for (String source : object.keySet()) {
            JSONArray urls = object.getJSONArray(source);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < urls.size(); i++) {
                list.add(urls.getString(i));
            }
            result.put(source, list);
        }
        return result;
    }

    /**
     * 绑定推荐的应用; 请求失败返回 null
     */
    public static AdView getAdViewBinder(Handler handler, String url) {
        String json = JsonGet.readJsonFromUrl(url, null);
        return json == null ? null : JSON.parseObject(json, AdView.class);
    }

    /**
     * 应用推荐的一页: {"data": [...], "show_data": [...]}; 请求失败返回 null
     */
    public static AdViewList getAdViewList(Handler handler, String url) {
        String json = JsonGet.readJsonFromUrl(XMLPullParseUtil.serverUrl(url), null);
        return json == null ? null : JSON.parseObject(json, AdViewList.class);
    }

    // 上次成功取得的首页数据
    private static List<MovieInfo> cachesHomeData;

    /**
     * 首页数据: {"scroll": [轮播的影片], "data": [{"header", "type", "list": [影片或广告]}]};
     * 每组的影片共用一个 headerId, 轮播影片放入 AdList.scrollDatas; 请求失败返回 null
     */
    public static List<MovieInfo> getHomeData(Handler handler) {
        String json = JsonGet.readJsonFromUrl(PipiPlayerConstant.BASE_URL + "/home.json", null);
        if (json == null) {
            return null;
        }
        JSONObject object = JSON.parseObject(json);
        LinkedList<MovieInfo> scroll = new LinkedList<>();
        JSONArray scrollArray = object.getJSONArray("scroll");
        for (int i = 0; scrollArray != null && i < scrollArray.size(); i++) {
            scroll.add(scrollArray.getJSONObject(i).toJavaObject(MovieInfo.class));
        }
        List<MovieInfo> result = new ArrayList<>();
        JSONArray groups = object.getJSONArray("data");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            JSONObject group = groups.getJSONObject(i);
            JSONArray items = group.getJSONArray("list");
            for (int j = 0; items != null && j < items.size(); j++) {
                JSONObject item = items.getJSONObject(j);
                MovieInfo info = item.getBooleanValue("ad") ? item.toJavaObject(AdInfo.class)
                        : item.toJavaObject(MovieInfo.class);
                info.setHeader(group.getString("header"));
                info.setType(group.getString("type"));
                info.setHeaderId(i);
                result.add(info);
            }
        }
        AdList.scrollDatas = scroll;
        cachesHomeData = result;
        return result;
    }

    /**
     * 上次成功取得的首页数据, 还没有时为 null
     */
    public static List<MovieInfo> getCachesHomeData() {
        return cachesHomeData;
    }

    /**
     * 是否显示应用推荐按钮: {"show": true}; 请求失败为 false
     */
    public static boolean getAdViewControl() {
        String json = JsonGet.readJsonFromUrl(PipiPlayerConstant.BASE_URL + "/adview_control.json", null);
        return json != null && JSON.parseObject(json).getBooleanValue("show");
    }

    /**
     * 某一类型的影片: [影片]; 请求失败返回 null
     */
    public static List<MovieInfo> getMovieByCate(String cate, Handler handler) {
        String json = JsonGet.readJsonFromUrl(PipiPlayerConstant.BASE_URL + "/movie/cate.json?cate=" + Uri.encode(cate), null);
        return json == null ? null : JSON.parseArray(json, MovieInfo.class);
    }

    /**
     * 各分类可筛选的条件: {"分类名": {"cates": [...], "areas": [...], "years": [...]}}, 按返回的顺序;
     * 请求失败返回 null
     */
    public static Map<String, TypeInfo> getMovieType(Handler handler) {
        String json = JsonGet.readJsonFromUrl(PipiPlayerConstant.BASE_URL + "/movie/type.json", null);
        if (json == null) {
            return null;
        }
        JSONObject object = JSON.parseObject(json, com.alibaba.fastjson.parser.Feature.OrderedField);
        Map<String, TypeInfo> result = new LinkedHashMap<>();
        for (String name : object.keySet()) {
            result.put(name, object.getJSONObject(name).toJavaObject(TypeInfo.class));
        }
        return result;
    }

    /**
     * 专题的一页: [{"id", "name", "img"}]; 请求失败返回 null
     */
    public static List<ZhuanTiInfo> getZhuanTiData(Handler handler, String page) {
        String json = JsonGet.readJsonFromUrl(PipiPlayerConstant.BASE_URL + "/zhuanti.json?page=" + Uri.encode(page), null);
        return json == null ? null : JSON.parseArray(json, ZhuanTiInfo.class);
    }
}
