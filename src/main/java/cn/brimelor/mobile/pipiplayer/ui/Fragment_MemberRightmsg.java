/*
 * Shows the locally stored messages in a list and lets the user open or delete them, with other
 * screens steering it through EventBus events. Messages are loaded from DBHelperDao into the
 * shared list field on every onStart and handed to the adapter. handleEvent reacts to numeric
 * codes: 0 appends messages, 3 toggles edit mode, 5 updates the selection counter, 6 leaves edit
 * mode, and 9 reloads. Item clicks open a movie page or a web page and mark the message as state
 * 1. The delete bar removes checked messages from memory and the database, and both paths post a
 * code 8 event afterwards.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.MemberMessageAdapter;
import cn.brimelor.mobile.pipiplayer.beans.MessageBean;
import cn.brimelor.mobile.pipiplayer.beans.MessageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.PushWebBean;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class Fragment_MemberRightmsg extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Holds the application context rather than an activity, which is why every Intent started
     * from here carries FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;
    /**
     * Set only by getMessageList to the database result; the delete, select-all and counter logic
     * all read this field rather than the adapter's list.
     */
    private List<MessageBean> list;
    private MemberMessageAdapter adapter;
    //刪除
    private LinearLayout deletelayout;
    private Button deleteall;
    private Button deletesingle;
    /**
     * While true, item clicks are ignored so tapping a row in edit mode does not navigate away.
     */
    private boolean isEdit = false;
    /**
     * Number of state-0 messages removed by the last delete, reported to other subscribers in the
     * code 8 event.
     */
    private int delunreadcount;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = VLCApplication.getAppContext();
        // Registration lasts from onCreate to onDestroy, so handleEvent can run at any point while
        // the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.member_message, container, false);
        initView();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads from the database each time the fragment becomes visible, so changes made on
        // other screens show up on return.
        getMessageList();
    }

    /**
     * ThreadMode.MAIN delivers events on the UI thread, which the view and adapter updates below
     * require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        switch (event.getCode()) {
            case 0:
                List<MessageBean> templist = event.getList();
                // Skips an event that carries this fragment's own list instance, so its contents
                // are not appended to itself.
                if (templist == list) break;
                // Appending happens only once this fragment has loaded a non-empty list.
                if (list != null && list.size() > 0) {
                    addSysmsg(templist);
                }
                break;
            case 3:
                // Edit mode cannot be entered when there is nothing to delete.
                if (list == null || list.size() <= 0) break;
                // Code 3 toggles: a visible delete bar means edit mode is on, so it is reset,
                // otherwise edit mode is switched on.
                if (deletelayout.getVisibility() == View.VISIBLE) {
                    reset();
                } else {
                    deletelayout.setVisibility(View.VISIBLE);
                    changeEditState(true);
                    isEdit = true;
                }
                break;
            case 9:
                getMessageList();
                break;
            case 5:
                changeSelectnum(event.getDeletenum());
                break;
            case 6:
                reset();
                break;
        }
    }

    //切换编辑状态
    private void changeEditState(boolean isedit) {
        if (adapter != null) {
            adapter.setEdit(isedit);
            adapter.notifyDataSetChanged();
        }
    }

    //切换背景状态
    private void changeCheckedState(boolean isselect) {
        if (list != null && adapter != null) {
            for (MessageBean bean : list) {
                bean.setChecked(isselect);
            }
            adapter.notifyDataSetChanged();
        }
    }

    //改变删除的个数
    private void changeSelectnum(int selectnum) {
        // Red marks an active delete button and gray an idle one; the label shows the count, for
        // example "(2)" for two checked rows.
        deletesingle.setBackgroundColor(getResources().getColor(selectnum > 0 ? R.color.red : R.color.gray2));
        deletesingle.setText(getString(R.string.delete) + "(" + selectnum + ")");
        // With 4 messages and 4 selected, the toggle button offers "not select all"; with 3
        // selected it offers "select all".
        boolean isallselect = list.size() == selectnum;
        String text = getString(isallselect ? R.string.notselectall : R.string.selectall);
        deleteall.setText(text);
    }

    //复位
    private void reset() {
        deletelayout.setVisibility(View.GONE);
        changeEditState(false);
        changeCheckedState(false);
        changeSelectnum(0);
        adapter.setDeletenum(0);
        adapter.notifyDataSetChanged();
        isEdit = false;
    }

    private void addSysmsg(List<MessageBean> templist) {
        if (adapter != null) {
            // Appends to the list the adapter holds, not to the list field, so select-all and
            // delete do not count appended messages.
            List<MessageBean> list = adapter.getList();
            list.addAll(templist);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        ListView listview = (ListView) view.findViewById(R.id.message_list);
        ImageView nodata = (ImageView) view.findViewById(R.id.nodata);
        Glide.with(VLCApplication.getAppContext()).load(R.drawable.nodata).fitCenter().into(nodata);
        // The nodata image takes the list's place whenever the adapter reports no rows.
        listview.setEmptyView(nodata);
        listview.setOnItemClickListener(this);
        adapter = new MemberMessageAdapter(context);
        adapter.setLocal(true);
        adapter.setCurrentPage(1);
        listview.setAdapter(adapter);
        //删除
        deletelayout = (LinearLayout) view.findViewById(R.id.deletelayout);
        deleteall = (Button) view.findViewById(R.id.deleteall);
        deletesingle = (Button) view.findViewById(R.id.deletesingle);
        deleteall.setOnClickListener(this);
        deletesingle.setOnClickListener(this);
    }

    public void getMessageList() {
        // No scheduler is set, so the database query and the adapter update both run synchronously
        // on the thread calling getMessageList, which is the main thread from onStart and
        // handleEvent.
        rx.Observable.create(new rx.Observable.OnSubscribe<List<MessageBean>>() {
            @Override
            public void call(Subscriber<? super List<MessageBean>> subscriber) {
                list = DBHelperDao.getDBHelperDaoInstace().getLocalMessage(true);
                // A null or empty result emits nothing, so the adapter keeps whatever rows it
                // already showed.
                if (list != null && list.size() > 0){
                    subscriber.onNext(list);
                }
            }
        }).subscribe(new Action1<List<MessageBean>>() {
            @Override
            public void call(List<MessageBean> messageBeen) {
                adapter.setList(messageBeen);
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks do nothing without a network connection.
        if (!NetworkUtil.isNetworkConnected(context)) return;
        if (isEdit) return;
        MessageBean baseBean = adapter.getItem(position);
        Intent mIntent = new Intent();
        // Required because the activity is started from the application context rather than from
        // an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (baseBean.getPush_style()) {
            case "4":
                MovieInfo movieInfo = new MovieInfo();
                movieInfo.setId(baseBean.getVideo_id());
                movieInfo.setName(baseBean.getVideo_name());
                String episode = baseBean.getVideo_episode();
                if (!TextUtils.isEmpty(episode)) {
                    // Episodes are stored 1-based and positions are 0-based, so episode "3"
                    // becomes position 2; a non-empty episode is parsed as a decimal integer.
                    movieInfo.setPosition(Integer.parseInt(episode) - 1);
                } else {
                    movieInfo.setPosition(0);
                }
                String video_source = baseBean.getVideo_source();
                if (!TextUtils.isEmpty(video_source)) {
                    movieInfo.setTag(video_source);
                }
                String video_img = baseBean.getVideo_img();
                if (!TextUtils.isEmpty(video_img)) {
                    movieInfo.setImg(video_img);
                }
                mIntent.setClass(context, Activity_MovieInfo.class);
                mIntent.putExtra("movieInfo", movieInfo);
                mIntent.putExtra("from", "push");
                mIntent.putExtra("messageid", baseBean.getMessage_id());
                mIntent.putExtra("membercenter", true);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mIntent);
                break;
            // Push styles 1, 2 and 3 all open the web page with the same PushWebBean fields; any
            // other style launches nothing but still falls through to the state update below.
            case "1":
            case "2":
            case "3":
                PushWebBean pushWebBean = new PushWebBean();
                pushWebBean.setAc_url(baseBean.getAc_url());
                pushWebBean.setAc_img(baseBean.getAc_img());
                pushWebBean.setTitle(baseBean.getMessage_title());
                pushWebBean.setPacket_name(baseBean.getAc_packet());
                pushWebBean.setDownload(baseBean.getAc_download());
                pushWebBean.setPush_style(baseBean.getPush_style());
                mIntent.putExtra("pushbean", pushWebBean);
                mIntent.putExtra("messageid", baseBean.getMessage_id());
                mIntent.putExtra("membercenter", true);
                mIntent.setClass(context, Activity_Webview.class);
                context.startActivity(mIntent);
                break;
        }
        int state = baseBean.getState();
        // A state-0 message becomes state 1 in memory and in the database, and the code 8 event
        // tells other subscribers about the change.
        if (state == 0) {
            baseBean.setState(1);
            adapter.notifyDataSetChanged();
            DBHelperDao.getDBHelperDaoInstace().updatePushmessageState(baseBean.getMessage_id(), 1);
            MessageEvent event = new MessageEvent();
            event.setCode(8);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteall:
                // If every row is already checked the button clears all checks, otherwise it
                // checks all of them.
                boolean isselectall = !isSelectAll();
                selectAll(isselectall);
                break;
            case R.id.deletesingle:
                // Checked messages are gathered first and removed afterwards, because removing
                // from list while iterating it would throw ConcurrentModificationException.
                List<MessageBean> beans = new ArrayList<>();
                // Counts only checked messages in state 0; for example, three checked messages of
                // which one is in state 0 give a count of 1.
                delunreadcount = 0;
                if (list != null) {
                    for (MessageBean bean : list) {
                        if (bean.isChecked()) {
                            if (bean.getState() == 0){
                                delunreadcount++;
                            }
                            bean.setState(2);
                            beans.add(bean);
                        }
                    }
                    list.removeAll(beans);
                    adapter.notifyDataSetChanged();
                    for (MessageBean bean: beans){
                        String messageid = bean.getMessage_id();
                        DBHelperDao.getDBHelperDaoInstace().deleteLocalMessage(messageid);
                    }
                    // Deleting only state-1 messages posts no event.
                    if (delunreadcount > 0){
                        MessageEvent event = new MessageEvent();
                        event.setCode(8);
                        event.setDeletenum(delunreadcount);
                        EventBus.getDefault().post(event);
                    }
                }
                // Runs even when list is null, so the delete bar always closes and the counter
                // returns to 0.
                reset();
                break;
        }
    }

    private void selectAll(boolean isall) {
        // With 5 messages, select-all sets the counter to 5 and clearing sets it to 0; the same
        // number goes to the adapter and to the delete button label.
        int selectnum = isall ? list.size() : 0;
        if (list != null && adapter != null) {
            for (MessageBean bean : list) {
                bean.setChecked(isall);
            }
            adapter.setDeletenum(selectnum);
            adapter.notifyDataSetChanged();
        }
        changeSelectnum(selectnum);
        String text = getString(isall ? R.string.notselectall : R.string.selectall);
        deleteall.setText(text);
    }

    private boolean isSelectAll() {
        // With no list or adapter this reports all selected, so the toggle in onClick goes on to
        // clear the selection.
        if (list == null || adapter == null) return true;
        int count = adapter.getCount();
        boolean isselectall = true;
        // Indexes list by the adapter's row count, which assumes the two hold the same number of
        // rows.
        for (int i = 0; i < count; i++) {
            if (!list.get(i).isChecked()) {
                isselectall = false;
            }
        }
        return isselectall;
    }
}
