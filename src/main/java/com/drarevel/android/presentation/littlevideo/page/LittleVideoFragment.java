/*
 * Shows short videos as a vertical list that snaps one full-screen page at a time. The list starts
 * at the tapped item from the data manager's feed list, or at a single video passed through
 * setVideoInfo. Load-more events from the pageable view start the view model's request once and
 * then ask for the next page. Data events append only the unseen tail of each page to the adapter.
 * When a page settles, the listener callbacks fetch that video's detail and log views and playback
 * progress, while the menu callbacks handle share, comment and approve. onCreate must build the
 * view model before onViewCreated subscribes to it, and setVideoInfo only takes effect if it is
 * called before onViewCreated.
 */
package com.drarevel.android.presentation.littlevideo.page;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.viewmodel.AbsPageViewModel;
import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.api.PgcApiProxy;
import com.drarevel.android.presentation.littlevideo.helper.VideoListener;
import com.drarevel.android.presentation.littlevideo.home.MYVideoListDataManager;
import com.drarevel.android.presentation.littlevideo.interactors.VideoListUseCase;
import com.drarevel.android.presentation.littlevideo.modle.Feed;
import com.drarevel.android.presentation.littlevideo.modle.LittleVideoData;
import com.drarevel.android.presentation.littlevideo.modle.SuccessBean;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;
import com.drarevel.android.presentation.littlevideo.videomodle.VideoListVm;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.videoplayer.PlayerView;
import com.drarevel.android.videoplayer.preload.StringPreLoader;
import com.drarevel.android.videoplayer.rcv.PlayViewBinder;
import com.drarevel.android.videoplayer.rcv.RecyclerViewPreLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.SnackbarUtils;
import com.drarevel.utils.VideoGlobalToast;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * des:小视频详情页
 */
public class LittleVideoFragment extends RxFragment implements LittleVideoAdapter.OnRightMenuClickListener, VideoListener {

    //启动该detil传入的数据
    public static final String KEY_CHANNEL_ID = "channel_id";

    /**
     * Set only by setVideoInfo; when true, onViewCreated replaces the list with one feed and
     * starts a network request at once, and getVideoInfo also refreshes the view of item 0.
     */
    private boolean fromWeb = false;
    private String videoUrl;
    private long videoId;
    /**
     * Mirrors the error flag of the latest page result; onPageSelected reads it to retry loading
     * when the user nears the end of the list.
     */
    private boolean isError = false;



    /**
     * 页面级数据
     */
    private List<Feed> data = new ArrayList();
    /**
     * Adapter position to scroll to on open; initParams also reads the same argument to pick the
     * video id for the first request.
     */
    private int clickedVideoIndex;
    private int channelId;
    /**
     * Adapter position last handled by onPageSelected; it starts at -1, so the first selection
     * always logs and fetches detail. getCurrentFeed reads it, so spamVideo and videoMge act on
     * the last selected page.
     */
    private int currentPos = -1;
    /**
     * Stays true until a data event delivers a page; a retry in onPageSelected then calls start
     * while it is true and next once it is false.
     */
    private boolean isFirstLoad = true;
    private HeaderFooterRcview littleVideoRcview;
    private LittleVideoAdapter adapter;
    private SnapHelper snapHelper;
    private PageableView pageableView;
    private VideoListVm videoListVm;
    private ILoginSession loginSession;
    private IAnalyseClient iAnalyseClient;

    //分享渠道
    private final int[] channel = new int[]{5, 4, 1, 2, 3, 6, 8, 7};


    /**
     * The argument keys must match the ones read in init and initParams.
     */
    public static LittleVideoFragment getInstance(int channelId, int position) {
        Bundle args = new Bundle();
        args.putInt(KEY_CHANNEL_ID, channelId);
        args.putInt("clicked_video_index", position);
        LittleVideoFragment videoFragment = new LittleVideoFragment();
        videoFragment.setArguments(args);
        return videoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run first, because channelId goes into the VideoListUseCase built below.
        init();

        videoListVm = new VideoListVm(getContext(), new VideoListUseCase(SchedulerProviderImpl.instance,
                VideoDataRepositoryInjector.inject(getContext()), channelId));

        loginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);

        iAnalyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
    }


    public void init() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // If there are no arguments, data stays the empty list and nothing is shown until a
            // page loads.
            data = MYVideoListDataManager.getInstance().getFeedList();
            clickedVideoIndex = arguments.getInt("clicked_video_index");
            channelId = arguments.getInt(KEY_CHANNEL_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drarevel_littlevideo_rc, container, false);
        return view;
    }


    /**
     * Takes the video id at the clicked index in the data manager's list; if the index is out of
     * range or the feed or video is null, the id is 0. Example: a list of 3 and index 5 give id 0.
     */
    public Params<VideoRepository.FeedExtP> initParams() {
        List<Feed> feedList = MYVideoListDataManager.getInstance().getFeedList();
        int currentItem = getArguments().getInt("clicked_video_index", 0);
        long videoId = 0;
        if (feedList.size() > currentItem) {
            Feed feed = feedList.get(currentItem);
            if (feed != null && feed.getVideo() != null) {
                videoId = feed.getVideo().videoId;
            }
        }
        return new Params(new VideoRepository.FeedExtP(videoId, channelId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view model that onCreate built.
        videoListVm.destory();
    }

    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        littleVideoRcview = (HeaderFooterRcview) view.findViewById(R.id.movie_littlevideo_rc);

        linearLayoutManager = new LinearLayoutManager(getContext());
        littleVideoRcview.setLayoutManager(linearLayoutManager);
        // The default vertical layout plus a pager snap helper makes each item a full page;
        // getAdapterPosition depends on this snap helper to find the current page.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(littleVideoRcview);

        pageableView = new PageableView(littleVideoRcview);


        //订阅分页结果
        CompositeSubscription subscription = new CompositeSubscription();
        // Page results drive the pageable view's load state, and its load-next events trigger the
        // requests below.
        subscription.add(pageableView.subscriptPageResult(videoListVm.getPageResult()));
        //订阅PageView弹出的加载更多事件
        subscription.add(pageableView.getLoadNextPageEvents().subscribe(ObserverUtils.onNextActionToObserver(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The first load-more event starts the request with forced network origin; later
                // events only call next. The web path sets the same flag, so its start is not
                // repeated here.
                if (!isRequestStarted) {
                    isRequestStarted = true;
                    videoListVm.start(initParams().setOrigin(Origin.ForceNetWork));
                } else {
                    videoListVm.next();
                }
            }
        })));

        //记录加载是否出错
        videoListVm.getPageResult().subscribe(new Action1<AbsPageViewModel.PageResult>() {
            @Override
            public void call(AbsPageViewModel.PageResult pageResult) {
                isError = pageResult.isError;
            }
        });

        PlayViewBinder playViewBinder = new PlayViewBinder(getFragmentManager());
        adapter = new LittleVideoAdapter(getFragmentManager(), playViewBinder, getContext(), this, this);
        littleVideoRcview.setAdapter(adapter);
        new RecyclerViewPreLoader<>(adapter, new StringPreLoader(5)).attach(littleVideoRcview);

        // The web feed carries only the id and URL; the rest of its fields come later from
        // getVideoInfo.
        if (fromWeb) {
            Feed feed = new Feed();
            Feed.Video video = new Feed.Video();
            video.videoId = videoId;
            video.videoUrl = videoUrl;
            feed.setVideo(video);
            data.clear();
            data.add(feed);
        }

        if (!CollectionUtils.isEmpty(data)) {
            // The adapter gets its own copy, so data keeps its initial size, which the offset math
            // in the data handler relies on.
            adapter.setData(new ArrayList<>(data));
            // Scrolls only when the index is in range; otherwise the list stays at position 0.
            if (data.size() > clickedVideoIndex) {
                littleVideoRcview.scrollToPosition(clickedVideoIndex);
            }
        }

        //订阅success数据改变，去更新UI
        videoListVm.getDataEvents().compose(this.<PageBase<Feed>>bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<PageBase<Feed>>() {
                    @Override
                    public void call(PageBase<Feed> feedPageBase) {
                        if (feedPageBase != null && feedPageBase.getData() != null) {
                            isFirstLoad = false;
                            Log.e("videolist", "before:" + adapter.getData().size() + "," + feedPageBase.getData().size());
                            // The page list holds only the feeds this fragment fetched, while the
                            // adapter also holds the initial data, so i1 is how many fetched feeds
                            // are already appended. Example: 10 initial feeds and a first page of
                            // 8 give i1 0, eight appended, inserted at 10; a next page of 15 gives
                            // i1 8, so 7 are appended at 18.
                            int i1 = adapter.getData().size() - data.size();
                            int i2 = feedPageBase.getData().size();
                            List<Feed> feedsInsert = feedPageBase.getData().subList(i1, i2);
                            adapter.getData().addAll(feedsInsert);
                            // i3 is the start index of the appended range, so only the new rows
                            // are inserted into the view.
                            int i3 = adapter.getData().size() - feedsInsert.size();
                            int i4 = feedsInsert.size();
                            adapter.notifyItemRangeInserted(i3, i4);
                            Log.e("videolist", "after:" + adapter.getData().size() + "," + feedPageBase.getData().size() + "," + i1 + "," + i2 + ","
                                    + i3 + "," + i4);
                        }
                    }
                }));

        videoListVm.getStateEvents().compose(this.<LoadState>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<LoadState>() {
            @Override
            public void call(LoadState loadState) {
            }
        }));

        // The web path requests right away instead of waiting for a load-more event; the flag is
        // set first so the next load-more event calls next.
        if (fromWeb) {
            isRequestStarted = true;
            videoListVm.start(initParams().setOrigin(Origin.ForceNetWork));
        }
    }

    private boolean isRequestStarted = false;


    /**
     * Must be called before onViewCreated, where fromWeb is read.
     */
    public void setVideoInfo(long videoId, String videoUrl) {
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        fromWeb = true;

    }

    //举报当前视频
    public void spamVideo() {
        // Targets the feed at currentPos, so it does nothing before any page has been selected or
        // when the feed has no video.
        Feed feed = getCurrentFeed();
        if (feed != null && feed.getVideo() != null) {
            long videoId = feed.getVideo().videoId;
            int id = feed.getId();
            // The reason code is fixed; only a true result shows a message, and an error shows
            // nothing.
            int spamReason = 2; //举报原因

            videoListVm.spamVideo(new VideoRepository.SpamVdeoExp(videoId, id, spamReason))
                    .compose(this.<Boolean>bindToLifecycle())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean) {
                                SnackbarUtils.showMessage(getContext(), "举报成功");
                            }
                        }
                    });
        }
    }


    /**
     * Fetches detail for one position on the io scheduler and handles it on the main thread: it
     * stores the data in the adapter and rebinds the view currently laid out at that position.
     */
    private void getVideoInfo(final int position) {
        final Feed feed = getFeed(position);
        if (feed != null && feed.getVideo() != null) {
            long videoId = feed.getVideo().videoId;
            PgcApiProxy.INSTANCE.getPgcVideoInfo(getContext(), videoId, channelId, loginSession.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<LittleVideoData>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(LittleVideoData littleVideoData) {
                            if (adapter != null) {
                                adapter.updateLittleVideoData(position, littleVideoData);
                                // The single web feed was built from only an id and URL, so its
                                // item view is also refreshed with the full detail.
                                if (fromWeb && position == 0) {
                                    adapter.updateItem(linearLayoutManager.findViewByPosition(0), littleVideoData);
                                }
                                adapter.detailBind(linearLayoutManager.findViewByPosition(position), position);
                            }
                            // The view event is logged only when the detail carries a movie.
                            if (littleVideoData.movie != null) {
                                clikeMgeIco("b_movie_b_idujq3yo_mv", "view", feed);
                            }
                        }
                    });
        }
    }

    @Override
    public void onShare(Feed feed, int position) {
        // Sharing needs the detail from getVideoInfo; until it arrives, or when the feed is null,
        // a failure message is shown instead.
        if (feed != null && feed.littleVideoData != null) {
            IShareBridge service = MovieServiceLoader.getService(getContext(), IShareBridge.class);
            String imgUrl = feed.getVideo().imgUrl;
            // Replaces the size placeholder segment with a plain slash, for example "a/w.h/b.jpg"
            // becomes "a/b.jpg".
            if (imgUrl.contains(V1_FORMATTER)) {
                imgUrl = imgUrl.replace(V1_FORMATTER, "/");
            }
            String shareTitle = feed.littleVideoData.smallShareTitle;
            // Empty titles fall back to fixed default texts.
            shareTitle = TextUtils.isEmpty(shareTitle) ? "发现一条好视频，快来看~" : feed.littleVideoData.smallShareTitle;
            String shareSecondTitle = feed.littleVideoData.smallSecondTitle;
            shareSecondTitle = TextUtils.isEmpty(shareSecondTitle) ? "来猫眼~发现精彩好视频" : feed.littleVideoData.smallSecondTitle;
            SparseArray<ShareModel> map = new SparseArray<>(channel.length);
            for (int i = 0; i < channel.length; i++) {
                ShareModel shareModel = new ShareModel();
                shareModel.imgUrl = imgUrl;
                shareModel.cid = getCid();
                // Appends the feed channel as a query parameter, keeping any existing ones; for
                // example, channelId 12 adds feedchannelid=12. With no share URL, shareUrl is left
                // unset.
                if (!TextUtils.isEmpty(feed.littleVideoData.smallShareUrl)) {
                    shareModel.shareUrl = Uri.parse(feed.littleVideoData.smallShareUrl)
                            .buildUpon()
                            .appendQueryParameter("feedchannelid", channelId + "")
                            .build().toString();
                }
                switch (channel[i]) {
                    case 1:
                    case 2:
                        shareModel.title = shareTitle;
                        shareModel.content = shareSecondTitle;
                        break;
                    case 3:
                        shareModel.title = "";
                        shareModel.content = shareTitle;
                        break;
                    case 4:
                    case 5:
                    case 7:
                        shareModel.title = shareTitle;
                        shareModel.content = shareSecondTitle;
                        break;
                }
                // Each channel id keys its own model, so the share service receives one model per
                // entry of the channel array.
                map.append(channel[i], shareModel);
            }
            if (getActivity() != null) {
                service.share(getActivity(), map);
            }
        } else if (getActivity() != null) {
            SnackbarUtils.showMessage(getActivity(), "分享失败，请稍候或尝试刷新");
        }
    }

    /**
     * Size placeholder path segment that onShare strips from image URLs.
     */
    private static final String V1_FORMATTER = "/w.h/";


    @Override
    public void toComment(Feed feed, int index) {
        // The dialog always gets the video id; the comment count is added only once the detail has
        // loaded.
        if (getActivity() != null && feed != null && feed.getVideo() != null) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            LittleVideoCommentDialog dialog = LittleVideoCommentDialog.newInstance();
            Bundle bundle = new Bundle();
            bundle.putLong("video_id", feed.getVideo().videoId);
            if (feed.littleVideoData != null) {
                bundle.putInt("com_num", feed.littleVideoData.comment);
            }
            dialog.setArguments(bundle);
            dialog.show(manager, LittleVideoCommentDialog.TAG);
        }
    }

    /**
     * With type 1, an already approved feed is left as it is, so approval only goes one way. Any
     * other case toggles: approved feeds send a delete and others send a post. Example: type 0
     * with isApprove true deletes. Nothing happens before the detail loads.
     */
    @Override
    public void toApprove(Feed feed, int type, int index) {
        if (feed.littleVideoData != null) {
            if (type == 1 && feed.littleVideoData.isApprove) {
                return;
            } else {
                if (feed.littleVideoData.isApprove) {
                    delApproveReauest(feed, index);
                } else {
                    doApproveReauest(feed, index);
                }
            }
        }
    }

    /**
     * On success, the count and flag are changed locally rather than fetched again, the visible
     * view is rebound and a click is logged; a false result or an error changes nothing.
     */
    private void doApproveReauest(final Feed feed, final int position) {
        if (feed != null && feed.getVideo() != null) {
            PgcApiProxy.INSTANCE.postVideoApprove(getContext(), feed.getVideo().videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SuccessBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(SuccessBean successBean) {
                            if (successBean.success) {
                                if (feed != null && feed.littleVideoData != null) {
                                    feed.littleVideoData.approve = feed.littleVideoData.approve + 1;
                                    feed.littleVideoData.isApprove = !feed.littleVideoData.isApprove;
                                    if (adapter != null) {
                                        adapter.detailBind(linearLayoutManager.findViewByPosition(position), position);
                                    }
                                    clikeMgeIco("b_bip53yn8", "click", feed);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Mirror of doApproveReauest: on success it lowers the count by one, flips the flag, rebinds
     * and logs its own event.
     */
    private void delApproveReauest(final Feed feed, final int position) {
        if (feed != null && feed.getVideo() != null) {
            PgcApiProxy.INSTANCE.deleteVideoApprove(getContext(), feed.getVideo().videoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SuccessBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(SuccessBean successBean) {
                            if (successBean.success) {
                                if (feed != null && feed.littleVideoData != null) {
                                    feed.littleVideoData.approve = feed.littleVideoData.approve - 1;
                                    feed.littleVideoData.isApprove = !feed.littleVideoData.isApprove;
                                    if (adapter != null) {
                                        adapter.detailBind(linearLayoutManager.findViewByPosition(position), position);
                                    }
                                    clikeMgeIco("b_pckzdrim", "click", feed);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends one analytics event with the given bid and event type, carrying the feed id as a
     * string under the fixed cid.
     */
    private void clikeMgeIco(String bid, String eventType, Feed feed) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", feed.getId() + "");
        IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                .setCid("c_movie_kpxsdonc")
                .setBid(bid)
                .setEventType(eventType)
                .setVal(map)
                .build();
        iAnalyseClient.advancedLogMge(mge);
    }


    /**
     * Hides the pause control of the page that is snapped now, found through getAdapterPosition
     * rather than the player view passed in.
     */
    @Override
    public void onPageRelease(PlayerView playerView) {
        int position = getAdapterPosition();
        View found = linearLayoutManager.findViewByPosition(position);
        if (found != null && found.findViewById(R.id.video_pause) != null) {
            found.findViewById(R.id.video_pause).setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when isStart is false. Type 1 does nothing, type 2 resumes playback without a tip,
     * and any other type shows the cellular tip before it hides the pause control and resumes.
     */
    @Override
    public void netWorkChange(int type, boolean isStart) {
        if (linearLayoutManager != null) {
            int position = getAdapterPosition();
            View found = linearLayoutManager.findViewByPosition(position);
            if (found != null) {
                PlayerView playerView = (PlayerView) found.findViewById(R.id.little_video_player);
                if (isStart) {
                    return;
                } else {
                    View buttonView = found.findViewById(R.id.video_pause);
                    if (playerView != null && type != 1) {
                        if (type != 2) {
                            VideoGlobalToast.showCellularTip(playerView.getContext());
                        }

                        if (buttonView != null) {
                            buttonView.setVisibility(View.GONE);
                        }
                        playerView.getPlayerProxy().setPlayWhenReady(true);
                    }
                }
            }
        }
    }

    /**
     * Returns the adapter position of the snapped view. It falls back to 0 when there is no snap
     * view, no holder or a negative position, so callers can act on item 0 while the layout is
     * changing.
     */
    public int getAdapterPosition() {
        View snapView = snapHelper.findSnapView(linearLayoutManager);
        if (snapView != null) {
            RecyclerView.ViewHolder viewHolder = littleVideoRcview.findContainingViewHolder(snapView);
            if (viewHolder != null) {
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition >= 0) {
                    return adapterPosition;
                }
            }
        }
        return 0;
    }

    @Override
    public void onPageSelected(PlayerView playerView) {
        // Resets the restart count so that progress logging starts fresh for the new page.
        adapter.setRestartTime(0);
        int position = getAdapterPosition();
        // After a failed load, it retries once the selected position is within the last 5 items;
        // for example, with 20 items this happens at position 15 or later. Clearing isError first
        // allows only one retry until the next result arrives.
        if (isError) {
            if (position >= adapter.getData().size() - 5) {
                isError = false;
                if (isFirstLoad) {
                    videoListVm.start(initParams().setOrigin(Origin.ForceNetWork));
                } else {
                    videoListVm.next();
                }
            }
        }
        View view = linearLayoutManager.findViewByPosition(position);
        if (view != null && view.findViewById(R.id.video_pause) != null) {
            view.findViewById(R.id.video_pause).setVisibility(View.GONE);
        }
        // Logging and the detail fetch run only when the position changes; selecting the same page
        // again only hides the pause control.
        if (currentPos != position) {
            currentPos = position;
            mge(position);
            getVideoInfo(position);
        }
    }

    /**
     * The same fixed cid is used for analytics events and share models.
     */
    public String getCid() {
        return "c_movie_kpxsdonc";
    }

    //进入页面统计
    private void mge(int position) {
        Feed feed = getFeed(position);
        if (feed != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", feed.getId() + "");
            IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                    .setCid("c_movie_kpxsdonc")
                    .setBid("b_c5o0hije")
                    .setVal(map)
                    .build();
            iAnalyseClient.advancedLogMge(mge);
        }
    }


    /**
     * Percent is (duration × restarts + current) / duration × 100, with at most 2 decimals.
     * Example: duration 10000 ms, 1 restart and 5000 ms give 150, 15 s and finished. With no
     * restarts, 9500 ms gives 95, 9 s and finished; 3000 ms gives 30, 3 s and not finished.
     * Nothing is logged at 1000 ms or less, or when the duration is not positive.
     */
    @Override
    public void playerViewMge(PlayerView playerView) {
        if (playerView == null) {
            return;
        }
        long currentPosition = playerView.getPlayerProxy().getCurrentPosition();
        long duration = playerView.getPlayerProxy().getDuration();
        if (duration > 0 && currentPosition > 1000) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(2);
            String result = numberFormat.format((duration * adapter.getRestartTime() + currentPosition) * 1.0 / duration * 100.0);
            if ((currentPosition * 1.0 / duration) > 0.9 || adapter.getRestartTime() > 0) { // 在视频时间超过总时长的90%之后，即使重复计算也是认可播完了的
                videoMge((duration * adapter.getRestartTime() + currentPosition) / 1000, result, true);
            } else {
                videoMge(currentPosition / 1000, result, false);
            }
        }
    }

    /**
     * Finds the page through the last completely visible item rather than the snap helper; if no
     * item is fully visible, the position is -1, no view is found and nothing is logged.
     */
    public void pauseMeg() {
        int position = linearLayoutManager.findLastCompletelyVisibleItemPosition();
        View found = linearLayoutManager.findViewByPosition(position);
        if (found != null) {
            PlayerView playerView = (PlayerView) found.findViewById(R.id.little_video_player);
            if (playerView != null) {
                playerViewMge(playerView);
            }
        }
    }

    /**
     * The event is filed under the feed at currentPos, whichever player view produced the numbers.
     */
    public void videoMge(long elapsed, String percent, boolean finished) {
        Feed feed = this.getCurrentFeed();
        if (feed != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", feed.getId() + "");
            map.put("elapsed", elapsed);
            map.put("percent", percent);
            map.put("finished", finished);
            IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                    .setCid("c_movie_kpxsdonc")
                    .setBid("b_movie_8cskscyn_mv")
                    .setVal(map)
                    .build();
            iAnalyseClient.advancedLogMge(mge);
        }
    }

    /**
     * Returns null when there is no adapter or list, or when the position is out of range, so
     * callers only need a null check.
     */
    private Feed getFeed(int position) {
        if (adapter != null && adapter.getData() != null && position >= 0 &&
                position < adapter.getData().size()) {
            return adapter.getData().get(position);
        }
        return null;
    }

    private Feed getCurrentFeed() {
        if (adapter != null && adapter.getData() != null && currentPos >= 0 &&
                currentPos < adapter.getData().size()) {
            return adapter.getData().get(currentPos);
        }
        return null;
    }
}
