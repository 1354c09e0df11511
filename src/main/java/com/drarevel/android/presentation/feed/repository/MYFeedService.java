/*
 * Declares the feed HTTP endpoints as Retrofit-style GET methods, each returning an RxJava
 * Observable of the parsed response. Paths are relative, so the host comes from whatever builds
 * the interface; MYFeedServiceImpl builds it on each call with its cache settings.
 */
package com.drarevel.android.presentation.feed.repository;

import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.presentation.feed.model.FeedListV1;
import com.drarevel.android.presentation.feed.model.FeedRelatedCard;
import com.drarevel.android.presentation.feed.model.SuccessBean;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface MYFeedService {
    String PRE_NEWS_PRODUCTION = "/news/works/list.json";
    /**
     * Absolute page templates; the braced segment marks where an id goes.
     */
    String News_URL = "https://m.feedapp.example/json/v2/information/{news_id}";
    String Topic_URL = "https://m.feedapp.example/json/topic/{post_id}";

    /**
     * Prefixes matching the first path segment of the endpoints below: sns for feed reads, review
     * for approval.
     */
    String PATH_IDENTIFY = "sns";
    String REVIEW_PATH_IDENTIFY = "review";

    int TYPE_WANT_APPROVE = 0;
    int TYPE_CANCEL_APPROVE = 1;

    int TYPE_REQUEST_TOPIC = 0;
    int TYPE_REQUEST_NEWS = 2;

    int TYPE_REQUEST_NEWS_COMMENT = 3; //向服务器传递的News的评论

    @GET("sns/common/feed/channel/list.json")
    Observable<FeedListV1> getCommunityHomeFeedsNew(@Query("feedChannelId") int feedChannelId, @Query("offset") int offset, @Query("limit") int limit, @Query("timestamp") long timestamp);

    @GET("sns/feed/unread.json")
    Observable<Integer> getCommunityUnread(@Query("ts") long ts);

    @GET("sns/common/feed/channel/recommend.json")
    Observable<Feed> getFeedRecommend(@Query("feedId") int feedId);

    @GET("sns/common/feed/channel/related.json")
    Observable<FeedRelatedCard> getFeedRelatedCard(@Query("productId") long productId, @Query("type") int type, @Query("feedId") long feedId);

    /**
     * Approval goes under the review prefix rather than sns, and its result is a SuccessBean
     * parsed by its own hook.
     */
    @GET("review/common/feed/approve.json")
    Observable<SuccessBean> feedCommonApprove(@Query("feedType") int feedType, @Query("feedId") long feedId, @Query("videoId") long videoId, @Query("approved") int approved);
}
