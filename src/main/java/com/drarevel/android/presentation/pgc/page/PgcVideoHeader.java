/*
 * Fills a video page's header from a PgcVideoData object and handles its buttons. The header shows
 * the title, author, a play-count line, like state and count, a card for either a linked movie or
 * a celebrity, and a list of related videos. The constructor looks up services and child views
 * once. updateMovieInfo binds a video, and the like, share, wish and follow handlers read the
 * models it stores. Those handlers send analytics events and call the API proxy or use cases. On
 * success they change the shared model objects in place and redraw the affected views. Like
 * changes are also passed to an UpdateApproveListener.
 */
package com.drarevel.android.presentation.pgc.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.WishSyncData;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.pgc.R;
import com.drarevel.android.presentation.pgc.api.ApiProxyPgc;
import com.drarevel.android.presentation.pgc.interactors.DoActorFollowUseCase;
import com.drarevel.android.presentation.pgc.interactors.DoMovieWishUseCase;
import com.drarevel.android.presentation.pgc.modle.CelebrityModel;
import com.drarevel.android.presentation.pgc.modle.MovieModel;
import com.drarevel.android.presentation.pgc.modle.PgcVideoData;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRelatedData;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRepository;
import com.drarevel.android.presentation.pgc.modle.SuccessBean;
import com.drarevel.android.presentation.pgc.modle.VideoDataRepositoryInjector;
import com.drarevel.android.presentation.pgc.utils.DateTimeUtils;
import com.drarevel.android.presentation.pgc.utils.UtilsTool;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.Formatter;
import com.drarevel.utils.SnackbarUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for the four header views registered in the constructor; onClick
 * tells them apart by view id, while the card, avatar and action button get their own anonymous
 * listeners in updateMovieInfo and its helpers.
 */
public class PgcVideoHeader implements View.OnClickListener {
    private MovieModel movie;
    private Activity activity;
    private View headerView;
    /**
     * Set only by dealWithScore, for an unreleased movie without a score. It is unsubscribed and
     * nulled at the start of each updateMovieInfo and in release, so at most one subscription from
     * this header is live at a time.
     */
    private Subscription wishSubscription;
    /**
     * The movie.wishst value that updateWishButton and the wish request treat as wished; any other
     * value renders the plain wish button.
     */
    private static final int ST_WISHED = 1;
    /**
     * The pattern ".0" keeps exactly one fraction digit for getFormatNum. For example, 123456 /
     * 10000 = 12.3456 is formatted as "12.3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat(".0");
    /**
     * Passed to updateMovieInfo separately from the video data. It is used by the wish request,
     * the buy route, the router branch of the card click and the wish sync filter. The deep-link
     * branch reads pgcVideoData.movieId instead.
     */
    private long movieId;
    private PgcVideoData pgcVideoData;
    private TextView videoTitle;
    private AvatarView pic;
    private TextView userName;
    private ImageView daren;
    private TextView playNums;
    private ImageView likeIcon;
    private TextView likeNums;
    private LinearLayout clickLike;
    private LinearLayout shareWxCircle;
    private LinearLayout shareWxFriends;
    private LinearLayout relatedVideoList;
    private TextView openAll;
    private ILoginSession iLoginSession;
    private IAnalyseClient iAnalyseClient;
    /**
     * Kept so that openAllItem can rebuild every row after updateRelateList has shown only the
     * first five.
     */
    private List<PgcVideoRelatedData> pgcVideoRelatedDataList;
    private UpdateApproveListener updateApprove;
    /**
     * Starts as the constructor argument and is replaced by pgcVideoData.id in updateMovieInfo.
     * The like and unlike requests send whichever value is current.
     */
    private long videoId;
    private TextView commentCount;
    private CelebrityModel celebrityModel;
    private LinearLayout videoInfoLL;
    private final ImageLoader imageLoader;
    private View spaceReleated;
    /**
     * Deep-link prefix for channel 3; clickCelebrityHeaderView appends the celebrity id by plain
     * string concatenation, with no encoding.
     */
    private String actorMt = "exampleapp://app.example/mmp?appId=APP_ID_PLACEHOLDER&targetPath=/pages/actor/detail/index?actorId=";
    /**
     * Movie counterpart of actorMt; clickMovieHeaderView appends pgcVideoData.movieId to it.
     */
    private String movieMt = "exampleapp://app.example/mmp?appId=APP_ID_PLACEHOLDER&targetPath=/pages/movie/movie?movieId=";
    private MediumRouter mediumRouter;

