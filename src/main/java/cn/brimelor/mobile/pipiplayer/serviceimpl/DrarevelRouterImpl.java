/*
 * Turns typed navigation requests from the MediumRouter interface into Android view intents that
 * use this app's deep-link scheme and host. Most targets go through createInnerIntent, which has
 * createInnerUri build the URI from a path plus alternating key and value strings. A few targets
 * build their URI by hand and pin the intent to this app's package. init stores the application
 * context and the package name, so it has to run before web, onlineMovieDetail or any method that
 * calls setPackage. Several targets return null and give the caller no intent.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.utils.ActivityUriUtils;
import cn.brimelor.mobile.pipiplayer.utils.MovieUtils;

import com.google.gson.Gson;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.router.medium.MediumRouter;

/**
 * MediumRouter的实现类
 */
public class DrarevelRouterImpl implements MediumRouter {
    /**
     * Scheme and host are shared by every URI built here, both the hand-built ones and those from
     * createInnerUri.
     */
    public static final String INTENT_SCHEME = "meituanmovie";
    public static final String INTENT_AUTHORITY = "www.meituan.com";


    /**
     * Both fields are filled by init. context is read by web, and by onlineMovieDetail through
     * web. packagename is read by the intents that restrict themselves to this app.
     */
    private Context context;
    private String packagename;

    @Override
    public Intent newsDetail(NewsDetailIntentExtP extP) {
        return createInnerIntent("forum/newsDetail", "id", String.valueOf(extP.newsId));
    }

    @Override
    public Intent movieDetail(MovieDetailIntentExtP extP) {
        // Both query values are encoded by Uri.Builder, so a movie name containing spaces or
        // ampersands stays one nm parameter. For movie 42 named A&B the query becomes
        // id=42&nm=A%26B.
        Uri uri = Uri.parse(INTENT_SCHEME + "://" + INTENT_AUTHORITY + "/movie").buildUpon()
                .appendQueryParameter("id", String.valueOf(extP.movieId))
                .appendQueryParameter("nm", extP.movieName)
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package keeps this view intent from resolving to another app that handles
        // the same scheme.
        intent.setPackage(packagename);
        return intent;
    }

    @Override
    public Intent actorDetail(ActorDetailIntentExtP extp) {
        return ActivityUriUtils.createActordetailIntent(extp.actorId, "");
    }

    @Override
    public Intent galleryImage(GalleryImageIntentExpt intentExpt) {
        return null;
    }

    @Override
    public Intent galleryTypes(GalleryTypesIntentExtp intentExpt) {
        return null;
    }

    @Override
    public Intent web(WebIntentExtP webIntentExt) {
        return MovieUtils.createIntentGoWebUrl(context, webIntentExt.httpUrl);
    }

    @Override
    public Intent editMovieShortComment(EditMovieShortCommentExpt intentext) {
        // movieId and from are always sent; the comment extra below is added only when the caller
        // supplied a string.
        Intent intent = createInnerIntent("movie/shortcomment/edit", "movieId", String.valueOf(intentext.movieId), "from", String.valueOf(intentext.from));

        // A null commentGson adds no comment extra. An empty string is replaced with the JSON of a
        // default Comment, so the editor receives an object rather than an empty value.
        if (intentext.commentGson != null) {
            String value = intentext.commentGson;
            if (value.length() <= 0) {
                Comment c = new Comment();
                value = new Gson().toJson(c);
            }
            intent.putExtra("comment", value);
        }
        return intent;
    }

    @Override
    public Intent movieComments(long movieid) {
        return null;
    }

    @Override
    public Intent movieDetailBuy(MovieDetailBuyExpt buyExpt) {
        // An empty or null index falls back to the literal all, and the second argument is always
        // an empty string.
        return ActivityUriUtils.createCinemaOfMovieIntent(buyExpt.movieId, "", TextUtils.isEmpty(buyExpt.index) ? "all" : buyExpt.index);
    }

    @Override
    public Intent submitDeal(SubmitDealExpt submitExpt) {
        Uri uri = Uri.parse(INTENT_SCHEME + "://" + INTENT_AUTHORITY + "/deal/confirm_order")
                .buildUpon()
                .appendQueryParameter("dealId", String.valueOf(submitExpt.dealId))
                .appendQueryParameter("isDianBo", String.valueOf(true))
                .appendQueryParameter("activityId", String.valueOf(submitExpt.activityId))
                .appendQueryParameter("type", String.valueOf(submitExpt.type))
                .appendQueryParameter("group_id", String.valueOf(submitExpt.group_id))
                .appendQueryParameter("movieId", String.valueOf(submitExpt.movieId))
                .build();

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The flag is sent twice: as a boolean extra here and as the string true in the URI query.
        // The target can read it from either place.
        intent.putExtra("isDianBo", true);
        intent.setPackage(packagename);
        return intent;
    }

