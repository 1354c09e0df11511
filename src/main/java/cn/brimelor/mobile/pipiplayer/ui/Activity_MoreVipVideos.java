/*
 * Shows member videos in a paged grid, with pull-to-refresh and loading of the next page when the
 * user scrolls to the end. onCreate sets up the views and requests page 1. The response subscriber
 * in loadVipVideos parses the JSON and hands the items to showVipVideos, which installs the
 * adapter, refills an emptied list, or appends items not already shown. onScroll stores the
 * visible range in fields that onScrollStateChanged reads to call loadMore. Once loadAll is set,
 * it instead briefly shows the bottom layout through a delayed handler message. refresh clears the
 * list and reloads page 1.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.VipVideoAdapter;
import cn.brimelor.mobile.pipiplayer.beans.VipVideo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class Activity_MoreVipVideos extends BindViewActivity implements AbsListView.OnScrollListener,
        SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swiperefreshview)
    SwipeRefreshLayout swiperefreshview;
    @BindView(R.id.vipvideosgrid)
    GridView vipvideosgrid;
    @BindView(R.id.progerssBar)
    ProgressBar progerssBar;
    @BindView(R.id.nodata)
    ImageView nodata;
    /**
     * Items requested per page; a page that returns fewer than this is treated as the last one.
     */
    private static final int SIZE = 8;
    private VipVideoAdapter vipVideoAdapter;
    /**
     * Set by refresh so loadVipVideos skips the centred progress bar while the swipe spinner is
     * already showing; cleared again in onRefreshComplete.
     */
    private boolean isRefreshing = false;
    private RetrofitServiceUtil service;
    /**
     * Last page that returned items: onNext writes it only when a non-empty list arrives, so a
     * failed or empty request leaves it unchanged.
     */
    private int page = 1;
    /**
     * These three are copied from onScroll and read later in onScrollStateChanged.
     */
    private int firstVisibleItem;
    private int totalItemCount;
    private int visibleItemCount;
    /**
     * Once true, reaching the end of the grid no longer requests a page; only refresh sets it back
     * to false.
     */
    private boolean loadAll = false;
    @BindView(R.id.bottomlayout)
    LinearLayout bottomlayout;
    private Animation anim;
    private static final int SHOWBOTTOMLAYOUT = 0;
    /**
     * True from when the bottom layout appears until its 1500 ms hide timer fires;
     * showNomoredataIcon posts nothing while it is true.
     */
    private boolean isShowing;
    /**
     * Set the first time the bottom layout is shown; after that, onScrollStateChanged shows it
     * again only when the grid is back at the recorded end position.
     */
    private boolean hasShow;
    //是否能显示底部
    private boolean canShow = false;
    //最后可显示item下标
    private int lastVisibleItem;
    //最后可显示item数量
    private int lastVisibleItemCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, because it creates the service this request uses.
        init();
        loadVipVideos(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running fade so it does not continue on the bottom layout after the activity
        // is gone.
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_vipvideos;
    }

    private void init() {
        prepareActionBar();
        vipvideosgrid.setOnScrollListener(this);
        swiperefreshview.setOnRefreshListener(this);
        swiperefreshview.setColorSchemeResources(R.color.bg_bar);
        service = RetrofitHttpUtil.init(VLCApplication.getAppContext()).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_MoreVipVideos.this.finish();
            }
        });
    }

    private void showOnNetoff() {
        progerssBar.setVisibility(View.GONE);
        ToastUtil.showMsgLong(getString(R.string.connect_error));
        // The nodata image appears only when nothing is on screen: there is no adapter yet, or its
        // list is empty.
        if (vipVideoAdapter == null || (vipVideoAdapter != null && vipVideoAdapter.getList() != null && vipVideoAdapter.getList().size() == 0)) {
            nodata.setVisibility(View.VISIBLE);
        }
    }

    private void prepareActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setTitle(getString(R.string.memberarea));
        }
    }

    /**
     * Requests SIZE items of the given page. The parameter shadows the field, and the field is
     * updated only when the response brings items. Completion and error both end the refresh
     * state.
     */
    private void loadVipVideos(final int page) {
        if (!isRefreshing) {
            progerssBar.setVisibility(View.VISIBLE);
        }
        Subscriber<ResponseBody> subscriber = new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
                onRefreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                onRefreshComplete();
                // On failure, existing items stay visible; the empty-state image appears only when
                // the grid has nothing to show.
                if (vipVideoAdapter == null || (vipVideoAdapter != null && vipVideoAdapter.getCount() == 0)) {
                    nodata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject rootJsonObject = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                int retCode = rootJsonObject.getIntValue("retCode");
                // A retCode other than 0 is ignored: nothing is shown and page is not advanced.
                if (retCode == 0) {
                    JSONObject jsonObj = rootJsonObject.getJSONObject("result");
                    String vipIcon = jsonObj.getString("vipIcon");
                    String noPlayPhoto = jsonObj.getString("noPlayPhoto");
                    String dataStr = jsonObj.getString("videos");
                    List<VipVideo> list = JSONArray.parseArray(dataStr, VipVideo.class);
                    if (list != null && list.size() > 0) {
                        Activity_MoreVipVideos.this.page = page;
                        showVipVideos(vipIcon, noPlayPhoto, list);
                    } else if (list != null && list.size() < SIZE) {
                        showNomoredataIcon();
                        loadAll = true;
                    }
                }
            }
        };
        RetrofitHttpUtil.executeCallback(service.getVipVideos(page, SIZE, false, 2), subscriber);
    }

    private void onRefreshComplete() {
        swiperefreshview.setRefreshing(false);
        progerssBar.setVisibility(View.GONE);
        isRefreshing = false;
    }

    /**
     * Debounces: a pending show message is replaced, so several calls within 500 ms produce one
     * show. The handler displays the layout only if canShow is still true when the message
     * arrives.
     */
    private void showNomoredataIcon() {
        if (!isShowing) {
            handler.removeMessages(SHOWBOTTOMLAYOUT);
            handler.sendEmptyMessageDelayed(SHOWBOTTOMLAYOUT, 500);
        }

    }

    private void loadAnimation(boolean isShow) {
        // Kept in a field so scrolling away or onDestroy can cancel it.
        anim = AnimationUtils.loadAnimation(Activity_MoreVipVideos.this, isShow ? R.anim.fade_in : R.anim.fade_out);
        bottomlayout.startAnimation(anim);
    }


    /**
     * There are three cases: first load creates the adapter and applies the icon URLs, a list
     * emptied by refresh is refilled, and a later page is appended after dropping items already
     * present.
     */
    private void showVipVideos(String vipIcon, String noPlayPhoto, List<VipVideo> list) {
        nodata.setVisibility(View.GONE);
        if (vipVideoAdapter == null) {
            vipVideoAdapter = new VipVideoAdapter(this);
            if (!TextUtils.isEmpty(vipIcon)) {
                vipVideoAdapter.setVipiconurl(vipIcon);
            }
            if (!TextUtils.isEmpty(noPlayPhoto)) {
                vipVideoAdapter.setOfflineiconurl(noPlayPhoto);
            }
            vipVideoAdapter.setList(list);
            vipVideoAdapter.setAc(this);
            vipvideosgrid.setAdapter(vipVideoAdapter);
        } else if (vipVideoAdapter.getList().size() == 0) {
            vipVideoAdapter.setList(list);
            vipVideoAdapter.notifyDataSetChanged();
        } else if (vipVideoAdapter.getList().size() > 0 && list.size() > 0) {
            // a short page means there is nothing more to load
            if (list != null && list.size() < SIZE) {
                showNomoredataIcon();
                loadAll = true;
            }

            // Duplicates are removed before appending, so overlapping pages do not show the same
            // video twice.
            List<VipVideo> listNew = removeSameData(list);
            vipVideoAdapter.getList().addAll(listNew);
            vipVideoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes, in place from the argument list, each item whose vid matches one already in the
     * adapter, and returns that same list. The i-- keeps the index in step after a removal. For
     * [a,b,c] with b already shown, b is removed at i=1, and the next pass reads index 1 again,
     * which now holds c.
     */
    private List<VipVideo> removeSameData(List<VipVideo> list) {
        List<VipVideo> oldList = vipVideoAdapter.getList();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < oldList.size(); j++) {
                if (list.get(i).getVid() == oldList.get(j).getVid()) {
                    list.remove(i);
                    i--;
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //第一个可见的item的下标+可见的item总数量==item总数量
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            if (!loadAll) {
                loadMore();
            }
        }
        if (loadAll) {
            // The first time, it records where the end is. With 20 items and 8 visible,
            // lastVisibleItem is 12.
            if (!hasShow) {
                canShow = true;
                lastVisibleItem = totalItemCount - visibleItemCount;
                lastVisibleItemCount = visibleItemCount;
                showNomoredataIcon();
            } else {
                // After the first show, the layout appears again only at exactly the recorded end
                // position; any other position cancels the fade and hides it.
                if (firstVisibleItem == lastVisibleItem && visibleItemCount == lastVisibleItemCount) {
                    canShow = true;
                    showNomoredataIcon();
                } else {
                    canShow = false;
                    if (anim != null) {
                        anim.cancel();
                    }
                    bottomlayout.setVisibility(View.GONE);
                }
            }

        }
        // The user has scrolled back up from the end while the layout is visible, so it is hidden
        // and a pending show is blocked.
        if (firstVisibleItem < totalItemCount - visibleItemCount
                && bottomlayout.getVisibility() == View.VISIBLE) {
            canShow = false;
            if (anim != null) {
                anim.cancel();
            }
            bottomlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    private void refresh() {
         boolean isConn = NetworkUtil.isNetworkConnected(VLCApplication.getAppContext());
        // Without a connection, the list is kept and the spinner is stopped at once.
        if (isConn) {
            loadAll = false;
            isRefreshing = true;
            // Emptying the list makes the next showVipVideos call take its refill branch instead
            // of appending.
            if (vipVideoAdapter != null && vipVideoAdapter.getList() != null) {
                vipVideoAdapter.getList().clear();
                vipVideoAdapter.notifyDataSetChanged();
            }
            // Waits 500 ms, then reloads page 1 on the main thread, where the callback touches
            // views.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            page = 1;
                            loadVipVideos(page);
                        }
                    }).subscribe();
        } else {
            swiperefreshview.setRefreshing(false);
            showOnNetoff();
        }

    }

    /**
     * Handles the SHOWBOTTOMLAYOUT message posted by showNomoredataIcon on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWBOTTOMLAYOUT:
                    if (canShow) {
                        hasShow = true;
                        isShowing = true;
                        bottomlayout.setVisibility(View.VISIBLE);
                        loadAnimation(true);
                        // Fades the layout out and hides it 1500 ms after it was shown, which also
                        // lets showNomoredataIcon post again.
                        Observable.timer(1500, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        loadAnimation(false);
                                        isShowing = false;
                                        bottomlayout.setVisibility(View.GONE);
                                    }
                                }).subscribe();
                    }

                    break;
            }
        }
    };

    private void loadMore() {
        // Without an adapter, the same page is requested again.
        int nextPage = page;
        if (vipVideoAdapter != null && vipVideoAdapter.getList() != null) {
            // The next page follows the last page that returned items; page is updated only when
            // a response brings items. Without an adapter, page stays as it was.
            nextPage = page + 1;
        }
        loadVipVideos(nextPage);
    }

    @Override
    public void onRefresh() {
        refresh();
    }
}
