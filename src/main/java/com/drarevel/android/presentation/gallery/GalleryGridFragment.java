/*
 * Shows one gallery category as a pull-to-refresh four-column grid. It reads id, name and type
 * from its arguments and gets its view model from the hosting activity when that activity
 * implements IGalleryTypeCtrl. It fills the adapter and a matching list of big-image URLs from the
 * view model's data events. Item clicks remember the position, forward the click to the activity
 * and publish the URL list through GalleryUrlsData, while getGridImageView and getImageViewByTag
 * map a data position back to an on-screen cell through the position tags set by
 * GalleryGridAdapter.
 */
package com.drarevel.android.presentation.gallery;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drarevel.android.data.sync.data.GalleryUrlsData;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.guide.PullToRefreshViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.utils.DimenUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class GalleryGridFragment extends QuickFragment<GalleryTypeExtP, List<GalleryImageBean>> {

    private PullToRefreshViewFactory<GridView> mGridViewPullToRefreshViewFactory;
    private GridView gridView;

    private GalleryGridAdapter adapter;
    private IGalleryTypeCtrl typeCtrl;

    private int type;
    private long id;
    private String name;
    /**
     * Position of the last clicked cell, -1 before any click; getGridImageView reads it.
     */
    private int preViewIndex = -1;
    /**
     * Holds the bigImage URLs in adapter order, so index i matches grid position i; it stays null
     * until the first data event.
     */
    private ArrayList<String> urlList;

    public static GalleryGridFragment newInstance(Bundle args, int type) {
        // Copies the caller's bundle so adding "type" leaves the original unchanged.
        args = new Bundle(args);
        args.putInt("type", type);
        GalleryGridFragment fragment = new GalleryGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // createViewModel returns null without typeCtrl, so it is assigned before super.onCreate.
        if (getActivity() instanceof IGalleryTypeCtrl) {
            typeCtrl = (IGalleryTypeCtrl) getActivity();
        }
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are expected to be present, as newInstance always sets them.
        id = args.getLong("id");
        name = args.getString("name");
        type = args.getInt("type");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The factory field is assigned only in createViewFactory, which must have run before this
        // line.
        gridView = mGridViewPullToRefreshViewFactory.getRefreshView();
        gridView.setGravity(Gravity.CENTER);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(DimenUtils.dp2px(3f));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                preViewIndex = position;
                if (typeCtrl != null) {
                    // GalleryGridFragment.this.id is needed because the callback's own id
                    // parameter hides the field.
                    typeCtrl.onItemClicked(GalleryGridFragment.this.id, type, view, adapter.getItem(position), position);
                    // The url list is handed over through a static holder
                    GalleryUrlsData.DisplayUrlList = new SoftReference<List<String>>(urlList);

                }
            }
        });
        adapter = new GalleryGridAdapter(getContext());
        gridView.setAdapter(adapter);
        // Without a view model no data arrives, so the grid stays empty.
        if (mBaseViewModel != null)
            mBaseViewModel.getDataEvents().compose(this.<List<GalleryImageBean>>bindToLifecycle())
                    .subscribe(ObserverUtils.onNextActionToObserver(new Action1<List<GalleryImageBean>>() {
                        @Override
                        public void call(
                                List<GalleryImageBean> imageBeanList) {
                            adapter.setData(imageBeanList);
                            // Rebuilt on every data event so the published URL list always matches
                            // the adapter's current list.
                            urlList = new ArrayList<String>();
                            for(int i = 0; i < imageBeanList.size(); i++)
                            {
                                urlList.add(imageBeanList.get(i).bigImage);
                            }
                        }
                    }));
    }


    /**
     * Scans only the attached children; the last child whose tag equals preViewIndex wins, and
     * when none matches it falls back to child 0, which is null if the grid has no children.
     */
    public View getGridImageView() {
        if (gridView != null) {
            int childCount = gridView.getChildCount();
            int index = 0;
            for (int i = 0; i < childCount; i++) {
                View childAt = gridView.getChildAt(i);
                Integer tag = (Integer) childAt.getTag();
                if (tag == preViewIndex) {
                    index = i;
                }
            }
            return gridView.getChildAt(index);
        }
        return null;
    }

    public GridView getGridView() {
        return gridView;
    }

    /**
     * Same lookup as getGridImageView but for any given position, with the same fallback to the
     * first child.
     */
    public View getImageViewByTag(int index) {
        if (gridView != null) {
            int childCount = gridView.getChildCount();
            int found = 0;
            for (int i = 0; i < childCount; i++) {
                View childAt = gridView.getChildAt(i);
                Integer tag = (Integer) childAt.getTag();
                if (tag == index) {
                    found = i;
                }
            }
            return gridView.getChildAt(found);
        }
        return null;
    }


    @Override
    public ViewFactory createViewFactory() {
        mGridViewPullToRefreshViewFactory = new PullToRefreshViewFactory<>(R.layout.drarevel_component_pull_to_refresh_grid);
        return mGridViewPullToRefreshViewFactory;
    }

    @Override
    public BaseViewModel createViewModel() {
        if (typeCtrl != null) {
            return typeCtrl.createGridViewModel();
        }
        return null;
    }

    @Override
    public Params<GalleryTypeExtP> initParams() {
        // Request params are built from the id and type read in onCreate.
        GalleryTypeExtP p = new GalleryTypeExtP(id, type);
        return new Params<>(p);
    }
}
