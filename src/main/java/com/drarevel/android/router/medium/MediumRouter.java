/*
 * Declares the navigation service: each method turns a small public-field parameter object, or a
 * raw id, into an Intent or Uri for a screen. The nested classes are those parameter holders. Many
 * carry a Keys, Key or KEY interface of string names next to their fields, and some add integer
 * constants for the values a field may take.
 */
package com.drarevel.android.router.medium;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.drarevel.android.serviceloader.IProvider;

public interface MediumRouter extends IProvider {

    class MovieDetailIntentExtP {

        public long movieId;
        public String movieName;

        public interface Keys {
            String ID = "id";
            String NM = "nm";
        }
    }

    class ActorDetailIntentExtP {

        public long actorId;

        public interface Keys {
            String ID = "id";
        }
    }

    class NewsDetailIntentExtP {

        public long newsId;

        public interface Keys {
            String ID = "id";
        }
    }


    /**
     * Identifies a gallery subject, and entrance tells whether the id is a movie or an actor
     * (Values.ENTRANCE_MOVIE = 0, ENTRANCE_ACTOR = 1). The TYPE and INDEX keys are listed here,
     * but their fields exist only in GalleryImageIntentExpt.
     */
    class GalleryTypesIntentExtp {

        public int entrance;
        public long id;
        public int subject;
        public String name;


        public interface Keys {
            String ENTRANCE = "entrance";
            String ID = "id";
            String SUBJECT = "subject";
            String TYPE = "type";
            String INDEX = "index";
            String NAME = "name";
        }

        public interface Values {
            int ENTRANCE_MOVIE = 0;
            int ENTRANCE_ACTOR = 1;
        }
    }

    class WebIntentExtP {

        public String httpUrl;
    }

    class OnlineMovieCommentExtP {

        public long movieId;
    }

    /**
     * The only holder with a constructor, so all four values are given together at creation; the
     * fields are not final and stay writable afterwards.
     */
    class CommentShareExtP {

        public long movieId;
        public long commentId;
        public long useId;
        public int from;

        public CommentShareExtP(long movieId, long commentId, long useId, int from) {
            this.movieId = movieId;
            this.commentId = commentId;
            this.useId = useId;
            this.from = from;
        }
    }

    class OnlineExclusiveVideoExtP {

        public long movieId;
        public int index;
    }

    class OnlineDetailMoveExtP {

        public long movieId;

        public boolean isPolling;

        public long orderId;
    }

    class SubmitDealExpt {
        public String dealId;
        public long movieId;
        public int type;
        public long group_id;
        public long activityId;
    }


    /**
     * Has no fields; it serves only as the argument type of search.
     */
    class SearchExpt {
    }


    class RelativeNewsListExpt {

        public long type;
        public long targetId;
        public String title;

        public interface Key {
            String ID = "id";
            String TYPE = "type";
            String TITLE = "title";
        }

    }

    class OpenThridPartPlayer {
        public long movieId;

        public interface Key {
            String MovieKey = "movieId";
        }
    }

    class EditBookCommentExpt {
        public long bookId;
        public boolean isAllowNoComment;
        public boolean isAllowNoScore;

        public interface Key {
            String BOOK_ID = "bookId";
            String IS_ALLOW_NO_COMMENT = "is_allow_no_comment";
            String IS_ALLOW_NO_SCORE = "is_allow_no_score";
        }
    }

    /**
     * commentGson holds a comment as a string; FROM lists the two values defined for from,
     * ADD_OR_UPDATE = 0 and SCORE = 1.
     */
    class EditMovieShortCommentExpt {

        public int from;
        public long movieId;
        public String commentGson;

        public interface Key {
            String FROM = "from";
            String ID = "movieId";
            String COMMENT = "comment";
        }

        public interface FROM {
            int ADD_OR_UPDATE = 0;
            int SCORE = 1;
        }
    }

    /**
     * index is a string rather than a number, and Const gives its two named values, "all" and
     * "reserve".
     */
    class MovieDetailBuyExpt {
        public long movieId;
        public String index;

        public interface Key {
            String ID = "movieId";
            String INDEX = "index";
        }

        public interface Const {
            String INDEX_ALL = "all";
            String INDEX_RESERVE = "reserve";
        }
    }

