/*
 * Shows a movie's play sources and episode buttons on a page of Activity_MovieInfo, and starts
 * playback when an episode is tapped. onCreateView builds the layout once and reads the MovieInfo
 * from the host activity. It then either shows a no-source image, or wires the source and episode
 * grids and queues message 280. The handler either applies the cached play list or starts
 * GetMovieNumAsyncTask, and handles the loaded map (257) and error codes (260 to 262); the 257
 * path runs setTag and then setPlayPosition. EventBus links it to the rest of the screen:
 * MovieInfoEvent comes in (code 0 re-queries member state, code 2 applies the last watched
 * episode) and goes out (code 1 after sources load), and JumppageEvent goes out for the membership
 * guide.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.IconImageAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.PlayButtonsAdapter;
import cn.brimelor.mobile.pipiplayer.asyctask.GetMovieNumAsyncTask;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.JumppageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberMovieState;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfoEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.MD5Util;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Fragment_MovieInfo_Pager1 extends Fragment implements View.OnClickListener {
    private Activity_MovieInfo activity;

    private View view;
    private ImageView nosourceimg;
    private LinearLayout movieinfolayout;
    private ImageView tag_img;
    private TextView tag_text;
    private TextView tag_order; // 排序按钮
    private MyGridView grid_num; // 播放按钮
    private MyGridView grid_selection; // 线路选择
    /**
     * Static handle on the episode adapter of the instance most recently created or resumed;
     * onCreateView and onResume both reassign it from mAdapterNum, so whichever page was resumed
     * last wins.
     */
    public static PlayButtonsAdapter adapterNum; // 播放按钮适配器
    private PlayButtonsAdapter mAdapterNum; // 本实例的播放按钮适配器
    private IconImageAdapter adapterIcon; // 播放源适配器
    /**
     * Source tag to favour when the play list arrives; null means no preference. After one use the
     * 257 case sets it to an empty string, which also keeps the member default branch from running
     * on later loads.
     */
    private String m_preferMovieTag;
    private String nosourceIcon;

    private MovieInfo m_info;
    private boolean fromOther = false;// 是否从其他地方打开
    private boolean isOffline;
    /**
     * Refreshed from m_info on every episode tap; its starting value is never read.
     */
    private boolean canplay = true;
    /**
     * Stays null if getting the shared LibVLC instance throws in onCreate; showOrhideMovietag asks
     * it whether playback is running.
     */
    private LibVLC mLibVLC;
    /**
     * Entry point reported by the host activity; only the value 0 enables the member default
     * source choice and the source-selection guide.
     */
    private int from;

    public void setPreferMovieTag(String preferMovieTag) {
        m_preferMovieTag = preferMovieTag;
    }

    @Override
    public void onAttach(Activity arg0) {
        super.onAttach(arg0);
        // The cast means this fragment works only inside Activity_MovieInfo; any other host throws
        // ClassCastException here.
        activity = (Activity_MovieInfo) arg0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mLibVLC = Util.getLibVlcInstance();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        // EventBus throws if the same subscriber registers twice, hence the check; the matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer,
                             Bundle savedInstanceState) {
        // The inflated view is kept in a field, so loading and wiring run once per fragment
        // instance and later calls return the same view.
        if (view == null) {

            m_info = activity.getMovieInfo();
            from = activity.getFromwhere();
            isOffline = m_info.isOffline();

            view = aInflater.inflate(R.layout.page_selectnum, aContainer, false);

            tag_img = (ImageView) view.findViewById(R.id.tag_img);
            tag_text = (TextView) view.findViewById(R.id.tag_text);
            tag_order = (TextView) view.findViewById(R.id.tag_order);
            grid_num = (MyGridView) view.findViewById(R.id.grid_num);
            grid_selection = (MyGridView) view.findViewById(R.id.grid_selection);
            nosourceimg = (ImageView) view.findViewById(R.id.nosourceimg);
            movieinfolayout = (LinearLayout) view.findViewById(R.id.movieinfolayout);
            tag_img.setOnClickListener(this);
            tag_text.setOnClickListener(this);
            tag_order.setOnClickListener(this);

            // Offline movies only show the no-source image, loaded with Glide's memory and disk
            // caches skipped; grids, adapters and handler messages are never set up on this path.
            if (isOffline == true) { // 如果不存在下载源！
                nosourceIcon = m_info.getNosourceIcon();
                activity.setProgressBar(false);
                movieinfolayout.setVisibility(View.GONE);
                nosourceimg.setVisibility(View.VISIBLE);
                Glide.with(VLCApplication.getAppContext()).load(nosourceIcon).
                        skipMemoryCache(true).
                        diskCacheStrategy(DiskCacheStrategy.NONE).into(nosourceimg);
            } else {
                fromOther = activity.isFromOther();
                // When opened from elsewhere, the episode list is fetched at once if the id is
                // non-empty; a non-numeric id is logged and no fetch starts.
                if (fromOther) {// 如果是其他来源
                    if (m_info != null) {
                        if (!TextUtils.isEmpty(m_info.getId())) {
                            try {
                                new GetMovieNumAsyncTask(
                                        handler, Integer.parseInt(m_info
                                        .getId())).execute();
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Kept invisible until setTag makes it visible, so empty grids are not shown
                // before a source is chosen.
                movieinfolayout.setVisibility(View.INVISIBLE);
                mAdapterNum = new PlayButtonsAdapter(false);
                adapterNum = mAdapterNum;
                grid_num.setAdapter(mAdapterNum);
                grid_num.setOnItemClickListener(SelectNum_Click);
                adapterIcon = new IconImageAdapter(activity);
                grid_selection.setAdapter(adapterIcon);
                grid_selection.setOnItemClickListener(Selection_Click);
                // Queues the 280 decision instead of running it inline; it chooses between cached
                // data and a network fetch.
                handler.sendEmptyMessage(280);

                //只有登录时才重新刷取电影状态
                boolean haslogin = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.haslogin, false);
                if (haslogin) {
                    refreshMovieState();
                }

            }

        }
        return view;
    }


    /**
     * Built without a Looper argument, so it binds to the thread that constructs the fragment;
     * every case below touches views.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257: // 获取普通电影获取的播放器地址
                    Log.i("tag", "199");
                    activity.setProgressBar(false);
                    // Map from source tag to that source's ordered list of episode URLs.
                    Map<String, ArrayList<String>> Movies = (Map<String, ArrayList<String>>) msg.obj;
                    if (m_info != null) {
                        m_info.setPlayList(Movies);
                    }
                    // The tag list follows the map's key iteration order, so the fallback first
                    // tag depends on the map the task returned.
                    Set<String> keySet = Movies.keySet();
                    List<String> MovieTag = new ArrayList<String>();
                    Iterator iterator = keySet.iterator();
                    while (iterator.hasNext()) {
                        String next = (String) iterator.next();
                        MovieTag.add(next);
                    }
                    m_info.setMovieTag(MovieTag);
                    // 获取第一个元素，作为Tag的初值
                    String tag = null;
                    String m_tag = m_info.getTag();
                    // The condition reduces to: keep the current tag only if it is non-empty and
                    // the new play list has an entry for it. For example, current tag "A" with
                    // keys [B, C] falls back to B.
                    if (!TextUtils.isEmpty(m_tag) && (TextUtils.isEmpty(m_tag) || m_info.getPlayList().get(m_tag) != null)) {
                        tag = m_info.getTag();
                    } else {
                        tag = m_info.getMovieTag().get(0);
                    }
                    /**
                     * 来自指定推荐列表
                     * 否则：根据收费与否选择默认高清
                     */
                    if (m_preferMovieTag != null) {
                        // Exact match only; if the preferred tag is absent, the tag chosen above
                        // stays.
                        for (String m_ : m_info.getMovieTag()) {
                            if (m_.equals(m_preferMovieTag)) {
                                tag = m_;
                                break;
                            }
                        }
                        m_preferMovieTag = "";
                    } else {
                        // Members who entered with from == 0 and have at least three sources
                        // switch to the tag equal to the fixed literal below, if present; with one
                        // or two sources the earlier choice stands.
                        boolean isvip = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.isvip, false);
                        int size = m_info.getMovieTag().size();
                        if (isvip && from == 0) { // 如果是付费用户，选择默认高清
                            if (size >= 3) {
                                for (String string2 : m_info.getMovieTag()) {
                                    if ("\u9ad8\u6e05".equals(string2)) {
                                        tag = string2;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // setTag must load the episode list before setPlayPosition marks the last
                    // watched episode in it.
                    setTag(tag);
                    setPlayPosition();

                    //告诉上述导航条更新内容
                    MovieInfoEvent movieInfoEvent1 = new MovieInfoEvent();
                    movieInfoEvent1.setCode(1);
                    // Code 1 tells other subscribers that the play list is now on m_info.
                    EventBus.getDefault().post(movieInfoEvent1);
                    break;

                // Each error case hides the progress bar, shows a toast and swaps the layout for
                // an error image.
                case 260: // 网络异常
                    activity.setProgressBar(false);
                    DataUtil.getToast(R.string.NONETWORK);
                    showExceptionimg(R.drawable.nonetimg);
                    break;

                case 261: // 返回播放地址为空
                    activity.setProgressBar(false);
                    DataUtil.getToast(R.string.NO_DATA_RETURN);
                    showExceptionimg(R.drawable.nonetimg);
                    break;

                case 262: // 无播放源
                    activity.setProgressBar(false);
                    DataUtil.getToast(R.string.nosoucefound);
                    showExceptionimg(R.drawable.nodataimg);
                    break;
                case 280: // 启动异步任务

                    // The order label is set first so it matches m_info whether or not data is
                    // loaded below.
                    if (m_info.isOrdered())
                        tag_order
                                .setText(VLCApplication.getAppContext().getString(R.string.order_2));
                    else
                        tag_order
                                .setText(VLCApplication.getAppContext().getString(R.string.order_1));
                    // Fetch only when no tag or play list is cached and the adapter is still
                    // empty. If the id fails to parse, the error is logged and the progress bar
                    // stays off, since setProgressBar(true) comes after the parse.
                    if (TextUtils.isEmpty(m_info.getTag()) || m_info.getPlayList() == null) {
                        if (mAdapterNum.getCount() == 0) {
                            try {
                                int id = Integer.parseInt(m_info.getId());
                                new GetMovieNumAsyncTask(handler, id)
                                        .execute("");
                                activity.setProgressBar(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // When opened from elsewhere the cached tag is not applied here; tag and
                        // position are left to the 257 case.
                        if (!fromOther) {
                            setTag(m_info.getTag());
                            setPlayPosition();
                        }
                    }
                    break;
            }

        }
    };
    /**
     * Makes tag the current source: shows the layout, updates the label, stores the tag on m_info,
     * loads its icon and refills the episode grid.
     */
    private void setTag(String tag) {
        movieinfolayout.setVisibility(View.VISIBLE);
        tag_text.setText(tag); // 更新界面显示的标签。
        m_info.setTag(tag);
        try {
            // A sourcesList value that is all digits is loaded as a drawable resource id, any
            // other as a string Glide can load. A missing tag or failed load is only logged.
            if (StringUtils.isNumber(PipiPlayerConstant.getInstance().sourcesList.get(tag))) {
                Glide.with(activity).
                        load(Integer.parseInt(PipiPlayerConstant.getInstance().sourcesList.get(tag))).
                        into(tag_img);
            } else {
                Glide.with(activity).
                        load(PipiPlayerConstant.getInstance().sourcesList.get(tag)).
                        into(tag_img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The order flag is applied before the tag's episode list is handed to the adapter.
        mAdapterNum.setOrdered(m_info.isOrdered());
        if (m_info != null && m_info.getPlayList() != null)
            mAdapterNum
                    .reflash(m_info.getPlayList().get(tag));

    }


    /**
     * Marks the last watched episode. Opened from elsewhere, the position comes from m_info.
     * Otherwise, when logged out, it comes from local play history by movie id. When logged in
     * nothing is set here; handleEvent code 2 supplies it.
     */
    private void setPlayPosition() {
        boolean haslogin = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.haslogin, false);
        if (fromOther) {
            // 设置最后一次播放的集数
            mAdapterNum.setPositinID(m_info.getPosition());
        } else {
            // 设置最后一次播放的集数
            if (!haslogin) {
                //未登录时从本地播放记录查询
                try {
                    mAdapterNum.setPositinID(DBHelperDao
                            .getDBHelperDaoInstace()
                            .getHistroyPositionByID(m_info.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    //显示异常情况图片
    private void showExceptionimg(int img) {
        // Views are bound only in onCreateView, so the null checks let error messages arrive
        // before that without crashing.
        if (movieinfolayout != null && nosourceimg != null) {
            movieinfolayout.setVisibility(View.GONE);
            nosourceimg.setVisibility(View.VISIBLE);
            Glide.with(VLCApplication.getAppContext()).load(img).
                    skipMemoryCache(true).
                    diskCacheStrategy(DiskCacheStrategy.NONE).into(nosourceimg);
        }
    }

    /**
     * Runs on the main thread because it updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MovieInfoEvent mMovieInfoEvent) {
        int code = mMovieInfoEvent.getCode();
        switch (code) {
            case 0:
                refreshMovieState();
                break;
            case 2:
                // Opened from elsewhere, the position from m_info wins and member state is
                // ignored.
                if (fromOther)
                    return;
                MemberMovieState memberMovieState = mMovieInfoEvent.getMovieState();
                if (mAdapterNum != null && memberMovieState != null) {
                    // notifyDataSetChanged is needed so the grid redraws the new highlighted
                    // episode.
                    mAdapterNum.setPositinID(memberMovieState.getVideoEpisode());
                    mAdapterNum.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新电影状态
     */
    public void refreshMovieState() {
        // Only starts the member state query for the current id; nothing here uses its result.
        // Does nothing before m_info is set in onCreateView.
        if (m_info != null)
            MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).
                    queryMovieState(m_info.getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points the static adapter back at this instance when its page returns to the foreground.
        if (mAdapterNum != null) adapterNum = mAdapterNum;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tag_img:
            case R.id.tag_text:
                showOrhideMovietag();
                break;
            case R.id.tag_order:
                changeOrder();
                break;
            default:
                break;
        }
    }

    private void showOrhideMovietag() {
        // Toggles the source grid: GONE means expand (or show the guide), anything else collapses
        // it.
        if (grid_selection.getVisibility() == View.GONE) {
            if (m_info.getMovieTag() != null) {
                int size = m_info.getMovieTag().size();
                boolean isvip = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.isvip, false);
                boolean haslogin = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.haslogin, false);
                // 非会员且有多个线路时显示引导，不展开线路选择
                if (from == 0 && !isvip && size > 1) {
                    // The guide code posted depends on state: 0 when logged in and not playing, 1
                    // when logged in and playing, 2 when logged out. In all three cases the source
                    // grid stays collapsed.
                    if (haslogin) { //如果已经登陆，引导一下
                        if (!mLibVLC.isPlaying()) {
                            sendShowguideDialogMsg(0);
                        } else {
                            sendShowguideDialogMsg(1);
                        }
                    } else {
                        sendShowguideDialogMsg(2);
                    }
                } else {
                    grid_selection.setVisibility(View.VISIBLE);
                    try {
                        // The arrow is swapped to point up while the list is open; setBounds is
                        // required for setCompoundDrawables to draw the drawable.
                        Drawable btnDrawable = getResources().getDrawable(R.drawable.ic_bt_up);
                        btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
                        tag_text.setCompoundDrawables(null, null, btnDrawable, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The source list is refreshed whether or not the grid was expanded.
                adapterIcon.reflash(m_info.getMovieTag());
            }
        } else {
            grid_selection.setVisibility(View.GONE);
            try {
                Drawable btnDrawable = getResources().getDrawable(R.drawable.ic_bt_down);
                btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
                tag_text.setCompoundDrawables(null, null, btnDrawable, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a JumppageEvent carrying the guide code for another subscriber to act on.
     */
    private void sendShowguideDialogMsg(int code) {

        JumppageEvent jumppageEvent = new JumppageEvent();
        jumppageEvent.setCode(code);
        EventBus.getDefault().post(jumppageEvent);
    }

    private void changeOrder() {
        // Flips order on both m_info and the adapter, so later setTag calls and the 257 case keep
        // the user's choice.
        if (m_info.isOrdered()) {
            m_info.setOrdered(false);
            tag_order
                    .setText(VLCApplication.getAppContext().getString(R.string.order_1));
            mAdapterNum.setOrdered(false);
        } else {
            m_info.setOrdered(true);
            tag_order
                    .setText(VLCApplication.getAppContext().getString(R.string.order_2));
            mAdapterNum.setOrdered(true);
        }
    }

    private AdapterView.OnItemClickListener Selection_Click = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The tapped cell's tag becomes current, which reloads the episode grid for that
            // source before the list collapses.
            setTag(adapterIcon.getItem(arg2));
            grid_selection.setVisibility(View.GONE);
            try {
                Drawable btnDrawable = getResources().getDrawable(R.drawable.ic_bt_down);
                btnDrawable.setBounds(0, 0, btnDrawable.getMinimumWidth(), btnDrawable.getMinimumHeight());
                tag_text.setCompoundDrawables(null, null, btnDrawable, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private AdapterView.OnItemClickListener SelectNum_Click = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // Checked at every tap; when play is not allowed, only a pay tip toast is shown.
            canplay = m_info.isCanplay();
            if (canplay) {
                activity.goneAd();

                MobclickAgent.onEvent(VLCApplication.getAppContext(),
                        "Click_Movie_Play", m_info.getType());

                final ArrayList<String> list = mAdapterNum.getList();

                if (!m_info.isOrdered()) { // 逆序时候要更正一下选择的位置item对应的的那个index
                    // For example, with 10 episodes shown in reverse, tapping cell 0 gives index 9
                    // and cell 9 gives 0. The corrected index is then used for both the highlight
                    // and list.get.
                    arg2 = mAdapterNum.getCount() - 1 - arg2;
                }
                mAdapterNum.setPositinID(arg2);

                final DownLoadInfo downInfo = new DownLoadInfo(m_info.getId(),
                        m_info.getName(), m_info.getImg(), list.get(arg2), arg2, list);
                downInfo.setDownTag(m_info.getTag());
                // Tags that MD5Util.getCheckPiPiDownLoad accepts play in the activity's player.
                // When DataUtil.Check3GNet reports true the user confirms first, and the answer is
                // stored through setAllowPlay.
                if (MD5Util.getCheckPiPiDownLoad(m_info.getTag())) {// pipi下载源
                    if (DataUtil.Check3GNet(activity)) {
                        Log.i("TAG999", "Check3GNet  true");
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                activity);
                        builder.setTitle(R.string.ISGPRS);
                        builder.setMessage(R.string.allowGPRSplay);
                        builder.setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        activity.setAllowPlay(true);
                                        activity.playVideo(downInfo);
                                    }
                                }).setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        activity.setAllowPlay(false);
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    } else {
                        Log.i("TAG999", "Check3GNet  false");
                        activity.playVideo(downInfo);
                    }
                } else {
                    // Other sources play in the activity when the DownLoadInfo has a task list.
                    // Otherwise the URL opens in HtmlPlayer, and a history entry stamped with the
                    // current time is saved locally, plus synced to the member account when logged
                    // in.
                    if (downInfo.getTaskList() != null) {
                        activity.playVideo(downInfo);
                    } else {
                        // The date is set before insertMovieHistroy so the stored record carries
                        // it.
                        downInfo.setRec_date(DateFormatUtil.setFormat("yyyy-MM-dd HH:mm:ss"));
                        Intent intent = new Intent(activity, HtmlPlayer.class);
                        intent.putExtra("url", downInfo.getDownUrl());
                        intent.putExtra("tag", downInfo.getDownTag());
                        startActivity(intent);
                        DBHelperDao.getDBHelperDaoInstace().insertMovieHistroy(downInfo);
                        boolean haslogin = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.haslogin, false);
                        if (haslogin) {
                            MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).addSinglePlayerRcord(downInfo);
                        }
                    }
                }
            } else {
                ToastUtil.showMsgLong(getString(R.string.clickpayfortip));
            }

        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops handler messages already queued, so none of them runs against the destroyed
        // fragment.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        // The cached view field is not cleared, so a rebuilt view reuses the same instance from
        // onCreateView.
        super.onDestroyView();
    }
}
