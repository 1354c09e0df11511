/*
 * Shows the member's play history as a pull-to-refresh list, with a bottom bar for selecting and
 * deleting records. On create it reads the caller's from value. If the saved login flag is set it
 * requests server records; otherwise it loads local records and builds the list at once. Results
 * arrive as MemberPlayEvent posts, and each event code picks whether to build, replace, append or
 * rebuild from the local database. The adapter reports selection changes through handler messages
 * that drive the delete button's label and color.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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
import cn.brimelor.mobile.pipiplayer.adapter.MemberPlayDetialAdapter;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayerBean;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.ShowinfoimgDialog;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_MemberPlay extends BindViewActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Message code that ends the pull-to-refresh animation; it is sent when a pull happens while
     * logged out.
     */
    private static final int STOPREFRESH = 0;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pull_refresh_list)
    PullToRefreshListView pull_refresh_list;
    @BindView(R.id.deleteall)
    Button deleteall;
    @BindView(R.id.deletesingle)
    Button deletesingle;
    @BindView(R.id.datatip)
    ImageView datatip;
    @BindView(R.id.deletelayout)
    LinearLayout deletelayout;
    /**
     * Created in initView only when the list is non-empty, or in refreshMemberPlayerAdapter; the
     * refresh and delete listeners are registered only next to the initView creation, so those
     * handlers can rely on it being set.
     */
    private MemberPlayDetialAdapter adapter;
    /**
     * Shared with the adapter: a refresh clears and refills this same list, and load-more appends
     * to it before handing it back.
     */
    private List<MemberPlayerBean> memberplaylist;
    /**
     * Tracks whether the delete checkboxes and bottom bar are shown; it is recomputed from the
     * adapter on each edit toggle.
     */
    private boolean isVisible = false;
    /**
     * Number of selected records the adapter last reported through messages 18 and 19.
     */
    private int count = 0;
    private int page = 1;
    /**
     * Page size for refresh and load-more; loadData hard-codes the same 20.
     */
    private int pagelen = 20;
    Intent playIntent;

    @Override
    public int getLayout() {
        return R.layout.member_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareActionBar();
        getIntentParams();
        showGuideDialog();
        // Registered after getIntentParams has already sent its request, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void showGuideDialog() {
        // getIntentParams runs before this in onCreate, so from is already set when the buttons pass
        // it on.
        boolean haslogin = (boolean) SPUtils.get(Activity_MemberPlay.this, SPUtils.haslogin, false);
        // Built only for logged-out users; the left and right buttons lead to the login and
        // registration screens.
        if (!haslogin) {
            new ShowinfoimgDialog( Activity_MemberPlay.this, R.style.MyDialog ).setOnbtnClickListener(new ShowinfoimgDialog.OnbtnClick() {
                @Override
                public void onLeftClick() {
                    Intent intent = new Intent(Activity_MemberPlay.this, Activity_MemberGuideLogin.class);
                    intent.putExtra("from", from);
                    startActivity(intent);
                }
                
                @Override
                public void onRightClick() {
                    Intent intent = new Intent(Activity_MemberPlay.this, Activity_MemberRegister.class);
                    intent.putExtra("from", from);
                    startActivity(intent);
                }
            }).setLeftbtnText(getString(R.string.loginnow))
                    .setRightbtnText(getString(R.string.registernow))
                    .setDialogbg(R.drawable.play_dialog_bg).setDismissOnTouchOutside(false);
        }
    }
    /**
     * Caller's origin code, which is forwarded to the login and register screens; it defaults to 3
     * when the intent lacks the extra.
     */
    private int from;
    private void getIntentParams() {
        Intent intent = getIntent();
        if (null != intent){
            from = intent.getIntExtra( "from", 3 );
        }
        boolean haslogin = (boolean) SPUtils.get( Activity_MemberPlay.this,SPUtils.haslogin,false);

        // When logged in, the list is built later, once the server reply arrives as event 6. When
        // logged out, local records are read and the list is built right away.
        if (haslogin){
            loadData();
        }else{
            memberplaylist = MemberSyncdataUtil.showLocalPlay();
            initView();
        }
    }
    public void loadData() {
            // Code 6 matches the handlePlayEvent case that calls initView; this asks for page 1
            // with 20 records.
            MemberSyncdataUtil.getInstance(this).queryPlayerRecord(6, 1, 20);
    }
    

    private void initView() {
        Glide.with(VLCApplication.getAppContext()).load(R.drawable.nodata).fitCenter().into(datatip);
        // The no-data image replaces the list whenever the adapter is absent or empty.
        pull_refresh_list.setEmptyView(datatip);
        pull_refresh_list.setOnItemClickListener(this);
        // With no records, no adapter, refresh or delete listeners are attached, so pulling and
        // deleting stay inactive.
        if (null != memberplaylist && memberplaylist.size() > 0) {
            adapter = new MemberPlayDetialAdapter(this, handler);
            adapter.setList(memberplaylist);
            pull_refresh_list.setAdapter(adapter);
            // BOTH enables pull-down refresh and pull-up load-more.
            pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
            pull_refresh_list.setOnRefreshListener(this);
            deleteall.setOnClickListener(this);
            deletesingle.setOnClickListener(this);
        }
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

    // 17: list update, 18: single select, 19: all selected, 20: selection cleared
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ignored before an adapter exists, or when the message carries no list.
                case 17:
                    List<MemberPlayerBean> list = (List<MemberPlayerBean>) msg.obj;
                    if (msg.obj != null && adapter != null) {
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Ends the spinner for a pull that was refused because the user is logged out.
                case STOPREFRESH:
                    pull_refresh_list.onRefreshComplete();
                    break;
                case 18:
                    count = (Integer) msg.obj;
                    select(count);
                    break;
                case 19:
                    count = (Integer) msg.obj;
                    select(count);
                    // Everything is selected, so the all button now offers to unselect.
                    deleteall.setText(getString(R.string.notselectall));
                    break;
                case 20:
                    // Same reset as initDeleteLayout, except the bottom bar stays visible.
                    deleteall.setText(getString(R.string.selectall));
                    deletesingle.setText(getString(R.string.delete));
                    deletesingle.setBackgroundColor(getResources().getColor(R.color.gray2));
                    break;

            }
        }
    };

    private void prepareActionBar() {
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(R.string.histroy);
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
                switch (item.getItemId()) {
                    case R.id.menu_edit:
                        if (adapter != null) {
                            // Flips the adapter's current state, so repeated taps alternate
                            // between showing and hiding the checkboxes and bar; it does nothing
                            // before an adapter exists.
                            isVisible = !adapter.isDeleteVisible();
                            int visible = isVisible ? View.VISIBLE : View.GONE;
                            adapter.setDeleteInVisible(isVisible);
                            deletelayout.setVisibility(visible);
                            if (!isVisible) {
                                // Leaving edit mode resets the button labels and color and hides
                                // the bar.
                                initDeleteLayout();
                            }
                        }
                        break;
                    case android.R.id.home:
                        finish();
                        break;
                }
                return true;
            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.histroy, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void initDeleteLayout() {
        deleteall.setText(getString(R.string.selectall));
        deletesingle.setText(getString(R.string.delete));
        deletesingle.setBackgroundColor(getResources().getColor(R.color.gray2));
        deletelayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteall:
                adapter.selectallPlayerRecord();
                break;
            case R.id.deletesingle:
                // When every row is flagged, the bulk delete is used; otherwise only the flagged
                // rows are removed.
                if (isSelectAll()) {
                    adapter.deleteallPlayerRecord();
                } else {
                    adapter.deletePlayerRecord();
                }
                // After either delete, the bar returns to its default labels and is hidden.
                initDeleteLayout();
                break;

        }

    }

    /**
     * Stops at the first unflagged record; an empty list counts as all selected, so it returns
     * true.
     */
    private boolean isSelectAll() {
        boolean selectall = true;
        int size = adapter.getList().size();
        for (int i = 0; i < size; i++) {
            if (!adapter.getList().get(i).isDelete()) {
                selectall = false;
                break;
            }
        }
        return selectall;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (NetworkUtil.isNetworkConnected(this)) {
            // The position is reduced by one before indexing the adapter: a tap reported at
            // position 1 reads adapter item 0.
            MemberPlayerBean bean = (MemberPlayerBean) adapter.getItem(position - 1);
            // Records whose source equals this literal open Activity_Video at position 0; all
            // others open the movie detail page.
            if ("短视频".equals(bean.getVideosource())) {
                DownLoadInfo info = new DownLoadInfo();
                info.setDownID(bean.getVideoid() + "");
                info.setDownName(bean.getVideoname());
                info.setDownTag(bean.getVideosource());
                info.setDownImg(bean.getVideoimage());
                info.setDownPosition(0);
                Activity_Video.start( DeviceConfig.context, info );
            } else {
                playIntent = new Intent();
                // If a detail page is already in the task, the screens above it are closed and
                // that instance receives this intent.
                playIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MovieInfo info = new MovieInfo();
                info.setId(bean.getVideoid() + "");
                info.setName(bean.getVideoname());
                info.setImg(bean.getVideoimage());
                info.setPosition(bean.getVideoEpisode());
                info.setIsvipVideo(bean.isVipVideo());
                playIntent.putExtra("movieInfo", info);
                playIntent.putExtra("movieTag", bean.getVideosource());
                // Passes the saved play time and episode along with a history flag.
                playIntent.putExtra("fromHistroy", true);
                playIntent.putExtra("playtime", bean.getPlaytime());
                playIntent.putExtra("position", bean.getVideoEpisode());
                playIntent.setClass(this, Activity_MovieInfo.class);
                // VIP-recorded entries also pass from as 0; both branches target the same detail
                // page.
                if (bean.isVipRec()) {
                    playIntent.putExtra("from", 0);
                    playIntent.setClass(this, Activity_MovieInfo.class);
                } else {
                    playIntent.setClass(this, Activity_MovieInfo.class);
                }
                startActivity(playIntent);
            }
        } else {
            showNettipDialog();
        }

    }

    private void showNettipDialog() {
        // Offline prompt: the positive button opens the system settings screen, and the negative
        // one only closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        dialog.setTitle("提示");
        dialog.setIcon(R.drawable.iconpipi);
        dialog.setMessage("没有网络,请检查网络连接...");
        dialog.setButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        dialog.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Delivered on the main thread, so each case can touch views directly. The codes are: 2
     * replace, 3 reload from server, 4 refresh result, 5 next page, 6 first load, 7 rebuild from
     * local records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayEvent(MemberPlayEvent event) {
        switch (event.getCode()) {
            case 2:
                memberplaylist = event.getList();
                refreshMemberPlayerAdapter();
                break;
            case 3:
                loadData();
                break;
            case 4:
                pull_refresh_list.onRefreshComplete();
                // Refills the existing list object instead of swapping it, so the adapter and
                // later load-more appends keep using the same list.
                memberplaylist.clear();
                if (event.getList() != null)
                    memberplaylist.addAll(event.getList());
                adapter.setList(memberplaylist);
                adapter.notifyDataSetChanged();
                break;
            case 5:
                pull_refresh_list.onRefreshComplete();
                int count = event.getCount();
                List<MemberPlayerBean> list = event.getList();
                if (null != list) {
                    memberplaylist.addAll(list);
                }
                // An appended page may repeat records already shown, so repeats by video id are
                // removed and the earliest copy is kept.
                removeDuplicate(memberplaylist);
                adapter.setList(memberplaylist);
                adapter.notifyDataSetChanged();
                // count is the event's total; once the adapter holds that many rows or more, the
                // no-more-data toast is shown.
                if (adapter.getList().size() >= count) {
                    ToastUtil.showMsgLong("没有更多数据了");
                }
                break;
            case 6:
                memberplaylist = event.getList();
                initView();
                break;
            case 7:
                refreshPlayonloginout();
                break;
        }
        
    }

    /**
     * Builds display rows from the local play records and copies id, name, episode, image, source,
     * progress and date. The adapter is updated only if it already exists.
     */
    private void refreshPlayonloginout() {
        List<MemberPlayerBean> list = new ArrayList<>();
        List<DownLoadInfo> localPlayerRecords = DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords();
        int size = localPlayerRecords.size();
        for (int i = 0;i<size;i++){
            DownLoadInfo localVideo = localPlayerRecords.get(i);
            MemberPlayerBean memberPlayerBean = new MemberPlayerBean();
            // downID must parse as an int, or parseInt throws.
            memberPlayerBean.setVideoid(Integer.parseInt(localVideo.getDownID()));
            memberPlayerBean.setVideoname(localVideo.getDownName());
            memberPlayerBean.setVideoEpisode(localVideo.getDownPosition());
            memberPlayerBean.setVideoimage(localVideo.getDownImg());
            memberPlayerBean.setVideosource(localVideo.getDownTag());
            memberPlayerBean.setPlaytime((int) localVideo.getDownProgress());
            memberPlayerBean.setModifytime(localVideo.getRec_date());
            list.add(memberPlayerBean);
        }
        
        
        if (null != adapter) {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
        
    }
    /**
     * Removes later entries that repeat an earlier video id, in place, and returns the same list.
     * Example: ids 5,7,5,9,7. With i=0 the backward scan drops the second 5, giving 5,7,9,7. With
     * i=1 it drops the last 7, giving 5,7,9. The outer bound is the starting size, but once the
     * list has shrunk the inner loop does not run.
     */
    public List<MemberPlayerBean> removeDuplicate(List<MemberPlayerBean> list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).getVideoid() == (list.get(i).getVideoid())) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    /**
     * Updates the existing adapter, or creates one and attaches it without the refresh and delete
     * listeners that initView adds.
     */
    public void refreshMemberPlayerAdapter() {
        if (null != adapter) {
            adapter.setList(memberplaylist);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new MemberPlayDetialAdapter(this,handler);
            adapter.setList(memberplaylist);
            pull_refresh_list.setAdapter(adapter);
        }
        
    }

    /**
     * When i is above zero the delete button turns red and shows the count, so 3 gives the delete
     * label followed by (3); otherwise it returns to the plain gray label.
     */
    private void select(int i) {
        if (i > 0) {
            deletesingle.setBackgroundColor(getResources().getColor(R.color.red));
            StringBuffer th = new StringBuffer(getString(R.string.delete)).append("(").append(i).append(")");
            deletesingle.setText(th.toString());
        } else {
            deletesingle.setText(getString(R.string.delete));
            deletesingle.setBackgroundColor(getResources().getColor(R.color.gray2));

        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Logged-out users have no server records to fetch, so the pull is ended at once.
        boolean haslogin = (boolean) SPUtils.get( this,SPUtils.haslogin,false);
        if (haslogin){
            refreshView.getLoadingLayoutProxy().setPullLabel("下拉可以刷新...");
            refreshView.getLoadingLayoutProxy().setRefreshingLabel("数据获取中...");
            refreshView.getLoadingLayoutProxy().setReleaseLabel("松开刷新...");
            refresh();
        }else{
            handler.sendEmptyMessage(STOPREFRESH);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        boolean haslogin = (boolean) SPUtils.get(this, SPUtils.haslogin, false);
        if (haslogin) {
            refreshView.getLoadingLayoutProxy().setPullLabel("上拉加载更多...");
            refreshView.getLoadingLayoutProxy().setRefreshingLabel("数据获取中...");
            refreshView.getLoadingLayoutProxy().setReleaseLabel("松开加载...");
            loadMore();
        } else {
            handler.sendEmptyMessage(STOPREFRESH);
        }
    }

    private void refresh() {
        // Always asks for page 1; the reply comes back as event 4 and replaces the whole list.
        MemberSyncdataUtil.getInstance(this).queryPlayerRecord(4, 1, pagelen);
    }

    private void loadMore() {
        // The next page is derived from the loaded row count: 40 rows give page 3, and 45 rows
        // also give page 3 because of integer division. The reply comes back as event 5.
        page = adapter.getList().size() / pagelen + 1;
        MemberSyncdataUtil.getInstance(this).queryPlayerRecord(5, page, pagelen);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages and stops event delivery, so neither reaches the destroyed
        // activity's views.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister( this );
    }

}
