/*
 * String key names held as interface constants, which Java makes implicitly public, static and
 * final. Every value is distinct, so keys taken from different constants never collide. These are
 * compile-time constants and are copied into the code that uses them, so a changed value takes
 * effect there only after that code is recompiled.
 */
package com.drarevel.android.domain.base.analyse;

public interface VAL_KEY {
    String LAST_TAB = "lastTab";
    String LAST_STATUS = "lastStatus";
    String TAB = "tab";
    String TIME = "time";

    String INDEX = "index";
    String AREA = "area";
    String CHANNEL = "channel";
    String LOCATION = "location";

    String SCORE_ID = "scoreId";
    String COMMENT_ID = "commentId";
    String SCORE = "score";


    String ARTICLE_ID = "articleId";
    String DIRECTION = "direction";


    String CONTENT = "content";

    String PUSH_ID = "pushId";
    /**
     * The constant is named MAIN_ID, but the key it writes is plain "id".
     */
    String MAIN_ID = "id";
    String TYPE = "type";

    String SOURCE = "source";

    String COUNT = "count";

    String ACTOR_ID = "actorId";
    String MOVIE_ID = "movieId";

    String VIDEO_ID = "videoId";
    String GOODS_ID = "goodsId";
    String PLAY_TIMES = "playTimes";

    String DURATION = "duration";

    String REPLY_ID = "replyId";

    String USER_ID = "userId";

    String FESTIVALID = "festivalId";

    String NEWS_ID = "newsId";

    String VIDEO_COUNT = "videoCount";
    String PICTURE_ID = "pictureId";
    String ORDER = "order";
    String TOPICID = "topicId";
    String UNREAD_COUNT = "unreadCount";


    String FORUMID = "forumId";
    String STATUS = "status";
    /**
     * The numbered tags use digit suffixes, tag1 to tag3, and are separate from the bare tag key
     * further down.
     */
    String TAG_ONE = "tag1";
    String TAG_TWO = "tag2";
    String TAG_THREE = "tag3";


    String WIDTH = "width";
    String HEIGHT = "height";

    String TAG = "tag";

    String RELATED_ID = "relatedId";

    String OWNER_ID = "ownerId";
}
