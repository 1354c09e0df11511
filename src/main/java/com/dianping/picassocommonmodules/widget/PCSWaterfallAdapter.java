/*
 * Feeds a staggered-grid PicassoWaterfallView from a WaterfallModel whose item models are fetched
 * in batches from the JS "getItems" action. Adapter positions are an optional spacer at 0 when
 * offset > 0, then itemCount items, then a loading footer when loadingView is set; toItemPosition
 * removes the spacer shift. Fetched models go into the SparseArray returned by the host's
 * PicassoWaterfallView, so a miss in getItemModel, reached from getItemViewType and
 * onBindViewHolder, triggers a JS call. It also implements SectionIndexer from indexTitles and
 * sectionItemCounts, where each section takes its item count plus one extra position.
 */
package com.dianping.picassocommonmodules.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import com.dianping.jscore.SimpleSettableFuture;
import com.dianping.jscore.Value;
import com.dianping.jscore.model.ArchiveException;
import com.dianping.jscore.model.JSONBuilder;
import com.dianping.picasso.PicassoEnvironment;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoViewMap;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.GroupModel;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.model.PicassoValue;
import com.dianping.picasso.view.PicassoGroupView;
import com.dianping.picassocommonmodules.views.PicassoWaterfallView;
import com.dianping.picassocontroller.jse.SingletonJSEngine;
import com.dianping.picassocontroller.vc.PicassoVCHost;

import java.util.ArrayList;

import org.json.JSONObject;

public class PCSWaterfallAdapter extends RecyclerView.Adapter<PCSWaterfallAdapter.BasicViewHolder> implements SectionIndexer {


    /**
     * Maps an index in indexSections to its index in indexTitles, so skipped empty titles keep the
     * original numbering.
     */
    private SparseIntArray indexMaps = new SparseIntArray();
    private ArrayList<String> indexSections = new ArrayList<>();

    private WaterfallModel listModel;

    private final PicassoVCHost pcsHost;

    /**
     * Sentinel view types; an item whose reuseId equals one of these is treated by
     * onBindViewHolder as that sentinel.
     */
    private static final int TYPE_NULL_VIEW = 0xFFFE;
    private static final int TYPE_LOAD_MORE = 0xFFFF;
    private static final int TYPE_OFFSET = 0xFFFD;

    private static final String TAG = PCSWaterfallAdapter.class.getSimpleName();

    public PCSWaterfallAdapter(PicassoVCHost pcsHost, WaterfallModel listModel) {
        this.pcsHost = pcsHost;
        this.listModel = listModel;
        pushToItemCache(listModel.items, 0);
        dealSectionIndex();
    }


    public static class BasicViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout listItemView;

