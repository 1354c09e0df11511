/*
 * Fragment that shows a movie's level-2, type-3 comment list, with a header of hot-word chips that
 * filter the list by tag. Arguments from newInstance are read in onCreateView. onViewCreated wires
 * up the RecyclerView, adapter, header and paging, and onActivityCreated starts the first load
 * because autoLoad is off. Each data event rebuilds the adapter's list. Clicking a hot word
 * switches the tag, shows a progress dialog and reloads. The dialog is dismissed on data, on an
 * error, or on an ERROR load state.
 */
package com.drarevel.android.presentation.mc;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.view.LinearWrapLayout;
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
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class MYMovieCommentSecondListFragment extends QuickFragment<ShortCommentRepository.MovieCommentsExtp, MovieCommentList> implements View.OnClickListener{
    public static final String ID = "id";
    public static final String TAG = "tag";

    /**
     * Packs the movie id, tag and production type into the arguments. The production type later
     * becomes the adapter's share card type.
     */
    public static MYMovieCommentSecondListFragment newInstance(long movieId, int productionType,int tag) {
        
        Bundle args = new Bundle();
        args.putLong(ID, movieId);
        args.putInt(TAG, tag);
        args.putInt("production_type", productionType);
        MYMovieCommentSecondListFragment fragment = new MYMovieCommentSecondListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ViewFactory createViewFactory() {
        // The factory is kept so onViewCreated can get the refresh RecyclerView it builds.
        mPullTofreshRcViewFactory = new PullToRefreshViewFactory<>(R.layout.drarevel_component_pull_to_refresh_rc);
        return mPullTofreshRcViewFactory;
    }

    PullToRefreshViewFactory<HeaderFooterRcview> mPullTofreshRcViewFactory;

    @Override
    public BaseViewModel createViewModel() {
        // Kept with its concrete type so the fragment can call setCurrentTag on it.
        mItemBasePageViewModel = new MYMovieCommentSecondListModel(ShortCommentRepositoryInjector.inject(getContext()));
        return mItemBasePageViewModel;
    }

    MYMovieCommentSecondListModel mItemBasePageViewModel;

    @Override
    protected boolean autoLoad() {
        // Automatic loading is off. The first load is started explicitly in onActivityCreated.
        return false;
    }

    private TextView commentCount;
    private LinearWrapLayout hotLayout;
    private int mCurrentTag = 0;
    /**
     * Level sent with every request, fixed at 2 in this fragment.
     */
    private int mLevel = 2;
    private long movieId;
    private ProgressDialog mProgressDialog;
    private MYMovieCommentListAdapter mAdapter;
    private int shareCardType;
    private View vTip;

    @Override
    public Params<ShortCommentRepository.MovieCommentsExtp> initParams() {
        // The login session is looked up here so the request carries the current user id. The tag
        // set below is replaced by the model's start with the model's own tag.
        mILoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        ShortCommentRepository.MovieCommentsExtp movieCommentsExtp = new ShortCommentRepository.MovieCommentsExtp();
        movieCommentsExtp.movieId = movieId;
        movieCommentsExtp.tag = mCurrentTag;
        movieCommentsExtp.userId = mILoginSession.getUserId();
        movieCommentsExtp.level = mLevel;
        movieCommentsExtp.type = 3;
        movieCommentsExtp.containSelfComment = true;
        return new Params<>(movieCommentsExtp).setOrigin(Origin.ForceNetWork);
    }

    private ILoginSession mILoginSession;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are read from the arguments before calling super, with defaults of movie id 0,
        // share card type 1 and tag 0.
        movieId = getArguments().getLong(ID, 0);
        shareCardType = getArguments().getInt("production_type", 1);
        mCurrentTag = getArguments().getInt(TAG, 0);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated runs before this in the fragment lifecycle, so the model already holds the
        // tag from the arguments when this first load starts.
        mItemBasePageViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the model the argument tag before any start call, because start copies the model's
        // tag into the params.
        mItemBasePageViewModel.setCurrentTag(mCurrentTag);
        HeaderFooterRcview rcView = mPullTofreshRcViewFactory.getRefreshView();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcView.setLayoutManager(linearLayoutManager);
        mAdapter = new MYMovieCommentListAdapter(getActivity(), new LifeCycleProvider.Adapter(this), movieId);
        mAdapter.setShareCardType(shareCardType);
        rcView.setAdapter(mAdapter);

        final PageableView pageableView = new PageableView(rcView);
        // The header is inflated with the root as its parent for layout params but is not attached
        // to it. It is added to the adapter as a header instead.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.drarevel_mc_fragment_movie_comment_header, (ViewGroup) view, false);

        hotLayout = (LinearWrapLayout) headerView.findViewById(R.id.hot_content);
        commentCount = (TextView) headerView.findViewById(R.id.tv_comment_count);
        commentCount.setVisibility(View.GONE);

        vTip = headerView.findViewById(R.id.v_tip);
        vTip.setVisibility(View.GONE);
        mAdapter.addHeaderView(headerView);
        PinnedSectionHeaderHelper.enablePinnedSectionHeader(rcView, mAdapter);
        // Links the list's paging to the model so later pages load through the same view model.
        ComponentAttachHelper.attachPageableView(pageableView, mItemBasePageViewModel);
        // Subscriptions are made last, after mAdapter exists, because setList writes into it.
        observeDataChage();
    }

    private void observeDataChage() {

        // Bound to the fragment lifecycle. Both the data path and the error path dismiss any
        // progress dialog left over from a tag switch.
        mBaseViewModel.getDataEvents().compose(this.<MovieCommentList>bindToLifecycle()).subscribe(new Action1<MovieCommentList>() {
            @Override
            public void call(MovieCommentList movieCommentList) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                // Only the first page (offset 0) passes the user's own comment to the host's menu,
                // and only when the host is MYMovieCommentListActivity.
                if(movieCommentList.getPagingOffest() == 0 && getActivity() instanceof MYMovieCommentListActivity){
                    ((MYMovieCommentListActivity)getActivity()).updateMenuItem(movieCommentList.myComment);
                }
                setList(movieCommentList);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
            }
        });

        // Load states are watched separately so that an ERROR state also dismisses the dialog.
        mBaseViewModel.getStateEvents().subscribe(ObserverUtils.onNextActionToObserver(new Action1<LoadState>() {
            @Override
            public void call(LoadState loadState) {
                if(loadState == LoadState.ERROR){
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }
            }
        }));
    }

    /**
     * Builds a new list from this event's comments. For example, 20 comments give 21 entries with
     * the marker first. An empty or null comment list gives an empty list with no marker.
     */
    private void setList(MovieCommentList movieCommentList) {
        List<Comment> dataList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(movieCommentList.comments)){
            //最新tab
            Comment comment = new Comment();
            comment.content = "最新";
            // typeId -1 sets this built entry apart from the fetched comments.
            comment.typeId = -1;
            dataList.add(comment);
            dataList.addAll(movieCommentList.comments);
        }
        mAdapter.setData(dataList);
    }

    public void onClick(View view) {
        // The clicked chip's view tag holds its HotCommentKey. Clicking the chip for the current
        // tag returns early, with no dialog and no reload.
        if (view.getId() == R.id.hot_word) {
            int newTag = ((HotCommentKey) view.getTag()).tag;
            if (mCurrentTag == newTag) {
                return;
            }
            mCurrentTag = newTag;
            int childCount = hotLayout.getChildCount();
            // Every chip in hotLayout is deselected first, so among them only the clicked view
            // stays selected.
            for (int i = 0; i < childCount; i++) {
                hotLayout.getChildAt(i).setSelected(false);
            }
            view.setSelected(true);
            // A new dialog is created on each switch. The field holds the latest one for the
            // dismiss paths in observeDataChage.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage("正在加载…");
            mProgressDialog.show();
            // The tag must be set on the model before start, which writes it into the shared
            // mParams.
            mItemBasePageViewModel.setCurrentTag(mCurrentTag);
            mItemBasePageViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
        }
    }
}
