/*
 * Builds the member center screen: the login header, the download strip, the play-history and
 * favorites strips, the privileges grid and the unread-message badge. onCreateView inflates the
 * layout once, and initView then wires the views, registers with EventBus, picks a data source and
 * asks the presenter for messages. Online logged-in users get network sync through
 * MemberSyncdataUtil, online guests get local database play records, and offline users get cached
 * JSON files. After setup, EventBus events carrying integer codes drive every refresh. State
 * shared across handlers includes memberplaylist, membersavelist, the static membermsglist, the
 * two unread counters and the hasDone flag used by getUserInfo.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.DownloadDataAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.HistoryDataAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.PrivilegesAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.SaveDataAdapter;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberOpenvipEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayerBean;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveBean;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberUserBean;
import cn.brimelor.mobile.pipiplayer.beans.MessageBean;
import cn.brimelor.mobile.pipiplayer.beans.MessageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.gui.MainLocalActivity;
import cn.brimelor.mobile.pipiplayer.mvpview.IMessageView;
import cn.brimelor.mobile.pipiplayer.presenter.MessagePresenter;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.DialogUtil;
import cn.brimelor.mobile.pipiplayer.util.FileUtils;
import cn.brimelor.mobile.pipiplayer.util.GlideRoundTransform;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.view.PercentTextView;
import cn.brimelor.mobile.pipiplayer.view.ProgressLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 会员中心
 */
public class Fragment_MemberCenter extends BaseMvpFragment<IMessageView, MessagePresenter> implements IMessageView, View.OnClickListener, View.OnTouchListener {
    /**
     * Set in onCreate to the application context, so it outlives the fragment. initView and every
     * helper read it, so onCreate must run first. Intents built from it in this class carry
     * FLAG_ACTIVITY_NEW_TASK in most places.
     */
    private Context context;
    /**
     * Cached root view. onCreateView only inflates and runs initView while this is null, so
     * listeners and registrations are set up once per fragment instance. onDestroyView does not
     * clear it.
     */
    private View view;
    LinearLayout download_item, info_item, history_item, setting_item, localvideo_item, save_item;//下载,消息,历史,设置,本地,收藏
    GridView privilegesGridView;
    ImageView usericon, refreshbtn;
    PercentTextView account;
    private RecyclerView downlaod_recyclerview, save_recyclerview, history_recyclerview;//下载列表,我的收藏列表,历史记录列表
    private DownloadDataAdapter memberDownloadAdapter;
    private HistoryDataAdapter memberPlayHistoryAdapter;
    private SaveDataAdapter memberSaveRecordAdapter;
    TextView openvip, totalcountText, bindinfo;
    LinearLayout privilegeslayout, login_layout;
    ProgressLoader progressloader;
    ScrollView rootview;

    /**
     * Merged download tasks from DownCenter, each a map of string fields read by keys such as
     * "movId" and "img". It stays null if loading throws LibVlcException.
     */
    private List<Map<String, String>> mTaskList = null;
    private boolean isConnected = false;//true 有网络 false 没有网络
    /**
     * Size of mTaskList at the last successful load. The download click handler uses it to turn an
     * adapter position into a list index counted from the end.
     */
    private int downcount = 0;//下载列表长度
    /**
     * Current play-history list. Network events, the local database or event code 5 can replace
     * it, and clearPlayRecord and event codes 8 and 9 empty it in place.
     */
    public List<MemberPlayerBean> memberplaylist;
    public List<MemberSaveBean> membersavelist;//收藏列表
    /**
     * Static, so every instance of this fragment shares it. refreshMessageList empties it in place
     * and onGetMessageSuccess replaces it.
     */
    public static List<MessageBean> membermsglist;//消息列表
    private MessagePresenter presenter;
    /**
     * Unread count shown on the badge. onGetMessageSuccess sets it, and refreshTotalcount and
     * message event 9 adjust it. It can go below zero, and the badge is hidden whenever it is zero
     * or less.
     */
    private int totalunreadnum;

