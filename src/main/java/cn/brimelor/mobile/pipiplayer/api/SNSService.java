/*
 * Declares a Retrofit-style HTTP interface with one request method, which fetches the main page's
 * feed channel list as an RxJava Observable; the other members are shared constants.
 */
package cn.brimelor.mobile.pipiplayer.api;

import cn.brimelor.mobile.pipiplayer.model.TabTitle;

import com.sankuai.meituan.retrofit2.http.GET;

import java.util.List;

import rx.Observable;

public interface SNSService {

    String News_URL = "https://m.drarevel.com/json/v2/information/{news_id}";
    String Topic_URL = "https://m.drarevel.com/json/topic/{post_id}";

    int TYPE_WANT_APPROVE = 0;
    int TYPE_CANCEL_APPROVE = 1;

    int TYPE_REQUEST_TOPIC = 0;
    int TYPE_REQUEST_NEWS = 2;
    int TYPE_REQUEST_NEWS_COMMENT = 3;

    String PATH_IDENTIFY = "sns";

    String PRE_NEWS_PRODUCTION = "/news/works/list.json";

    /**
     * The relative path is built at compile time from PATH_IDENTIFY, so changing that constant
     * moves this endpoint.
     */
    @GET(PATH_IDENTIFY + "/common/feed/channel/type.json")
    Observable<List<TabTitle>> getMainPageFeedChannel();

}
