/*
 * Shows the signed-in member's saved videos in a pull-to-refresh list, with an edit mode for
 * marking and deleting entries. Loading is asynchronous. loadData, refresh and loadMore each pass
 * a request code (5, 3 or 4) to MemberSyncdataUtil.queryCollectionRecord. handleEvent then
 * receives MemberSaveEvent objects on the main thread and, by event code, builds, replaces,
 * appends to or reloads membersavelist. The adapter is first created either in initView, when a
 * logged-in user's first list is non-empty, or in refreshMemberSaveAdapter. Selection changes come
 * back through handler, whose messages drive the delete-bar buttons.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.MemberSaveDetialAdapter;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveBean;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.ShowinfoimgDialog;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 会员收藏
 */

public class Activity_MemberSave extends BindViewActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2 {

    /**
     * These view fields are assigned by Activity_MemberSave_ViewBinding and set back to null by
     * its unbind.
     */
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView pull_refresh_list;
    @BindView(R.id.deletelayout)
    LinearLayout deletelayout;
    @BindView(R.id.deletesingle)
    Button deletesingle;
    @BindView(R.id.deleteall)
    Button deleteall;
    @BindView(R.id.datatip)
    ImageView datatip;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private MemberSaveDetialAdapter adapter;
    /**
     * Shared with the adapter through setList. Codes 5 and 6 replace this reference, while codes 3
     * and 4 change the same list in place, so it must already exist for those two.
     */
    private List<MemberSaveBean> membersavelist;

    /**
     * Forwarded as the "from" extra to the login and register screens.
     */
    private int from;
    /**
     * Last selection count received with handler message 18 or 19.
     */
    private int count;

    /**
     * Mirrors whether delete mode was switched on by the last edit-menu toggle.
     */
    private boolean isVisible = false;
    /**
     * Recomputed in loadMore from the current row count rather than incremented.
     */
    private int page = 1;
    /**
     * 每页显示的个数
     */
    private int pagelen = 20;

    @Override
    public int getLayout() {
        return R.layout.member_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareActionBar();
        // handleEvent receives events only between this call and the unregister in onDestroy, so
        // it comes before getIntentParams starts the first load.
        EventBus.getDefault().register(this);
        getIntentParams();
        showGuideDialog();
    }

    private void showGuideDialog() {
        // The guide dialog is built only when SPUtils reports no login. Its left button opens the
        // login screen, its right button opens registration, both forward from, and touching
        // outside does not dismiss it.
        boolean haslogin = (boolean) SPUtils.get(Activity_MemberSave.this, SPUtils.haslogin, false);
        if (!haslogin) {
            ShowinfoimgDialog showinfoimgDialog = new ShowinfoimgDialog(Activity_MemberSave.this, R.style.MyDialog);
            showinfoimgDialog.setOnbtnClickListener(new ShowinfoimgDialog.OnbtnClick() {
                @Override
                public void onLeftClick() {
                    Intent intent = new Intent(Activity_MemberSave.this, Activity_MemberGuideLogin.class);
                    intent.putExtra("from", from);
                    startActivity(intent);
                }

                @Override
                public void onRightClick() {
                    Intent intent = new Intent(Activity_MemberSave.this, Activity_MemberRegister.class);
                    intent.putExtra("from", from);
                    startActivity(intent);
                }
            }).setLeftbtnText(getString(R.string.loginnow))
                    .setRightbtnText(getString(R.string.registernow))
                    .setDialogbg(R.drawable.save_dialog_bg)
                    .setDismissOnTouchOutside(false);
        }
    }

    /**
     * Reads nothing from the intent; it only starts the first load.
     */
    private void getIntentParams() {
        loadData();
    }