    /**
     * Part of totalunreadnum that belongs to the right-hand tab of the message center. The left
     * tab's count is passed as total minus this value.
     */
    private int rightunreadnum;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = VLCApplication.getAppContext();
    }

    @Override
    public MessagePresenter createPresenter() {
        // Keeps its own reference to the presenter because initView and refreshMessageList call
        // getMessage on it directly. initView therefore needs this method to have run before it.
        presenter = new MessagePresenter();
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call. Later calls return the same view, which avoids
        // registering listeners and EventBus subscriptions twice.
        if (view == null) {
            view = inflater.inflate(R.layout.membercenterfrag, container, false);
            initView(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here, not in onDestroyView, because registration is tied to the cached
        // view's lifetime and not to each view attach. Handlers can therefore still fire while the
        // view is detached, and they update the cached widgets.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters here. Views are looked up first, the connectivity snapshot is taken, and
     * listeners and EventBus registration come before initData and initDownload start any loading.
     * The message request is issued last.
     */
    private void initView(View view) {
        //控件实例化
        downlaod_recyclerview = (RecyclerView) view.findViewById(R.id.downlaod_recyclerview);
        history_recyclerview = (RecyclerView) view.findViewById(R.id.history_recyclerview);
        save_recyclerview = (RecyclerView) view.findViewById(R.id.save_recyclerview);

        // A staggered grid with one span in horizontal orientation lays each list out as a single
        // horizontally scrolling row.
        downlaod_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        history_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        save_recyclerview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        download_item = (LinearLayout) view.findViewById(R.id.download_item);
        info_item = (LinearLayout) view.findViewById(R.id.info_item);
        setting_item = (LinearLayout) view.findViewById(R.id.setting_item);
        history_item = (LinearLayout) view.findViewById(R.id.history_item);
        save_item = (LinearLayout) view.findViewById(R.id.save_item);
        localvideo_item = (LinearLayout) view.findViewById(R.id.localvideo_item);

        privilegesGridView = (GridView) view.findViewById(R.id.privileges);
        rootview = (ScrollView) view.findViewById(R.id.rootview);

        openvip = (TextView) view.findViewById(R.id.openvip);
        login_layout = (LinearLayout) view.findViewById(R.id.login_layout);
        usericon = (ImageView) view.findViewById(R.id.usericon);
        account = (PercentTextView) view.findViewById(R.id.account);
        privilegeslayout = (LinearLayout) view.findViewById(R.id.privilegeslayout);
        totalcountText = (TextView) view.findViewById(R.id.count);
        progressloader = (ProgressLoader) view.findViewById(R.id.progressloader);
        refreshbtn = (ImageView) view.findViewById(R.id.refreshbtn);
        bindinfo = (TextView) view.findViewById(R.id.bindinfo);

        // Connectivity is read once here. initData branches on this snapshot, including when event
        // code 7 runs initData again later, while showLoginState and the click handlers check the
        // network live.
        isConnected = NetworkUtil.isNetworkConnected(context);


        //适配器
        PrivilegesAdapter adapter = new PrivilegesAdapter(context);
        privilegesGridView.setAdapter(adapter);
        //设置事件
        bindEvent();
        //初始化页面
        initData();
        //初始化下载数据
        initDownload();

        // The reply comes back through onGetMessageSuccess or onFailed. onGetMessageSuccess sets
        // the badge and relays the count to other subscribers.
        presenter.getMessage();

    }


    /**
     * 加载页面数据
     */
    public void initData() {
        // The header is refreshed first and on its own, because showLoginState decides with a live
        // network check while the branch below uses the snapshot taken in initView.
        showLoginState();
        if (isConnected) {
            // SPUtils.get returns an Object, which is cast to boolean here. A missing key falls
            // back to false, so a fresh install counts as logged out.
            boolean haslogin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
            if (haslogin) {
                loadData();
            } else {
                showLocalPlay();
            }

        } else {
            showFromCache();
        }
    }

    /**
     * Online and logged in starts the asynchronous user-info request. Any other case draws the
     * guest header at once, hides the refresh button and resets the stored VIP flag to false.
     */
    public void showLoginState() {
        boolean haslogin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
        if (NetworkUtil.isNetworkConnected(context) && haslogin) {
            getUserInfo();
        } else {
            usericon.setImageResource(R.drawable.newicon);
            account.setText("登录/注册");
            refreshbtn.setVisibility(View.GONE);
            openvip.setText(getString(R.string.openviptxt));
            openvip.setVisibility(View.VISIBLE);
            SPUtils.put(context, SPUtils.isvip, false);
        }
    }

    /**
     * False while a user-info request is in flight. The 2-second timer in getUserInfo reads it to
     * decide whether to show the loader.
     */
    boolean hasDone = true;


    /**
     * Two Rx chains run side by side: a one-shot timer that shows a loader only if the request is
     * slow, and the request itself, which restores the header. Both deliver on the main thread
     * because both touch views.
     */
    private void getUserInfo() {
        hasDone = false;
        // Example: if the response completes after 1 s, onCompleted sets hasDone to true, so at 2
        // s the timer sets the loader to GONE and leaves the header alone. If the response is
        // still pending at 2 s, the loader shows and the icon and account text hide until
        // onCompleted or onError makes them visible again.
        rx.Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
            @Override
            public void call() {
                int visb = hasDone ? View.GONE : View.VISIBLE;
                progressloader.setVisibility(visb);
                if (progressloader.getVisibility() == View.VISIBLE) {
                    usericon.setVisibility(View.GONE);
                    account.setVisibility(View.GONE);
                }
            }
        }).subscribe();

        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // which is required because onNext and onError write to views.
        RetrofitHttpUtil.init(context)
                .getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS)
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Rx calls onCompleted only after a successful stream. onError below
                        // repeats this restoring work so the header never stays hidden behind the
                        // loader.
                        hasDone = true;
                        progressloader.setVisibility(View.GONE);
                        usericon.setVisibility(View.VISIBLE);
                        account.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed request, isrequestok, isvip and userinfo are reset, but
                        // haslogin is left as it is. A later tap on the login area sees
                        // isrequestok false and goes to the login guide instead of the account
                        // screens.
                        SPUtils.put(context, SPUtils.isrequestok, false);
                        SPUtils.put(context, SPUtils.isvip, false);
                        SPUtils.put(context, SPUtils.userinfo, "");
                        usericon.setImageResource(R.drawable.newicon);
                        account.setText("登录/注册");
                        hasDone = true;
                        progressloader.setVisibility(View.GONE);
                        usericon.setVisibility(View.VISIBLE);
                        account.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Any response body marks the request as successful, even one whose
                        // retCode reports an expired session.
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.isrequestok, true);
                        String allString = RetrofitHttpUtil.getJsonString(responseBody);
                        JSONObject jsonObject = JSON.parseObject(allString);
                        if (jsonObject != null) {
                            int retCode = jsonObject.getIntValue("retCode");
                            // retCode 0 stores the raw result JSON and rebuilds the header from
                            // it. 120 reverts to logged out. Any other code leaves the stored
                            // login state and header as they were.
                            switch (retCode) {
                                case 0:
                                    // The result is stored as raw JSON text in preferences and
                                    // also parsed as an object to fill the header.
                                    String userjson = jsonObject.getString("result");
                                    SPUtils.put(context, SPUtils.userinfo, userjson);
                                    JSONObject userobj = jsonObject.getJSONObject("result");
                                    handleUserInfo(userobj);
                                    break;
                                case 120:
                                    //登录状态失效,恢复为未登录
                                    SPUtils.put(context, SPUtils.haslogin, false);
                                    SPUtils.put(context, SPUtils.isvip, false);
                                    SPUtils.put(context, SPUtils.userinfo, "");
                                    usericon.setImageResource(R.drawable.newicon);
                                    account.setText("登录/注册");
                                    break;
                            }
                        } else {
                            // A body that does not parse to an object is handled like a logged-out
                            // session, except that the stored userinfo is left alone.
                            SPUtils.put(context, SPUtils.haslogin, false);
                            SPUtils.put(context, SPUtils.isvip, false);
                            usericon.setImageResource(R.drawable.newicon);
                            account.setText("登录/注册");
                        }
                    }
                });
    }

    /**
     * The photo and isVip fields must be set before displayUserInfo runs, because it reads those
     * fields and not the bean for the avatar and VIP branches.
     */
    private void handleUserInfo(JSONObject userobj) {
        String identifier = userobj.getString("identifier");
        photo = userobj.getString("photo");

        isVip = userobj.getBoolean("isVip");
        String vipEndDate = userobj.getString("vipEndDate");
        String username = userobj.getString("username");
        int sex = userobj.getIntValue("sex");
        // A sex value of 0 is stored as 2, and every other value passes through unchanged. For
        // example, 0 becomes 2 and 1 stays 1.
        if (sex == 0) {
            sex = 2;
        }

        userBean = new MemberUserBean();
        userBean.setIdentifier(identifier);
        userBean.setPhoto(photo);
        userBean.setVip(isVip);
        userBean.setVipEndDate(vipEndDate);
        userBean.setUsername(username);
        userBean.setSex(sex);

        displayUserInfo(userBean);

        // Two MemberOpenvipEvent posts with retCode 1 and then 3, followed by a DownloadEvent with
        // code 2, let other subscribers react to the fresh user info. What each code means is
        // decided by those subscribers.
        MemberOpenvipEvent memberCenterEvent = new MemberOpenvipEvent();
        memberCenterEvent.setRetCode(1);
        EventBus.getDefault().post(memberCenterEvent);

        MemberOpenvipEvent memberCenterEvent1 = new MemberOpenvipEvent();
        memberCenterEvent1.setRetCode(3);
        EventBus.getDefault().post(memberCenterEvent1);

        // Runs after the user info is stored, since the guest and bind flags it reads decide
        // whether the bind prompt shows.
        judgeshowBindbtn();
        DownloadEvent downloadEvent = new DownloadEvent();
        downloadEvent.setCode(2);
        EventBus.getDefault().post(downloadEvent);

    }

    /**
     * Only acts for temporary guests: the prompt shows when no binding exists and hides once one
     * does. For other users the prompt keeps whatever visibility it already had, for example from
     * event codes 0 and 1.
     */
    private void judgeshowBindbtn() {
        boolean tempguest = (boolean) SPUtils.get(context, SPUtils.tempguest, false);
        boolean hasBind = (boolean) SPUtils.get(context, SPUtils.hasBind, false);
        if (tempguest) {
            int btnvis = hasBind ? View.GONE : View.VISIBLE;
            bindinfo.setVisibility(btnvis);
        }
    }

    /**
     * Holds either a server-relative avatar path from user info or, after event code 11, a local
     * path string. The avatar click tells these apart by a leading slash.
     */
    private String photo;
    private boolean isVip;
    public MemberUserBean userBean;

    //显示用户信息
    private void displayUserInfo(MemberUserBean userBean) {
        // Stores the VIP flag and avatar path so other screens can read them from preferences
        // without repeating the request.
        SPUtils.put(context, SPUtils.isvip, isVip);
        SPUtils.put(context, SPUtils.photo, photo);
        String username = userBean.getUsername();
        String identifier = userBean.getIdentifier();
        // Falls back to the identifier when the username is empty, so the header always shows some
        // name if either one is present.
        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(identifier)) {
            username = identifier;
        }
        SPUtils.put(context, SPUtils.member_nickname, username);
        SPUtils.put(context, SPUtils.username, userBean.getIdentifier());
        // This put writes the same key as the one before it, so the stored username ends up as the
        // display name chosen above.
        SPUtils.put(context, SPUtils.username, username);
        if (!TextUtils.isEmpty(identifier)) {
            SPUtils.put(context, SPUtils.identifier, identifier);
        }
        // Glide prepends the small-icon base to the path and skips both memory and disk caches, so
        // a changed avatar is fetched fresh. It crops to 100x100 with a rounded transform of
        // radius 5 and falls back to the default icon on error.
        if (photo != null && !photo.isEmpty()) {
            Glide.with(context).load(PipiPlayerConstant.SMALL_ICON + photo).skipMemoryCache(true).error(R.drawable.newicon).diskCacheStrategy(DiskCacheStrategy.NONE).transform(new GlideRoundTransform(context, 5)).override(100, 100).into(usericon);
        }
        account.setText(username);
        String vipEDate = userBean.getVipEndDate();
        if (isVip) {
            String oldvipDateDate = (String) SPUtils.get(context, SPUtils.vipEndDate, "");
            // The end date is stored only when it changed. A null date never equals the stored
            // string, so it is saved as an empty string.
            if (!oldvipDateDate.equals(vipEDate)) {
                SPUtils.put(context, SPUtils.vipEndDate, vipEDate == null ? "" : vipEDate);
            }
            // Fewer than 30 days left shows the renew button and disables the privileges panel.
            // Example: 12 days shows the charge text, while 45 days enables the privileges panel
            // click and leaves the button as it was.
            long leftdate = DateFormatUtil.getLeftDays(vipEDate);
            if (leftdate < 30) {
                privilegeslayout.setEnabled(false);
                openvip.setText(getString(R.string.charge));
                openvip.setVisibility(View.VISIBLE);
                openvip.setEnabled(true);
                openvip.setOnClickListener(this);
            } else {
                privilegeslayout.setEnabled(true);
                privilegeslayout.setOnClickListener(this);
            }
        } else {
            // A non-VIP user always gets the open-VIP button, and the privileges panel is
            // disabled.
            privilegeslayout.setEnabled(false);
            openvip.setText(getString(R.string.openviptxt));
            openvip.setVisibility(View.VISIBLE);
            openvip.setEnabled(true);
            openvip.setOnClickListener(this);
        }
    }

    /**
     * 从网络获取最新的收藏和播放记录数据
     */
    public void loadData() {
        // Both queries run asynchronously. Their results come back as MemberSaveEvent code 2 and
        // MemberPlayEvent code 0 to the handlers below, which build or refresh the two strips.
        MemberSyncdataUtil.getInstance(context).queryCollectionRecord(2, 1, 20);
        MemberSyncdataUtil.getInstance(context).queryPlayerRecord(0, 1, 20);
    }


    /**
     * Maps locally saved play records into the same bean type the network history uses.
     * Integer.parseInt needs every stored download id to be numeric, and the progress value is
     * truncated to an int.
     */
    private void showLocalPlay() {
        List<MemberPlayerBean> localPlist = new ArrayList<>();

        List<DownLoadInfo> localPlayerRecord = DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords();
        int localSize = localPlayerRecord.size();
        for (int i = 0; i < localSize; i++) {
            DownLoadInfo downLoadInfo = localPlayerRecord.get(i);
            MemberPlayerBean playerBean = new MemberPlayerBean();
            playerBean.setVideoid(Integer.parseInt(downLoadInfo.getDownID()));
            playerBean.setVideoname(downLoadInfo.getDownName());
            playerBean.setVideoEpisode(downLoadInfo.getDownPosition());
            playerBean.setVideoimage(downLoadInfo.getDownImg());
            playerBean.setVideosource(downLoadInfo.getDownTag());
            playerBean.setPlaytime((int) downLoadInfo.getDownProgress());
            playerBean.setModifytime(downLoadInfo.getRec_date());
            localPlist.add(playerBean);
        }
        initPlayHistory(localPlist);
        // Assigned after the adapter is built, so later refreshHistoryAdapter calls and event code
        // 8 work on this same list.
        memberplaylist = localPlist;
    }


    /**
     * Offline path: both strips are rebuilt from JSON files saved in the image cache directory. A
     * missing or empty file leaves its strip as the layout defines it.
     */
    private void showFromCache() {
        showSaveCache();
        showPlayerCache();
    }

    private void showSaveCache() {
        List<MemberSaveBean> savelist;
        String savecache = readFromFile("savecache.txt");
        if (savecache != null) {
            // Expects an object whose "result" object holds a "result" array. The inner value is
            // read as text and parsed again, which works whether it is stored as a nested array or
            // as an encoded string.
            JSONObject jsobj = JSON.parseObject(savecache);
            JSONObject result = jsobj.getJSONObject("result");
            String retdata = result.getString("result");
            JSONArray jsonarr = JSON.parseArray(retdata);
            int length = jsonarr.size();
            savelist = new ArrayList<>();
            for (int k = 0; k < length; k++) {
                MemberSaveBean memberSaveBean = new MemberSaveBean();
                JSONObject onejson = jsonarr.getJSONObject(k);
                long playid = onejson.getLong("videoid");
                String playname = onejson.getString("videoname");
                String video_img = onejson.getString("videoimage");
                // Each cached entry must carry videoid and videoscore, because getLong and
                // getFloat return boxed values that are unboxed into primitives here.
                float videoscore = onejson.getFloat("videoscore");
                memberSaveBean.setVideoid(playid);
                memberSaveBean.setVideoname(playname);
                memberSaveBean.setVideoimage(video_img);
                memberSaveBean.setVideoscore(videoscore);
                savelist.add(memberSaveBean);
            }
            initSaveRecord(savelist);
        }
    }

    private void showPlayerCache() {
        List<MemberPlayerBean> playlist;
        String playercache = readFromFile("playercache.txt");
        if (playercache != null) {
            playlist = new ArrayList<>();
            JSONObject jsobj = JSON.parseObject(playercache);
            JSONObject result = jsobj.getJSONObject("result");
            String retdata = result.getString("result");
            JSONArray jsonarr = JSON.parseArray(retdata);
            int length = jsonarr.size();
            for (int k = 0; k < length; k++) {
                JSONObject onejson = jsonarr.getJSONObject(k);
                MemberPlayerBean memberPlayerBean = new MemberPlayerBean();
                // Each cached entry must carry videoid, videoEpisode and playtime for the same
                // reason: getInteger returns a boxed value that is unboxed into an int.
                int id = onejson.getInteger("videoid");
                String videoname = onejson.getString("videoname");
                int videoEpisode = onejson.getInteger("videoEpisode");
                String video_img = onejson.getString("videoimage");
                String sourcetag = onejson.getString("videosource");
                int playtime = onejson.getInteger("playtime");
                String modifytime = onejson.getString("modifytime");
                memberPlayerBean.setVideoid(id);
                memberPlayerBean.setVideoname(videoname);
                memberPlayerBean.setVideoEpisode(videoEpisode);
                memberPlayerBean.setVideoimage(video_img);
                memberPlayerBean.setVideosource(sourcetag);
                memberPlayerBean.setPlaytime(playtime);
                memberPlayerBean.setModifytime(modifytime);
                playlist.add(memberPlayerBean);
            }
            initPlayHistory(playlist);
        }
    }

    /**
     * Returns null when the cache directory is unset, the file is missing or empty, or opening it
     * fails. If a read fails after the builder exists, whatever was read so far is returned.
     */
    public String readFromFile(String fileName) {
        if (FileUtils.imgCache == null) {
            return null;
        }
        File file = new File(FileUtils.imgCache.getAbsolutePath() + File.separator + fileName);
        if (file.exists()) {
            StringBuilder sb = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is the larger of the bytes reported available and 1024. Example: a
                // 300-byte file gets a 1024-byte buffer and is read in one chunk of 300 before
                // read returns -1.
                byte[] buf = new byte[Math.max(fis.available(), 1024)];
                sb = new StringBuilder();
                while (true) {
                    int len = fis.read(buf);
                    if (len == -1)
                        break;
                    sb.append(new String(buf, 0, len, "UTF-8"));
                }
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sb != null && sb.length() > 0) {
                return sb.toString();
            }
        }
        return null;
    }

    private void initDownload() {
        // The adapter is attached before the task list is loaded, so the strip has an adapter even
        // when loading throws.
        memberDownloadAdapter = new DownloadDataAdapter(context);

        downlaod_recyclerview.setAdapter(memberDownloadAdapter);

        try {
            // On LibVlcException, mTaskList stays null and downcount keeps its old value, so the
            // check below hides the strip.
            mTaskList = DownCenter.getInstance().getMergeDownTaskList();
            downcount = mTaskList.size();

        } catch (LibVlcException e) {
            e.printStackTrace();
        }

        // Taken together, the conditions show the strip only when the task list is non-null and
        // has at least one entry.
        if (mTaskList != null && (mTaskList == null || mTaskList.size() != 0)) {
            downlaod_recyclerview.setVisibility(View.VISIBLE);
            memberDownloadAdapter.setmTaskList(mTaskList);
            memberDownloadAdapter.notifyDataSetChanged();
            memberDownloadAdapter.setOnItemClickListener(new DownloadDataAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    try {

                        // Guards the position against the current list size. The catch below
                        // handles the case where the reversed index, downcount minus one minus the
                        // position, still falls outside the list.
                        if (mTaskList != null && mTaskList.size() > 0 && position >= 0 && position < mTaskList.size()) {

                            Intent intent = new Intent(context, Activity_DownLoadInfo.class);
                            // Adapter positions count from the end of mTaskList, so position 0
                            // maps to the last task. With downcount 5, position 0 reads index 4
                            // and position 4 reads index 0. downcount is updated whenever
                            // the task list is reloaded.
                            intent.putExtra("movId", mTaskList.get(downcount - 1 - position).get("movId"));
                            intent.putExtra("movie_name", mTaskList.get(downcount - 1 - position).get("img"));
                            startActivity(intent);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            downlaod_recyclerview.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化会员历史记录
     */
    private void initPlayHistory(List<MemberPlayerBean> movies) {
        // Each call builds a new adapter with a new click listener and replaces the old one, which
        // is why the refresh methods rebind the existing adapter instead of calling this again.
        memberPlayHistoryAdapter = new HistoryDataAdapter(context);
        memberPlayHistoryAdapter.setPlaylist(movies);
        history_recyclerview.setAdapter(memberPlayHistoryAdapter);
        if (movies != null && movies.size() > 0) {
            history_recyclerview.setVisibility(View.VISIBLE);
        } else {
            history_recyclerview.setVisibility(View.GONE);
        }

        memberPlayHistoryAdapter.setOnItemClickListener(new HistoryDataAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                boolean isConnected = NetworkUtil.isNetworkConnected(context);
                // Reads the item from the adapter's own list and not from memberplaylist, so a
                // click follows whatever list setPlaylist was last given, such as the local list
                // set by refreshPlayOnloginout.
                final MemberPlayerBean movieInstance = memberPlayHistoryAdapter.getPlaylist().get(position);
                if (isConnected && movieInstance != null) {
                    // Items whose source equals this fixed label open the short-video player at
                    // episode 0. All other items go to the movie detail screen with their episode
                    // and resume time, plus a flag marking that they came from history.
                    if ("短视频".equals(movieInstance.getVideosource())) {
                        DownLoadInfo movieInfo = new DownLoadInfo();
                        movieInfo.setDownID(String.valueOf(movieInstance.getVideoid()));
                        movieInfo.setDownName(movieInstance.getVideoname());
                        movieInfo.setDownTag(movieInstance.getVideosource());
                        movieInfo.setDownImg(movieInstance.getVideoimage());
                        movieInfo.setDownPosition(0);
                        Activity_Video.start(context, movieInfo);
                    } else {
                        Intent migrateItent = new Intent();
                        // CLEAR_TOP reuses an existing detail activity in the back stack instead
                        // of stacking a second copy on top of it.
                        migrateItent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MovieInfo movieInfo = new MovieInfo();
                        movieInfo.setId(String.valueOf(movieInstance.getVideoid()));
                        movieInfo.setName(movieInstance.getVideoname());
                        movieInfo.setImg(movieInstance.getVideoimage());
                        movieInfo.setPosition(movieInstance.getVideoEpisode());
                        movieInfo.setIsvipVideo(movieInstance.isVipVideo());
                        migrateItent.putExtra("movieInfo", movieInfo);
                        migrateItent.putExtra("movieTag", movieInstance.getVideosource());
                        migrateItent.putExtra("fromHistroy", true);
                        migrateItent.putExtra("playtime", movieInstance.getPlaytime());
                        // Records flagged as VIP add the extra from=0, and the target class is
                        // then chosen by the APP_TYPE constant.
                        if (movieInstance.isVipRec()) {
                            migrateItent.putExtra("from", 0);
                            if (PipiPlayerConstant.APP_TYPE == 0) {
                                migrateItent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                            } else if (PipiPlayerConstant.APP_TYPE == 1) {
                                migrateItent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                            }
                        } else {
                            migrateItent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                        }
                        startActivity(migrateItent);
                    }
                } else {
                    // Both a lost connection and a null item end here and show the network dialog
                    // instead of navigating.
                    DialogUtil.getInstance(getActivity()).showNetworkDialog();
                }
            }
        });
    }


    private void initSaveRecord(List<MemberSaveBean> movies) {
        memberSaveRecordAdapter = new SaveDataAdapter(context);
        // Caps the strip at 20 items, which matches the page size of 20 requested for the
        // collection list in loadData.
        memberSaveRecordAdapter.setLimit(20);
        memberSaveRecordAdapter.setSavelist(movies);

        save_recyclerview.setAdapter(memberSaveRecordAdapter);
        if (movies != null && movies.size() > 0) {
            save_recyclerview.setVisibility(View.VISIBLE);
        } else {
            save_recyclerview.setVisibility(View.GONE);
        }

        memberSaveRecordAdapter.setOnItemClickListener(new SaveDataAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                boolean isConnected = NetworkUtil.isNetworkConnected(context);
                // Like the history strip, this reads from the adapter's current list, so it
                // follows the last setSavelist call.
                final MemberSaveBean movieInstace = memberSaveRecordAdapter.getSavelist().get(position);
                if (isConnected && movieInstace != null) {
                    Intent migrateItent = new Intent();
                    migrateItent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MovieInfo movieInfo = new MovieInfo();
                    movieInfo.setId(String.valueOf(movieInstace.getVideoid()));
                    movieInfo.setName(movieInstace.getVideoname());
                    movieInfo.setImg(movieInstace.getVideoimage());
                    movieInfo.setIsvipVideo(movieInstace.isVipVideo());
                    migrateItent.putExtra("movieInfo", movieInfo);
                    if (movieInstace.isVipRec()) {
                        migrateItent.putExtra("from", 0);
                        if (PipiPlayerConstant.APP_TYPE == 0) {
                            migrateItent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                        } else if (PipiPlayerConstant.APP_TYPE == 1) {
                            migrateItent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                        }
                    } else {
                        migrateItent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                    }
                    startActivity(migrateItent);
                } else {
                    DialogUtil.getInstance(getActivity()).showNetworkDialog();
                }
            }
        });
    }

    /**
     * 刷新下载列表
     */

    public void refreshDownloadAdapter() {
        // If loading throws, the previous mTaskList is kept and redrawn.
        try {
            mTaskList = DownCenter.getInstance().getMergeDownTaskList();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }

        if (mTaskList != null && memberDownloadAdapter != null) {
            // downcount is updated together with the adapter's list so the reversed index in the
            // click handler matches what is on screen. This only happens while the adapter exists.
            downcount = mTaskList.size();
            memberDownloadAdapter.setmTaskList(mTaskList);
            memberDownloadAdapter.notifyDataSetChanged();
        }
        // Only a non-null empty list hides the strip. A null list, from a load that never
        // succeeded, leaves it visible.
        if (mTaskList != null && mTaskList.size() == 0) {
            downlaod_recyclerview.setVisibility(View.GONE);
        } else {
            downlaod_recyclerview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新会员历史播放记录
     */

    public void refreshHistoryAdapter() {
        // Four cases: a null list does nothing, an empty list hides the strip, and a non-empty
        // list rebinds and shows it, but only if the adapter exists. A non-empty list with no
        // adapter yet changes nothing.
        if (memberplaylist != null && memberplaylist.size() == 0) {
            history_recyclerview.setVisibility(View.GONE);
        } else if (memberplaylist != null && memberplaylist.size() > 0 && memberPlayHistoryAdapter != null) {
            if (history_recyclerview.getVisibility() == View.GONE) {
                history_recyclerview.setVisibility(View.VISIBLE);
            }
            memberPlayHistoryAdapter.setPlaylist(memberplaylist);
            memberPlayHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empties the shared list in place, so any holder of the same reference also sees it empty.
     */
    private void clearPlayRecord() {
        if (memberplaylist != null) {
            // The history adapter may not exist yet even when memberplaylist is set.
            memberplaylist.clear();
            if (memberPlayHistoryAdapter != null) {
                memberPlayHistoryAdapter.notifyDataSetChanged();
            }
            history_recyclerview.setVisibility(View.GONE);
        }
    }

    public void refreshSaveRecordAdapter() {
        // Follows the same four cases as refreshHistoryAdapter for the favorites list.
        if (membersavelist != null && membersavelist.size() == 0) {
            save_recyclerview.setVisibility(View.GONE);
        } else if (membersavelist != null && membersavelist.size() > 0 && memberSaveRecordAdapter != null) {
            if (save_recyclerview.getVisibility() == View.GONE) {
                save_recyclerview.setVisibility(View.VISIBLE);
            }
            memberSaveRecordAdapter.setSavelist(membersavelist);
            memberSaveRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Unlike clearPlayRecord, this hides the strip even when no list has been loaded yet.
     */
    private void clearSaveRecored() {
        if (membersavelist != null) {
            membersavelist.clear();
        }
        if (memberSaveRecordAdapter != null) {
            memberSaveRecordAdapter.notifyDataSetChanged();
        }
        save_recyclerview.setVisibility(View.GONE);
    }


    /**
     * 绑定事件
     */
    private void bindEvent() {
        // EventBus throws if an already registered subscriber registers again, so the check makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        download_item.setOnClickListener(this);
        info_item.setOnClickListener(this);
        setting_item.setOnClickListener(this);
        history_item.setOnClickListener(this);
        save_item.setOnClickListener(this);
        localvideo_item.setOnClickListener(this);
        openvip.setOnClickListener(this);
        login_layout.setOnClickListener(this);
        usericon.setOnClickListener(this);
        bindinfo.setOnClickListener(this);
    }


    /**
     * 处理收藏数据事件
     *
     * @param memberSaveEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSaveEvent(MemberSaveEvent memberSaveEvent) {
        // Code 2 delivers a new favorites list and code 7 requests one. Other codes are ignored,
        // including the code 6 this handler reposts itself, so there is no event loop.
        int retCode = memberSaveEvent.getCode();
        switch (retCode) {
            case 2:
                membersavelist = memberSaveEvent.getList();
                if (memberSaveRecordAdapter != null) {
                    refreshSaveRecordAdapter();
                } else {
                    // The first delivery builds the adapter, and later ones only rebind it through
                    // refreshSaveRecordAdapter.
                    initSaveRecord(membersavelist);
                }
                // Forwards the list with code 6 for other screens that subscribe to
                // MemberSaveEvent.
                MemberSaveEvent event = new MemberSaveEvent();
                event.setList(membersavelist);
                event.setCode(6);
                EventBus.getDefault().post(event);
                break;
            case 7://刷新收藏记录
                MemberSyncdataUtil.getInstance(context).queryCollectionRecord(2, 1, 20);
                break;
        }
    }

    /**
     * 处理观看历史数据记录
     *
     * @param memberPlayEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayEvent(MemberPlayEvent memberPlayEvent) {
        // Code 0 delivers history, 1 re-queries it, 8 clears it and 7 falls back to local records
        // after a login or logout. The code 2 event reposted below is ignored here.
        switch (memberPlayEvent.getCode()) {
            case 0:
                memberplaylist = memberPlayEvent.getList();
                if (memberPlayHistoryAdapter != null) {
                    refreshHistoryAdapter();
                } else {
                    initPlayHistory(memberplaylist);
                }
                MemberPlayEvent playEvent1 = new MemberPlayEvent();
                playEvent1.setList(memberplaylist);
                playEvent1.setCode(2);
                EventBus.getDefault().post(playEvent1);
                break;
            case 1:
                //刷新播放历史
                MemberSyncdataUtil.getInstance(context).queryPlayerRecord(0, 1, 20);
                break;
            case 8:
                //清空播放历史
                if (memberplaylist != null) {
                    // Clears in place and rebinds the adapter, which assumes the adapter was built
                    // when the list was first set.
                    memberplaylist.clear();
                    memberPlayHistoryAdapter.setPlaylist(memberplaylist);
                    memberPlayHistoryAdapter.notifyDataSetChanged();
                    history_recyclerview.setVisibility(View.GONE);
                }
                break;
            case 7: //登录退出
                refreshPlayOnloginout();
                break;
        }
    }

    /**
     * 登录退出时刷新播放历史
     */

    private void refreshPlayOnloginout() {
        // Rebuilds history from local database records, the same way showLocalPlay does. It only
        // updates an adapter that already exists and does not replace memberplaylist.
        List<MemberPlayerBean> localPlist = new ArrayList<>();
        List<DownLoadInfo> localPlayerRecord = DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords();
        int localSize = localPlayerRecord.size();
        for (int i = 0; i < localSize; i++) {
            DownLoadInfo downLoadInfo = localPlayerRecord.get(i);
            MemberPlayerBean playerBean = new MemberPlayerBean();
            playerBean.setVideoid(Integer.parseInt(downLoadInfo.getDownID()));
            playerBean.setVideoname(downLoadInfo.getDownName());
            playerBean.setVideoEpisode(downLoadInfo.getDownPosition());
            playerBean.setVideoimage(downLoadInfo.getDownImg());
            playerBean.setVideosource(downLoadInfo.getDownTag());
            playerBean.setPlaytime((int) downLoadInfo.getDownProgress());
            playerBean.setModifytime(downLoadInfo.getRec_date());
            localPlist.add(playerBean);
        }
        if (memberPlayHistoryAdapter != null) {
            int visb = localPlist.size() > 0 ? View.VISIBLE : View.GONE;
            history_recyclerview.setVisibility(visb);
            memberPlayHistoryAdapter.setPlaylist(localPlist);
            memberPlayHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新状态信息
     *
     * @param memberCenterEvent
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberCenterEvent memberCenterEvent) {
        // Dispatches on retCode from other screens: 0 and 1 toggle the bind prompt, 2 to 9 refresh
        // user info, lists and messages, 11 replaces the avatar, 12 refreshes messages, and 14 and
        // 15 clear favorites or history.
        int retCode = memberCenterEvent.getRetCode();
        switch (retCode) {
            case 0:
                bindinfo.setVisibility(View.GONE);
                break;
            case 1:
                bindinfo.setVisibility(View.VISIBLE);
                break;
            case 2:
                //请求用户信息
                getUserInfo();
                break;
            case 3:
                showLoginState();
                refreshMessageList();
                break;
            case 4:
                //下载列表更新
                refreshDownloadAdapter();
                break;
            case 5:
                List<MemberPlayerBean> playlist = memberCenterEvent.getPlaylist();
                if (playlist != null) {
                    // A null playlist in the event keeps the current list and only redraws it.
                    memberplaylist = playlist;
                }
                refreshHistoryAdapter();
                break;
            case 6:
                refreshSaveRecordAdapter();
                break;
            case 7:
                // Runs initData again with the connectivity snapshot taken in initView, then
                // reloads the pay channels and messages.
                initData();
                refreshPayforList();
                refreshMessageList();
                break;
            case 8:
                loadData();
                break;
            case 9:
                showLoginState();
                refreshMessageList();
                //清空播放和收藏记录
                if (memberplaylist != null) {
                    memberplaylist.clear();
                }
                if (membersavelist != null) {
                    membersavelist.clear();
                }
                refreshHistoryAdapter();
                refreshSaveRecordAdapter();
                break;
            case 11://修改头像
                // Stores the new path in photo, so a later tap on the avatar opens it directly
                // when it starts with a slash. The image is loaded as a URI with caching off.
                photo = memberCenterEvent.getPhotopath();
                if (!TextUtils.isEmpty(photo)) {
                    Glide.with(context).load(Uri.parse(photo)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.newicon).transform(new GlideRoundTransform(context, 5)).override(100, 100).into(usericon);

                }
                break;
            case 12:
                refreshMessageList();
                break;
            case 14://收藏记录清空
                clearSaveRecored();
                break;
            case 15://播放记录清空
                clearPlayRecord();
                break;
        }
    }

    /**
     * Resets the cached messages and the badge count before asking again. Offline,
     * refreshTotalcount(0) takes the count from 0 to -1, which hides the badge, and a MessageEvent
     * with code 11 is posted.
     */
    private void refreshMessageList() {
        if (membermsglist != null) {
            membermsglist.clear();
        }
        totalunreadnum = 0;

        if (NetworkUtil.isNetworkConnected(context)) {
            presenter.getMessage();
        } else {
            refreshTotalcount(0);
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setCode(11);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Empties the shared payment-channel id list and refills it from a Base64-encoded JSON reply
     * whose payment_type array holds objects with an id. The reply comes from a different host
     * than BASE_ADDRESS. Errors are ignored, so a failed request leaves the list empty.
     */
    public void refreshPayforList() {
        if (PipiPlayerConstant.getInstance().paychannelList != null) {
            PipiPlayerConstant.getInstance().paychannelList.clear();
        }
        String url = "https://m.videoapp.example";
        RetrofitHttpUtil.init(context).getDefaultRetrofitService(url)
                .getPayforList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String str = responseBody.string();
                            byte[] data = Base64.decode(str, Base64.DEFAULT);
                            // The decoded bytes are turned into a String with the platform default
                            // charset before JSON parsing.
                            String result = new String(data);
                            JSONObject obj = JSON.parseObject(result);
                            JSONArray jsonArray = obj.getJSONArray("payment_type");
                            if (jsonArray != null) {
                                int size = jsonArray.size();
                                for (int i = 0; i < size; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    int payforID = object.getIntValue("id");
                                    PipiPlayerConstant.getInstance().paychannelList.add(payforID);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }


    /**
     * 消息事件
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(MessageEvent messageEvent) {
        // Code 7 subtracts deleted messages from the total. Code 8 does the same and also takes
        // one from the right-tab count. Code 9 counts one new message in both the total and the
        // right tab and shows the badge.
        int retCode = messageEvent.getCode();
        switch (retCode) {
            case 7:
                //刷新消息提示个数
                refreshTotalcount(messageEvent.getDeletenum());
                break;
            case 8:
                refreshTotalcount(messageEvent.getDeletenum());
                rightunreadnum--;
                break;
            case 9:
                rightunreadnum++;
                totalunreadnum++;
                // The badge text comes from StringUtils.hideMorenum with 99 as its cap argument.
                totalcountText.setText(StringUtils.hideMorenum(totalunreadnum, 99));
                if (totalcountText.getVisibility() == View.GONE) {
                    totalcountText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The parameter shadows the field. A positive value is subtracted, and zero or less subtracts
     * one. Example: a total of 5 with 3 gives 2 and updates the text, 5 with 0 gives 4, and 1 with
     * 0 gives 0, which hides the badge.
     */
    private void refreshTotalcount(int totalunreadnum) {
        if (totalunreadnum > 0) {
            this.totalunreadnum -= totalunreadnum;
        } else {
            this.totalunreadnum--;
        }
        if (this.totalunreadnum <= 0) {
            totalcountText.setVisibility(View.GONE);
        } else {
            totalcountText.setText(StringUtils.hideMorenum(this.totalunreadnum, 99));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so a touch passed here is not consumed and keeps its normal handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Most entries record an analytics event before starting their screen. The login area and
        // the avatar decide their target from stored login state.
        switch (v.getId()) {
            case R.id.download_item://下载管理
                MobclickAgent.onEvent(context, "User_Center_Click", "我的下载");
                Intent intent4 = new Intent();
                intent4.setClass(context, Activity_DownLoad.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent4);
                break;
            case R.id.info_item://消息

                MobclickAgent.onEvent(context, "User_Center_Click", "我的消息");
                Intent intent = new Intent(context, Activity_MembermsgCenter.class);
                // Splits the unread total between the two tabs of the message center. Example: 7
                // in total with 3 on the right sends 4 for the left tab.
                intent.putExtra("leftunread", totalunreadnum - rightunreadnum);
                intent.putExtra("rightunread", rightunreadnum);
                startActivity(intent);
                break;
            case R.id.setting_item://设置
                Intent intent3 = new Intent();
                intent3.setClass(context, Activity_MemberSetting.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent3);
                break;
            case R.id.history_item://历史记录
                MobclickAgent.onEvent(context, "User_Center_Click", "播放记录");
                Intent intent5 = new Intent();
                intent5.setClass(context, Activity_MemberPlay.class);
                intent5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent5);
                break;
            case R.id.localvideo_item://本地视频

                MobclickAgent.onEvent(context, "User_Center_Click", "本地");
                jumptoOtherActivity(MainLocalActivity.class);
                break;
            case R.id.save_item://收藏
                MobclickAgent.onEvent(context, "User_Center_Click", "我的收藏");
                Intent intent2 = new Intent();
                intent2.setClass(context, Activity_MemberSave.class);

                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent2);
                break;

            case R.id.login_layout://头像区域
                boolean haslogin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
                // A missing isrequestok counts as true, so only an actual failed user-info request
                // sends a logged-in user to the login guide.
                boolean isreqok = (boolean) SPUtils.get(context, SPUtils.isrequestok, true);
                boolean isnetok = NetworkUtil.isNetworkConnected(context);
                if (isnetok && haslogin && isreqok) {
                    boolean tempguest = (boolean) SPUtils.get(context, SPUtils.tempguest, false);
                    boolean hasBind = (boolean) SPUtils.get(context, SPUtils.hasBind, false);
                    // An unbound temporary guest goes to the bind screen, and a VIP who is not a
                    // guest goes to the charge screen with the current user bean. A logged-in,
                    // non-VIP, non-guest user gets no navigation.
                    if (tempguest && !hasBind) {
                        jumptoOtherActivity(Activity_MemberThirdBind.class);
                    }
                    if (isVip && !tempguest) {
                        Intent intent1 = new Intent(context, Activity_MemberCharge.class);
                        intent1.putExtra("userbean", userBean);
                        startActivity(intent1);
                    }
                } else {
                    MobclickAgent.onEvent(context, "User_Center_Click", "会员登录");
                    jumptoOtherActivity(Activity_MemberGuideLogin.class);
                }
                break;
            case R.id.usericon:
                boolean isloggedin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
                if (isloggedin) {
                    // A path starting with a slash is used as it is. Any other value gets the
                    // large-icon base prefixed.
                    String path = photo != null && photo.startsWith("/") ? photo : PipiPlayerConstant.BIG_ICON + photo;
                    Intent intent6 = new Intent(context, (Activity_MemberImageDetial.class));
                    intent6.putExtra("params1", path);
                    intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent6);
                } else {
                    jumptoOtherActivity(Activity_MemberGuideLogin.class);
                }
                break;
            case R.id.bindinfo:
                jumptoOtherActivity(Activity_MemberThirdBind.class);
                break;
            default:
                break;

        }
    }

    /**
     * Starts the given activity from the application context, so FLAG_ACTIVITY_NEW_TASK is added
     * to every intent.
     */
    private void jumptoOtherActivity(Class mclass) {
        Intent thirdintent = new Intent();
        thirdintent.setClass(context, mclass);
        thirdintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(thirdintent);
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onGetMessageSuccess(List<MessageBean> messageBeanList, int unreadnum) {
        // Replaces the shared message list and badge count, then posts code 10 with the total and
        // code 11 so other subscribers can update their own counts.
        membermsglist = messageBeanList;
        totalunreadnum = unreadnum;
        int visi = totalunreadnum > 0 ? View.VISIBLE : View.GONE;
        totalcountText.setText(StringUtils.hideMorenum(totalunreadnum, 99));
        totalcountText.setVisibility(visi);
        MessageEvent messageEvent = new MessageEvent();
        messageEvent.setCode(10);
        messageEvent.setTotal(totalunreadnum);
        EventBus.getDefault().post(messageEvent);
        MessageEvent messageEvent1 = new MessageEvent();
        messageEvent1.setCode(11);
        EventBus.getDefault().post(messageEvent1);
    }

}