    @Override
    public Intent openThridPartPlayer(OpenThridPartPlayer player) {
        // This URI follows the same hand-built pattern as movieDetail, and the intent is likewise
        // chained with setPackage so only this app can receive it.
        Uri uri = Uri.parse(INTENT_SCHEME + "://" + INTENT_AUTHORITY + "/movie/onlinevideo/transit")
                .buildUpon()
                .appendQueryParameter("movieId", player.movieId + "")
                .build();
        return new Intent(Intent.ACTION_VIEW, uri).setPackage(packagename);
    }

    @Override
    public Intent onlineMovieDetail(OnlineDetailMoveExtP onlineDetailMoveExtP) {
        WebIntentExtP webIntentExtP = new WebIntentExtP();
        // The movie id is appended to a web URL without encoding, and the URL is handed to web.
        // The result therefore depends on the context stored by init.
        webIntentExtP.httpUrl = "https://m.drarevel.com/vod/detail?movieId=" + onlineDetailMoveExtP.movieId;
        return web(webIntentExtP);
    }

    @Override
    public Intent onlineExclusiveVideo(OnlineExclusiveVideoExtP onlineExclusiveVideoExtP) {
        return createInnerIntent("movie/exclusive", "movieId", String.valueOf(onlineExclusiveVideoExtP.movieId), "index",
                String.valueOf(onlineExclusiveVideoExtP.index));
    }

    @Override
    public Intent onlineMovieComment(OnlineMovieCommentExtP onlineMovieCommentExtP) {
        return createInnerIntent("movie/onlinevideo/comment", "movieId", String.valueOf(onlineMovieCommentExtP.movieId));
    }

    @Override
    public Intent mineCoupon() {
        return createInnerIntent("mine/voucher");
    }

    @Override
    public Intent movieVideo(MovieVideoExpt intentExpt) {
        return null;
    }

    @Override
    public Intent relativeNewsList(RelativeNewsListExpt intentExpt) {
        return null;
    }

    @Override
    public Intent movieCommentShare(CommentShareExtP intentExpt) {
        return null;
    }

    /**
     * Most routes use this generic builder. Its intent has action VIEW and the inner URI but no
     * package, unlike the hand-built intents above.
     */
    @Override
    public Intent createInnerIntent(String path, String... args) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = createInnerUri(path, args);
        intent.setData(uri);
        return intent;
    }

    @Override
    public Uri createInnerUri(String path, String... args) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(INTENT_SCHEME).authority(INTENT_AUTHORITY);
        builder.path(path);
        // A null varargs array adds no query. A call with no extra arguments passes an empty
        // array, which also adds nothing.
        if (args != null) {
            int length = args.length;
            // Keys and values must alternate. An odd count such as ("movieId", "7", "from") throws
            // before any parameter is added.
            if ((length % 2) != 0) {
                throw new IllegalArgumentException("params size must be even number");
            }
            // Pairs are read two at a time in argument order, so ("id", "5", "from", "2") yields
            // ?id=5&from=2.
            for (int i = 0; i < length; i += 2) {
                builder.appendQueryParameter(args[i], args[i + 1]);
            }
        }
        return builder.build();
    }

    @Override
    public Intent search(SearchExpt expt) {
        return null;
    }

    @Override
    public Intent shareCard(ShareCardExtP shareCardExtP) {
        String type = "" + shareCardExtP.productionType;

        // When productionType's text is exactly 1, the intent goes to the movie comment share page
        // with four parameters. Any other value goes to the general share card below, which
        // carries nine parameters.
        if ("1".equals(type)) {
            return createInnerIntent("moviecomment_share", "movie_id", shareCardExtP.productionId + "", "comment_id",
                    shareCardExtP.commentId + "", "user_id", shareCardExtP.userId + "", "from", shareCardExtP.from + "");
        }

        return createInnerIntent("share_card", "production_id", String.valueOf(shareCardExtP.productionId), "comment_id",
                String.valueOf(shareCardExtP.commentId),
                "book_comment_str", String.valueOf(shareCardExtP.bookComment),
                "from", String.valueOf(shareCardExtP.from),
                "production_type", String.valueOf(shareCardExtP.productionType),
                "share_type", String.valueOf(shareCardExtP.shareType),
                "user_id", String.valueOf(shareCardExtP.userId),
                "is_allow_no_comment", String.valueOf(shareCardExtP.isAllowNoComment),
                "is_allow_no_score", String.valueOf(shareCardExtP.isAllowNoScore));
    }

    @Override
    public Intent createEditBookComment(EditBookCommentExpt editBookCommentExpt) {
        return createInnerIntent("comment_book", "bookId", String.valueOf(editBookCommentExpt.bookId), "is_allow_no_comment", String.valueOf(editBookCommentExpt.isAllowNoComment), "is_allow_no_score", String.valueOf(editBookCommentExpt.isAllowNoScore));
    }

    @Override
    public void init(Context context) {
        // The application context is kept rather than the caller's, so holding it here does not
        // keep an activity alive. The package name is read from the passed context.
        this.context = context.getApplicationContext();
        this.packagename = context.getPackageName();
    }
}