        private BasicViewHolder(FrameLayout listItemView) {
            super(listItemView);
            this.listItemView = listItemView;
        }
    }

    @Override
    public String[] getSections() {
        return indexSections.toArray(new String[indexSections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Passing -1 as the in-section index yields the section's first position; with
        // sectionItemCounts {3,2} and section 1 that is -1 + 1 + (3 + 1) = 4. A missing key reads
        // as section 0.
        return getSectionItemPosition(new int[]{-1, indexMaps.get(sectionIndex)});
    }

    @Override
    public int getSectionForPosition(int position) {
        int[] sp = getItemSection(position);
        return sp[1];
    }

    private void dealSectionIndex() {
        indexSections.clear();
        indexMaps.clear();
        if (listModel.indexTitles != null) {
            for (int i = 0; i < listModel.indexTitles.length; i++) {
                String title = listModel.indexTitles[i];
                if (!TextUtils.isEmpty(title)) {
                    indexSections.add(title);
                    // Titles {"A","","C"} give sections ["A","C"] and the map {0→0, 1→2}.
                    indexMaps.append(indexSections.size() - 1, i);
                }
            }
        }
    }
    public void updateModel(WaterfallModel listModel, WaterfallModel oldModel) {
        this.listModel = listModel;
        dealSectionIndex();
        pushToItemCache(listModel.items, 0);

        // Counts use each model's own offset and loading view, e.g. old 10 and new 14 mark 0..9
        // changed and insert 4 at position 10.
        int lastCount = getItemCount(oldModel);
        int curCount = getItemCount(listModel);
        if(lastCount == curCount) {
            this.notifyItemRangeChanged(0, curCount);
        } else if(curCount > lastCount) {
            this.notifyItemRangeChanged(0, lastCount);
            this.notifyItemRangeInserted(lastCount, curCount - lastCount);
        } else {
            this.notifyItemRangeChanged(0, curCount);
            this.notifyItemRangeRemoved(curCount, lastCount - curCount);
        }
    }

    @Override
    public BasicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PicassoGroupView rootView = new PicassoGroupView(parent.getContext());
        RecyclerView.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(new ViewGroup.MarginLayoutParams(0, 0));
        rootView.setLayoutParams(lp);
        return new BasicViewHolder(rootView);
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 is the spacer whenever offset is positive.
        if (listModel.offset > 0 && position == 0) {
            return TYPE_OFFSET;
        }
        int itemPosition = toItemPosition(position);
        // The slot just past the items is the footer; getItemCount only includes it when
        // loadingView is set.
        if (itemPosition == listModel.itemCount) {
            return TYPE_LOAD_MORE;
        } else if (itemPosition < listModel.itemCount) {
            // This can block on a JS fetch, because a cache miss loads a batch here.
            PicassoModel model = getItemModel(itemPosition);
            // A WaterfallItemModel uses its reuseId, any other non-null model uses 0, and a null
            // or isNull model becomes TYPE_NULL_VIEW.
            if (model != null && model instanceof WaterfallItemModel) return ((WaterfallItemModel) model).reuseId;
            else if (model != null && !model.isNull()) return 0;
            else return TYPE_NULL_VIEW;
        }
        return 0;

    }

    /**
     * Returns null when the host view for viewId is not a PicassoWaterfallView.
     */
    private PicassoWaterfallView.OnLoadMoreListener getOnLoadMoreListener() {
        View view = pcsHost.getView(listModel.viewId);
        if (view instanceof PicassoWaterfallView)
            return ((PicassoWaterfallView) view).getOnLoadMoreListener();
        return null;
    }

    private int toItemPosition(int position) {
        return listModel.offset > 0 ? position - 1 : position;
    }

    public boolean isHeadView(PicassoModel model) {
        if (listModel.items == null || listModel.items.length == 0) {
            return false;
        }
        // Compares by identity with items[0]; the head item is laid out across all grid columns.
        return listModel.items[0] == model;
    }

    @Override
    public void onBindViewHolder(BasicViewHolder view, int position) {
        int vType = getItemViewType(position);
        PicassoModel model = null;

        // The spacer gets full width and a height of offset dp converted to pixels, and is never
        // rendered.
        if (vType == TYPE_OFFSET) {
            ViewGroup.LayoutParams lp = view.listItemView.getLayoutParams();
            ViewGroup.LayoutParams currentBarLp;
            if (lp instanceof RecyclerView.LayoutParams) {
                currentBarLp = (RecyclerView.LayoutParams) lp;
            } else {
                currentBarLp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
            currentBarLp.width = RecyclerView.LayoutParams.MATCH_PARENT;
            currentBarLp.height = PicassoUtils.dip2px(PicassoEnvironment.globalContext, listModel.offset);
            view.listItemView.setLayoutParams(currentBarLp);
            return;
        } else if (vType == TYPE_LOAD_MORE) {
            model = listModel.loadingView;
            if (view.listItemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) view.listItemView.getLayoutParams()).setFullSpan(true);
            }
        } else if (vType == TYPE_NULL_VIEW) {
            // Clears content left from a recycled holder, because nothing is rendered for a null
            // item.
            view.listItemView.removeAllViews();
            if (view.listItemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) view.listItemView.getLayoutParams()).setFullSpan(true);
            }
        } else if (toItemPosition(position) < listModel.itemCount) {
            model = getItemModel(toItemPosition(position));
            if (view.listItemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                if (isHeadView(model)) {
                    ((StaggeredGridLayoutManager.LayoutParams) view.listItemView.getLayoutParams()).setFullSpan(true);
                } else {
                    ((StaggeredGridLayoutManager.LayoutParams) view.listItemView.getLayoutParams()).setFullSpan(false);
                }
            }
        }

        // With a null model (null item, or a footer without loadingView) renderItem only logs.
        renderItem(view, model, position);

        View v = view.listItemView;
        // Items with a known height get a fixed height of height + rowSpacing dp, e.g. 120 + 8 =
        // 128 dp converted to pixels.
        if (vType != TYPE_LOAD_MORE && vType != TYPE_NULL_VIEW && model != null && !model.isNull() && model instanceof GroupModel && model.height > 0 &&
                view.listItemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = PicassoUtils.dip2px(PicassoEnvironment.globalContext, model.height + listModel.rowSpacing);
            v.setLayoutParams(lp);
        }

        // A head item with height 0 is shrunk to 1 pixel tall.
        if (vType != TYPE_LOAD_MORE && vType != TYPE_NULL_VIEW && model != null && !model.isNull() && model instanceof GroupModel && isHeadView(model) && model.height == 0 &&
                view.listItemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = 1;
            v.setLayoutParams(lp);
        }
    }

    private void renderItem(BasicViewHolder view, PicassoModel model, int position) {
        if (model != null && !model.isNull() && model instanceof GroupModel) {
            // A zero width means the item inherits the waterfall view's width.
            if (model.getViewParams().width == 0) {
                model.getViewParams().width = listModel.getViewParams().width;
            }
            model.hostId = listModel.hostId;
            BaseViewWrapper wrapper = PicassoViewMap.getViewWrapper(model.type);
            if (wrapper != null) {
                wrapper.refreshView(view.listItemView, model, pcsHost.getPicassoView());
            }
            // The view event is recorded after the refresh and only when the host has a statistics
            // manager.
            if (pcsHost.getPicassoStatisManager() != null) {
                pcsHost.getPicassoStatisManager().recordViewEvent(model.hostId, view.listItemView, model.statisticsInfo);
            }
        } else {
            Log.e(TAG, "Render NullView in position:" + view.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        // For example, itemCount 20 with a positive offset and a loadingView gives 20 + 1 + 1 =
        // 22.
        int offsetCount = listModel.offset > 0 ? 1 : 0;
        if (listModel.loadingView != null) {
            return listModel.itemCount + offsetCount + 1;
        } else {
            return listModel.itemCount + offsetCount;
        }
    }

    /**
     * Same formula applied to any model, so updateModel can compare the old and new counts.
     */
    private int getItemCount(WaterfallModel model) {
        int offsetCount = model.offset > 0 ? 1 : 0;
        if (model.loadingView != null) {
            return model.itemCount + offsetCount + 1;
        } else {
            return model.itemCount + offsetCount;
        }
    }
    /**
     * Returns {index within section, section}; each section spans count + 1 positions and its
     * first position maps to -1. With counts {3,2}, position 3 gives {2,0}, 4 gives {-1,1} and 5
     * gives {0,1}. Position must be below the sum of count + 1 over all sections.
     */
    public int[] getItemSection(int position) {
        int[] r;
        if (listModel.sectionItemCounts == null || listModel.sectionItemCounts.length == 0) {
            r = new int[]{position, 0};
        } else {
            int sectionTotal = listModel.sectionItemCounts[0] + 1;
            int i = 0;
            while (position >= sectionTotal) {
                i++;
                sectionTotal += listModel.sectionItemCounts[i] + 1;
            }
            r = new int[]{position + listModel.sectionItemCounts[i] - sectionTotal, i};
        }
        return r;
    }

    /**
     * Inverse of getItemSection: {0,1} with counts {3,2} gives 0 + 1 + 4 = 5.
     */
    private int getSectionItemPosition(int[] sp) {
        int start;
        if (listModel.sectionItemCounts == null || listModel.sectionItemCounts.length == 0) {
            start = sp[0] + 1;
        } else {
            start = sp[0] + 1;
            for (int i = 0; i < sp[1]; i++) {
                start += listModel.sectionItemCounts[i] + 1;
            }
        }
        return start;
    }

    /**
     * Fetches batchCount models on a miss or when forced. With batchCount 10, a miss at 25 with 26
     * cached loads 16..25 and takes index 9; otherwise it loads 25..34 and takes index 0.
     */
    private PicassoModel getItemModel(int position, int batchCount, boolean forceLoad) {
        PicassoModel model = getCachedItem().get(position);
        int innerIndex = 0;
        int start;
        if (forceLoad || model == null) {
            // When the following item is already cached, load the batch backwards so it ends at this position
            if (getCachedItem().get(position + 1) != null) {
                start = Math.max(0, position - batchCount + 1);
                innerIndex = position - start;
            } else {
                start = position;
            }

            int[] sp = getItemSection(start);
            PicassoModel[] models = getSectionItemModel(sp[0], sp[1], batchCount);
            // If JS returns too few models, the result stays as it was before the fetch: null on a
            // miss, or the cached model when forced.
            if (models != null && models.length > innerIndex) {
                model = models[innerIndex];
            }
            // The whole batch is cached from start, not only the requested item.
            pushToItemCache(models, start);

        }
        return model;
    }

    private PicassoModel getItemModel(int position) {
        return getItemModel(position, listModel.batchCount, false);
    }

    private PicassoModel[] getSectionItemModel(int start, int section, int length) {
        JSONBuilder builder = new JSONBuilder();
        builder.put("start", start);
        builder.put("length", length);
        builder.put("section", section);
        GetPModelRunnable getModelRunnable = new GetPModelRunnable("getItems", builder.toJSONObject());
        PicassoModel[] models = null;
        // Off the JS thread the call is posted and waited on for up to 1000 ms, and a timeout or
        // failure leaves models null. On the JS thread it runs inline, since blocking that thread
        // while waiting on work posted to it would never finish.
        if (!SingletonJSEngine.instance(pcsHost.getContext()).isInJSThread()) {
            SimpleSettableFuture<PicassoModel[]> future = new SimpleSettableFuture<>();
            getModelRunnable.simpleSettableFuture = future;
            pcsHost.postOnJSThread(getModelRunnable);
            try {
                models = future.get(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getModelRunnable.simpleSettableFuture = null;
            models = getModelRunnable.syncRun();
        }

        return models;
    }

    private class GetPModelRunnable implements Runnable {

        String function;
        JSONObject args;

        SimpleSettableFuture<PicassoModel[]> simpleSettableFuture;

        GetPModelRunnable(String function, JSONObject args) {
            this.function = function;
            this.args = args;
        }

        /**
         * If syncRun throws, the future is set to null before rethrowing so the waiting caller
         * wakes with no models.
         */
        @Override
        public void run() {
            PicassoModel[] models;
            try {
                models = syncRun();
            } catch (Throwable t) {
                if (simpleSettableFuture != null) {
                    simpleSettableFuture.set(null);
                    simpleSettableFuture = null;
                }
                throw t;
            }
            if (simpleSettableFuture != null) {
                simpleSettableFuture.set(models);
                simpleSettableFuture = null;
            }
        }


        /**
         * Evaluates the action, decodes the array and sizes each model. If the host then needs a
         * relayout, it flushes the size cache and runs again, repeating while that stays true. A
         * decode failure or null result gives an empty array.
         */
        PicassoModel[] syncRun() {
            PicassoModel[] models = null;
            Value data;
            try {
                data = pcsHost.syncEvaluateActionCallback(listModel.viewId, function, args);
                models = new PicassoValue(data).array(PicassoModel.PICASSO_DECODER);
                for (PicassoModel model : models) {
                    pcsHost.getSizeToFit(model);
                }

                if (pcsHost.needReLayout()) {
                    pcsHost.flushSizeToFitCache();
                    models = syncRun();
                }
            } catch (ArchiveException e) {
                e.printStackTrace();
            }
            if (models == null) {
                models = new PicassoModel[0];
            }
            return models;
        }
    }
    
    private void pushToItemCache(PicassoModel[] itemModels, int startPostion) {
        if (itemModels == null || itemModels.length == 0) {
            return;
        }
        for (int i = 0; i < itemModels.length; i++) {
            // Model i lands at key startPostion + i.
            getCachedItem().put(i + startPostion, itemModels[i]);
        }
    }

    /**
     * When the host view is not a PicassoWaterfallView, each call returns a fresh empty array, so
     * writes are dropped and every lookup misses and fetches again.
     */
    private SparseArray<PicassoModel> getCachedItem() {
        View view = pcsHost.getView(listModel.viewId);
        if (view != null && view instanceof PicassoWaterfallView) {
            return ((PicassoWaterfallView) view).getCachedItems();
        } else {
            return new SparseArray<PicassoModel>();
        }
    }

    public void notifyUpdateView() {
        // Rebinds adapter positions 0..itemCount-1 without changing the item count.
        this.notifyItemRangeChanged(0, listModel.itemCount);
    }
}
