/*
 * Shows one movie's short comments in a pull-to-refresh list that can be filtered by hot keyword
 * tags. Arguments packed by newInstance are read in onCreateView; onViewCreated wires the recycler
 * view, adapter, a header holding the keyword chips and a tip trigger, pinned section headers and
 * paging; onActivityCreated then starts the first network load. observeDataChange subscribes to
 * the keyword, page data and error streams. Each page marks comments as normal rows, rebuilds the
 * sectioned list (my comment, hot, latest, or an empty placeholder) for the adapter, and toggles
 * the header and a "more" footer. Picking another keyword stores its tag, shows a progress dialog
 * and reloads, and the data and error handlers dismiss that dialog.
 */
package com.drarevel.android.presentation.mc;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.view.LinearWrapLayout;
import com.drarevel.android.common.view.MoreView;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.common.view.recyclerview.PinnedSectionHeaderHelper;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.HotCommentKey;
import com.drarevel.android.domain.mc.bean.MovieCommentList;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.guide.PullToRefreshViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.mc.impl.HotKeyComponent;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.MYSharedPreference;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class MYMovieCommentListFragment extends QuickFragment<ShortCommentRepository.MovieCommentsExtp,MovieCommentList> implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    public static final String ID = "id";
    public static final String TAG = "tag";
    private static final String KEY_COMMENT_TIPS_STATUS = "key_comment_tips_status";
    private int shareCardType;
    private long movieId;
    private MYMovieCommentListAdapter mAdapter;
    /**
     * production is stored under "production_type" and read back as shareCardType, which the
     * adapter uses to pick a movie style.
     */
    public static Fragment newInstance( long id, int production, int tag, MoreViewOnclickListener moreViewOnclickListener) {
        Bundle args = new Bundle();
        args.putLong(ID, id);
        args.putInt(TAG, tag);
        args.putInt("production_type", production);
        MYMovieCommentListFragment fragment = new MYMovieCommentListFragment();
        fragment.setArguments(args);
        if (moreViewOnclickListener != null){
            fragment.setMoreViewOnclickListener(moreViewOnclickListener);
        }
        return fragment;
    }

    @Override
    public ViewFactory createViewFactory() {
        // Kept in a field because later steps reach the refresh view through it to add or remove
        // header and footer.
        mPullTofreshRcViewFactory = new PullToRefreshViewFactory<>(R.layout.drarevel_component_pull_to_refresh_rc);
        return mPullTofreshRcViewFactory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defaults when an argument is absent: movie id 0, tag 0, production type 1.
        movieId = getArguments().getLong(ID, 0);
        mCurrentTag = getArguments().getInt(TAG, 0);
        shareCardType = getArguments().getInt("production_type", 1);
        // The footer is inflated here but only attached to the list by handleMoreViewSpecialCase.
        moreView = inflater.inflate(R.layout.drarevel_mc_commentlist_more, container, false);
        sharedPreferences = MYSharedPreference.getSharedPreference(getContext(), KEY_COMMENT_TIPS_STATUS, Context.MODE_PRIVATE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tag from the arguments is pushed to the view model before paging is attached and the
        // first load starts.
        mItemBasePageViewModel.setCurrentTag(mCurrentTag);
        HeaderFooterRcview rcview = mPullTofreshRcViewFactory.getRefreshView();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rcview.setLayoutManager(manager);
        mAdapter = new MYMovieCommentListAdapter(getActivity(), new LifeCycleProvider.Adapter(this), movieId);
        mAdapter.setShareCardType(shareCardType);
        rcview.setAdapter(mAdapter);
        PageableView pageableView = new PageableView(rcview);

        // Added through the adapter, and headViewAdd is set to true, so
        // handleHeadViewSpecialCase's first toggle removes it instead of adding a second copy.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.drarevel_mc_fragment_movie_comment_header, (ViewGroup) view, false);
        LinearWrapLayout hotLayout =(LinearWrapLayout) headerView.findViewById(R.id.hot_content);
        hotKeyComponent = new HotKeyComponent(hotLayout);
        vTip = headerView.findViewById(R.id.v_tip);
        vTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScoreCommentTip();
            }
        });
        mAdapter.addHeaderView(headerView);
        headViewAdd = true;
        // Pinning relies on the adapter's section methods, which treat TITLE_ID rows as section
        // starts.
        PinnedSectionHeaderHelper.enablePinnedSectionHeader(rcview, mAdapter);
        ComponentAttachHelper.attachPageableView(pageableView,mItemBasePageViewModel);
        observeDataChange();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, forced from the network, because autoLoad returns false.
        mItemBasePageViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
    }

    private void observeDataChange() {
        // Keyword list updates last until DESTROY; on error the only recovery is dismissing any
        // progress dialog left open by a keyword switch.
        mItemBasePageViewModel.getHotCommentKeysEvents().compose(this.<List<HotCommentKey>>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Action1<List<HotCommentKey>>() {
                    @Override
                    public void call(List<HotCommentKey> hotKeys) {
                        refreshHotLayout(hotKeys);
                    }
                },new Action1<Throwable>(){

                    @Override
                    public void call(Throwable throwable) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
        // Runs for every page; the header toggle and the activity menu update happen only for the
        // first page, where the paging offset is 0.
        mBaseViewModel.getDataEvents().compose(this.<MovieCommentList>bindToLifecycle()).subscribe(new Action1<MovieCommentList>() {
            @Override
            public void call(MovieCommentList commentList) {

                if(mProgressDialog != null){
                    mProgressDialog.dismiss();
                }
                if(commentList.getPagingOffest() == 0){
                    handleHeadViewSpecialCase(commentList);
                    if(getActivity() instanceof MYMovieCommentListActivity){
                        ((MYMovieCommentListActivity)getActivity()).updateMenuItem(commentList.myComment);
                    }
                }
                // Order matters: typeIds are reset before setList reuses myComment and hot
                // comments as rows, and the footer toggle comes after the list is in place.
                setNormalCommentsViewType(commentList);
                setList(commentList);
                handleMoreViewSpecialCase(commentList);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });
        // Only ERROR states pass, and they just close the progress dialog.
        mBaseViewModel.getStateEvents().filter(new Func1<LoadState, Boolean>(){

            @Override
            public Boolean call(LoadState state) {
                return state == LoadState.ERROR;
            }
        }).subscribe(ObserverUtils.onNextActionToObserver(new Action1<LoadState>() {
            @Override
            public void call(LoadState loadState) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        }));
    }

    /**
     * Server comments get NORMAL_ID whatever typeId they arrived with, so the adapter draws them
     * as ShortComment rows; null entries are skipped.
     */
    private void setNormalCommentsViewType(MovieCommentList commentList) {
        if(commentList.hotComments != null){
            for(int i = 0; i<commentList.hotComments .size();i++){
                if(commentList.hotComments.get(i) != null){
                    commentList.hotComments.get(i).typeId = MYMovieCommentListAdapter.NORMAL_ID;
                }
            }
        }
        if(commentList.comments != null){
            for(int i = 0; i<commentList.comments.size();i++){
                if(commentList.comments.get(i) != null){
                    commentList.comments.get(i).typeId = MYMovieCommentListAdapter.NORMAL_ID;
                }
            }
        }
        if(commentList.myComment != null){
            commentList.myComment.typeId = MYMovieCommentListAdapter.NORMAL_ID;
        }
    }

    /**
     * Footer text is a string resource formatted with the count, and clicks on the footer go to
     * onClick.
     */
    private void setMoreView(int count) {
        if(moreView == null) {
            return;
        }
        MoreView viewMore = (MoreView) moreView.findViewById(R.id.short_comment_more);
        viewMore.setText(getString(R.string.drarevel_mc_more_second_comments, count));
        moreView.setOnClickListener(this);
    }

    private void setList(MovieCommentList commentList) {
        // The my/hot block is rebuilt only on the first page of tag 0 and kept in
        // mMyAndHotMovieComments, so later pages of tag 0 prepend the same block again; other tags
        // show no my/hot rows.
        movieComments.clear();
        if(mCurrentTag == 0 && commentList.getPagingOffest() == 0){
            mMyAndHotMovieComments.clear();
            // Tag 0 first page with my comment, two hot and three latest yields [TITLE_MINE, mine,
            // TITLE_HOT, h1, h2, TITLE_ALL, c1, c2, c3]; a my comment with empty content gets no
            // section.
            if (commentList.myComment != null && !TextUtils.isEmpty(commentList.myComment.content)) {
                Comment comment = new Comment();
                comment.content = MYMovieCommentListAdapter.TITLE_MINE;
                comment.typeId = MYMovieCommentListAdapter.TITLE_ID;
                mMyAndHotMovieComments.add(comment);
                mMyAndHotMovieComments.add(commentList.myComment);
            }
            if(!CollectionUtils.isEmpty(commentList.hotComments)){
                Comment comment = new Comment();
                comment.content =MYMovieCommentListAdapter.TITLE_HOT;
                comment.typeId = MYMovieCommentListAdapter.TITLE_ID;
                mMyAndHotMovieComments.add(comment);
                mMyAndHotMovieComments.addAll(commentList.hotComments);
            }
        }
        if(mCurrentTag == 0 && !CollectionUtils.isEmpty(mMyAndHotMovieComments)){
            movieComments.addAll(mMyAndHotMovieComments);
        }

        if (!CollectionUtils.isEmpty(commentList.comments)) {
            Comment comment = new Comment();
            comment.content = MYMovieCommentListAdapter.TITLE_ALL;
            comment.typeId = MYMovieCommentListAdapter.TITLE_ID;
            movieComments.add(comment);
            movieComments.addAll(commentList.comments);
        }
        // With nothing to show, a single EMPTY_ID row makes the adapter display its placeholder
        // text.
        if (CollectionUtils.isEmpty(movieComments)) {
            Comment comment = new Comment();
            comment.typeId = MYMovieCommentListAdapter.EMPTY_ID;
            movieComments.add(comment);
        }
        mAdapter.setData(movieComments);
    }

    private void handleHeadViewSpecialCase(MovieCommentList commentList) {
        // The header goes away only when there are no latest or hot comments and myComment is
        // present but has empty content; a null myComment keeps the header.
        if (CollectionUtils.isEmpty(commentList.comments)
                && CollectionUtils.isEmpty(commentList.hotComments)
                && commentList.myComment != null && TextUtils.isEmpty(commentList.myComment.content)){
            // headViewAdd mirrors whether the header is attached, so repeated pages never add or
            // remove it twice.
            if(headViewAdd){
                headViewAdd = false;
                mPullTofreshRcViewFactory.getRefreshView().removeHeader(headerView);
            }
        } else {
            if(!headViewAdd) {
                headViewAdd = true;
                mPullTofreshRcViewFactory.getRefreshView().addHeader(headerView);
            }
        }
    }

    private void handleMoreViewSpecialCase(MovieCommentList commentList) {
        // The footer shows once paging has no more pages and t2total is positive; otherwise it is
        // detached, with moreViewAdd guarding against double add or remove.
        if(!commentList.mPaging.hasMore && commentList.t2total > 0) {
            if(!moreViewAdd) {
                moreViewAdd = true;
                mPullTofreshRcViewFactory.getRefreshView().addFooter(moreView);
            }
        } else {
            if(moreViewAdd) {
                moreViewAdd = false;
                mPullTofreshRcViewFactory.getRefreshView().removeFooter(moreView);
            }
        }
        // Footer text is refreshed only on the first page, using that page's t2total.
        if (commentList.mPaging.offset == 0) {
            setMoreView(commentList.t2total);
        }
    }

    private void refreshHotLayout(final List<HotCommentKey> hotCommentKeys) {
        // hotKeyComponent is only set in onViewCreated, so an earlier emission is ignored.
        if(hotKeyComponent == null) {return;}
        hotKeyComponent.setData(hotCommentKeys);
        hotKeyComponent.setSelectTag(mCurrentTag);
        // The listener is replaced on each keyword emission; it reads mCurrentTag when clicked,
        // not when set.
        hotKeyComponent.setListener(new HotKeyComponent.Listener() {
            @Override
            public void onHotKeyClicked(View view, HotCommentKey key) {
                // Tapping the selected tag does nothing, so no dialog is opened for a reload that
                // never starts.
                if (mCurrentTag == key.tag) return;
                mCurrentTag = key.tag;
                hotKeyComponent.setSelectTag(key.tag);
                // Closed by the data or error handlers in observeDataChange once the reload
                // finishes.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage("正在加载…");
                mProgressDialog.show();
                mItemBasePageViewModel.setCurrentTag(mCurrentTag);
                mItemBasePageViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only footer clicks are handled, and only when a listener was supplied through
        // newInstance or setMoreViewOnclickListener.
        if (view == moreView && mMoreViewOnclickListener != null) {
            mMoreViewOnclickListener.moreViewOnclick(this);
        }
    }

    private void showOnceScoreCommentTip() {
        boolean isFirst = sharedPreferences.getBoolean(KEY_COMMENT_TIPS_STATUS, false);
        if (!isFirst) {
            showScoreCommentTip();
            sharedPreferences.putBoolean(KEY_COMMENT_TIPS_STATUS, true);
        }
    }

    private void showScoreCommentTip() {
        // Logs an analytics event, then shows the tip dialog in the child fragment manager so it
        // is tied to this fragment.
        IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
        analyseClient.logMge("b_8rl66ne5");
        CommentListDialogFragment.newInstance().show(getChildFragmentManager(), "comment_list_tip");
    }

    public void setMoreViewOnclickListener(MoreViewOnclickListener listener) {
        this.mMoreViewOnclickListener = listener;
    }

    @Override
    protected boolean autoLoad(){
        return false;
    }

    @Override
    public BaseViewModel createViewModel() {
        // Kept with its concrete type so the fragment can set tags and read the keyword stream.
        mItemBasePageViewModel =  new MYMovieCommentListModel(ShortCommentRepositoryInjector.inject(getContext()));
        return mItemBasePageViewModel;
    }

    @Override
    public Params<ShortCommentRepository.MovieCommentsExtp> initParams() {
        // Request for this movie and the current tag and user, with type 3, level mLevel and the
        // user's own comment included, always forced from the network.
        mILoginSession = MovieServiceLoader.getService(getContext(),ILoginSession.class);
        ShortCommentRepository.MovieCommentsExtp movieCommentsExtp = new ShortCommentRepository.MovieCommentsExtp();
        movieCommentsExtp.movieId = movieId;
        movieCommentsExtp.tag = mCurrentTag;
        movieCommentsExtp.userId = mILoginSession.getUserId();
        movieCommentsExtp.type = 3;
        movieCommentsExtp.level = mLevel;
        movieCommentsExtp.containSelfComment = true;
        return new Params<>(movieCommentsExtp)
                .setOrigin(Origin.ForceNetWork);
    }

    /**
     * Tag 0 is the only tag for which setList builds my and hot sections.
     */
    private int mCurrentTag = 0;
    private View headerView;
    private boolean headViewAdd;
    private View moreView;
    private MYSharedPreference sharedPreferences;
    private HotKeyComponent hotKeyComponent;
    private ProgressDialog mProgressDialog;
    private View vTip;
    private boolean moreViewAdd;
    private MoreViewOnclickListener mMoreViewOnclickListener;
    private int mLevel = 1;
    /**
     * Holds the my/hot rows between pages of tag 0; movieComments is the list rebuilt and handed
     * to the adapter on every page.
     */
    private final ArrayList<Comment> mMyAndHotMovieComments = new ArrayList<>();
    private final List<Comment> movieComments = new ArrayList<>();
    MYMovieCommentListModel mItemBasePageViewModel;
    private ILoginSession mILoginSession;
    PullToRefreshViewFactory<HeaderFooterRcview> mPullTofreshRcViewFactory;

    /**
     * Lets the host react to a footer tap; it receives this fragment.
     */
    public interface MoreViewOnclickListener{
        void moreViewOnclick(Fragment fragment);
    }
}
