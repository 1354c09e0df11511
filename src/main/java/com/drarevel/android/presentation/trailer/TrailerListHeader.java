/*
 * Drives the header of a trailer page: the movie card with its score or wish count and an action
 * button, the selected trailer's title and view count, a middle banner, and a horizontal, pageable
 * strip of the movie's trailers. Loading starts when the view model's start event fires, which
 * fetches the movie and the banner. The view model's data events fill the strip and select the
 * first trailer of a first page. Selecting a trailer tells the change listener whether another
 * trailer follows, updates the trailer info and centers the item in the strip. Movie info is
 * fetched again after a wish toggle and on wish sync events for this movie, and each result
 * replaces the cached movie and redraws the card.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.WishSyncData;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.interactors.DoMovieWishUseCase;
import com.drarevel.android.domain.trailer.interactors.GetTrailerMovieUseCase;
import com.drarevel.android.domain.trailer.models.SimpleMovie;
import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Passed to the adapter as its item listener in the constructor, so selections in the strip arrive
 * at onItemSelected.
 */
public class TrailerListHeader implements TrailerListAdapter.OnItemClickListener {

    private Context mContext;

    // 中部广告位
    private ViewGroup adContainer;
    private MiddleBannerHelper middleBannerHelper;

    // 影片下面的数据
    private View headerView;
    private SimpleMovie movie;
    /**
     * Set only while the card shows a wish count. updateMovieInfo cancels it before each redraw;
     * otherwise every reload would add one more subscriber, and each of them would start another
     * load.
     */
    private Subscription wishSubscription;
    private long movieId;

    private final FragmentLifecycleProvider lifecycleProvider;
    private final TrailerChangedListener trailerChangedListener;
    private final MoveToCommentListener moveToCommentListener;

    // movieinfo需要loginSession来判断是否已登录
    private ILoginSession loginSession;

    // 路由模块
    private MediumRouter mediumRouter;

    // 图片
    private final ImageLoader imageLoader;

    // 底部的影片相关区域
    private TextView videoListCount;
    private HeaderFooterRcview trailerListRcview;
    private LinearLayoutManager linearLayoutManager;
    private TrailerListAdapter adapter;

    //  埋点上报
    private IAnalyseClient mIAnalyseClient;

    /**
     * Starts at -1, meaning nothing is selected yet, so the first selection counts as a change and
     * scrolls, even at position 0.
     */
    private int mSelectedItemPosition = -1;

    /**
     * One fraction digit and no forced integer digit; getFormatNum only passes it values of 10 or
     * more.
     */
    private DecimalFormat decimalFormat = new DecimalFormat(".0");

    //  预告片信息
    private TextView trailerTitle;
    private TextView trailerViewCount;
    private TextView trailerReplyCount;

    //  comment
    private TextView commentCount;
    private View commentTitle;

