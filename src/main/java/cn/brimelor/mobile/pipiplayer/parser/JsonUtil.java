package cn.brimelor.mobile.pipiplayer.parser;

import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.AdView;
import cn.brimelor.mobile.pipiplayer.beans.AdViewList;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
}
