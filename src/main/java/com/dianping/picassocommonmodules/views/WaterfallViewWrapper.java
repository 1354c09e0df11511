/*
 * Binds a waterfall model to a PicassoWaterfallView and turns view events into actions sent back
 * through callAction. updateView finds the model's host and registers the view with it. It then
 * reuses or creates the adapter and applies layout, refresh state and scroll targets from the
 * model. bindAction installs one listener per named action, and unbindActions clears those
 * listeners.
 */
package com.dianping.picassocommonmodules.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.jscore.model.DecodingFactory;
import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.PicassoView;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocommonmodules.widget.PCSWaterfallAdapter;
import com.dianping.picassocommonmodules.widget.WaterfallModel;
import com.dianping.picassocontroller.vc.PCSHost;
import com.dianping.picassocontroller.vc.PCSHostManager;
import com.dianping.picassocontroller.vc.PicassoVCHost;
import com.dianping.picassocontroller.widget.PCSSwipeLayout;
import com.dianping.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallViewWrapper extends BaseViewWrapper<PicassoWaterfallView, WaterfallModel> {

    public static final String REFRESH_ITEM = "updateItemView";

    @Override
    public PicassoWaterfallView createView(Context context) {
        return new PicassoWaterfallView(context);
    }

    @Override
    public void updateView(final PicassoWaterfallView view, PicassoView pv, final WaterfallModel model, WaterfallModel oldModel) {
        // Without a PicassoVCHost for the model's hostId there is nothing to register the view
        // with or build an adapter from, so the update stops and leaves the view as it was.
        PCSHost hostInstance = PCSHostManager.getHost(model.hostId);
        if (hostInstance == null || !(hostInstance instanceof PicassoVCHost)) {
            Log.e("WaterfallViewWrapper", "Cannot find host");
            return;
        }
        view.getCachedItems().clear();
        final PicassoVCHost cnvHost = (PicassoVCHost) hostInstance;
        cnvHost.addView(view, model.viewId);

        // If the previous model already owned an adapter, that adapter is carried over and given
        // the new model, so the view keeps the same adapter instance. Only a first bind creates a
        // fresh adapter and attaches it.
        if(null != oldModel && null != oldModel.adapter) {
           model.adapter = oldModel.adapter;
           model.adapter.updateModel(model, oldModel);
           view.setNeedNotify(true);
        } else {
            model.adapter = new PCSWaterfallAdapter(cnvHost, model);
            view.setAdapter(model.adapter);
        }

        // The pull-down and load-more flags are reset on every update, so flags set by those
        // listeners last only until the next model arrives.
        view.setLayoutManagerAndDecoration(model, oldModel);
        view.addScrollTopListener();
        view.setPullDown(false);
        view.setLoadMore(false);
        view.setNeedNotify(false);
        view.setSectionIndicator(model.adapter);
        if(!TextUtils.isEmpty(model.indexColor)){
            view.setIndicatorColor(model.indexColor);
        }

        // initIndex jumps without animation, while initItem below may animate, as
        // animationToIndexPath says. When both are zero or more, both moves run in this order and
        // the later one decides the final position.
        if(model.initIndex >= 0){
            view.moveToPosition(model.initIndex, false);
        }

        // The model drives refresh. "loading" starts it unless it is already running. Any other
        // status stops a running refresh unless a stop is already under way, so repeated updates
        // with the same status do nothing.
        if("loading".equals(model.refreshStatus)) {
            if(!view.isRefreshing()) {
                view.startRefresh();
            }
        } else {
            if(view.isRefreshing() && !view.isStoppingRefresh()) {
                view.stopRefresh();
            }
        }

        if (model.initItem >= 0) {
            view.moveToPosition(model.initItem, model.animationToIndexPath);
        }

        // Offsets arrive in dip and are converted to pixels using the host's compat mode.
        // toOffsetX is read alongside toOffsetY whenever toOffsetY is set.
        if(model.toOffsetY != null) {
            if(model.animationToOffset) {
                view.smoothMoveTo(PicassoUtils.dip2px(view.getContext(),
                        model.toOffsetX.intValue(), pv.getVCHost().getCompatMode()), PicassoUtils.dip2px(view.getContext(),
                        model.toOffsetY.intValue(), pv.getVCHost().getCompatMode()));
            }else{
                view.moveTo(PicassoUtils.dip2px(view.getContext(),
                        model.toOffsetX.intValue(), pv.getVCHost().getCompatMode()), PicassoUtils.dip2px(view.getContext(),
                        model.toOffsetY.intValue(), pv.getVCHost().getCompatMode()));
            }
        }
    }

    /**
     * Removes what bindAction installed: the load-more listener, refresh, and every scroll
     * listener on the inner RecyclerView. Because clearOnScrollListeners removes all of them, the
     * offset listener is added back afterwards.
     */
    @Override
    protected void unbindActions(PicassoWaterfallView view, WaterfallModel model) {
        view.setOnLoadMoreListener(null);
        view.setRefreshEnable(false);
        view.getInnerView().clearOnScrollListeners();
        view.addOffsetListener();
    }

    @Override
    public DecodingFactory<WaterfallModel> getDecodingFactory() {
        return WaterfallModel.PICASSO_DECODER;
    }

    /**
     * Returns true for each action handled here. Any other name installs the offset listener and
     * falls through to the base class.
     */
    @Override
    protected boolean bindAction(final PicassoWaterfallView waterfallView, final WaterfallModel picassoModel, final String action) {
        if ("onPullDown".equals(action)) {
            waterfallView.setOnRefreshListener(new PCSSwipeLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The pull-down flag is set before the action fires and stays set until the
                    // next updateView resets it.
                    waterfallView.setPullDown(true);
                    WaterfallViewWrapper.this.callAction(picassoModel, action, null);
                    waterfallView.initOffset();
                }

                @Override
                public void onPullingDown(float percent, int status, float offset) {
                }
            });
            if (picassoModel.refreshView != null) {
                waterfallView.setHeaderViewModel(picassoModel.refreshView);
            }
            return true;
        } else if ("onLoadMore".equals(action)) {
            waterfallView.setOnLoadMoreListener(new PicassoWaterfallView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    waterfallView.setLoadMore(true);
                    WaterfallViewWrapper.this.callAction(picassoModel, action, null);
                }
            });
            return true;
        } else if("getItems".equals(action)) {
            return true;
        } else if ("onScrollStart".equals(action)) {
            waterfallView.getInnerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Only the change to dragging fires onScrollStart, so the settling that
                    // follows a drag does not fire it again.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        WaterfallViewWrapper.this.callAction(picassoModel, action, null);
                    }
                }
            });
            return true;
        } else if ("onScrollEnd".equals(action)) {
            waterfallView.getInnerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // When scrolling settles, a payload is built and sent with onScrollEnd. It
                    // holds the total offsets, the RecyclerView offsets as strings, and the half
                    // and fully visible item ranges.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("x", ViewUtils.px2dip(waterfallView.getContext(),waterfallView.getAllOffsetX()));
                            obj.put("y", ViewUtils.px2dip(waterfallView.getContext(),waterfallView.getAllOffsetY()));
                            JSONObject offset = new JSONObject();
                            offset.put("x", "" + PicassoUtils.px2dip(recyclerView.getContext(), recyclerView.computeHorizontalScrollOffset()));
                            offset.put("y", "" + PicassoUtils.px2dip(recyclerView.getContext(), recyclerView.computeVerticalScrollOffset()));
                            obj.put("offset", offset);
                            int[] visibleItems = waterfallView.getVisibleItems();
                            int[] completelyVisibleItems = waterfallView.getCompletelyVisibleItems();
                            // Indices from the view are shifted down by one and clamped at zero.
                            // For example, a visible range of 3 to 6 yields itemIndex 2, 3, 4 and
                            // 5, and a range of 0 to 2 yields 0 and 1.
                            int visibleStartIdx = Math.max(0, visibleItems[0] - 1);
                            int visibleEndIdx = Math.max(0, visibleItems[1] - 1);
                            int completelyVisibleStartIdx = Math.max(0, completelyVisibleItems[0] - 1);
                            int completelyVisibleEndIdx = Math.max(0, completelyVisibleItems[1] - 1);
                            JSONArray visibleArray = new JSONArray();
                            JSONArray completelyVisibleArray = new JSONArray();
                            for (int i = visibleStartIdx; i <= visibleEndIdx; i++) {
                                JSONObject item = new JSONObject();
                                item.put("itemIndex", i);
                                visibleArray.put(item);
                            }
                            for (int i = completelyVisibleStartIdx; i <= completelyVisibleEndIdx; i++) {
                                JSONObject item = new JSONObject();
                                item.put("itemIndex", i);
                                completelyVisibleArray.put(item);
                            }
                            JSONObject visibleItemsJson = new JSONObject();
                            visibleItemsJson.put("half", visibleArray);
                            visibleItemsJson.put("full", completelyVisibleArray);
                            obj.put("visibleItems", visibleItemsJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Calling the action from finally means a JSONException still sends
                            // onScrollEnd, carrying whatever fields were put before the failure.
                            WaterfallViewWrapper.this.callAction(picassoModel, action, obj);
                        }
                    }
                }
            });
            return true;
        } else {
            waterfallView.addOffsetListener();
            return super.bindAction(waterfallView, picassoModel, action);
        }
    }

    /**
     * Sub-models are listed as loading view, refresh view, then each item in order. The first two
     * are added without null checks, so the array can hold null entries.
     */
    @Override
    public PicassoModel[] getSubModels(WaterfallModel model) {
        List<PicassoModel> subModelList= new ArrayList<>();
        subModelList.add(model.loadingView);
        subModelList.add(model.refreshView);
        Collections.addAll(subModelList,model.items);
        return subModelList.toArray(new PicassoModel[subModelList.size()]);
    }
}
