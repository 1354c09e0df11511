/*
 * Shows the app's main screen: a tabbed pager of feed channels fetched from the network, with a
 * loading view, an error view and a settings button in a custom action bar. onCreate builds the
 * views, starts the channel fetch and asks for two runtime permissions. The fetched list is
 * filtered and handed to setFeedChannel, which fills MovieMainPagerAdapter and picks the page to
 * show through setPage. currentTabTitle, set from onPageSelected, keeps the user's tab across
 * reloads started by the retry button. A failed fetch, or a failed server-time check, sends the
 * user to WelcomeActivity and closes this screen.
 */
package cn.brimelor.mobile.pipiplayer;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brimelor.mobile.pipiplayer.api.SNSServiceImpl;
import cn.brimelor.mobile.pipiplayer.model.TabTitle;
import cn.brimelor.mobile.pipiplayer.permission.PermissionHelper;
import cn.brimelor.mobile.pipiplayer.permission.PermissionRequest;
import cn.brimelor.mobile.pipiplayer.permission.PermissionRequestFactory;
import cn.brimelor.mobile.pipiplayer.setting.SettingsActivity;
import cn.brimelor.mobile.pipiplayer.utils.SysUtil;

import com.drarevel.android.common.view.PagerSlidingTabStrip;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.feed.fragment.MainMediaPageFragment;