    /**
     * Key mixes the three string names with an int, FORM_UPCOMING = 1, which is a value for from
     * rather than a key name; extras carries a Bundle alongside the ids.
     */
    class MovieVideoExpt {

        public int from;
        public long videoId;
        public long movieId;
        public Bundle extras;

        public interface Key {
            String MOVIE_ID = "movieId";
            String VIDEOID = "videoId";
            String FROM = "from";
            int FORM_UPCOMING = 1;
        }
    }

    Intent relativeNewsList(RelativeNewsListExpt relativeNewsListExpt);

    Intent web(WebIntentExtP extP);

    /**
     * Builds an Intent from a path plus any number of string params; createInnerUri takes the same
     * arguments but returns a Uri instead.
     */
    Intent createInnerIntent(String path, String... params);

    Uri createInnerUri(String path, String... params);

    Intent newsDetail(NewsDetailIntentExtP extP);

    Intent actorDetail(ActorDetailIntentExtP extP);

    /**
     * Takes no parameters, unlike the holder-based routes; movieComments below likewise skips a
     * holder and takes a bare movie id.
     */
    Intent mineCoupon();

    Intent movieDetail(MovieDetailIntentExtP extP);

    Intent movieDetailBuy(MovieDetailBuyExpt movieDetailBuyExpt);

    Intent movieCommentShare(CommentShareExtP extP);

    Intent onlineMovieComment(OnlineMovieCommentExtP extP);

    Intent onlineMovieDetail(OnlineDetailMoveExtP extP);

    Intent onlineExclusiveVideo(OnlineExclusiveVideoExtP extP);

    Intent movieComments(long movieId);

    Intent createEditBookComment(EditBookCommentExpt editBookCommentExpt);

    Intent submitDeal(SubmitDealExpt submitDealExpt);

    Intent shareCard(ShareCardExtP shareCardExtP);

    Intent editMovieShortComment(EditMovieShortCommentExpt editMovieShortCommentExpt);

    Intent galleryImage(GalleryImageIntentExpt galleryImageIntentExp);

    Intent galleryTypes(GalleryTypesIntentExtp galleryTypesIntentExtp);

    Intent search(SearchExpt searchExpt);

    Intent openThridPartPlayer(OpenThridPartPlayer openThridPartPlayer);

    Intent movieVideo(MovieVideoExpt movieVideoExpt);


    /**
     * Extends the gallery-types holder, so one object carries entrance, id, subject and name plus
     * the image index and type; the inherited Keys already name TYPE and INDEX.
     */
    class GalleryImageIntentExpt extends GalleryTypesIntentExtp {

        public int index;
        public int type;
    }

    class ShareCardExtP {

        public int from;


        public long commentId;


        public long productionId;

        public int productionType;

        public long userId;


        public int shareType;

        public String bookComment;

        public boolean isAllowNoComment;

        public boolean isAllowNoScore;

        /**
         * Holds both string names for ShareCardExtP's fields and integer codes. The codes repeat
         * values: MOVIE and MOVIE_WISH_SEE are 1, BOOK and MOVIE_ZHUI are 2, ACTOR_BIRTHDAY and
         * MOVIE_SEEN are 3. A number is therefore only meaningful together with the field it was
         * read from.
         */
        public interface KEY {
            String BOOK_COMMENT_STR = "book_comment_str";
            String COMMENT_ID = "comment_id";
            String FROM = "from";
            String IS_ALLOW_NO_COMMENT = "is_allow_no_comment";
            String IS_ALLOW_NO_SCORE = "is_allow_no_score";
            String PRODUCTION = "production_id";
            String PRODUCTION_TYPE = "production_type";
            String SHARE_TYPE = "share_type";
            String USER_ID = "user_id";
            int ACTOR_BIRTHDAY = 3;
            int BOOK = 2;
            int MOVIE = 1;
            int MOVIE_SEEN = 3;
            int MOVIE_WISH_SEE = 1;
            int MOVIE_ZHUI = 2;
            int DailySign = 7;
            int VARIETY_TELEPAY = 6;
            int Q_ANSWER = 5;
            int MAJOR_COMMENT = 4;

        }
    }
}