    /**
     * Resolves the login, analytics, router and image services through MovieServiceLoader, then
     * caches every child view used later. The header layout must contain all these ids, or the
     * casts and listener calls here fail. No data is shown until updateMovieInfo runs.
     */
    public PgcVideoHeader(Activity activity, View header, long videoId, UpdateApproveListener updateApprove) {
        iLoginSession = MovieServiceLoader.getService(activity, ILoginSession.class);
        iAnalyseClient = MovieServiceLoader.getService(activity, IAnalyseClient.class);
        mediumRouter = MovieServiceLoader.getService(activity, MediumRouter.class);
        this.activity = activity;
        this.videoId = videoId;
        this.updateApprove = updateApprove;
        headerView = header;
        imageLoader = MovieServiceLoader.getService(activity, ImageLoader.class);
        videoTitle = (TextView) header.findViewById(R.id.video_title);
        pic = (AvatarView) header.findViewById(R.id.pic);
        userName = (TextView) header.findViewById(R.id.user_name);
        daren = (ImageView) header.findViewById(R.id.daren);
        playNums = (TextView) header.findViewById(R.id.play_nums);
        likeIcon = (ImageView) header.findViewById(R.id.like_icon);
        likeNums = (TextView) header.findViewById(R.id.like_nums);
        clickLike = (LinearLayout) header.findViewById(R.id.click_like);
        shareWxCircle = (LinearLayout) header.findViewById(R.id.share_to_wx_circle);
        shareWxFriends = (LinearLayout) header.findViewById(R.id.share_to_wx_friends);
        relatedVideoList = (LinearLayout) header.findViewById(R.id.related_video_list);
        openAll = (TextView) header.findViewById(R.id.open_all_list);
        commentCount = (TextView) header.findViewById(R.id.comment_count);
        spaceReleated = header.findViewById(R.id.space_releated);
        videoInfoLL = (LinearLayout) header.findViewById(R.id.video_info_ll);
        // All four views route to this object's onClick; the like, card and action handlers assume
        // updateMovieInfo has already stored the data.
        openAll.setOnClickListener(this);
        shareWxFriends.setOnClickListener(this);
        shareWxCircle.setOnClickListener(this);
        clickLike.setOnClickListener(this);

    }

    public View getView() {
        return headerView;
    }

    /**
     * Drops the wish subscription on the app-wide sync client, so it no longer holds the header
     * and its activity. The page calls this when it is destroyed.
     */
    public void release() {
        if (wishSubscription != null) {
            wishSubscription.unsubscribe();
            wishSubscription = null;
        }
    }

