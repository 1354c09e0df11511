package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.MemberDownloadAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.MemberPlayHistoryAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.MemberSaveRecordAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.PrivilegesAdapter;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.beans.FromEvent;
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
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.DialogUtil;
import cn.brimelor.mobile.pipiplayer.util.FileUtils;
import cn.brimelor.mobile.pipiplayer.util.GlideRoundTransform;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.view.HorizontalListView;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;
import cn.brimelor.mobile.pipiplayer.view.PercentTextView;
import cn.brimelor.mobile.pipiplayer.view.ProgressLoader;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class Activity_MemberCenter extends BindViewActivity implements View.OnClickListener, View.OnTouchListener {
    @BindView(R.id.download_item)
    LinearLayout download_item;
    @BindView(R.id.info_item)
    LinearLayout info_item;
    @BindView(R.id.setting_item)
    LinearLayout setting_item;
    @BindView(R.id.history_item)
    LinearLayout history_item;
    @BindView(R.id.save_item)
    LinearLayout save_item;
    @BindView(R.id.localvideo_item)
    LinearLayout localvideo_item;

    @BindView(R.id.privileges)
    GridView privilegesGridView;
    @BindView(R.id.rootview)
    ScrollView rootview;
    @BindView(R.id.openvip)
    TextView openvip;

    @BindView(R.id.titlebar)
    MyTitleBar titleBar;
    @BindView(R.id.login_layout)
    LinearLayout login_layout;
    @BindView(R.id.usericon)
    ImageView usericon;
    @BindView(R.id.account)
    PercentTextView account;
    @BindView(R.id.viptext)
    PercentTextView viptext;
    @BindView(R.id.duobaotxt)
    PercentTextView duobao;
    @BindView(R.id.duobaotxt)
    PercentTextView duobaotxt;
    @BindView(R.id.privilegeslayout)
    LinearLayout privilegeslayout;
    @BindView(R.id.bindinfo)
    TextView bindinfo;
    @BindView(R.id.count)
    TextView totalcountText;
    @BindView(R.id.progressloader)
    ProgressLoader progressloader;
    @BindView(R.id.duobaobtn)
    TextView duobaobtn;
    @BindView(R.id.duobaolayout)
    LinearLayout duobaolayout;
    private String photo;
    private String dbUrl;
    private int screenWidth;
    /**
     * These static lists are shared with other screens. They are set by events and by
     * showLocalPlay, and release() sets them to null when this activity is destroyed, so every
     * reader must handle null.
     */
    public static List<MemberPlayerBean> memberplaylist;
    public static List<MemberSaveBean> membersavelist;
    public static List<MessageBean> membermsglist;
    private Context context;
    private boolean isConnected;
    private boolean isVip;
    public MemberUserBean userBean;
    public LinearLayout downloadlayout;
    public LinearLayout historylayout;
    public LinearLayout savelayout;
    private List<Map<String, String>> mTaskList = null;
    private int downcount = 0;
    private HorizontalListView history_listview;
    private HorizontalListView save_listview;
    private MemberDownloadAdapter memberDownloadAdapter;
    private MemberSaveRecordAdapter memberSaveRecordAdapter;
    private MemberPlayHistoryAdapter memberPlayHistoryAdapter;
    @BindView(R.id.refreshbtn)
    ImageView refreshbtn;
    @BindView(R.id.duobaoicon)
    ImageView duobaoicon;
    /**
     * rightunreadnum counts unread local push messages. totalunreadnum is server messages with
     * state 0 plus rightunreadnum. The message center receives the split as total minus right, and
     * right.
     */
    private int rightunreadnum;
    private int totalunreadnum;

    /**
     * initView must run before initEvent. initEvent sets touch listeners on downloadlayout,
     * historylayout and savelayout, and initView is what looks those up. Swapping the calls would
     * throw a NullPointerException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is used for Glide and SPUtils, so these loads and preference
        // writes do not depend on this activity instance.
        context = VLCApplication.getAppContext();
        initTitleBar();
        initView();
        initEvent();
        getMessageList();
    }

    private void initView() {
        duobaobtn.setOnClickListener(this);
        // Each strip is screenWidth / 2 - 20 pixels high. For example, a width of 1080 gives 520.
        screenWidth = ScreenUtil.getInstance(this).screenWidth;
        privilegesGridView.setAdapter(new PrivilegesAdapter(this));
        downloadlayout = (LinearLayout) findViewById(R.id.download_horizonallist);
        historylayout = (LinearLayout) findViewById(R.id.history_horizonallist);
        savelayout = (LinearLayout) findViewById(R.id.save_horizonallist);
        // This is a snapshot taken once. initData reads it even when event code 7 calls it later,
        // while the other methods check the network again on each call.
        isConnected = NetworkUtil.isNetworkConnected(this);
        // Both lists are created here, once, so the event handlers can decide between init and
        // refresh by checking the adapters alone.
        history_listview = new HorizontalListView(this);
        save_listview = new HorizontalListView(this);
        initData();
    }

    /**
     * Actions by retCode: 0 and 1 hide or show the bind prompt; 2 reloads user info; 3 refreshes
     * login state and messages; 4 to 6 refresh one strip each; 7 reloads everything including
     * payment channels; 8 queries the records again; 9 resets to the logged-out view; 11 sets a
     * new avatar; 12 reloads messages. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberCenterEvent ev) {
        switch (ev.getRetCode()) {
            case 0:
                bindinfo.setVisibility(View.GONE);
                break;
            case 1:
                bindinfo.setVisibility(View.VISIBLE);
                break;
            case 2:
                getUserInfo();
                break;
            case 3:
                showLoginState();
                refreshMessageList();
                break;
            case 4:
                refreshDownloadAdapter();
                break;
            case 5:
                refreshHistoryAdapter();
                break;
            case 6:
                refreshSaveRecordAdapter();
                break;
            case 7:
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
                // Either static list may still be null when code 9 arrives, so each is cleared
                // only if present.
                if (memberplaylist != null)
                    memberplaylist.clear();
                if (membersavelist != null)
                    membersavelist.clear();
                refreshHistoryAdapter();
                refreshSaveRecordAdapter();
                //将scrollview up至顶部
                scrollUp();
                break;
            case 11:
                photo = ev.getPhotopath();
                if (!TextUtils.isEmpty(photo)) {
                    // Memory and disk caching are both off, so a new avatar stored under a reused
                    // URI is fetched again and the old image is not shown.
                    Glide.with(context).load(Uri.parse(photo)).
                            skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.newicon).
                            transform(new GlideRoundTransform(context, 5)).
                            override(100, 100).into(usericon);
                }
                break;
            case 12:
                refreshMessageList();
                break;
        }
    }

    /**
     * fullScroll runs in doOnCompleted, which is observed on the main thread because it touches
     * the ScrollView.
     */
    private void scrollUp() {
        Observable.timer(700, TimeUnit.MICROSECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        rootview.fullScroll(View.FOCUS_UP);
                    }
                })
                .subscribe();
    }

    /**
     * Code 2 carries the favorites list. The first delivery builds the strip and later ones only
     * refresh it. This class has no case 6, so the code-6 re-post below never loops back here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSaveEvent(MemberSaveEvent ev) {
        switch (ev.getCode()) {
            case 2:
                membersavelist = ev.getList();
                // initSaveRecord adds save_listview to savelayout. It must run only once, because
                // a view that already has a parent cannot be added again.
                if (save_listview == null || memberSaveRecordAdapter == null)
                    initSaveRecord(membersavelist);
                else {
                    refreshSaveRecordAdapter();
                }
                //发送设置VIP的动画
                MemberSaveEvent memberSaveEvent = new MemberSaveEvent();
                memberSaveEvent.setList(membersavelist);
                memberSaveEvent.setCode(6);
                EventBus.getDefault().post(memberSaveEvent);
                break;
            case 7:
                //如果删除成功，则重新查询列表
                MemberSyncdataUtil.getInstance(this).queryCollectionRecord(2, 1, 20);
                break;
        }
    }

    /**
     * Code 0 carries the play-history list and is handled like favorites code 2. This class has no
     * case 2, so the re-post below is only for other subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePlayEvent(MemberPlayEvent ev) {
        switch (ev.getCode()) {
            case 0:
                memberplaylist = ev.getList();
                // initPlayHistory adds history_listview to historylayout. It must therefore run
                // only once, and a non-null adapter marks that it has run.
                if (history_listview == null || memberPlayHistoryAdapter == null)
                    initPlayHistory(memberplaylist);
                else {
                    refreshHistoryAdapter();
                }
                //发送播放列表
                MemberPlayEvent ev1 = new MemberPlayEvent();
                ev1.setList(memberplaylist);
                ev1.setCode(2);
                EventBus.getDefault().post(ev1);
                break;
            case 1:
                //如果删除成功，则重新查询列表
                MemberSyncdataUtil.getInstance(this).queryPlayerRecord(0, 1, 20);
                break;
            case 7:
                //在这里特殊处理，会员登出后就显示本地历史记录
                refreshPlayOnloginout();
                break;
            case 8:
                // Whenever memberplaylist is non-null, memberPlayHistoryAdapter is assumed to
                // exist too, since it is used here without a check.
                if (memberplaylist != null) {
                    memberplaylist.clear();
                    memberPlayHistoryAdapter.setPlaylist(memberplaylist);
                    memberPlayHistoryAdapter.notifyDataSetChanged();
                    historylayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Rebuilds the history strip from local database records. It changes nothing on screen if the
     * strip was never built, and memberplaylist itself is not replaced.
     */
    private void refreshPlayOnloginout() {
        List<MemberPlayerBean> list = new ArrayList<>();
        List<DownLoadInfo> data = DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords();
        int len = data.size();
        for (int i = 0; i < len; i++) {
            DownLoadInfo info = data.get(i);
            MemberPlayerBean bean = new MemberPlayerBean();
            // Integer.parseInt throws NumberFormatException if a stored download id is not a
            // decimal int.
            bean.setVideoid(Integer.parseInt(info.getDownID()));
            bean.setVideoname(info.getDownName());
            bean.setVideoEpisode(info.getDownPosition());
            bean.setVideoimage(info.getDownImg());
            bean.setVideosource(info.getDownTag());
            // The cast narrows the stored progress to an int.
            bean.setPlaytime((int) info.getDownProgress());
            bean.setModifytime(info.getRec_date());
            list.add(bean);
        }
        if (memberPlayHistoryAdapter != null) {
            int i = list.size() > 0 ? View.VISIBLE : View.GONE;
            historylayout.setVisibility(i);
            memberPlayHistoryAdapter.setPlaylist(list);
            memberPlayHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The count is reset to 0 first because getMessageList adds to totalunreadnum instead of
     * setting it. When offline, refreshTotalcount(0) takes the count from 0 to -1, which hides the
     * badge.
     */
    private void refreshMessageList() {
        if (membermsglist != null) {
            membermsglist.clear();
        }
        totalunreadnum = 0;
        boolean isConnected = NetworkUtil.isNetworkConnected(this);
        if (isConnected) {
            getMessageList();
        } else {
            refreshTotalcount(0);
            MessageEvent messageEvent = new MessageEvent();
            messageEvent.setCode(11);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * 查询支付渠道列表并缓存
     */
    public void refreshPayforList() {
        if (PipiPlayerConstant.getInstance().paychannelList != null)
            PipiPlayerConstant.getInstance().paychannelList.clear();
        RetrofitServiceUtil service = RetrofitHttpUtil.init(this).getDefaultRetrofitService("https://m.videoapp.example");
        Observable<ResponseBody> observable = service.getPayforList();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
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
                            // new String(bytes) decodes with the platform default charset.
                            byte[] bytes = Base64.decode(responseBody.string(), android.util.Base64.DEFAULT);
                            String result = new String(bytes);
                            JSONArray arr = JSON.parseObject(result).getJSONArray("payment_type");
                            if (arr != null) {
                                int len = arr.size();
                                for (int i = 0; i < len; i++) {
                                    // getIntValue yields 0 when "id" is missing. paychannelList
                                    // must be non-null by the time a response arrives, since add
                                    // is called on it directly.
                                    int paychannel = arr.getJSONObject(i).getIntValue("id");
                                    PipiPlayerConstant.getInstance().paychannelList.add(paychannel);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * A positive delnum subtracts that many; 0 or less subtracts exactly one. For example, from 5,
     * delnum 3 gives 2 and delnum 0 gives 4. At 0 or below the badge is hidden, and only event 9
     * or getMessageList make it visible again.
     */
    private void refreshTotalcount(int delnum) {
        if (delnum > 0)
            totalunreadnum -= delnum;
        else
            totalunreadnum--;
        if (totalunreadnum <= 0) {
            totalcountText.setVisibility(View.GONE);
        } else {
            totalcountText.setText(StringUtils.hideMorenum(totalunreadnum, 99));
        }
    }

    /**
     * Code 7 lowers the total. Code 8 lowers the total and the local push count together. Code 9
     * adds one to both, which keeps rightunreadnum a part of totalunreadnum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageEvent(MessageEvent ev) {
        switch (ev.getCode()) {
            case 7:
                refreshTotalcount(ev.getDeletenum());
                break;

            case 8:
                refreshTotalcount(ev.getDeletenum());
                rightunreadnum--;
                break;

            case 9:
                rightunreadnum++;
                totalunreadnum++;
                totalcountText.setText(StringUtils.hideMorenum(totalunreadnum, 99));
                if (totalcountText.getVisibility() == View.GONE) {
                    totalcountText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Online and logged in loads server records. Online but logged out shows local database
     * history. Offline shows the cached JSON files. The downloads strip is always built from
     * DownCenter. showLoginState comes first so the user-info request starts early.
     */
    public void initData() {
        showLoginState();
        if (isConnected) {
            // SPUtils.get returns Object, so the value stored under haslogin must be a Boolean for
            // this cast to work.
            boolean haslogin = (boolean) SPUtils.get(this, SPUtils.haslogin, false);
            if (haslogin) {
                loadData();
            } else {
                showLocalPlay();
            }
        } else {
            showFromCache();
        }
        initDownload();
    }

    public void loadData() {
        MemberSyncdataUtil.getInstance(this).queryCollectionRecord(2, 1, 20);
        MemberSyncdataUtil.getInstance(this).queryPlayerRecord(0, 1, 20);
    }

    /**
     * False while a user-info request is in flight. The 2-second timer shows the loader only if
     * the request is still in flight then, so replies faster than 2 seconds never show it.
     */
    boolean hasDone = true;

    /**
     * Clears stored state in three ways. onError clears isvip and userinfo, keeps haslogin, and
     * sets isrequestok false. retCode 120 clears haslogin, isvip and userinfo. An unparseable body
     * clears haslogin and isvip but keeps userinfo.
     */
    private void getUserInfo() {
        hasDone = false;
        Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // If neither onCompleted nor onError has run within 2 seconds, the loader
                        // is shown and the profile views are hidden.
                        int i = hasDone ? View.GONE : View.VISIBLE;
                        progressloader.setVisibility(i);
                        if (progressloader.getVisibility() == View.VISIBLE) {
                            usericon.setVisibility(View.GONE);
                            account.setVisibility(View.GONE);
                            viptext.setVisibility(View.GONE);
                            duobaolayout.setVisibility(View.GONE);
                        }
                    }
                })
                .subscribe();

        RetrofitServiceUtil service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        Observable<ResponseBody> userinfoobservable = service.getUserInfo();
        userinfoobservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        hasDone = true;
                        progressloader.setVisibility(View.GONE);
                        usericon.setVisibility(View.VISIBLE);
                        account.setVisibility(View.VISIBLE);
                        viptext.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        SPUtils.put(context, SPUtils.isrequestok, false);
                        SPUtils.put(context, SPUtils.isvip, false);
                        SPUtils.put(context, SPUtils.userinfo, "");
                        usericon.setImageResource(R.drawable.newicon);
                        account.setText("登录/注册");
                        viptext.setVisibility(View.GONE);
                        hasDone = true;
                        progressloader.setVisibility(View.GONE);
                        usericon.setVisibility(View.VISIBLE);
                        account.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The code stays -1 when the body is not a JSON object. retCodes other
                        // than 0 and 120 leave the views as they are, and onCompleted still shows
                        // them afterwards.
                        int code = -1;
                        // isrequestok is set true on any response, whatever its retCode; only
                        // onError sets it false. onClick reads it to decide whether login_layout
                        // opens the login page.
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.isrequestok, true);
                        String json = RetrofitHttpUtil.getJsonString(responseBody);
                        JSONObject obj = JSON.parseObject(json);
                        if (obj != null) {
                            code = obj.getIntValue("retCode");
                            switch (code) {
                                case 0:
                                    json = obj.getString("result");
                                    // The raw "result" string is cached under userinfo before it
                                    // is parsed.
                                    SPUtils.put(context, SPUtils.userinfo, json);
                                    obj = obj.getJSONObject("result");
                                    handleUserInfo(obj);
                                    handlePPdbInfo(obj);
                                    break;
                                case 120:
                                    SPUtils.put(context, SPUtils.haslogin, false);
                                    SPUtils.put(context, SPUtils.isvip, false);
                                    SPUtils.put(context, SPUtils.userinfo, "");
                                    usericon.setImageResource(R.drawable.newicon);
                                    account.setText("登录/注册");
                                    viptext.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            SPUtils.put(context, SPUtils.haslogin, false);
                            SPUtils.put(context, SPUtils.isvip, false);
                            usericon.setImageResource(R.drawable.newicon);
                            account.setText("登录/注册");
                            viptext.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    /**
     * "isVip" is read as a Boolean and unboxed, so the field must be present. After the views are
     * updated, posts MemberOpenvipEvent codes 1 and 3 and DownloadEvent code 2 for other screens.
     */
    private void handleUserInfo(JSONObject obj) {
        String identifier = obj.getString("identifier");
        photo = obj.getString("photo");
        isVip = obj.getBoolean("isVip");
        String enddate = obj.getString("vipEndDate");
        String username = obj.getString("username");
        int sex = obj.getIntValue("sex");
        // A sex of 0 is stored as 2; all other values are kept as they are.
        if (sex == 0) {
            sex = 2;
        }
        userBean = new MemberUserBean();
        userBean.setIdentifier(identifier);
        userBean.setPhoto(photo);
        userBean.setVip(isVip);
        userBean.setVipEndDate(enddate);
        userBean.setUsername(username);
        userBean.setSex(sex);
        displayUserInfo(userBean);
        MemberOpenvipEvent ev = new MemberOpenvipEvent();
        ev.setRetCode(1);
        EventBus.getDefault().post(ev);
        MemberOpenvipEvent refreshwebview = new MemberOpenvipEvent();
        refreshwebview.setRetCode(3);
        EventBus.getDefault().post(refreshwebview);
        //判断是否显示绑定的提示
        judgeshowBindbtn();
        //更新下载界面
        DownloadEvent event = new DownloadEvent();
        event.setCode(2);
        EventBus.getDefault().post(event);
    }

    /**
     * When the username is empty, the identifier is shown and stored in its place.
     */
    private void displayUserInfo(MemberUserBean userBean) {
        SPUtils.put(context, SPUtils.isvip, isVip);
        SPUtils.put(context, SPUtils.photo, photo);
        String username = userBean.getUsername();
        String identifier = userBean.getIdentifier();
        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(identifier))
            username = identifier;
        SPUtils.put(context, SPUtils.member_nickname, username);
        SPUtils.put(context, SPUtils.username, userBean.getIdentifier());
        // This second write to SPUtils.username, with the display name, replaces the identifier
        // written just above.
        SPUtils.put(context, SPUtils.username, username);
        if (!TextUtils.isEmpty(identifier))
            SPUtils.put(context, SPUtils.identifier, identifier);
        if (photo != null && !photo.isEmpty()) {
            Glide.with(context).load(PipiPlayerConstant.SMALL_ICON + photo).skipMemoryCache(true).
                    error(R.drawable.newicon).diskCacheStrategy(DiskCacheStrategy.NONE).
                    transform(new GlideRoundTransform(context, 5)).override(100, 100).into(usericon);
        }
        account.setText(username);
        String enddate = userBean.getVipEndDate();
        if (isVip) {
            viptext.setVisibility(View.VISIBLE);
            viptext.setTextColor(getResources().getColor(R.color.vip_yellow));
            viptext.setText("VIP(有效期至:" + enddate + ")");
            // The default "" keeps equals() from running on null. The VIP line flashes 3 times
            // only when the end date differs from the last one stored, for example after a
            // renewal. The new date is then saved, with null saved as "".
            String lastvipEndDate = (String) SPUtils.get(context, SPUtils.vipEndDate, "");
            if (!lastvipEndDate.equals(enddate)) {
                viptext.setFlashCount(3);
                viptext.startFlash();
                //最新的过期时间重新赋值
                SPUtils.put(context, SPUtils.vipEndDate, enddate == null ? "" : enddate);
            }
            // The else branch makes privilegeslayout clickable but leaves openvip's visibility
            // unchanged.
            if (DateFormatUtil.getLeftDays(enddate) < 30) {//小于一个月的时候才提供续费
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
            viptext.setVisibility(View.VISIBLE);
            viptext.setTextColor(getResources().getColor(R.color.gray));
            viptext.setText(getString(R.string.regularmember));
            privilegeslayout.setEnabled(false);
            openvip.setText(getString(R.string.openviptxt));
            openvip.setVisibility(View.VISIBLE);
            openvip.setEnabled(true);
            openvip.setOnClickListener(this);
        }
    }


    /**
     * When the ad is not hidden, "profileTopAd" and its "desc" must be present. The object is
     * dereferenced and contains() is called on desc without null checks. "profileTopAdHidden" is
     * unboxed, so it must be present too. link is kept in dbUrl for clicks on duobaolayout and
     * duobaobtn.
     */
    private void handlePPdbInfo(JSONObject obj) {
        boolean isHidden = obj.getBoolean("profileTopAdHidden");
        if (isHidden) {
            duobaolayout.setVisibility(View.GONE);
        } else {
            JSONObject jsonObject = obj.getJSONObject("profileTopAd");
            String iconurl = jsonObject.getString("newicon");
            String desc = jsonObject.getString("desc");
            String buttonText = jsonObject.getString("buttonText");
            String link = jsonObject.getString("link");
            duobaolayout.setVisibility(View.VISIBLE);
            duobaobtn.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(desc))
                duobaotxt.setText(desc);
            if (!TextUtils.isEmpty(buttonText))
                duobaobtn.setText(buttonText);

            dbUrl = link;

            Glide.with(VLCApplication.getAppContext()).load(iconurl).
                    placeholder(R.drawable.vip_duobao1).into(duobaoicon);

            // A desc containing "领取" is shown in red and flashes 3 times. Any other desc is shown
            // in vip_yellow.
            if (desc.contains("领取")) {
                duobaotxt.setTextColor(Color.RED);
                duobaotxt.setFlashCount(3);
                duobaotxt.startFlash();
            } else
                duobaotxt.setTextColor(getResources().getColor(R.color.vip_yellow));
        }
    }

    /**
     * Only temporary guest accounts change the bind prompt. For other accounts its visibility is
     * left as it was.
     */
    private void judgeshowBindbtn() {
        boolean isTemp = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.tempguest, false);
        boolean hasBind = (boolean) SPUtils.get(this, SPUtils.hasBind, false);
        if (isTemp) {
            int visibility = hasBind ? View.GONE : View.VISIBLE;
            bindinfo.setVisibility(visibility);
        }
    }

    /**
     * If LibVlcException is thrown, mTaskList stays null, downcount stays 0, and the strip is
     * hidden below.
     */
    private void initDownload() {
        if (memberDownloadAdapter != null) {
            refreshDownloadAdapter();
            return;
        }
        try {
            mTaskList = DownCenter.getInstance().getMergeDownTaskList();
            downcount = mTaskList.size();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        HorizontalListView download_list = new HorizontalListView(this);
        download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (mTaskList != null && mTaskList.size() > 0 && i >= 0) {
                    try {
                        if (i < mTaskList.size()) {
                            Intent intent = new Intent(context, Activity_DownLoadInfo.class);
                            // Positions are shown newest first: tap i opens task downcount - 1 -
                            // i. For example, with 5 tasks, tap 0 opens task 4. A mapped index
                            // outside the list is caught below and the tap is dropped.
                            intent.putExtra("movId", mTaskList.get(downcount - 1 - i).get("movId"));
                            intent.putExtra("movie_name",mTaskList.get(downcount - 1 - i).get("img"));
                            startActivity(intent);
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        memberDownloadAdapter = new MemberDownloadAdapter(this);
        if (mTaskList != null)
            memberDownloadAdapter.setmTaskList(mTaskList);
        download_list.setAdapter(memberDownloadAdapter);
        memberDownloadAdapter.notifyDataSetChanged();

        // The height is screenWidth / 2 - 20. For example, a width of 720 gives 340.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 2 - 20);
        params.gravity = Gravity.CENTER_VERTICAL;
        downloadlayout.addView(download_list, params);
        if ((mTaskList == null) ||
                (mTaskList != null && mTaskList.size() == 0))
            downloadlayout.setVisibility(View.GONE);
        else
            downloadlayout.setVisibility(View.VISIBLE);
    }

    /**
     * Taps read the adapter's current list, so they follow later setPlaylist calls. Offline taps
     * show the network dialog. A member record marked as a VIP video, in APP_TYPE 0, opens the VIP
     * page for non-VIP users. Every other record opens the movie page.
     */
    private void initPlayHistory(List<MemberPlayerBean> playlist) {
        history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean isConnected = NetworkUtil.isNetworkConnected(context);
                // get(i) runs before the network check and throws if i is outside the adapter's
                // list.
                MemberPlayerBean down = memberPlayHistoryAdapter.getPlaylist().get(i);
                if (isConnected && down != null) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MovieInfo info = new MovieInfo();
                    info.setId(String.valueOf(down.getVideoid()));
                    info.setName(down.getVideoname());
                    info.setImg(down.getVideoimage());
                    info.setPosition(down.getVideoEpisode());
                    info.setIsvipVideo(down.isVipVideo());
                    intent.putExtra("movieInfo", info);
                    intent.putExtra("movieTag", down.getVideosource());
                    intent.putExtra("fromHistroy", true);
                    intent.putExtra("playtime", down.getPlaytime());
                    //如果是会员记录，VIP视频且用户不是VIP则跳到VIP页面，否则播放
                    if (down.isVipRec()) {
                        intent.putExtra("from", 0);
                        if (PipiPlayerConstant.APP_TYPE == 0) {

                            boolean isvip = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.isvip, false);

                            if (down.isVipVideo() && !isvip) {
                                intent.setClass(VLCApplication.getAppContext(), Activity_MemberOpenVip.class);
                            } else {
                                intent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                            }
                        } else if (PipiPlayerConstant.APP_TYPE == 1) {
                            intent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                        }
                    } else {//如果是本地记录，则直接播放
                        intent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                    }
                    startActivity(intent);
                } else {
                    DialogUtil.getInstance(Activity_MemberCenter.this).showNetworkDialog();
                }
            }
        });
        memberPlayHistoryAdapter = new MemberPlayHistoryAdapter(this);
        memberPlayHistoryAdapter.setPlaylist(playlist);
        history_listview.setAdapter(memberPlayHistoryAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 2 - 20);
        if (history_listview.getParent() == null)
            historylayout.addView(history_listview, params);
        if (playlist != null && playlist.size() > 0)
            historylayout.setVisibility(View.VISIBLE);
        else
            historylayout.setVisibility(View.GONE);
    }

    /**
     * The 20-item limit matches the page size of 20 used in the collection query. The VISIBLE set
     * before addView is overridden by the size check that follows.
     */
    private void initSaveRecord(List<MemberSaveBean> savelist) {
        save_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                boolean isConnected = NetworkUtil.isNetworkConnected(Activity_MemberCenter.this);
                // get(i) runs before the network check and throws if i is outside the adapter's
                // list.
                MemberSaveBean bean = memberSaveRecordAdapter.getSavelist().get(i);
                if (isConnected && bean != null) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MovieInfo info = new MovieInfo();
                    info.setId(String.valueOf(bean.getVideoid()));
                    info.setName(bean.getVideoname());
                    info.setImg(bean.getVideoimage());
                    info.setIsvipVideo(bean.isVipVideo());
                    intent.putExtra("movieInfo", info);
                    //如果是会员记录，VIP视频且用户不是VIP则跳到VIP页面，否则播放
                    if (bean.isVipRec()) {
                        intent.putExtra("from", 0);
                        if (PipiPlayerConstant.APP_TYPE == 0) {
                            boolean isvip = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.isvip, false);
                            if (bean.isVipVideo() && !isvip) {
                                intent.setClass(VLCApplication.getAppContext(), Activity_MemberOpenVip.class);
                            } else {
                                intent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                            }
                        } else if (PipiPlayerConstant.APP_TYPE == 1) {
                            intent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                        }
                    } else {//如果是本地记录，则直接播放
                        intent.setClass(VLCApplication.getAppContext(), Activity_MovieInfo.class);
                    }
                    startActivity(intent);
                } else {
                    DialogUtil.getInstance(Activity_MemberCenter.this).showNetworkDialog();
                }
            }
        });
        memberSaveRecordAdapter = new MemberSaveRecordAdapter(this);
        memberSaveRecordAdapter.setLimit(20);
        memberSaveRecordAdapter.setSavelist(savelist);
        save_listview.setAdapter(memberSaveRecordAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 2 - 20);
        savelayout.setVisibility(View.VISIBLE);
        if (save_listview.getParent() == null)
            savelayout.addView(save_listview, params);
        if (savelist != null && savelist.size() > 0)
            savelayout.setVisibility(View.VISIBLE);
        else
            savelayout.setVisibility(View.GONE);
    }

    /**
     * If LibVlcException is thrown, the previous mTaskList is kept. Only an empty list hides the
     * strip; a null list leaves it visible.
     */
    public void refreshDownloadAdapter() {
        try {
            mTaskList = DownCenter.getInstance().getMergeDownTaskList();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        if (mTaskList != null && memberDownloadAdapter != null) {
            downcount = mTaskList.size();
            memberDownloadAdapter.setmTaskList(mTaskList);
            memberDownloadAdapter.notifyDataSetChanged();
        }

        if (mTaskList != null && mTaskList.size() == 0) {
            downloadlayout.setVisibility(View.GONE);
        } else {
            downloadlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list changes nothing. An empty list hides the strip. A non-empty list refreshes the
     * strip only once its adapter exists.
     */
    public void refreshHistoryAdapter() {
        if (memberplaylist != null && memberplaylist.size() == 0 && historylayout != null) {
            historylayout.setVisibility(View.GONE);
        } else if (memberplaylist != null && memberplaylist.size() > 0 && memberPlayHistoryAdapter != null) {
            if (historylayout.getVisibility() == View.GONE)
                historylayout.setVisibility(View.VISIBLE);
            memberPlayHistoryAdapter.setPlaylist(memberplaylist);
            memberPlayHistoryAdapter.notifyDataSetChanged();
        }
    }

    public void refreshSaveRecordAdapter() {
        if (membersavelist != null && membersavelist.size() == 0 && savelayout != null) {
            savelayout.setVisibility(View.GONE);
        } else if (membersavelist != null && membersavelist.size() > 0 && memberSaveRecordAdapter != null) {
            if (savelayout.getVisibility() == View.GONE)
                savelayout.setVisibility(View.VISIBLE);
            memberSaveRecordAdapter.setSavelist(membersavelist);
            memberSaveRecordAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The isRegistered check avoids the exception EventBus throws when the same subscriber
     * registers twice. The touch listeners let the horizontal strips scroll inside the ScrollView.
     */
    private void initEvent() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        VLCApplication.getInstance().addActivity(this);
        download_item.setOnClickListener(this);
        info_item.setOnClickListener(this);
        setting_item.setOnClickListener(this);
        history_item.setOnClickListener(this);
        save_item.setOnClickListener(this);
        localvideo_item.setOnClickListener(this);
        downloadlayout.setOnTouchListener(this);
        historylayout.setOnTouchListener(this);
        savelayout.setOnTouchListener(this);
        openvip.setOnClickListener(this);
        login_layout.setOnClickListener(this);
        usericon.setOnClickListener(this);
        bindinfo.setOnClickListener(this);
        duobaolayout.setOnClickListener(this);
    }

    /**
     * Both title-bar buttons only finish this screen; they log different analytics labels.
     */
    private void initTitleBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
            actionBar.hide();
        titleBar.setBtnClickListener(new MyTitleBar.ClickListener() {
            @Override
            public void onLeftClick() {
                MobclickAgent.onEvent(Activity_MemberCenter.this, "User_Center_Click", "返回");
                finish();
            }

            @Override
            public void onRightClick() {
                MobclickAgent.onEvent(Activity_MemberCenter.this, "User_Center_Click", "主页");
                finish();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.membercenter;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Logged in and online fetches the user. In every other case the guest view is shown and isvip
     * is stored as false.
     */
    public void showLoginState() {
        boolean haslogin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
        boolean isConnected = NetworkUtil.isNetworkConnected(this);
        if (isConnected && haslogin) {
            getUserInfo();
        } else {
            usericon.setImageResource(R.drawable.newicon);
            account.setText("登录/注册");
            viptext.setText("");
            viptext.setTextColor(getResources().getColor(R.color.gray));
            viptext.setVisibility(View.GONE);
            duobaobtn.setVisibility(View.GONE);
            duobaolayout.setVisibility(View.GONE);
            refreshbtn.setVisibility(View.GONE);
            openvip.setText(getString(R.string.openviptxt));
            openvip.setVisibility(View.VISIBLE);
            SPUtils.put(this, SPUtils.isvip, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregistering before release() means no event handler runs after the static lists are set to
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        release();
    }

    /**
     * Clears the static lists so they do not outlive this screen. Other screens that read them
     * must handle null.
     */
    private void release() {
        memberplaylist = null;
        membersavelist = null;
        membermsglist = null;
    }

    /**
     * isrequestok defaults to true, so a missing value does not force the login page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_layout:
                boolean haslogin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
                boolean isRequestOk = (boolean) SPUtils.get(context, SPUtils.isrequestok, true);
                boolean isConnected = NetworkUtil.isNetworkConnected(this);
                // Opens the login page when the user is logged out, offline, or the last user-info
                // request failed.
                if (!haslogin || !isConnected || !isRequestOk) {
                    MobclickAgent.onEvent(this, "User_Center_Click", "会员登录");
                    jumptoOtherActivity(Activity_MemberGuideLogin.class);
                } else {
                    boolean isTemp = (boolean) SPUtils.get(this, SPUtils.tempguest, false);
                    boolean hasBind = (boolean) SPUtils.get(this, SPUtils.hasBind, false);
                    //如果是未绑定的临时账号，则跳转到绑定页面
                    if (isTemp && !hasBind) {
                        jumptoOtherActivity(Activity_MemberThirdBind.class);
                    }
                    // A logged-in user who is neither a VIP nor an unbound temporary account gets
                    // no action on this tap.
                    if (isVip && !isTemp) {
                        Intent newintent = new Intent(this, Activity_MemberCharge.class);
                        newintent.putExtra("userbean", userBean);
                        startActivity(newintent);
                    }
                }
                break;
            case R.id.download_item:
                MobclickAgent.onEvent(this, "User_Center_Click", "我的下载");
                jumptoOtherActivity(Activity_DownLoad.class);
                break;
            case R.id.usericon:
                boolean haslogin1 = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
                if (!haslogin1) {//未登录
                    jumptoOtherActivity(Activity_MemberGuideLogin.class);
                } else {
                    String imageulr = photo != null && photo.startsWith("/") ? photo : PipiPlayerConstant.BIG_ICON + photo;
                    JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberImageDetial.class, new String[]{imageulr});
                }
                break;
            case R.id.duobaolayout:
            case R.id.duobaobtn:
                if (!TextUtils.isEmpty(dbUrl)) {
                    Intent intent = new Intent(this, Activity_Webview.class);
                    intent.putExtra("url", dbUrl);
                    intent.putExtra("from", FromEvent.FROM_PPDB);
                    startActivity(intent);
                }
                break;
            case R.id.privilegeslayout:
                jumptoOtherActivity(Activity_MemberOpenVip.class);
                break;
            case R.id.bindinfo:
                jumptoOtherActivity(Activity_MemberThirdBind.class);
                break;
            case R.id.openvip:
                MobclickAgent.onEvent(this, "User_Center_Click", "VIP");
                jumptoOtherActivity(Activity_MemberOpenVip.class);
                break;
            case R.id.history_item:
                MobclickAgent.onEvent(this, "User_Center_Click", "播放记录");
                jumptoOtherActivity(Activity_MemberPlay.class);
                break;
            case R.id.info_item:
                MobclickAgent.onEvent(this, "User_Center_Click", "我的消息");
                Intent intent = new Intent(this, Activity_MembermsgCenter.class);
                // The unread messages that are not local pushes are passed as total minus right.
                intent.putExtra("leftunread", totalunreadnum - rightunreadnum);
                intent.putExtra("rightunread", rightunreadnum);
                startActivity(intent);
                break;
            case R.id.localvideo_item:
                MobclickAgent.onEvent(this, "User_Center_Click", "本地");
                jumptoOtherActivity(MainLocalActivity.class);
                break;
            case R.id.save_item:
                MobclickAgent.onEvent(this, "User_Center_Click", "我的收藏");
                jumptoOtherActivity(Activity_MemberSave.class);
                break;
            case R.id.setting_item:
                jumptoOtherActivity(Activity_MemberSetting.class);
                break;
        }
    }

    private void jumptoOtherActivity(Class cls) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    /**
     * While a finger is down on a strip, the ScrollView is asked not to intercept, so horizontal
     * swipes reach the list. ACTION_UP releases that request. Returning false lets the strip still
     * receive the event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            rootview.requestDisallowInterceptTouchEvent(false);
        } else {
            rootview.requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    private void showFromCache() {
        showSaveCache();
        showPlayerCache();
    }

    /**
     * The file's "result" object holds a further "result" field that is itself a JSON string, so
     * it is parsed twice. Parse errors are not caught here.
     */
    private void showSaveCache() {
        String result = readFromFile("savecache.txt");
        if (result != null) {
            String json = JSON.parseObject(result).getJSONObject("result").getString("result");
            JSONArray arr = JSON.parseArray(json);
            int len = arr.size();
            List<MemberSaveBean> list = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                MemberSaveBean bean = new MemberSaveBean();
                JSONObject obj = arr.getJSONObject(i);
                bean.setVideoid(obj.getLong("videoid"));
                bean.setVideoname(obj.getString("videoname"));
                bean.setVideoimage(obj.getString("videoimage"));
                bean.setVideoscore(obj.getFloat("videoscore"));
                list.add(bean);
            }
            initSaveRecord(list);
        }
    }

    private void showPlayerCache() {
        String result = readFromFile("playercache.txt");
        if (result != null) {
            List<MemberPlayerBean> list = new ArrayList<>();
            // "result" -> "result" is a JSON string and is parsed again. The getInteger values are
            // unboxed by the setters, so missing fields throw.
            String json = JSON.parseObject(result).getJSONObject("result").getString("result");
            JSONArray arr = JSON.parseArray(json);
            int len = arr.size();
            for (int i = 0; i < len; i++) {
                JSONObject obj = arr.getJSONObject(i);
                MemberPlayerBean bean = new MemberPlayerBean();
                bean.setVideoid(obj.getInteger("videoid"));
                bean.setVideoname(obj.getString("videoname"));
                bean.setVideoEpisode(obj.getInteger("videoEpisode"));
                bean.setVideoimage(obj.getString("videoimage"));
                bean.setVideosource(obj.getString("videosource"));
                bean.setPlaytime(obj.getInteger("playtime"));
                bean.setModifytime(obj.getString("modifytime"));
                list.add(bean);
            }
            initPlayHistory(list);
        }
    }

    /**
     * Uses the same mapping as refreshPlayOnloginout, but also builds the strip and publishes the
     * list as memberplaylist.
     */
    private void showLocalPlay() {
        List<MemberPlayerBean> list = new ArrayList<>();
        List<DownLoadInfo> data = DBHelperDao.getDBHelperDaoInstace().getLocalPlayerRecords();
        int len = data.size();
        for (int i = 0; i < len; i++) {
            DownLoadInfo info = data.get(i);
            MemberPlayerBean bean = new MemberPlayerBean();
            bean.setVideoid(Integer.parseInt(info.getDownID()));
            bean.setVideoname(info.getDownName());
            bean.setVideoEpisode(info.getDownPosition());
            bean.setVideoimage(info.getDownImg());
            bean.setVideosource(info.getDownTag());
            bean.setPlaytime((int) info.getDownProgress());
            bean.setModifytime(info.getRec_date());
            list.add(bean);
        }
        initPlayHistory(list);
        memberplaylist = list;
    }

    /**
     * Returns null when imgCache is unset, the file does not exist or is empty, or opening the file
     * fails. The bytes are decoded as UTF-8.
     */
    public String readFromFile(String filename) {
        String s = null;
        StringBuilder builder = null;
        if (FileUtils.imgCache != null) {
            File file = new File(FileUtils.imgCache.getAbsolutePath() + File.separator + filename);
            if (file.exists()) {
                try {
                    FileInputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[in.available()];
                    builder = new StringBuilder();
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        builder.append(new String(buffer, 0, len, "UTF-8"));
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (builder != null && builder.length() > 0) {
                    s = builder.toString();
                }
            }
        }
        return s;
    }

    /**
     * Builds its own Retrofit, whose client depends on haslogin. Only retCode 0 is handled. The
     * count is added to totalunreadnum, so callers reset it first. Afterwards posts MessageEvent
     * 10 with the total, then 11.
     */
    private void getMessageList() {
        boolean haslogin = (boolean) SPUtils.get(this, SPUtils.haslogin, false);
        Retrofit retrofit = new Retrofit.Builder().
                baseUrl(PipiPlayerConstant.BASE_ADDRESS).
                addCallAdapterFactory(RxJavaCallAdapterFactory.create()).
                client(RetrofitHttpUtil.init(this).getDefaultClient(this, haslogin)).
                build();
        RetrofitServiceUtil service = retrofit.create(RetrofitServiceUtil.class);
        Observable<ResponseBody> observable = service.getMessageList();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        int code = -1;
                        String json = null;
                        try {
                            json = responseBody.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (json != null) {
                            JSONObject obj = JSON.parseObject(json);
                            code = obj.getIntValue("retCode");
                            switch (code) {
                                case 0:
                                    obj = obj.getJSONObject("result");
                                    JSONArray arr = null;
                                    try {
                                        arr = obj.getJSONArray("messages");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (arr != null && arr.size() > 0) {
                                        int len = arr.size();
                                        // Created on first use. parseMsg appends to this list
                                        // without a check, so it must exist before the loop.
                                        if (membermsglist == null) {
                                            membermsglist = new ArrayList<MessageBean>();
                                        }
                                        for (int i = 0; i < len; i++) {
                                            obj = arr.getJSONObject(i);
                                            parseMsg(obj);
                                        }
                                        if (membermsglist.size() > 0) {
                                            saveSystemMsg(membermsglist);
                                            for (int j = 0; j < membermsglist.size(); j++) {
                                                // Only messages with state 0 count as unread.
                                                if (membermsglist.get(j).getState() == 0)
                                                    totalunreadnum++;
                                            }
                                        }
                                    }
                                    // The local unread push count replaces rightunreadnum and is
                                    // then added to the total.
                                    rightunreadnum = DBHelperDao.getDBHelperDaoInstace().getUnreadLocalpushmsg();

                                    totalunreadnum = totalunreadnum + rightunreadnum;

                                    int countVisibility = totalunreadnum > 0 ? View.VISIBLE : View.GONE;
                                    totalcountText.setText(StringUtils.hideMorenum(totalunreadnum, 99));
                                    totalcountText.setVisibility(countVisibility);
                                    //发送总的未读数设置
                                    MessageEvent ev = new MessageEvent();
                                    ev.setCode(10);
                                    ev.setTotal(totalunreadnum);
                                    EventBus.getDefault().post(ev);

                                    MessageEvent messageEvent = new MessageEvent();
                                    messageEvent.setCode(11);
                                    EventBus.getDefault().post(messageEvent);

                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * 专门保存系统类型的消息
     */
    private void saveSystemMsg(List<MessageBean> list) {
        // Stores only messages that parseMsg tagged "5" (type 1), and skips ids already in the
        // database.
        if (list != null && list.size() > 0) {
            for (MessageBean bean : list) {
                if ("5".equals(bean.getPush_style())) {
                    boolean isExist = DBHelperDao.getDBHelperDaoInstace().isExistMsg(bean.getMessage_id());
                    if (!isExist)
                        DBHelperDao.getDBHelperDaoInstace().addPushMessage(bean);
                }
            }
        }
    }

    /**
     * Keeps only categories 1 to 3 with status 1 that have not expired. Empty descriptions fall
     * back to the link. For type 1, the local state overrides the server's read flag: 2 drops the
     * message, 1 marks it read, and a SQLiteException counts as 0.
     */
    private void parseMsg(JSONObject obj) {
        boolean isValide;
        int category = obj.getIntValue("category");
        int type = obj.getIntValue("type");
        switch (category) {
            case 1:
            case 2:
            case 3:
                String title = obj.getString("title");
                String description = obj.getString("description");
                String link = obj.getString("link");
                String expireTime = obj.getString("expireTime");
                String id = obj.getString("id");
                int status = obj.getIntValue("status");
                int read = obj.getIntValue("read");
                isValide = status == 1 ? true : false;
                if (isValide) {
                    boolean timeout;
                    String format = "yyyy-MM-dd HH:mm:ss";
                    String now = DateFormatUtil.setFormat(format);
                    // A result of 1 is treated as expired.
                    int result = DateFormatUtil.compare(now, expireTime, format);
                    if (result == 1) {
                        timeout = true;
                    } else {
                        timeout = false;
                    }
                    if (!timeout) {
                        MessageBean bean = new MessageBean();
                        bean.setCategory(category);
                        bean.setMessage_id(id);
                        bean.setMessage_title(title);
                        bean.setExpireTime(expireTime);
                        if (!TextUtils.isEmpty(description)) {
                            bean.setMessage_content(description);
                        } else {
                            bean.setMessage_content(link);
                        }
                        bean.setAc_url(link);
                        bean.setState(read);
                        if (type == 1) {
                            int msgstate = 0;
                            try {
                                msgstate = DBHelperDao.getDBHelperDaoInstace().getMsgstate(id);
                            } catch (SQLiteException e) {
                                e.printStackTrace();
                            }
                            if (msgstate != 2) {
                                bean.setPush_style("5");//专门给系统类型的消息加tag
                                if (msgstate == 1)
                                    bean.setState(msgstate);
                                membermsglist.add(bean);
                            }
                        } else {
                            membermsglist.add(bean);
                        }
                    }
                }
                break;
        }
    }
}
