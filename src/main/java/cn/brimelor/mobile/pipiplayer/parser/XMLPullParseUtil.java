package cn.brimelor.mobile.pipiplayer.parser;

import android.os.Handler;
import android.util.Xml;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 用 pull 解析接口返回的 XML
 */
public class XMLPullParseUtil {

    /**
     * 搜索结果: <movies><movie id name img type actor area year/></movies>
     */
    public static ArrayList<MovieInfo> getSearhResult(String key, Handler handler) throws Exception {
        XmlPullParser parser = open(PipiPlayerConstant.BASE_URL + "/search.xml?key=" + URLEncoder.encode(key, "utf-8"));
        if (parser == null) {
            return null;
        }
        ArrayList<MovieInfo> list = new ArrayList<MovieInfo>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "movie".equals(parser.getName())) {
                MovieInfo info = new MovieInfo();
                info.setId(parser.getAttributeValue(null, "id"));
                info.setName(parser.getAttributeValue(null, "name"));
                info.setImg(parser.getAttributeValue(null, "img"));
                info.setType(parser.getAttributeValue(null, "type"));
                info.setActor(parser.getAttributeValue(null, "actor"));
                info.setArea(parser.getAttributeValue(null, "area"));
                info.setYear(parser.getAttributeValue(null, "year"));
                info.setPosition(list.size());
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 热门搜索词: <keys><key>词</key></keys>; 失败返回 null
     */
    public static ArrayList<String> getHotSearchData(String url, Handler handler) {
        try {
            return getKeys(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 输入时的联想词, 格式同热门搜索词
     */
    public static ArrayList<String> getEditSearchData(String url, Handler handler) throws Exception {
        return getKeys(url);
    }

    private static ArrayList<String> getKeys(String url) throws Exception {
        XmlPullParser parser = open(url);
        if (parser == null) {
            return null;
        }
        ArrayList<String> list = new ArrayList<String>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                list.add(parser.nextText());
            }
        }
        return list;
    }

    /**
     * 设置了 pipi.api.server 时, 其它主机的地址改到该服务器下以主机名命名的目录
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("pipi.api.server");
        if (server != null && !url.startsWith(PipiPlayerConstant.BASE_ADDRESS)) {
            url = url.replaceFirst("^https?://", server.replaceAll("/+$", "") + "/");
        }
        return url;
    }

    /**
     * 读取地址的 XML
     */
    private static XmlPullParser open(String url) throws Exception {
        String xml = JsonGet.readJsonFromUrl(serverUrl(url), null);
        if (xml == null) {
            return null;
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }
}