    /**
     * Runs on every code-5 event. The nodata image is always the empty view. The adapter, BOTH
     * pull modes, the item and refresh listeners and the two delete buttons are wired only for a
     * logged-in user with a non-empty list, so an empty first result leaves pulling and the delete
     * bar without handlers.
     */
    private void initView() {
        boolean haslogin = (boolean) SPUtils.get(Activity_MemberSave.this, SPUtils.haslogin, false);
        Glide.with(VLCApplication.getAppContext())
                .load(R.drawable.nodata)
                .fitCenter()
                .into(datatip);

        pull_refresh_list.setEmptyView(datatip);
        if (haslogin && membersavelist != null && membersavelist.size() > 0) {
            adapter = new MemberSaveDetialAdapter(this, handler);
            adapter.setList(membersavelist);
            pull_refresh_list.setAdapter(adapter);

            pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
            pull_refresh_list.setOnItemClickListener(this);
            pull_refresh_list.setOnRefreshListener(this);

            deleteall.setOnClickListener(this);
            deletesingle.setOnClickListener(this);
        }
    }

    public void loadData() {
        // Requests page 1 of 20 rows with code 5, the code whose handleEvent branch stores the
        // list and runs initView. Event code 1 calls this again.
        MemberSyncdataUtil.getInstance(this).queryCollectionRecord(5, 1, 20);
    }

