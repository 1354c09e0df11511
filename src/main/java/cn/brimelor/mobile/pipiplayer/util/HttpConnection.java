package cn.brimelor.mobile.pipiplayer.util;

import cn.brimelor.mobile.pipiplayer.parser.JsonGet;
import cn.brimelor.mobile.pipiplayer.parser.XMLPullParseUtil;

import java.util.HashMap;

/**
 * 简单的 HTTP 请求
 */
public class HttpConnection {

    /**
     * 以 POST 请求地址(参数在地址里), 返回应答; 失败时返回 "" 
     */
    public static String requestPost(String url) {
        String result = JsonGet.readJsonFromUrl(XMLPullParseUtil.serverUrl(url), new HashMap<String, String>());
        return result == null ? "" : result;
    }
}
