/*
 * Hosts one column of the main feed in a RecyclerView, loads its pages through a view model, keeps
 * feed video auto-play in step with tab visibility, and logs page views. Loading starts in
 * onActivityCreated when the adapter has no data, and onRefresh or refreshData force a network
 * reload. Data events replace the adapter list, and state events report completion to the Callback
 * found in onAttach. A per-column entry in shared preferences holds an adapter position that
 * onBind compares with each bound item, with -1 meaning none. onBind, onResume, onPause and
 * visibility changes read that entry to start or stop players.
 */
package com.drarevel.android.presentation.feed.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.IPageTrack;
import com.drarevel.android.presentation.base.compat.LayoutIDViewFactory;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;
import com.drarevel.android.presentation.base.viewmodel.SerialViewModelManager;
import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.analyse.PageSession;
import com.drarevel.android.presentation.feed.analyse.consts.CID;
import com.drarevel.android.presentation.feed.community.FeedReadStatusManager;
import com.drarevel.android.presentation.feed.community.FeedUtils;
import com.drarevel.android.presentation.feed.community.MainFeedAdatper;
import com.drarevel.android.presentation.feed.community.playerevent.PlayerEventHandle;
import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.presentation.feed.usecase.MainPageFeedUseCase;
import com.drarevel.android.presentation.feed.utils.FeedMgeUtils;
import com.drarevel.android.presentation.feed.utils.RecyclerViewTopChecker;
import com.drarevel.android.presentation.feed.widgets.FeedItemAnimator;
import com.drarevel.android.presentation.feed.widgets.FeedRcViewScrollListener;
import com.drarevel.android.presentation.feed.widgets.IFeedOffsetProvider;
import com.drarevel.android.presentation.feed.widgets.IRefreshListener;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.PlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;