    /**
     * Stores the new models and clears the previous wish subscription before any view is touched.
     * It then picks the card content, fills the title, author, play line, badge and like views,
     * and captures a map holding the video id for the card's analytics event.
     */
    public void updateMovieInfo(PgcVideoData pgcVideoData, long movieId) {
        this.movie = pgcVideoData.movie;
        this.movieId = movieId;
        this.pgcVideoData = pgcVideoData;
        this.videoId = pgcVideoData.id;
        this.celebrityModel = pgcVideoData.celebrity;
        // This must come before dealWithScore below, which may assign a fresh subscription.
        // Unsubscribing afterwards would drop the new one instead of the old.
        if (wishSubscription != null) {
            wishSubscription.unsubscribe();
            wishSubscription = null;
        }

        if (headerView == null) return;
        // Captured by the card's click listener, so the logged id is the one from this call even
        // if the header is later rebound.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("id", pgcVideoData.id);
        videoInfoLL.setVisibility(View.VISIBLE);
        // A movie takes precedence over a celebrity. When both are null, the card is hidden and
        // its action button keeps whatever listener an earlier call set.
        if (movie != null) {
            headerView.findViewById(R.id.movie_content).setVisibility(View.VISIBLE);
            RoundImageView post = (RoundImageView) headerView.findViewById(R.id.movie_post);
            post.setRadius(2);
            // The movie branch loads the poster, chooses the score or wish text, and sets up the
            // action button. dealWithScore and dealWithAction both read the movie field assigned
            // above.
            imageLoader.load(post, ImageQualityUtil.addQualityAndWebp(movie.image, 54, 74));
            dealWithScore();
            dealWithAction();
            headerView.findViewById(R.id.movie_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_jiebyh3d")
                            .setBid("b_movie_4y5gaqjp_mc")
                            .setEventType("click")
                            .setVal(map)
                            .build();
                    iAnalyseClient.advancedLogMge(mge);
                    // Uses the method parameters captured by this listener, not the fields, so a
                    // later rebind does not change where an existing listener navigates.
                    clickMovieHeaderView(v, pgcVideoData, movieId);
                }
            });
        } else if (celebrityModel != null) {
            headerView.findViewById(R.id.movie_content).setVisibility(View.VISIBLE);
            RoundImageView post = (RoundImageView) headerView.findViewById(R.id.movie_post);
            post.setRadius(2);
            // An empty avatar skips the load call entirely, so the poster view keeps whatever
            // image it already had.
            if (!TextUtils.isEmpty(celebrityModel.avatar)) {
                imageLoader.load(post, ImageQualityUtil.addQualityAndWebp(celebrityModel.avatar, 54, 74));
            }
            dealCelebrityInfo();
            // The celebrity branch fills the follow count and name texts, then turns the shared
            // action button into a follow toggle.
            dealWithFocus();
            headerView.findViewById(R.id.movie_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_jiebyh3d")
                            .setBid("b_movie_4y5gaqjp_mc")
                            .setEventType("click")
                            .setVal(map)
                            .build();
                    iAnalyseClient.advancedLogMge(mge);
                    clickCelebrityHeaderView(v, pgcVideoData);
                }
            });
        } else {
            headerView.findViewById(R.id.movie_content).setVisibility(View.GONE);
        }

        // A null or empty title becomes an empty string, clearing text left from a previous bind.
        videoTitle.setText(TextUtils.isEmpty(pgcVideoData.tl) ? "" : pgcVideoData.tl);

        if (pgcVideoData.userModel != null) {
            if (!TextUtils.isEmpty(pgcVideoData.userModel.avatarUrl)) {
                // URLs ending in ".jpeg" are loaded from their origin URL with no placeholder.
                // Other URLs get the quality/WebP variant with the default avatar as both
                // placeholder and error image.
                if (pgcVideoData.userModel.avatarUrl.endsWith(".jpeg")) {
                    imageLoader.load(pic, ImageQualityUtil.getOriginUrl(pgcVideoData.userModel.avatarUrl));
                } else {
                    imageLoader.loadWithPlaceHoderAndError(pic, ImageQualityUtil.addQualityAndWebp(pgcVideoData.userModel.avatarUrl, 34, 34), R.drawable.drarevel_pgc_user_image_default, R.drawable.drarevel_pgc_user_image_default);
                }
            } else {
                pic.setImageResource(R.drawable.drarevel_pgc_user_image_default);
            }

            // The display name falls back from nickName to username, then to an empty string.
            if (!TextUtils.isEmpty(pgcVideoData.userModel.nickName)) {
                userName.setText(pgcVideoData.userModel.nickName);
            } else {
                userName.setText(TextUtils.isEmpty(pgcVideoData.userModel.username) ? "" : pgcVideoData.userModel.username);
            }
            pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            pic.setImageResource(R.drawable.drarevel_pgc_user_image_default);
        }

        String playString;
        // A created value of 0 means there is no date, so only the count is shown, as in "120次播放".
        // Otherwise a date goes first with two spaces before the count. When Formatter.yearsFromThisYear
        // returns 0, the short month-day-time form is used; in all other cases the full date is
        // used.
        if (pgcVideoData.created != 0L) {
            if (Formatter.yearsFromThisYear(pgcVideoData.created) == 0) {
                playString = DateTimeUtils.getMonthDayHourMinuteFormatDate(pgcVideoData.created);
            } else {
                playString = DateTimeUtils.getDateByMillis(pgcVideoData.created);
            }
            playString += "  " + pgcVideoData.count + "次播放";
            playNums.setText(playString);
        } else {
            playString = pgcVideoData.count + "次播放";
            playNums.setText(playString);
        }

        // Only vipType 4 shows the badge; every other value, and a missing user, hides it.
        if (pgcVideoData.userModel != null && pgcVideoData.userModel.vipType == 4) {
            daren.setImageResource(R.drawable.drarevel_pgc_daren_icon);
        } else {
            daren.setVisibility(View.GONE);
        }

        if (pgcVideoData.isApprove) {
            likeIcon.setImageResource(R.drawable.drarevel_pgc_liked);
        } else {
            likeIcon.setImageResource(R.drawable.drarevel_pgc_like);
        }

        // A zero count clears the text instead of showing "0"; other counts go through
        // UtilsTool.format.
        if (pgcVideoData.approve == 0) {
            likeNums.setText("");
        } else {
            likeNums.setText(UtilsTool.format(pgcVideoData.approve));
        }

    }

    /**
     * Channel 3 builds a deep link from pgcVideoData.movieId. Other channels go through the router
     * with the movieId argument and the current movie's name. The view's context starts either
     * activity.
     */
    private void clickMovieHeaderView(View v, PgcVideoData pgcVideoData, long movieId) {
        if (v.getContext() != null) {
            IEnvironment iEnvironment = MovieServiceLoader.getService(headerView.getContext(), IEnvironment.class);
            // channel 3 opens the detail page through a deep link
            if (iEnvironment.getChannelId() == 3) {
                // The intent carries only the data URI, with no action or component, so the system
                // resolves the target from the URI.
                Uri economyMsgUri = Uri.parse(movieMt + pgcVideoData.movieId);
                Intent intent = new Intent();
                intent.setData(economyMsgUri);
                v.getContext().startActivity(intent);
            } else {
                MediumRouter ro = MovieServiceLoader.getService(v.getContext(), MediumRouter.class);
                MediumRouter.MovieDetailIntentExtP p = new MediumRouter.MovieDetailIntentExtP();
                p.movieId = movieId;
                p.movieName = movie.name;
                RouterUtils.safeStartActivity(v.getContext(), ro.movieDetail(p));
            }
        }
    }

    /**
     * The deep-link branch takes the id from pgcVideoData.celebrity, and the router branch from
     * celebrityModel. Both point to the same object after updateMovieInfo.
     */
    private void clickCelebrityHeaderView(View v, PgcVideoData pgcVideoData) {
        if (v.getContext() != null) {
            IEnvironment iEnvironment = MovieServiceLoader.getService(headerView.getContext(), IEnvironment.class);
            if (iEnvironment.getChannelId() == 3) {
                Uri economyMsgUri = Uri.parse(actorMt + pgcVideoData.celebrity.id);
                Intent intent = new Intent();
                intent.setData(economyMsgUri);
                v.getContext().startActivity(intent);
            } else {
                MediumRouter ro = MovieServiceLoader.getService(v.getContext(), MediumRouter.class);
                MediumRouter.ActorDetailIntentExtP p = new MediumRouter.ActorDetailIntentExtP();
                p.actorId = celebrityModel.id;
                RouterUtils.safeStartActivity(v.getContext(), ro.actorDetail(p));
            }
        }
    }

    /**
     * Writes the new follow state into celebrityModel and moves followCount by one. For example,
     * 41 becomes 42 on follow and 40 on unfollow. It then rewrites the count text and restyles the
     * action button the same way dealWithFocus does. celebrityModel must be set by updateMovieInfo
     * first.
     */
    public void updateFlowState(boolean isFollowed) {
        celebrityModel.followSt = isFollowed ? 1 : 0;
        int num = celebrityModel.followCount;
        if (isFollowed) {
            num++;
        } else {
            num--;
        }

        celebrityModel.followCount = num;
        TextView numText = (TextView) headerView.findViewById(R.id.movie_info_middle);

        numText.setText(String.valueOf(celebrityModel.followCount));

        TextView actionView = (TextView) headerView.findViewById(R.id.action);
        actionView.setText(isFollowed ? "已关注" : "关注");
        actionView.setBackgroundResource(isFollowed ? R.drawable.drarevel_pgc_btn_wished : R.drawable.drarevel_pgc_btn_bug);
        // Colours are ARGB ints: opaque grey for the followed state, opaque white otherwise.
        actionView.setTextColor(isFollowed ? 0xff666666 : 0xffffffff);
    }

    /**
     * Overwrites the stored like state with the given values and redraws the count and icon. Zero
     * again shows as empty text. pgcVideoData must already be set by updateMovieInfo.
     */
    public void updateLikeInfo(int likeNum, boolean isApprove) {
        pgcVideoData.isApprove = isApprove;
        pgcVideoData.approve = likeNum;
        if (pgcVideoData.approve == 0) {
            likeNums.setText("");
        } else {
            likeNums.setText(UtilsTool.format(pgcVideoData.approve));
        }
        if (isApprove) {
            likeIcon.setImageResource(R.drawable.drarevel_pgc_liked);
        } else {
            likeIcon.setImageResource(R.drawable.drarevel_pgc_like);
        }
    }

    /**
     * A count of 0 hides the label. Any other value is formatted into the comment-count string
     * resource.
     */
    public void updateCommentsNum(int count) {
        if (count == 0) {
            commentCount.setVisibility(View.GONE);
        } else {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(activity.getResources().getString(R.string.drarevel_pgc_comment_num_title, count));
        }
    }

    /**
     * Stores the list for openAllItem and rebuilds the rows from scratch. Null or empty hides the
     * list, the spacer and the open-all control.
     */
    public void updateRelateList(List<PgcVideoRelatedData> pgcVideoRelatedDataList) {
        this.pgcVideoRelatedDataList = pgcVideoRelatedDataList;
        if (CollectionUtils.isEmpty(pgcVideoRelatedDataList)) {
            relatedVideoList.setVisibility(View.GONE);
            openAll.setVisibility(View.GONE);
            spaceReleated.setVisibility(View.GONE);
        } else {
            relatedVideoList.setVisibility(View.VISIBLE);
            spaceReleated.setVisibility(View.VISIBLE);
            // Clearing first stops rows from piling up when this is called again with a new list.
            relatedVideoList.removeAllViews();
            // The open-all control appears only when there are more than five items. With exactly
            // five, all of them fit and no control is shown.
            openAll.setVisibility(pgcVideoRelatedDataList.size() > 5 ? View.VISIBLE : View.GONE);
            int size = 0;
            // Caps the row count at five. For example, 3 items give 3 rows and 8 items give 5 rows
            // plus the open-all control.
            if (pgcVideoRelatedDataList.size() < 5) {
                size = pgcVideoRelatedDataList.size();
            } else {
                size = 5;
            }
            for (int i = 0; i < size; i++) {
                PgcRelateItem view = new PgcRelateItem(activity);
                view.setData(pgcVideoRelatedDataList.get(i));
                relatedVideoList.addView(view);
            }
        }

    }

    /**
     * Expands the list to every stored item and hides the open-all control. It does nothing if
     * updateRelateList has not supplied a non-empty list.
     */
    public void openAllItem() {
        if (!CollectionUtils.isEmpty(pgcVideoRelatedDataList) && pgcVideoRelatedDataList.size() != 0) {
            openAll.setVisibility(View.GONE);
            relatedVideoList.removeAllViews();
            for (int i = 0; i < pgcVideoRelatedDataList.size(); i++) {
                PgcRelateItem view = new PgcRelateItem(activity);
                view.setData(pgcVideoRelatedDataList.get(i));
                relatedVideoList.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The id is added only when data has been bound, so events logged before updateMovieInfo
        // carry an empty map.
        HashMap<String, Object> map = new HashMap<>();
        if (pgcVideoData != null) {
            map.put("id", pgcVideoData.id);
        }
        if (v.getId() == R.id.share_to_wx_circle) {
            IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_jiebyh3d")
                    .setBid("b_movie_m5baxx44_mc")
                    .setEventType("click")
                    .setVal(map)
                    .build();
            iAnalyseClient.advancedLogMge(mge);
            // The numeric type is handed unchanged to IShareBridge.share, so the two share views
            // differ only in this value and their analytics bid.
            onShare(4);
        } else if (v.getId() == R.id.share_to_wx_friends) {
            IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_jiebyh3d")
                    .setBid("b_movie_h2fvudtg_mc")
                    .setEventType("click")
                    .setVal(map)
                    .build();
            iAnalyseClient.advancedLogMge(mge);
            onShare(5);
        } else if (v.getId() == R.id.open_all_list) {
            openAllItem();
        } else if (v.getId() == R.id.click_like) {
            // The current isApprove value decides between removing and adding the like. A
            // logged-out user is sent to login, and the like itself does not happen until the view
            // is clicked again.
            if (iLoginSession.isLogin()) {
                if (pgcVideoData != null && pgcVideoData.isApprove) {
                    IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_jiebyh3d")
                            .setBid("b_movie_0qlvvrx5_mc")
                            .setEventType("click")
                            .setVal(map)
                            .build();
                    iAnalyseClient.advancedLogMge(mge);
                    deleteVideoApprove(videoId);
                } else {
                    IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_jiebyh3d")
                            .setBid("b_movie_1l5fkxok_mc")
                            .setEventType("click")
                            .setVal(map)
                            .build();
                    iAnalyseClient.advancedLogMge(mge);
                    videoApprove(videoId);
                }

            } else {
                iLoginSession.login(activity, null);
            }
        }
    }

    /**
     * Builds a ShareModel from the bound video and hands it to the share bridge. Without bound
     * data, it shows a snackbar message instead.
     */
    private void onShare(int type) {
        if (pgcVideoData != null) {
            IShareBridge shareBridge = MovieServiceLoader.getService(activity, IShareBridge.class);
            String imgUrl = pgcVideoData.img;
            // Removes the "/w.h/" path segment. For example, ".../w.h/a.jpg" becomes ".../a.jpg".
            if (imgUrl.contains("/w.h/")) {
                imgUrl = imgUrl.replace("/w.h/", "/");
            }
            String title = pgcVideoData.shareTitle;
            String content = pgcVideoData.secondTitle;
            ShareModel model = new ShareModel();
            model.imgUrl = imgUrl;
            model.cid = "";
            // An empty share URL leaves model.shareUrl unset. A present one is parsed and rebuilt
            // through Uri.Builder before being stored as a string.
            if (!TextUtils.isEmpty(pgcVideoData.shareUrl)) {
                Uri uri = Uri.parse(pgcVideoData.shareUrl);
                model.shareUrl = uri.buildUpon().build().toString();
            }
            model.title = title;
            model.content = content;
            shareBridge.share(activity, type, model);
        } else {
            SnackbarUtils.showMessage(activity, "分享失败，请稍候或尝试刷新");
        }
    }

    /**
     * Posts the like on the io scheduler and handles the reply on the main thread. Only a reply
     * with success set changes state: the count rises by one locally, for example 9 becomes 10,
     * and the view and listener are updated. Errors and failed replies leave everything as it was.
     */
    private void videoApprove(final long id) {
        ApiProxyPgc.INSTANCE.postVideoApprove(activity, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SuccessBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SuccessBean bean) {
                        if (bean.success) {
                            pgcVideoData.isApprove = true;
                            pgcVideoData.approve = pgcVideoData.approve + 1;
                            updateLikeInfo(pgcVideoData.approve, pgcVideoData.isApprove);
                            updateApprove.updateApprove(pgcVideoData.approve, true);
                        }

                    }
                });
    }

    /**
     * Mirror of videoApprove. A successful reply clears the liked state and lowers the local count
     * by one, for example 10 becomes 9, before redrawing and notifying the listener.
     */
    private void deleteVideoApprove(final long id) {
        ApiProxyPgc.INSTANCE.deleteVideoApprove(activity, id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SuccessBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SuccessBean bean) {
                        if (bean.success) {
                            pgcVideoData.isApprove = false;
                            pgcVideoData.approve = pgcVideoData.approve - 1;
                            updateLikeInfo(pgcVideoData.approve, pgcVideoData.isApprove);
                            updateApprove.updateApprove(pgcVideoData.approve, false);
                        }

                    }
                });
    }

    /**
     * Fills the card's three info texts and title lines for a movie. A released movie shows either
     * its score or a no-score label, with the middle text made INVISIBLE so it keeps its space. An
     * unreleased movie with a score shows the preview score. One without a score shows its wish
     * count.
     */
    private void dealWithScore() {
        TextView movieInfoLeft = (TextView) headerView.findViewById(R.id.movie_info_left);
        TextView movieInfoMiddle = (TextView) headerView.findViewById(R.id.movie_info_middle);
        TextView movieInfoRight = (TextView) headerView.findViewById(R.id.movie_info_right);
        TextView movieTitle = (TextView) headerView.findViewById(R.id.movie_title);
        TextView movieTime = (TextView) headerView.findViewById(R.id.movie_time);
        if (movie.globalReleased) {//已发行
            movieInfoLeft.setVisibility(View.VISIBLE);
            movieInfoRight.setVisibility(View.GONE);
            if (movie.score > 0) {
                movieInfoLeft.setText("猫眼评分");
                movieInfoMiddle.setText(String.valueOf(movie.score));
                movieInfoMiddle.setVisibility(View.VISIBLE);
            } else {
                movieInfoLeft.setText("暂无评分");
                movieInfoMiddle.setVisibility(View.INVISIBLE);
            }
        } else {//未发行
            if (movie.score > 0) {
                movieInfoLeft.setVisibility(View.VISIBLE);
                movieInfoMiddle.setVisibility(View.VISIBLE);
                movieInfoRight.setVisibility(View.GONE);
                movieInfoLeft.setText("点映评分");
                movieInfoMiddle.setText(String.valueOf(movie.score));
            } else {
                movieInfoLeft.setVisibility(View.GONE);
                movieInfoMiddle.setVisibility(View.VISIBLE);
                movieInfoRight.setVisibility(View.VISIBLE);
                // Listens on the app-wide sync client for wish events whose movieId matches this
                // header's field at event time, and maps each one to its isWish flag. The
                // subscription is kept in wishSubscription so it can be dropped later.
                wishSubscription = DataSyncClient.getInstance(activity).getUpdateEvents(WishSyncData.class).filter(new Func1<WishSyncData, Boolean>() {
                    @Override
                    public Boolean call(WishSyncData wishSyncData) {
                        return null != wishSyncData && wishSyncData.movieId == movieId;
                    }
                }).map(new Func1<WishSyncData, Boolean>() {
                    @Override
                    public Boolean call(WishSyncData wishSyncData) {
                        return wishSyncData.isWish;
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                });
                // Counts below 100000 are shown in full; larger ones are scaled to units of ten
                // thousand, as in getFormatNum.
                movieInfoMiddle.setText(getFormatNum(movie.wish));
            }
        }
        movieTitle.setText(movie.name);
        movieTime.setText(movie.pubdesc);
    }

    /**
     * Hides the left label, then shows the follow count with its suffix label only when
     * followCount is positive. The name falls back from cnName to enName, then to an empty string.
     * The representative works are formatted into a string resource.
     */
    private void dealCelebrityInfo() {
        headerView.findViewById(R.id.movie_info_left).setVisibility(View.GONE);
        TextView movieInfoMiddle = (TextView) headerView.findViewById(R.id.movie_info_middle);
        TextView movieInfoRight = (TextView) headerView.findViewById(R.id.movie_info_right);
        TextView actorName = (TextView) headerView.findViewById(R.id.movie_title);
        TextView actorPerform = (TextView) headerView.findViewById(R.id.movie_time);
        if (celebrityModel.followCount > 0) {
            movieInfoMiddle.setText(String.valueOf(celebrityModel.followCount));
            movieInfoMiddle.setVisibility(View.VISIBLE);
            movieInfoRight.setVisibility(View.VISIBLE);
            movieInfoRight.setText("人关注");
        } else {
            movieInfoMiddle.setVisibility(View.GONE);
            movieInfoRight.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(celebrityModel.cnName)) {
            actorName.setText(celebrityModel.cnName);
        } else if (!TextUtils.isEmpty(celebrityModel.enName)) {
            actorName.setText(celebrityModel.enName);
        } else {
            actorName.setText("");
        }
        actorPerform.setText(activity.getResources().getString(R.string.drarevel_pgc_celebrity_representive, celebrityModel.representative));
    }

    /**
     * For example, 99999 gives "99999", 100000 gives "10.0万" and 123456 gives "12.3万".
     */
    private String getFormatNum(long num) {
        if (num >= 100000) {
            return decimalFormat.format((double) num / 10000) + "万";
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * showSt 3 or 4 turns the action button into a buy or presale button. Both routes lead to the
     * buy page, with index "all" for 3 and "reserve" for 4. Every other showSt value makes it a
     * wish toggle that needs login.
     */
    private void dealWithAction() {
        TextView actionView = (TextView) headerView.findViewById(R.id.action);
        if (movie.showSt == 3 || movie.showSt == 4) {
            actionView.setText(movie.showSt == 3 ? "购票" : "预售");
            actionView.setBackgroundResource(movie.showSt == 3 ? R.drawable.drarevel_pgc_btn_bug : R.drawable.drarevel_pgc_btn_presell);
            actionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (movie != null) {
                        MediumRouter.MovieDetailBuyExpt exp = new MediumRouter.MovieDetailBuyExpt();
                        exp.movieId = movieId;
                        // Reads showSt when the click happens, not when the listener was created.
                        exp.index = movie.showSt == 4 ? "reserve" : "all";
                        RouterUtils.safeStartActivity(v.getContext(), mediumRouter.movieDetailBuy(exp));
                    }
                }
            });
        } else {
            updateWishButton();
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When logged out, the click only opens login; no analytics event or wish
                    // request is sent.
                    if (!iLoginSession.isLogin()) {
                        iLoginSession.login(activity, null);
                    } else {
                        final HashMap<String, Object> map = new HashMap<>();
                        if (pgcVideoData != null) {
                            map.put("id", pgcVideoData.id);
                        }
                        // The analytics bid depends on the wish state before the toggle: one bid
                        // for wishst 0 and another for any other value.
                        if (movie.wishst == 0) {
                            IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_jiebyh3d")
                                    .setBid("b_movie_6u1wacfv_mc")
                                    .setEventType("click")
                                    .setVal(map)
                                    .build();
                            iAnalyseClient.advancedLogMge(mge);
                        } else {
                            IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder().setCid("c_movie_jiebyh3d")
                                    .setBid("b_movie_7xzpp6eh_mc")
                                    .setEventType("click")
                                    .setVal(map)
                                    .build();
                            iAnalyseClient.advancedLogMge(mge);
                        }

                        // The request flag is true when the movie is not yet wished, asking to add
                        // a wish, and false when removing one. On success the local state flips
                        // and the count moves by one. For example, wish 120 with wishst 0 becomes
                        // wishst 1 and wish 121. Then the button is redrawn.
                        new DoMovieWishUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(activity))
                                .execute(new Params<>(new PgcVideoRepository.DoWishExtP(movieId, movie.wishst != ST_WISHED))).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if (movie.wishst == 0) {
                                    movie.wishst = 1;
                                    movie.wish = movie.wish + 1;
                                } else {
                                    movie.wishst = 0;
                                    movie.wish = movie.wish - 1;
                                }
                                updateWishButton();
                            }
                        }));

                    }
                }
            });
        }
    }

    /**
     * Styles the action button from followSt. The label tests followSt == 0, while the background
     * and colour test followSt == 1. Logged-out clicks open login. Logged-in clicks send the
     * follow use case with the celebrity id and session token. A result above 0 marks the
     * celebrity followed and any other result marks it unfollowed, both through updateFlowState.
     */
    private void dealWithFocus() {
        TextView actionView = (TextView) headerView.findViewById(R.id.action);
        actionView.setText(celebrityModel.followSt == 0 ? "关注" : "已关注");
        actionView.setBackgroundResource(celebrityModel.followSt == 1 ? R.drawable.drarevel_pgc_btn_wished : R.drawable.drarevel_pgc_btn_bug);
        actionView.setTextColor(celebrityModel.followSt == 1 ? 0xff666666 : 0xffffffff);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!iLoginSession.isLogin()) {
                    iLoginSession.login(activity, null);
                } else {
                    new DoActorFollowUseCase(SchedulerProviderImpl.instance, VideoDataRepositoryInjector.inject(activity))
                            .execute(new Params<>(new PgcVideoRepository.ActorFollowExtp(celebrityModel.id,
                                    iLoginSession.getToken())))
                            .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Integer>() {
                                @Override
                                public void call(Integer ok) {
                                    if (ok > 0) {
                                        updateFlowState(true);
                                    } else {
                                        updateFlowState(false);
                                    }
                                }
                            }));
                }
            }
        });
    }

    /**
     * Redraws the action button from movie.wishst. It is called both when the button is set up and
     * after each successful wish toggle, and returns early before any movie has been bound.
     */
    private void updateWishButton() {
        if (headerView == null || movie == null) {
            return;
        }

        TextView actionView = (TextView) headerView.findViewById(R.id.action);
        actionView.setText(movie.wishst == ST_WISHED ? "已想看" : "想看");
        actionView.setBackgroundResource(movie.wishst == ST_WISHED ? R.drawable.drarevel_pgc_btn_wished : R.drawable.drarevel_pgc_btn_wish);
        actionView.setTextColor(movie.wishst == ST_WISHED ? 0xff666666 : 0xffffffff);
    }

    /**
     * Called from the like callbacks after a successful change, with the count after the local
     * one-step adjustment and the new liked state.
     */
    public interface UpdateApproveListener {
        void updateApprove(int approve, boolean isApprove);
    }
}
