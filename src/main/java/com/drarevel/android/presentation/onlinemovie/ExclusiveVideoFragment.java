/*
 * Hosts the exclusive video list for one movie, loading it through a view model and choosing the
 * starting row from the fragment arguments. onCreate reads the movie id and start index that
 * getInstance stored; the movie id becomes the request params. Each list the view model emits
 * replaces the adapter data and reselects the stored index. Every selection, whether from a tap,
 * requestNext or a reload, comes back through onItemSelected, which records the index and tells
 * the hosting activity whether another video follows. requestNext does nothing until onViewCreated
 * has created the adapter and list view.
 */
package com.drarevel.android.presentation.onlinemovie;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.onlinemovie.GetExclusiveVideoUseCase;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.compat.LayoutIDViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;

import java.util.List;

import rx.functions.Action1;

public class ExclusiveVideoFragment extends QuickFragment<Long, List<ExclusiveVideo>> implements ExclusiveVideoAdapter.OnItemClickListener {
    
    private long movieId;

    private TextView tvVideoCount;

    private HeaderFooterRcview headerFooterRcview;
    
    private ExclusiveVideoAdapter adapter;
    
    private LinearLayoutManager linearLayoutManager;
    
    /**
     * Data index to select after each load. It is updated on every selection, so a refresh keeps
     * the current row rather than going back to the start value.
     */
    private int index;
    
    /**
     * Values go into the argument bundle so the fragment gets them back when it is recreated;
     * initialArguments reads them.
     */
    public static ExclusiveVideoFragment getInstance(long movieId, int index) {
        ExclusiveVideoFragment fragment = new ExclusiveVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("movieId", movieId);
        arguments.putInt("index", index);
        fragment.setArguments(arguments);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialArguments();
    }
    
    private void initialArguments() {
        Bundle arguments = getArguments();
        // With no arguments, movieId and index stay 0, so the first video is selected.
        if (arguments != null) {
            movieId = arguments.getLong("movieId");
            index = arguments.getInt("index");
        }
    }

    @Override
    public ViewFactory createViewFactory() {
        return new LayoutIDViewFactory(R.layout.drarevel_online_exclusive_fragment);
    }

    @Override
    public BaseViewModel createViewModel() {
        return new DefaultViewModel(new GetExclusiveVideoUseCase(SchedulerProviderImpl.instance, OnlineMoveRepositoryInjector.inject(getContext())));
    }

    @Override
    public Params<Long> initParams() {
        return new Params<>(movieId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvVideoCount = (TextView) view.findViewById(R.id.video_count);
        headerFooterRcview = (HeaderFooterRcview) view.findViewById(R.id.rc);
        headerFooterRcview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        headerFooterRcview.setLayoutManager(linearLayoutManager);
        adapter = new ExclusiveVideoAdapter(getContext(), this);
        headerFooterRcview.setAdapter(adapter);
        // The subscription is bound to the fragment lifecycle. A null list is ignored, so the
        // previous data stays on screen.
        mBaseViewModel.getDataEvents().compose(this.<List<ExclusiveVideo>>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<List<ExclusiveVideo>>() {
            @Override
            public void call(List<ExclusiveVideo> list) {
                if (list != null) {
                    tvVideoCount.setText( String.format("(%d)", list.size()));
                    adapter.setData(list);
                    // Reselecting after setData notifies the activity even when the index has not
                    // changed, for example after requestRefresh.
                    adapter.initialSelectIndex(index);
                }
            }
        }));
    }
    
    /**
     * Moves the selection forward by one row and scrolls to it. It does nothing before the view
     * exists or when the last row is selected, and with nothing selected (-1) it moves to row 0.
     */
    public void requestNext() {
        if (adapter != null && headerFooterRcview != null) {
            int selectedIndex = adapter.getSelectedIndex() + 1;
            if (selectedIndex >= adapter.getDataCount()) {
                return;
            }
            // Layout positions include header rows, so with one header and next data index 4 the
            // scroll target is 5.
            linearLayoutManager.scrollToPosition(selectedIndex + adapter.getHeaderCount());
            adapter.setSelectedIndex(selectedIndex);
        }
    }

    @Override
    public void onItemSelected(ExclusiveVideo video, int position) {
        index = position;
        // hasNext compares the position with the last data index: with 5 videos, position 3 gives
        // true and position 4 gives false.
        if (getActivity() instanceof VideoChangedListener) {
            ((VideoChangedListener) getActivity()).onVideoChanged(video, position < adapter.getDataCount() - 1);
        }
    }

    /**
     * Runs the load again with the fragment's stored params; the new list arrives through the
     * subscription made in onViewCreated.
     */
    public void requestRefresh() {
        mBaseViewModel.start(mParams);
    }

    public interface VideoChangedListener {
        void onVideoChanged(ExclusiveVideo video, boolean hasNext);
    }

}
