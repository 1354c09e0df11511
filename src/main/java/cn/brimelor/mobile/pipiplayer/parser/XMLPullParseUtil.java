package cn.brimelor.mobile.pipiplayer.parser;

import android.net.Uri;
import android.os.Handler;
import android.util.Xml;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.MovieSms;
import cn.brimelor.mobile.pipiplayer.beans.SelectionInfo;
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
     * 搜索结果: <movies><movie id name img type actor area year dafen_num/></movies>
     */
    public static ArrayList<MovieInfo> getSearhResult(String key, Handler handler) throws Exception {
        XmlPullParser parser = open(PipiPlayerConstant.BASE_URL + "/search.xml?key=" + URLEncoder.encode(key, "utf-8"));
        if (parser == null) {
            return null;
        }
        return getMovies(parser);
    }

    private static ArrayList<MovieInfo> getMovies(XmlPullParser parser) throws Exception {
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
                info.setDafen_num(parser.getAttributeValue(null, "dafen_num"));
                info.setPosition(list.size());
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 按条件筛选的一页影片, 格式同搜索结果; 失败返回 null
     */
    public static ArrayList<MovieInfo> getClassifyData(SelectionInfo info, Handler handler) {
        String url = PipiPlayerConstant.BASE_URL + "/classify.xml?page=" + info.getPage();
        String[][] conditions = {{"type", info.getType()}, {"cate", info.getCate()}, {"area", info.getArea()},
                {"year", info.getYear()}};
        for (String[] condition : conditions) {
            if (condition[1] != null) {
                url += "&" + condition[0] + "=" + Uri.encode(condition[1]);
            }
        }
        return getMovies(url);
    }

    /**
     * 与影片相似的影片(猜你喜欢), 格式同搜索结果; 失败返回 null
     */
    public static ArrayList<MovieInfo> getMovieLike(Handler handler, String id) {
        return getMovies(PipiPlayerConstant.BASE_URL + "/movie/like.xml?id=" + Uri.encode(id));
    }

    private static ArrayList<MovieInfo> getMovies(String url) {
        try {
            XmlPullParser parser = open(url);
            return parser == null ? null : getMovies(parser);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 影片短评的第 index 页: <smses><sms user time>内容</sms></smses>; 失败返回 null
     */
    public static ArrayList<MovieSms> getMovieInfoSms(Handler handler, String id, int index) {
        try {
            XmlPullParser parser = open(PipiPlayerConstant.BASE_URL + "/movie/sms.xml?id=" + Uri.encode(id) + "&page=" + index);
            if (parser == null) {
                return null;
            }
            ArrayList<MovieSms> list = new ArrayList<MovieSms>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "sms".equals(parser.getName())) {
                    MovieSms sms = new MovieSms();
                    sms.setUser(parser.getAttributeValue(null, "user"));
                    sms.setTime(parser.getAttributeValue(null, "time"));
                    sms.setContent(parser.nextText());
                    list.add(sms);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 影片的评分, 按返回的顺序: <scores><score>8.5</score></scores>; 失败返回 null
     */
    public static ArrayList<Float> getMoviePingfen(Handler handler, int id) {
        try {
            XmlPullParser parser = open(PipiPlayerConstant.BASE_URL + "/movie/pingfen.xml?id=" + id);
            if (parser == null) {
                return null;
            }
            ArrayList<Float> list = new ArrayList<Float>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "score".equals(parser.getName())) {
                    list.add(Float.parseFloat(parser.nextText().trim()));
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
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