import java.util.Iterator;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends MovieCompatActivity implements ViewPager.OnPageChangeListener,
        MainMediaPageFragment.Callback {

    private PagerSlidingTabStrip mTab;
    /**
     * True until the first onPageSelected; setPage uses it to raise that callback by hand once for
     * page 0.
     */
    private boolean firstSetPage = true;
    private ViewPager mViewPager;
    /**
     * Title of the selected page, matched with equals against a new channel list so that a reload
     * keeps the same tab when it still exists.
     */
    private TabTitle currentTabTitle;
    private MovieMainPagerAdapter mPagerAdapter;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;

    /**
     * Set once the main screen is created; the push receiver reads it to open a pushed page
     * directly instead of going through the start screen.
     */
    public static boolean isRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isRunning = true;


        // initView must come first, because init's callbacks toggle loadingLayout and errorLayout
        // and fill mTab and mViewPager.
        initView();

        init(false);
        requestPermission();

    }

    private void initView() {
        mTab = (PagerSlidingTabStrip) findViewById(R.id.tab);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        errorLayout = (LinearLayout) findViewById(R.id.net_error); // 加载错误页
        errorLayout.setVisibility(View.GONE);
        // Retry swaps the error view for the loading view and fetches again with forceRefresh set,
        // so the shown page also reloads its data once the channels are applied. loadingLayout is
        // assigned below, which works because a click can only come later.
        findViewById(R.id.btn_click_refresh).setOnClickListener(view -> {
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                init(true);
        });
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingLayout.setVisibility(View.VISIBLE);



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.hex_00000000)));
        // The custom view takes the place of the title and home button turned off above and fills
        // the whole action bar; its one wired control opens SettingsActivity.
        View actionbarView = LayoutInflater.from(this).inflate(R.layout.index_actionbar, null);
        actionbarView.findViewById(R.id.ib_settings).setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this,SettingsActivity.class));
        });
        getSupportActionBar().setCustomView(actionbarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }


    /**
     * The pager, adapter and tab strip are wired together on the first call; later calls only swap
     * the titles. The page shown is the previously selected title if present, else the first title
     * with isDefaultChannel == 1, else 0. For [A, B, C] with B flagged and C selected before, page
     * 2 is shown; if C is gone, page 1.
     */
    private void setFeedChannel(final List<TabTitle> tabTitles, boolean forceRefresh) {
        // A single channel, or none, hides the tab strip.
        mTab.setVisibility(tabTitles.size() > 1 ? View.VISIBLE : View.GONE);
        if (null == mPagerAdapter) {
            mPagerAdapter = new MovieMainPagerAdapter(getSupportFragmentManager());
            mPagerAdapter.setTabTitles(tabTitles);
            mViewPager.setAdapter(mPagerAdapter);
            mTab.setViewPager(mViewPager);
            mTab.setOnPageChangeListener(this);
        } else {
            mPagerAdapter.setTabTitles(tabTitles);
        }
        // A limit equal to the page count keeps every page attached once it is created, so
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        // The strip reads its titles from the adapter, so it has to be refreshed after
        // setTabTitles.
        mTab.notifyDataSetChanged();
        int defaultPos = getDefaultTabTitlePosition(tabTitles);
        int pos = findTabTitlePosition(tabTitles, currentTabTitle);
        setPage(pos == -1 ? defaultPos : pos, forceRefresh);
    }


    private void setPage(int itemIndex, boolean forceReload) {
        if (mViewPager != null && mPagerAdapter != null) {
            mViewPager.setCurrentItem(itemIndex, false);
            // The pager starts at item 0, so selecting 0 raises no page-selected callback; calling
            // it by hand the first time makes sure currentTabTitle gets set.
            if (firstSetPage && itemIndex == 0) {
                onPageSelected(itemIndex);
            }
            if (forceReload) {
                // Posted so the refresh runs after the page change already queued on the main
                // thread; refreshAll acts on the adapter's current fragment.
                mViewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mPagerAdapter.refreshAll();
                    }
                });
            }
        }
    }

    /**
     * Returns the first index whose isDefaultChannel is 1, or 0 when none is flagged, which
     * includes an empty list.
     */
    private static int getDefaultTabTitlePosition(List<TabTitle> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isDefaultChannel == 1) return i;
        }
        return 0;
    }

    /**
     * Returns -1 when no element equals title, which setFeedChannel takes as the signal to use the
     * default position.
     */
    private static int findTabTitlePosition(List<TabTitle> list, TabTitle title) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(title)) return i;
        }
        return -1;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        onRefreshComplete(false);
        if (mPagerAdapter == null) return;
        // The adapter's list is the one the pager shows, so position indexes it directly.
        currentTabTitle = mPagerAdapter.getTabTitles().get(position);
        firstSetPage = false;
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user
     * begins dragging, when the pager is automatically settling to the current page,
     * or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * This callback and onRecyclerViewInit come from MainMediaPageFragment; the main screen takes
     * no action on either.
     */
    @Override
    public void onRefreshComplete(boolean success) {
    }

    @Override
    public void onRecyclerViewInit(RecyclerView mRcView) {
    }

    /**
     * Fetches the channel list on an io thread and handles the result on the main thread, where
     * the views may be touched. forceRefresh is only passed on to setFeedChannel.
     */
    private void init(final boolean forceRefresh) {

        new SNSServiceImpl(getApplicationContext()).getMainPageFeedChannel("force_network")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TabTitle>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch leaves this screen for WelcomeActivity; the error view is
                        // shown only until finish takes effect.
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        toMain();
                    }

                    @Override
                    public void onNext(List<TabTitle> tabTitleList) {
                        loadingLayout.setVisibility(View.GONE);
                        // A null or empty list shows the error view and leaves the pager as it
                        // was.
                        if (tabTitleList == null || tabTitleList.isEmpty()) {
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            errorLayout.setVisibility(View.GONE);
                            //去掉 channelStyle 为 6 的频道
                            Iterator<TabTitle> tabTitleIterator = tabTitleList.iterator();
                            // Removing through the iterator avoids the
                            // ConcurrentModificationException that list.remove would raise
                            // mid-loop; the try covers lists whose iterator cannot remove, and
                            // such a channel stays in the list.
                            while (tabTitleIterator.hasNext()){
                                TabTitle temp = tabTitleIterator.next();
                                if(temp.channelStyle == 6){
                                    try {
                                        tabTitleIterator.remove();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                            setFeedChannel(tabTitleList, forceRefresh);
                        }
                        // Runs on both the empty and the filled path; any exception is printed and
                        // the screen stays.
                        try {
                            checkToWelcome();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picks the first non-null title with isDefaultChannel == 1, else the first title; a null or
     * empty list yields the tab built by getDefaultTab.
     */
    private TabTitle getTab(List<TabTitle> tabTitles) {
        if (tabTitles == null || tabTitles.isEmpty()) {
            return getDefaultTab();
        }
        for (TabTitle item : tabTitles) {
            if (item != null && item.isDefaultChannel == 1) {
                return item;
            }
        }
        return tabTitles.get(0);
    }

    /**
     * Builds a tab flagged as the default, with channelStyle 6, the same value the fetch filter
     * removes from server lists.
     */
    private TabTitle getDefaultTab() {
        TabTitle defaultTab = new TabTitle();
        defaultTab.name = "影院";
        defaultTab.channelStyle = 6;
        defaultTab.isDefaultChannel = 1;
        return defaultTab;
    }

    /**
     * Asks for phone-state and external-storage write access as two separate requests of one
     * permission each, passing false and null for the remaining arguments.
     */
    private void requestPermission() {
        PermissionHelper.requestPermissions(
                this,
                false,
                null,
                new PermissionRequest[]{PermissionRequestFactory.create("android.permission.READ_PHONE_STATE")}
        );
        PermissionHelper.requestPermissions(
                this,
                false,
                null,
                new PermissionRequest[]{PermissionRequestFactory.create("android.permission.WRITE_EXTERNAL_STORAGE")}
        );
    }


    // 服务器时间非法时跳回欢迎页
    private void checkToWelcome() {
        boolean flag = SysUtil.isServerTimeIllegal();
        if (!flag) {
            return;
        }
        toMain();
    }

    private void toMain() {
        // Opens WelcomeActivity with the extra flag set to 1 and finishes this activity, so Back
        // does not return to it.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("flag", 1);
        startActivity(intent);
        finish();
    }

}
