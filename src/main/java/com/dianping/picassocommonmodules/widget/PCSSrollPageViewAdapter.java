/*
 * Shows the pages of a ScrollPageViewModel in a RecyclerView, drawing each page into a
 * PicassoGroupView with the view wrapper registered for that model's type. With circular scrolling
 * on and more than one page, the adapter reports Integer.MAX_VALUE items and maps each position
 * back to a page with a modulo. Page models are also written into the SparseArray returned by the
 * host's LazyViewPager for viewId, and view types are read from that cache first. updateModel
 * swaps in a new model, refills the cache and redraws every item.
 */
package com.dianping.picassocommonmodules.widget;

import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.picasso.PicassoViewMap;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.GroupModel;
import com.dianping.picasso.model.ListItemModel;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.view.PicassoGroupView;
import com.dianping.picassocommonmodules.model.ScrollPageViewModel;
import com.dianping.picassocontroller.vc.PicassoVCHost;

public class PCSSrollPageViewAdapter extends RecyclerView.Adapter<PCSSrollPageViewAdapter.BasicViewHolder>{

    private final PicassoVCHost pcsHost;
    private ScrollPageViewModel viewModel;

    private static final String TAG = PCSSrollPageViewAdapter.class.getSimpleName();

    private boolean circularScrollEnable = false;

    /**
     * Page-count threshold: when the real page count is above it, view types drop the page index,
     * so pages with the same reuseId share recycled holders.
     */
    private int recylerSize = 10;

    public PCSSrollPageViewAdapter(PicassoVCHost pcsHost, ScrollPageViewModel viewModel) {
        this.pcsHost = pcsHost;
        this.viewModel = viewModel;
        // Seeds cache indices 0..n-1; if the host has no LazyViewPager for viewId yet,
        // getCachedItem hands back a throwaway array and these writes are lost.
        pushToItemCache(viewModel.pageViews, 0);
    }

    public static class BasicViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout listItemView;

        private BasicViewHolder(FrameLayout listItemView) {
            super(listItemView);
            this.listItemView = listItemView;
        }
    }

    @Override
    public void onBindViewHolder(BasicViewHolder holder, int position) {
        // Folds the virtual position onto a real page, e.g. 3 pages and position 7 give 7 % 3 = 1.
        int pos = position % viewModel.pageViews.length;
        PicassoModel model = viewModel.pageViews[pos];
        renderItem(holder, model, pos);
    }


    @Override
    public int getItemCount() {
        // A single page never loops, so one or zero pages report their real count even when
        // circular scrolling is on.
        if (!circularScrollEnable || viewModel.pageViews.length <= 1) {
            return viewModel.pageViews.length;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public int getRealItemCount() {
        return viewModel.pageViews.length;
    }

    @Override
    public int getItemViewType(int position) {
        int pos = position % viewModel.pageViews.length;
        PicassoModel model = getCachedItem().get(pos);
        // With 4 pages, a page at index 2 with reuseId 100 gets type 102; with 12 pages, which is
        // above the threshold, it gets type 100.
        int posInType = getRealItemCount() > recylerSize ? 0 : pos;
        // Prefers the cached model and falls back to the array entry; a page that is not a
        // ListItemModel gets type 0.
        if (model != null && model instanceof ListItemModel) {
           return posInType + ((ListItemModel) model).reuseId;
        } else if (viewModel.pageViews[pos] != null && viewModel.pageViews[pos] instanceof ListItemModel) {
            return posInType + ((ListItemModel) viewModel.pageViews[pos]).reuseId;
        } else {
            return 0;
        }
    }

    @Override
    public PCSSrollPageViewAdapter.BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PicassoGroupView rootView = new PicassoGroupView(parent.getContext());
        LinearLayoutCompat.LayoutParams lp = new LinearLayoutCompat.LayoutParams(new ViewGroup.MarginLayoutParams(0, 0));
        rootView.setLayoutParams(lp);
        return new PCSSrollPageViewAdapter.BasicViewHolder(rootView);
    }

    private void renderItem(BasicViewHolder view, PicassoModel model, int position) {
        if (model != null && !model.isNull() && model instanceof GroupModel) {
            // A zero width means the page inherits the pager's width before it is rendered.
            if (model.getViewParams().width == 0) {
                model.getViewParams().width = viewModel.getViewParams().width;
            }
            model.hostId = viewModel.hostId;
            BaseViewWrapper wrapper = PicassoViewMap.getViewWrapper(model.type);
            // Rendering is skipped without a log when no wrapper or host view exists.
            if (wrapper != null && pcsHost != null && pcsHost.getPicassoView() != null) {
                wrapper.refreshView(view.listItemView, model, pcsHost.getPicassoView());
            }
        } else {
            Log.e(TAG, "Render NullView in position:" + view.getAdapterPosition());
        }
    }
    
    public void setCircularScrollEnable(boolean circularScrollEnable) {
        this.circularScrollEnable = circularScrollEnable;
    }
    
    public void updateModel(ScrollPageViewModel model, ScrollPageViewModel oldModel) {
        this.viewModel = model;
        // Overwrites cache indices 0..n-1 for the new pages before every item is redrawn.
        pushToItemCache(viewModel.pageViews, 0);
        notifyDataSetChanged();
    }
    
    private void pushToItemCache(PicassoModel[] itemModels, int startPostion) {
        if (itemModels == null || itemModels.length == 0) {
            return;
        }
        for (int i = 0; i < itemModels.length; i++) {
            getCachedItem().put(i + startPostion, itemModels[i]);
        }
    }
    
    private SparseArray<PicassoModel> getCachedItem() {
        // Looks up the host view on every call instead of holding the cache.
        View view = pcsHost.getView(viewModel.viewId);
        if (view != null && view instanceof LazyViewPager) {
            return ((LazyViewPager) view).getCachedItems();
        } else {
            return new SparseArray<PicassoModel>();
        }
    }
}