    /**
     * The view model must come in here, before it starts, because its start event is a publish
     * subject that gives nothing to subscribers added after an emission.
     */
    public TrailerListHeader(Context mContext, View headerView, long movieId, FragmentLifecycleProvider lifecycleProvider,
                             TrailerListHeaderVM trailerListHeaderVM,
                             TrailerChangedListener trailerChangedListener,
                             MoveToCommentListener moveToCommentListener) {
        this.mContext = mContext;
        this.movieId = movieId;
        this.headerView = headerView;
        this.lifecycleProvider = lifecycleProvider;
        this.trailerChangedListener = trailerChangedListener;
        this.moveToCommentListener = moveToCommentListener;

        mIAnalyseClient = MovieServiceLoader.getService(mContext, IAnalyseClient.class);

        trailerTitle = (TextView) headerView.findViewById(R.id.trailer_title);
        trailerViewCount = (TextView) headerView.findViewById(R.id.trailer_view);
        trailerReplyCount = (TextView) headerView.findViewById(R.id.trailer_reply);

        adContainer = (ViewGroup) headerView.findViewById(R.id.video_banner_container);
        // The banner is only built here; load() fetches its content together with the movie.
        middleBannerHelper = new MiddleBannerHelper(mContext, adContainer, movieId, BANNER_KEY);


        loginSession = MovieServiceLoader.getService(mContext, ILoginSession.class);

        // 路由模块
        mediumRouter = MovieServiceLoader.getService(mContext, MediumRouter.class);

        // 图片
        imageLoader = MovieServiceLoader.getService(mContext, ImageLoader.class);
        // 底部影片的
        videoListCount= (TextView) headerView.findViewById(R.id.video_list_count);
        commentCount = (TextView) headerView.findViewById(R.id.comment_count);
        trailerListRcview = (HeaderFooterRcview) headerView.findViewById(R.id.video_list_container);
        trailerListRcview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        trailerListRcview.setLayoutManager(linearLayoutManager);
        adapter = new TrailerListAdapter(mContext, trailerListRcview, this);
        trailerListRcview.setAdapter(adapter);
        // Replaces the pageable view's footer with a disabled tips footer that stays visible.
        ComponentAttachHelper.attachPageableView(new PageableView(trailerListRcview) {
            @Override
            protected void initPageLoadingView(HeaderFooterRcview headerFooterRcview) {
                footerContainer = LayoutInflater.from(headerFooterRcview.getContext())
                        .inflate(R.layout.drarevel_trailer_load_more_tips_footer, trailerListRcview, false);
                footerView = (TextView) footerContainer.findViewById(R.id.tv_footer);
                footerView.setEnabled(false);
                footerView.setVisibility(View.VISIBLE);
            }
        }, trailerListHeaderVM);
        // Each start of the view model fetches the movie and banner again. bindToLifecycle drops
        // the subscription when the fragment ends.
        trailerListHeaderVM.getStartLoadEvent()
                .compose(lifecycleProvider.<Void>bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        load();
                    }
                }));
        trailerListHeaderVM.getDataEvents()
                .compose(lifecycleProvider.<PageBase<TrailerBean>>bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<PageBase<TrailerBean>>() {
                    @Override
                    public void call(PageBase<TrailerBean> base) {
                        if (base != null) {
                            // The count shows the paging total of all trailers, not the size of
                            // this page.
                            videoListCount.setText(String.format("%s部", base.getPagingTotal()));
                            adapter.setData(base.getData());
                            // Offset 0 marks a first page, so the first trailer is selected; later
                            // pages keep the current selection.
                            if (base.getPagingOffest() == 0) {
                                adapter.setSelectedIndex(0);
                            }
                        }
                    }
                }));
        commentTitle = headerView.findViewById(R.id.commentTitle);
        trailerReplyCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment title's height goes to the listener, so it can scroll the page to
                // the comments.
                moveToCommentListener.movieToComment(commentTitle.getHeight());
            }
        });
    }

    public View getView() {
        return headerView;
    }


    /**
     * A null trailer leaves the previous title and count on screen. The view count is shortened by
     * getFormatNum, so 250000 shows as 25.0万.
     */
    private void updateTrailerInfo(TrailerBean trailerBean) {
        if (trailerBean == null) {
            return;
        }
        trailerTitle.setText(trailerBean.tl);
        trailerViewCount.setText(getFormatNum(trailerBean.count));
    }

    private void load() {
        loadMovieInfo();
        if (middleBannerHelper != null) {
            middleBannerHelper.load();
        }
    }

    private void updateMovieInfo()  {
        // The old wish sync subscription goes before any redraw, because dealWithScore may create
        // a fresh one.
        if (wishSubscription != null) {
            wishSubscription.unsubscribe();
            wishSubscription = null;
        }
        // The header stays as it was until a movie has been loaded, and it becomes visible only
        // here.
        if (headerView != null && movie != null) {
            RoundImageView movieImg = (RoundImageView) headerView.findViewById(R.id.movie_post);
            movieImg.setRadius(2f);
            imageLoader.load(movieImg, ImageQualityUtil.addQualityV2WithWebp(movie.image, new int[]{54, 74}));
            dealWithScore();
            dealWithAction();
            // Opens the movie detail page with this id and name, then tells the listener that a
            // message was clicked.
            headerView.findViewById(R.id.movie_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediumRouter.MovieDetailIntentExtP intentExtP = new MediumRouter.MovieDetailIntentExtP();
                    intentExtP.movieId = movieId;
                    intentExtP.movieName = movie.name;
                    RouterUtils.safeStartActivity(v.getContext(), mediumRouter.movieDetail(intentExtP));
                    if (null != moveToCommentListener) {
                        moveToCommentListener.onMessageClicked();
                    }
                }
            });
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one of four score layouts. A released movie shows its rating or a no-rating label. An
     * unreleased movie with a score shows the preview rating. An unreleased movie without a score
     * shows its wish count, which is kept current by the sync subscription.
     */
    private void dealWithScore() {
        TextView movieInfoLeft = (TextView) headerView.findViewById(R.id.movie_info_left);
        TextView movieInfoMiddle = (TextView) headerView.findViewById(R.id.movie_info_middle);
        TextView movieInfoRight = (TextView) headerView.findViewById(R.id.movie_info_right);
        TextView movieTitle = (TextView) headerView.findViewById(R.id.movie_title);
        TextView movieTime = (TextView) headerView.findViewById(R.id.movie_time);
        if (movie.globalReleased) {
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
        } else {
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
                // Bound until DESTROY_VIEW, and it is also cancelled on the next redraw, so one
                // subscription at most is live at a time.
                wishSubscription = DataSyncClient.getInstance(mContext).getUpdateEvents(WishSyncData.class)
                        .filter(new Func1<WishSyncData, Boolean>() {
                            @Override
                            public Boolean call(WishSyncData wishSyncData) {
                                // Sync events for other movies are ignored.
                                return wishSyncData != null && wishSyncData.movieId == movieId;
                            }
                        })
                        .map(new Func1<WishSyncData, Boolean>() {
                            @Override
                            public Boolean call(WishSyncData wishSyncData) {
                                return wishSyncData.isWish;
                            }
                        })
                        .compose(lifecycleProvider.<Boolean>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isWish) {
                                // The isWish value is not used. The whole movie is fetched again,
                                // so the wish count and wish state come from the repository.
                                loadMovieInfo();
                            }
                        }));
                movieInfoMiddle.setText(getFormatNum(movie.wish));
            }
        }
        movieTitle.setText(movie.name);
        movieTime.setText(movie.pubdesc);
    }

    /**
     * Values of 100000 or more are shown in units of ten thousand. For example, 123456 / 10000.0 =
     * 12.3456, which is formatted as 12.3 and shown as 12.3万. 99999 stays 99999.
     */
    private String getFormatNum(long num) {
        if (num >= 100000) {
            double newNum = num / 10000.0;
            return decimalFormat.format(newNum) + "万";
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * 处理行为按钮：想看，预售，购票
     */
    private void dealWithAction() {
        TextView action = (TextView) headerView.findViewById(R.id.action);
        // 购票、预售
        if (movie.showSt == 3 || movie.showSt == 4) {
            // showSt 3 shows the ticket button and 4 the presale button; any other value falls
            // through to the wish button.
            action.setText(movie.showSt == 3 ? "购票" : "预售");
            action.setBackgroundResource(movie.showSt == 3 ? R.drawable.drarevel_trailer_btn_bug : R.drawable.drarevel_trailer_btn_presell);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediumRouter.MovieDetailBuyExpt movieDetailBuyExpt = new MediumRouter.MovieDetailBuyExpt();
                    movieDetailBuyExpt.movieId = movieId;
                    // Presale opens the buy page on the reserve index, and buying opens it on all.
                    movieDetailBuyExpt.index = movie.showSt == 4 ? "reserve" : "all";
                    RouterUtils.safeStartActivity(v.getContext(), mediumRouter.movieDetailBuy(movieDetailBuyExpt));
                    // The analytics type is 1 for buying and 2 for presale.
                    int actionType = movie.showSt == 3 ? 1 : 2;
                    mge(movieId + "", actionType, null);
                    if (null != moveToCommentListener) {
                        moveToCommentListener.onMessageClicked();
                    }
                }
            });
        } else {
            updateWishButton();
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A logged-out user gets the login flow instead of a wish request, and the
                    // click is dropped.
                    if (!loginSession.isLogin()) {
                        loginSession.login(mContext, null);
                        return;
                    }
                    // Toggles the wish: it asks to wish when the movie is not yet wished and to
                    // un-wish otherwise. On success the movie is fetched again, and that fetch
                    // redraws the button.
                    new DoMovieWishUseCase(SchedulerProviderImpl.instance, TrailerRepositoryInjector.inject(mContext))
                            .execute(new Params<TrailerRepository.DoWishExtP>(new TrailerRepository.DoWishExtP(movieId, movie.wishst != ST_WISHED)))
                            .compose(lifecycleProvider.<Void>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                            .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Void>() {
                                @Override
                                public void call(Void aVoid) {
                                    loadMovieInfo();
                                }
                            }));
                    // movie is not replaced until the reload finishes, so this still holds the
                    // state before the click: 1 when adding a wish and 2 when removing one, sent
                    // with type 3.
                    int operationType = movie.wishst == ST_WISHED ? 2 : 1;
                    mge(movieId + "", 3, operationType);
                }
            });
        }
    }

    //  点击埋点上报
    private void mge(String movieid, int type, Integer operation) {
        // status is only put in the payload when an operation is given, which here means the wish
        // button.
        Map<String, Object> val = new HashMap<>();
        val.put("movie_id", movieid);
        val.put("type", type);
        if (operation != null) {
            val.put("status", operation);
        }
        IAnalyseClient.Mge push = new IAnalyseClient.MgeBuilder().setCid("c_yq5np6g4").setBid("b_8b7gdlyx").setEventType("click").setVal(val).build();
        mIAnalyseClient.advancedLogMge(push);
    }

    private void updateWishButton() {
        if (headerView != null && movie != null) {
            TextView action = (TextView) headerView.findViewById(R.id.action);
            // Each of the text, background and text color depends on whether wishst equals
            // ST_WISHED.
            action.setText(movie.wishst == ST_WISHED ? "已想看" : "想看");
            action.setBackgroundResource(movie.wishst == ST_WISHED ? R.drawable.drarevel_trailer_btn_wished : R.drawable.drarevel_trailer_btn_wish);
            action.setTextColor(movie.wishst == ST_WISHED ? 0xFF666666 : 0xFFFFFFFF);
        }
    }

    /**
     * 请求影片详情
     */
    private void loadMovieInfo() {
        // Called by load, by wish sync events and after a wish toggle. Each result replaces movie
        // and redraws the whole card.
        new GetTrailerMovieUseCase(SchedulerProviderImpl.instance, TrailerRepositoryInjector.inject(mContext))
                .execute(new Params<Long>(movieId))
                .compose(lifecycleProvider.<SimpleMovie>bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<SimpleMovie>() {
                    @Override
                    public void call(SimpleMovie simpleMovie) {
                        movie = simpleMovie;
                        updateMovieInfo();
                    }
                }));
    }

    /**
     * 更新评论数量
     */
    public void updateCommentInfo(int total) {
        // The title count appears for any positive total. The reply badge only appears from 3 up,
        // so a total of 2 shows (2) by the title and no badge.
        if (total > 0) {
            commentCount.setVisibility(View.VISIBLE);
            commentCount.setText(String.format("（%s）", total));
        } else {
            commentCount.setVisibility(View.GONE);
        }
        if (total >= 3) {
            trailerReplyCount.setText(getFormatNum(total));
            trailerReplyCount.setVisibility(View.VISIBLE);
        } else {
            trailerReplyCount.setVisibility(View.GONE);
        }
    }

    /**
     * 选中下一个trailer，没有下一个什么也不做
     */
    public void requestNext() {
        // Returns early when the view was not set up.
        if (adapter == null || trailerListRcview == null) {
            return;
        }
        int nextIndex = adapter.getSelectedIndex() + 1;
        // With 5 trailers and index 4 selected, nextIndex is 5, so the call does nothing.
        if (nextIndex >= adapter.getDataCount()) {
            return;
        }
        adapter.setSelectedIndex(nextIndex);
    }

    @Override
    public void onItemSelected(TrailerBean item, int position) {
        // changed has to be computed before the field is overwritten, or it would always be false.
        boolean changed = mSelectedItemPosition != position;
        mSelectedItemPosition = position;
        if (trailerChangedListener != null) {
            // The second argument tells whether another trailer follows. With 5 trailers, position
            // 3 gives true and position 4 gives false.
            trailerChangedListener.onTrailerChanged(item, position < adapter.getDataCount() - 1);
        }
        updateTrailerInfo(item);
        // Selecting the same position again updates the info but does not scroll.
        if (changed) {
            scrollToSelectedItem();
        }
    }

    /**
     * 当前选中的元素居中
     */
    private void scrollToSelectedItem() {
        // Before the list has been laid out there is no visible view, so nothing can be measured
        // and the scroll is skipped.
        View firstVisibleView = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
        if (firstVisibleView == null) {
            return;
        }
        int screenWidth = firstVisibleView.getContext().getResources().getDisplayMetrics().widthPixels;
        // The offset centers an item as wide as the first visible one. On a 1080 px screen with a
        // 360 px item, the margin is (1080 - 360) / 2 = 360.
        int margin = (screenWidth - firstVisibleView.getMeasuredWidth()) / 2;
        linearLayoutManager.scrollToPositionWithOffset(mSelectedItemPosition, margin);
    }

    public void handleFullScreen(boolean isFullScreen) {
        // The strip is re-centered only when leaving full screen with a selected position above 0
        // that is inside the current item count.
        if (!isFullScreen && mSelectedItemPosition > 0 && mSelectedItemPosition < linearLayoutManager.getItemCount()) {
            scrollToSelectedItem();
        }
    }

    public MiddleBannerHelper getMiddleBannerHelper() {
        return middleBannerHelper;
    }

    /**
     * movieToComment receives the comment title's height. onMessageClicked is called after the
     * card or action button opens another page.
     */
    public interface MoveToCommentListener {
        void movieToComment(int commentTitleHeight);
        void onMessageClicked();
    }

    private static final String BANNER_KEY = "trailer_middle_banner";
    /**
     * The wishst value that marks the movie as already wished.
     */
    private static final int ST_WISHED = 1;
}