    private void prepareActionBar() {
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.shoucang);
        toolbar.inflateMenu(R.menu.save);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Delete mode is flipped from the adapter's own flag, so the two stay in step, and
                // nothing happens before an adapter exists. Switching it off also resets the
                // button labels through initDeleteLayout.
                if (item.getItemId() == R.id.menu_edit) {
                    if (adapter != null) {
                        isVisible = !adapter.isDeleteVisible();
                        int visible = isVisible ? View.VISIBLE : View.GONE;
                        adapter.setDeleteInVisible(isVisible);
                        deletelayout.setVisibility(visible);
                        if (!isVisible) {
                            initDeleteLayout();
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * True only when every row is marked for deletion. An empty list returns true, and adapter
     * must be non-null.
     */
    private boolean isSelectAll() {
        int size = adapter.getList().size();
        for (int i = 0; i < size; i++) {
            MemberSaveBean memberSaveBean = adapter.getList().get(i);
            if (!memberSaveBean.isDelete()) {
                return false;
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberSaveEvent event) {
        switch (event.getCode()) {
            case 5: {
                // The event's list may be null; initView then decides whether anything gets wired.
                membersavelist = event.getList();
                initView();
                break;
            }
            case 0: {
                refreshMemberSaveAdapter();
                break;
            }
            case 4: {
                // The pull-up spinner is stopped first, so it ends even when no rows arrive. New
                // rows are appended and repeated video ids dropped. The toast fires once the rows
                // reach the event's count: for example, 40 rows against a count of 40 means
                // nothing more to load. Needs an existing adapter.
                pull_refresh_list.onRefreshComplete();
                int dataCount = event.getCount();
                List<MemberSaveBean> list = event.getList();
                if (this.membersavelist != null && list != null) {
                    this.membersavelist.addAll(list);
                }
                removeDuplicate(this.membersavelist);
                adapter.setList(this.membersavelist);
                adapter.notifyDataSetChanged();
                if (adapter.getList().size() >= dataCount) {
                    ToastUtil.showMsgLong("没有更多数据了");
                }
                break;
            }
            case 3: {
                // Pull-down refresh empties the current list in place and refills it; a null event
                // list leaves it empty.
                pull_refresh_list.onRefreshComplete();
                membersavelist.clear();
                if (event.getList() != null) {
                    membersavelist.addAll(event.getList());
                }
                refreshMemberSaveAdapter();
                break;
            }
            case 6:{
                // Swaps in the event's list and rebinds it, creating the adapter if none exists
                // yet.
                membersavelist = event.getList();
                refreshMemberSaveAdapter();
                break;
            }
            case 1:{
                loadData();
                break;
            }
        }
    }

    /**
     * An adapter created here gets no item or refresh listeners; only initView sets those.
     */
    public void refreshMemberSaveAdapter() {
        if (adapter != null) {
            adapter.setList(membersavelist);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MemberSaveDetialAdapter(this, handler);
            adapter.setList(membersavelist);
            pull_refresh_list.setAdapter(adapter);
        }
    }

    /**
     * Removes, in place, later entries whose video id equals an earlier one, so the first
     * occurrence wins. The inner loop walks back from the current end, so removals never shift an
     * index still to be checked. Once the list shrinks below the stored size, the inner loop
     * simply does not run. Example: ids [7,3,7,3]; i=0 drops index 2, giving [7,3,3]; i=1 drops
     * index 2, giving [7,3]; i=2 and i=3 do nothing.
     */
    public static List<MemberSaveBean> removeDuplicate(List<MemberSaveBean> list) {
        if (list == null)
            return null;

        int size = list.size();
        for (int i = 0; i < size; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getVideoid() == list.get(i).getVideoid()) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * With count 3 the button turns red and reads the delete string plus "(3)". Zero or less
     * restores the plain gray delete button.
     */
    private void select(int count) {
        if (count > 0) {
            deletesingle.setBackgroundColor(getResources().getColor(R.color.red));
            StringBuffer temp = new StringBuffer(getString(R.string.delete)).append("(").append(count).append(")");
            deletesingle.setText(temp.toString());
        } else {
            deletesingle.setText(getString(R.string.delete));
            deletesingle.setBackgroundColor(getResources().getColor(R.color.gray2));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button asks the adapter to mark every row; the actual removal happens under
            // deletesingle.
            case R.id.deleteall: {
                adapter.selectallSaveRecord();
                break;
            }
            case R.id.deletesingle: {
                // When every row is marked, the adapter's delete-all path runs, otherwise only
                // marked rows go; either way the bar is reset and hidden.
                boolean isAll = isSelectAll();
                if (isAll)
                    adapter.deleteallSaveRecord();
                else
                    adapter.deleteSaveRecord();
                initDeleteLayout();
                break;
            }
        }
    }

    private void initDeleteLayout() {
        deleteall.setText(getString(R.string.selectall));
        deletesingle.setText(getString(R.string.delete));
        deletesingle.setBackgroundColor(getResources().getColor(R.color.gray2));
        deletelayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh header takes list position 0, so position 1 is adapter item 0.
        MemberSaveBean memberSaveBean = (MemberSaveBean) adapter.getItem(position - 1);
        Intent intent = new Intent();
        // If Activity_MovieInfo already runs in the task, the activities above it are closed
        // instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MovieInfo movieInfo = new MovieInfo();
        movieInfo.setId(String.valueOf(memberSaveBean.getVideoid()));
        movieInfo.setName(memberSaveBean.getVideoname());
        movieInfo.setImg(memberSaveBean.getVideoimage());
        movieInfo.setIsvipVideo(memberSaveBean.isVipVideo());
        intent.putExtra("movieInfo", movieInfo);
        // Both branches open Activity_MovieInfo; VIP videos also carry a from extra of 0.
        if (memberSaveBean.isVipVideo()) {
            intent.putExtra("from", 0);
            intent.setClass(this, Activity_MovieInfo.class);
        } else
            intent.setClass(this, Activity_MovieInfo.class);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新...");
        refreshView.getLoadingLayoutProxy().setRefreshingLabel("数据获取中...");
        refreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新...");
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
        refreshView.getLoadingLayoutProxy().setRefreshingLabel("数据获取中...");
        refreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载...");
        loadMore();
    }

    private void refresh() {
        // Always restarts at page 1 with pagelen rows under code 3.
        MemberSyncdataUtil.getInstance(this).queryCollectionRecord(3, 1, pagelen);
    }

    private void loadMore() {
        // Example: 40 rows with pagelen 20 asks for page 3, and 25 rows asks for page 2 again;
        // case 4 then drops the repeated ids.
        page = adapter.getList().size() / pagelen + 1;
        MemberSyncdataUtil.getInstance(this).queryCollectionRecord(4, page, pagelen);
    }

    /**
     * Handed to every adapter created here. msg.obj must be an Integer for what 18 and 19. What 20
     * resets the buttons like initDeleteLayout but leaves the bar visible, and other values are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    count = (int) msg.obj;
                    select(count);
                    break;
                case 19:
                    count = (int) msg.obj;
                    select(count);
                    deleteall.setText(getString(R.string.notselectall));
                    break;
                case 20:
                    deleteall.setText(getString(R.string.selectall));
                    deletesingle.setText(getString(R.string.delete));
                    deletesingle.setBackgroundColor(getResources().getColor(R.color.gray2));
                    break;
            }
        }
    };
}