public class MainMediaPageFragment extends QuickFragment<Integer, Void> implements IPageTrack,
                                                                        FeedReadStatusManager.OnResetLinstener,
                                                                        IFeedOffsetProvider, IRefreshListener,
                                                                        MainFeedAdatper.BindVideoListener {
    /**
     * Started on each resume; its duration is logged as a view event on each pause.
     */
    private PageSession mPageSession = new PageSession();
    protected PageableView pageableView;
    /**
     * Copy of the latest page's data, handed to the adapter.
     */
    private List<Feed> feeds;
    /**
     * 列表View
     */
    protected HeaderFooterRcview mRcView;
    private MainFeedAdatper mainFeedAdatper;
    private Callback callback;
    private int columnId;
    private String channel;
    private SharedPreferences dataStore;
    /**
     * The class name followed by the column id, so column 3 gets the class name with 3 appended
     * and each column has its own preference entry.
     */
    private String key;
    /**
     * Mirrors the last value passed to setUserVisibleHint; it gates auto-play, impression tagging
     * and page-view reporting.
     */
    private boolean isFragmentVisible = false;

    public interface Callback {
        void onRefreshComplete(boolean b);

        void onRecyclerViewInit(RecyclerView mRcView);
    }

    /**
     * The values travel in the arguments Bundle, so they survive the system recreating the
     * fragment; onCreate reads them back.
     */
    public static MainMediaPageFragment getInstance(int columnId, String channel) {
        Bundle bundle = new Bundle();
        bundle.putInt("columnId", columnId);
        bundle.putString("channel", channel);
        MainMediaPageFragment mediaPageFragment = new MainMediaPageFragment();
        mediaPageFragment.setArguments(bundle);
        return mediaPageFragment;
    }

    private DefaultPageViewModel<Integer, Feed> feedVm;

    @Override
    protected boolean autoLoad() {
        // The first load is started explicitly in onActivityCreated instead.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            columnId = getArguments().getInt("columnId");
            channel = getArguments().getString("channel");
        }
        CID.initCid(getContext());
        // Must come after the arguments are read, because the key includes columnId.
        key = this.getClass().getName() + columnId;
        FeedReadStatusManager.getInstance(getContext()).onCreate(this);
        if (getContext() != null){
            dataStore = getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE);
            // Clears any stored play position for this column at creation, so no item counts as
            // chosen until one is stored.
            dataStore.edit().putInt(key, -1).apply();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skips the load when the adapter already holds data, as when the view is rebuilt while
        // this instance and its adapter are kept.
        if (mainFeedAdatper == null || mainFeedAdatper.getData().size() <= 0) {
            mBaseViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
        }

    }

    /**
     * Cached so repeated onCreateView calls on this instance return the same view; together with
     * the adapter null check in onViewCreated, the list setup runs once.
     */
    View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootview == null)
            rootview = super.onCreateView(inflater, container, savedInstanceState);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Once the load reaches the normal state, the content background is removed and the window
        // background is set to white.
        mBaseViewModel.getStateEvents().compose(this.<LoadState>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<LoadState>() {
            @Override
            public void call(LoadState loadState) {
                if (loadState == LoadState.NORMAL) {
                    mStateView.getContentView().setBackground(null);
                    if (getActivity() != null && getActivity().getWindow() != null) {
                        getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    }
                }
            }
        }));

        // The adapter, layout manager, pager and scroll listener are built only on the first call;
        // later calls reuse them with the cached root view.
        if (mainFeedAdatper == null) {
            mainFeedAdatper = new MainFeedAdatper(getActivity(), columnId, channel);
            mRcView = (HeaderFooterRcview) view.findViewById(R.id.rc_view_list);
            if (callback != null) {
                callback.onRecyclerViewInit(mRcView);
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRcView.setLayoutManager(linearLayoutManager);
            mRcView.setAdapter(mainFeedAdatper);
            mRcView.setItemAnimator(new FeedItemAnimator());
            mainFeedAdatper.setRecyclerView(mRcView);
            // Registers this fragment so the adapter calls onBind and videoPlay for video items.
            mainFeedAdatper.setBindVideoListener(this);
            pageableView = new PageableView(mRcView);
            ComponentAttachHelper.attachPageableView(pageableView, feedVm);

            // When scrolling goes idle, impression timing restarts for the items on screen; the
            // column key is passed to the listener as well.
            mRcView.addOnScrollListener(new FeedRcViewScrollListener(new FeedRcViewScrollListener.IdleMgeListener() {
                @Override
                public void startMessageMge() {
                    FeedMgeUtils.startFeedMessageTime(mRcView, getActivity(), null);
                }
            }, key));

        }

        // Each page event replaces the whole list with a copy of the page's data rather than
        // appending to it.
        feedVm.getDataEvents().compose(this.<PageBase<Feed>>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<PageBase<Feed>>() {
            @Override
            public void call(PageBase<Feed> pageBase) {
                feeds = new ArrayList<>(pageBase.getData());
                mainFeedAdatper.setData(feeds);
            }
        }));


        // Empty and normal both count as a successful refresh and error as a failure; any other
        // state reports nothing.
        feedVm.getStateEvents().compose(this.<LoadState>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<LoadState>() {
            @Override
            public void call(LoadState loadState) {
                if (loadState == LoadState.EMPTY || loadState == LoadState.NORMAL) {
                    callback.onRefreshComplete(true);
                } else if (loadState == LoadState.ERROR) {
                    callback.onRefreshComplete(false);
                }
            }
        }));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is the parent fragment or, when hosted directly, the activity.
        if (getParentFragment() instanceof Callback) {
            callback = (Callback) getParentFragment();
        } else if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onResume() {
        // A refresh requested while hidden clears the stored play position before the base resume
        // runs.
        if(needRefresh){
            dataStore.edit().putInt(key, -1).apply();
        }
        super.onResume();
        mPageSession.start();
        IAnalyseClient mServiceClient = MovieServiceLoader.getService(getActivity(), IAnalyseClient.class);
        mServiceClient.resetPageInfo(getActivity(), getCid(), getValLab());

        // Playback resumes only when the tab is visible and a position is stored, since -1 means
        // none.
        if (isFragmentVisible && dataStore.getInt(key, -1) != -1) {
            FeedUtils.handleTabChangedVideoPlay(true, mRcView, key);
        }

        if (isFragmentVisible) {
            FeedMgeUtils.setItemMgeTag(mRcView);
            FeedMgeUtils.startFeedMessageTime(mRcView, getActivity(), null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IAnalyseClient mAnalyseClient = MovieServiceLoader.getService(getActivity(), IAnalyseClient.class);
        // Each pause reports the session duration as a view event.
        HashMap<String, Object> labAndCidMap = new HashMap<>();
        labAndCidMap.put("duration", mPageSession.getDuration());
        mAnalyseClient.advancedLogMge(new IAnalyseClient.MgeBuilder().setEventType("view").setVal(labAndCidMap).build());
        FeedReadStatusManager.getInstance(getContext()).save();
        // Stops video and its logging only for the visible tab; a hidden tab was already told to
        // stop by setUserVisibleHint.
        if (isFragmentVisible) {
            FeedUtils.handleTabChangedVideoPlay(false, mRcView, key);
            FeedUtils.handleVideoStopMge(mRcView, key);
        }
        if (mainFeedAdatper != null) {
            mainFeedAdatper.feedPv(mRcView, isFragmentVisible);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On a change from visible to hidden, page views for the items on screen are reported
        // before the flag flips.
        if (isFragmentVisible && !isVisibleToUser && mainFeedAdatper != null) {
            mainFeedAdatper.feedPv(mRcView, true);
        }
        isFragmentVisible = isVisibleToUser;
        if (isFragmentVisible) {
            FeedMgeUtils.setItemMgeTag(mRcView);
            FeedMgeUtils.startFeedMessageTime(mRcView, getActivity(), null);
        }
        // Starts or stops the stored video to match the new visibility, on every hint change.
        FeedUtils.handleTabChangedVideoPlay(isFragmentVisible, mRcView, key);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FeedReadStatusManager.getInstance(getContext()).onDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainFeedAdatper != null) {
            mainFeedAdatper.onDestory();
        }
    }

    @Override
    public ViewFactory createViewFactory() {
        return new LayoutIDViewFactory(R.layout.drarevel_feed_main_media_rc_view);
    }

    @Override
    public BaseViewModel createViewModel() {
        // The list holds one view model, and the params stream repeats once per model, so the
        // serial manager receives one Params carrying the column id.
        final List baseViewModels = new ArrayList<>();
        feedVm = new DefaultPageViewModel<>(new MainPageFeedUseCase(getContext()));
        baseViewModels.add(feedVm);
        return new SerialViewModelManager(baseViewModels, new Func0<Observable<? extends Params>>() {
            @Override
            public Observable<? extends Params> call() {
                return Observable.just(new Params(columnId)).repeat(baseViewModels.size());
            }
        });
    }

    public void refreshData() {
        // Unlike onRefresh, this reloads only the feed view model and leaves the stored play
        // position and the adapter untouched.
        feedVm.start(initParams().setOrigin(Origin.ForceNetWork));
    }

    @Override
    public Params<Integer> initParams() {
        return new Params<>(columnId);
    }

    @Override
    public String getCid() {
        return CID.MAIN_PAGE;
    }

    @Override
    public Map<String, Object> getValLab() {
        return null;
    }

    @Override
    public void onBind(PlayerView playerView, View coverView, int position) {
        if (isFragmentVisible) {
            // With no stored position, the four-argument helper is called with true instead of
            // deciding here.
            if (dataStore.getInt(key, -1) == -1) {
                FeedUtils.handleTabChangedVideoPlay(true, mRcView, key, true);

            } else if (mainFeedAdatper != null && getContext() != null
                    && dataStore.getInt(key, -1) == position + mainFeedAdatper.getHeaderCount() && !playerView.isPlaying()
                    && (!FeedUtils.isCellular(getContext()) && dataStore.getBoolean("feed_video_is_auto_play_wifi", false)
                            || FeedUtils.isCellular(getContext()) && dataStore.getBoolean("feed_video_is_auto_play_wifi_cellular", false))) {
                // This branch needs the stored position to equal this item's adapter position,
                // which is the data position plus the header count (data position 2 with one
                // header gives 3). It also needs the player to be idle and auto-play to be enabled
                // for the current network: the wifi flag when not on cellular, the cellular flag
                // when on it.
                coverView.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                PlayerEventHandle.getInstance(getContext()).start(playerView, mRcView, position + mainFeedAdatper.getHeaderCount());
            } else {
                // Every other bound item shows its cover and has its player stopped, so only the
                // matching item plays.
                coverView.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                PlayerEventHandle.getInstance(getContext()).stop(playerView);
            }
        }

    }

    @Override
    public void videoPlay(int position) {
        FeedUtils.playVideo(mRcView, key, position);
    }

    @Override
    public void onReset() {
        if (mRcView != null) {
            // Deferred to the view's message queue rather than run inside the reset callback; it
            // rebinds every item after the headers, so 10 items with 2 headers updates positions 2
            // to 9.
            mRcView.post(new Runnable() {
                @Override
                public void run() {
                    HeaderFooterAdapter adapter = (HeaderFooterAdapter)mRcView.getAdapter();
                    adapter.notifyItemRangeChanged(adapter.getHeaderCount(), adapter.getItemCount() - adapter.getHeaderCount());
                }
            });
        }
    }

    @Override
    public int getScrollPostion() {
        // Index of the last header, clamped to 0 when there are none, so 3 headers give 2.
        int position = mRcView.getHeaderCount() - 1;
        return position < 0 ? 0 : position;
    }

    @Override
    public void scrollToTop() {
        if(mRcView != null){
            mRcView.scrollToPosition(0);
        }
    }

    @Override
    public boolean isTop(){
        return RecyclerViewTopChecker.isTop(mRcView, false);
    }

    @Override
    public void onRefresh() {
        // While hidden, the refresh is only flagged, and onResume then clears the stored play
        // position.
        if (!isVisible()) {
            needRefresh = true;
            return;
        }
        if (mBaseViewModel != null) {
            mBaseViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
        }
        if(mainFeedAdatper != null){
            mainFeedAdatper.onRefresh();
        }
        if (isFragmentVisible){
            // Clears the stored play position so that onBind picks a video again after the reload.
            dataStore.edit().putInt(key, -1).apply();
        }
    }
}
