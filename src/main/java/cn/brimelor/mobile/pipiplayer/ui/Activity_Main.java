/*
 * Hosts the main screen: a four-page ViewPager driven by a bottom TabLayout, plus an overlay list
 * that can be shown or hidden with a circular reveal. Setup runs in a fixed order in init: it
 * registers eight broadcast receivers, joins the application's activity list, and fetches a
 * Base64-wrapped JSON config that fills shared lists on the PipiPlayerConstant singleton. It then
 * registers with EventBus, schedules a delayed version check, reports a logged-in user to the
 * native layer, and builds the tabs and the overlay. EventBus subscribers switch pages, keep an
 * unread counter, and refresh VIP download limits, while a Handler receives the version task's
 * results. Back presses go through a two-press exit, and onDestroy undoes the receiver and
 * EventBus registrations.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.animation.Animator;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.brimelor.mobile.pipiplayer.CompleteReceiver;
import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.DownTask;
import cn.brimelor.mobile.pipiplayer.GetuiPushReceiver;
import cn.brimelor.mobile.pipiplayer.HdmiReceiver;
import cn.brimelor.mobile.pipiplayer.NetWorkStateReceiver;
import cn.brimelor.mobile.pipiplayer.NotificationClickReceiver;
import cn.brimelor.mobile.pipiplayer.PhoneStateReceiver;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.RepeatLocationReceiver;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.BottomBarAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.TypesAdapter;
import cn.brimelor.mobile.pipiplayer.asyctask.GetVersionAsyncTask;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.DownloadAPK;
import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.beans.JumppageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MessageEvent;
import cn.brimelor.mobile.pipiplayer.beans.NetstateEvent;
import cn.brimelor.mobile.pipiplayer.beans.TypeInfo;
import cn.brimelor.mobile.pipiplayer.beans.TypesEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.RemoteControlClientReceiver;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;
import cn.brimelor.mobile.pipiplayer.util.LocationHelper;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.view.ApkUpdateDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Activity_Main extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Static flag raised in onResume; this class never lowers it, so once true it stays true for
     * the rest of the process.
     */
    public static boolean isRunning = false;
    /**
     * The application context, not the activity; the user-info request uses it for preference
     * writes in its error path.
     */
    private Context context;
    /**
     * Each receiver field below is created and registered in registerAReceiver and released in
     * unRegisterAllReceiver.
     */
    private NetWorkStateReceiver mBroadcast;
    private PhoneStateReceiver phoneStateReceiver;
    private RemoteControlClientReceiver remoteControlClientReceiver;
    private CompleteReceiver completeReceiver;
    private HdmiReceiver hdmiReceiver;
    private RepeatLocationReceiver repeatLocationReceiver;
    private GetuiPushReceiver getuiPushReceiver;
    private NotificationClickReceiver notificationClickReceiver;


    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press always shows the toast, because the current time minus 0 is far above 2000.
     * The exit report also uses it as the session end time.
     */
    private long exitTime = 0;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Unread count: MessageEvent codes 7 and 8 lower it, 9 and 10 raise or set it, and
     * NetstateEvent code 1 resets it. The decrement path clamps it at 0.
     */
    private int totalunreadnum;
    /**
     * The pager's fragments in tab order, so index 0..3 lines up with the icon switch cases and
     * the page numbers used by the event handlers.
     */
    private List<Fragment> list;
    /**
     * Read and written only through getMap and setMap.
     */
    private Map<String, TypeInfo> map;

    /**
     * Besides feeding the pager, this adapter supplies each tab's custom view, so initPageAdapter
     * must run before initTabIcon.
     */
    BottomBarAdapter adapter;
    /**
     * Overlay layout. While it is visible, onKeyDown swallows the back key.
     */
    private RelativeLayout alltypes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_frame);
        context = VLCApplication.getAppContext();
        // The status bar is styled before init builds the views and starts the background work.
        ScreenUtil.initStatusBar(this, R.color.bg_bar);
        init();
    }

    private void init() {
        // Receivers are registered first so that broadcasts arriving during the rest of setup are
        // caught.
        registerAReceiver();
        VLCApplication.getInstance().addActivity(this);
        // The try covers only building and subscribing the request. Network failures arrive later
        // in the subscriber's empty onError and do not reach this catch.
        try {
            addMovieSource();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration happens before the version check and the UI setup, so events posted from
        // then on reach this activity's @Subscribe methods.
        EventBus.getDefault().register(this);
        checkUpdate();
        reportUid();
        initBottomBar();
        initTypesView();
    }

    /**
     * Finds the overlay and attaches a vertical list backed by TypesAdapter; the rows come from
     * that adapter.
     */
    private void initTypesView() {
        alltypes = (RelativeLayout) findViewById(R.id.alltypes);
        RecyclerView recycleview = (RecyclerView) findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        TypesAdapter typesAdapter=new TypesAdapter();
        recycleview.setAdapter(typesAdapter);
    }

    private void initBottomBar() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be on the pager before setupWithViewPager, which creates one tab per
        // adapter page.
        initPageAdapter();
        tabLayout.setupWithViewPager(viewPager);
        // Every selection change repaints all four tab icons, so the previous selection never has
        // to be remembered.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeTabIcon(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Runs after setupWithViewPager because the tabs exist only from that point.
        initTabIcon();
    }

    /**
     * Gives each tab a fresh custom view from the adapter; the cast requires that view to be an
     * ImageView. Tab 0 gets its selected image because page 0 is shown first, and tabs 1 to 3 get
     * their unselected images.
     */
    private void initTabIcon() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView());
            switch (i) {
                case 0:
                    ((ImageView) tabLayout.getTabAt(i).getCustomView()).setImageResource(R.drawable.home2);
                    break;
                case 1:
                    ((ImageView) tabLayout.getTabAt(i).getCustomView()).setImageResource(R.drawable.redian1);
                    break;
                case 2:
                    ((ImageView) tabLayout.getTabAt(i).getCustomView()).setImageResource(R.drawable.findicon1);
                    break;
                case 3:
                    ((ImageView) tabLayout.getTabAt(i).getCustomView()).setImageResource(R.drawable.person1);
                    break;
            }
        }
    }

    /**
     * Rebuilds every tab's image from the selected position. For example, position 2 gives home1,
     * redian1, findicon2 and person1; each case picks the "2" drawable only when its index equals
     * position.
     */
    private void changeTabIcon(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            int id = 0;
            ImageView tab = (ImageView) tabLayout.getTabAt(i).getCustomView();
            switch (i) {
                case 0:
                    if (i == position) {
                        id = R.drawable.home2;
                    } else {
                        id = R.drawable.home1;
                    }
                    break;
                case 1:
                    if (i == position) {
                        id = R.drawable.redian2;
                    } else {
                        id = R.drawable.redian1;
                    }
                    break;
                case 2:
                    if (i == position) {
                        id = R.drawable.findicon2;
                    } else {
                        id = R.drawable.findicon1;
                    }
                    break;
                case 3:
                    if (i == position) {
                        id = R.drawable.person2;
                    } else {
                        id = R.drawable.person1;
                    }
                    break;
            }
            tab.setImageResource(id);
        }
    }

    /**
     * Page order fixes the meaning of indexes elsewhere: handleTypesEvent selects 1
     * (VideoFragment) and handlePageEvent selects 0 (HomeFragment).
     */
    private void initPageAdapter() {
        list = new ArrayList<>();
        list.add(new HomeFragment());
        list.add(new VideoFragment());
        list.add(new Fragment_Search());
        list.add(new Fragment_MemberCenter());
        FragmentManager manager = getSupportFragmentManager();
        adapter = new BottomBarAdapter(this, manager, list);
        viewPager.setAdapter(adapter);
    }

    /**
     * Runs only when the stored login flag is set. An empty uid is skipped, and a non-empty uid
     * must hold a decimal integer for parseInt before it is passed to the native login call with
     * the username.
     */
    private void reportUid() {
        boolean haslogin = (boolean) SPUtils.get(this, SPUtils.haslogin, false);
        if (haslogin) {
            String uid = (String) SPUtils.get(this, SPUtils.uid, "");
            String username = (String) SPUtils.get(this, SPUtils.username, "");
            try {
                if (!TextUtils.isEmpty(uid)) {
                    Util.getLibVlcInstance().nativeUserLogin(Integer.parseInt(uid), username);
                }
            } catch (LibVlcException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for a version check only when this is not the first launch, no notice has been stored,
     * and show is true.
     */
    private void checkUpdate() {
        boolean ISFIRST = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.first, true);
        boolean hasnotice = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.hasnotice, false);
        Intent it = getIntent();
        // show stays true only when the intent has no extras at all. If extras exist without a
        // "showupdate" key, getBoolean returns false and no check runs.
        boolean show = true;
        if (it != null) {
            Bundle bundle = it.getExtras();
            if (bundle != null) {
                show = bundle.getBoolean("showupdate");
            }
        }
        if (!ISFIRST && !hasnotice && show) {
            // After a 2-second delay the task is created and executed on the main thread because
            // of observeOn. It receives the handler, so its results come back as messages 273 and
            // 274.
            Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    GetVersionAsyncTask getVersionAsyncTask = new GetVersionAsyncTask(VLCApplication.getAppContext(), handler);
                    getVersionAsyncTask.execute();
                }
            });
        }
    }


    /**
     * Fetches the config from HTTPS + M_PIPI_CN. There is no observeOn, so onNext runs on an io
     * thread and writes straight into the shared sourcesList and paychannelList. Errors and
     * completion are ignored.
     */
    private void addMovieSource() {
        RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.HTTPS + PipiPlayerConstant.M_PIPI_CN)
                .getNewMovieSource().subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody body) {
                String bodyjson = null;
                try {
                    // If reading fails, bodyjson stays null, the decode below throws, the catch
                    // handles it, and decodedata stays null, so nothing is stored.
                    bodyjson = body.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                JSONObject decodedata = null;
                try {
                    // The body is Base64 text wrapping JSON. The bytes are turned into a String
                    // with the platform default charset before parsing.
                    byte[] result = Base64.decode(bodyjson, Base64.DEFAULT);
                    bodyjson = new String(result);
                    decodedata = JSON.parseObject(bodyjson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (decodedata != null) {
                    // "phone_source_icon" holds an object keyed by source name. Each value is
                    // turned back into JSON text with toString, read by Gson into MovieSource, and
                    // only its url is stored under the same key, so a repeated key overwrites the
                    // earlier url.
                    String sources = decodedata.getString("phone_source_icon");
                    Map<String, Object> maps = JSON.parseObject(sources, new TypeReference<Map<String, Object>>() {
                    }.getType());
                    Iterator iterator = maps.keySet().iterator();
                    while (iterator.hasNext()) {
                        Object key = iterator.next();
                        String sourceinfo = maps.get(key).toString();
                        Gson gson1 = new Gson();
                        MovieSource movieSource = gson1.fromJson(sourceinfo, MovieSource.class);
                        PipiPlayerConstant.getInstance().sourcesList.put(key.toString(), movieSource.getUrl());
                    }
                    // Each entry of "payment_type" contributes its integer "id" to paychannelList;
                    // a missing array is skipped.
                    JSONArray paytype = decodedata.getJSONArray("payment_type");
                    if (paytype != null) {
                        int num = paytype.size();
                        for (int i = 0; i < num; i++) {
                            int payid = paytype.getJSONObject(i).getIntValue("id");
                            PipiPlayerConstant.getInstance().paychannelList.add(payid);
                        }
                    }
                }
            }
        });
    }

    /**
     * Gson target for one source entry. Only url is read in this class; update is carried but
     * unused here.
     */
    class MovieSource {
        String url;
        String update;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUpdate() {
            return update;
        }

        public void setUpdate(String update) {
            this.update = update;
        }
    }

    /**
     * Reacts only to position 3, swapping that tab's icon according to login state; other
     * positions do nothing.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        if (position == 3) {
            setPersonIcon(tab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Chooses between two selector drawables from the stored login flag and sets it with
     * Tab.setIcon, which is separate from the custom ImageView set in initTabIcon.
     */
    private void setPersonIcon(TabLayout.Tab tab) {
        boolean loginstate = (boolean) SPUtils.get(this, SPUtils.haslogin, false);
        if (loginstate) {
            tab.setIcon(getResources().getDrawable(R.drawable.person_login_btn_selector));
        } else {
            tab.setIcon(getResources().getDrawable(R.drawable.person_loginout_btn_selector));
        }
    }

    /**
     * All eight receivers are registered with this activity, so they receive broadcasts only until
     * onDestroy unregisters them. The push action is built from the GETUI_APP_ID constant, and the
     * REPEAT_LOCATION and click_notification actions are plain strings that senders must match
     * exactly.
     */
    private void registerAReceiver() {
//      网络状态监听
        mBroadcast = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBroadcast, filter);
//      电话服务监听
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter phonefilter = new IntentFilter();
        phonefilter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, phonefilter);
//      遥控事件监听
        remoteControlClientReceiver = new RemoteControlClientReceiver();
        IntentFilter remotefilter = new IntentFilter();
        remotefilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        registerReceiver(remoteControlClientReceiver, remotefilter);
//        下载完成监听
        completeReceiver = new CompleteReceiver();
        IntentFilter completefilter = new IntentFilter();
        completefilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, completefilter);
//        HDMI事件监听
        hdmiReceiver = new HdmiReceiver();
        IntentFilter hdmifilter = new IntentFilter();
        hdmifilter.addAction("android.intent.action.HDMI_PLUGGED");
        registerReceiver(hdmiReceiver, hdmifilter);
//       定时上报位置
        repeatLocationReceiver = new RepeatLocationReceiver();
        IntentFilter repeatlocationfilter = new IntentFilter();
        repeatlocationfilter.addAction("android.intent.action.REPEAT_LOCATION");
        registerReceiver(repeatLocationReceiver, repeatlocationfilter);

//        个推推送
        getuiPushReceiver = new GetuiPushReceiver();
        IntentFilter filterpush = new IntentFilter();
        filterpush.addAction("com.igexin.sdk.action." + PipiPlayerConstant.GETUI_APP_ID);
        registerReceiver(getuiPushReceiver, filterpush);

        //        通知点击监听
        notificationClickReceiver = new NotificationClickReceiver();
        IntentFilter notificationclickfilter = new IntentFilter();
        notificationclickfilter.addAction("android.intent.action.click_notification");
        registerReceiver(notificationClickReceiver, notificationclickfilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page session here; onPause ends it with the matching call.
        MobclickAgent.onResume(this);
        isRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Location updates stop every time the screen leaves the foreground.
        LocationHelper.getInstance(this).stopLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Receivers are released before the activity posts itself, so none of them can fire during
        // teardown.
        unRegisterAllReceiver();
        // Posts this activity as an event while it is still registered. No method in this class
        // subscribes to Activity_Main, so only other subscribers receive it.
        EventBus.getDefault().post(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The null checks cover a teardown that happens before registerAReceiver has created every
     * receiver.
     */
    private void unRegisterAllReceiver() {
        if (mBroadcast != null) {
            unregisterReceiver(mBroadcast);
        }
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }
        if (remoteControlClientReceiver != null) {
            unregisterReceiver(remoteControlClientReceiver);
        }
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
        if (hdmiReceiver != null) {
            unregisterReceiver(hdmiReceiver);
        }
        if (repeatLocationReceiver != null) {
            unregisterReceiver(repeatLocationReceiver);
        }
        if (getuiPushReceiver != null) {
            unregisterReceiver(getuiPushReceiver);
        }
        if (notificationClickReceiver != null) {
            unregisterReceiver(notificationClickReceiver);
        }
    }

    /**
     * Plain accessor pair for the map field.
     */
    public Map<String, TypeInfo> getMap() {
        return map;
    }

    public void setMap(Map<String, TypeInfo> map) {
        this.map = map;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. While the overlay is visible it does nothing at all, and the
        // overlay stays open; otherwise it goes to ExitApp. Other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (alltypes.getVisibility() == View.VISIBLE) {
                return true;
            }
            ExitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Two back presses within 2000 ms are needed. For example, a press at t=10000 shows the toast
     * and sets exitTime=10000; a press at 11500 (1500 ms later) exits; a press at 12500 instead
     * (2500 ms later) only shows the toast again.
     */
    public void ExitApp() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(Activity_Main.this, getString(R.string.exit_click), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // While isServiceShowing is set, the app stays alive and only the home screen is
            // brought forward. Otherwise the process is ended.
            if (((VLCApplication) getApplication()).isServiceShowing) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else {
                // The session report runs on an io thread through an empty Observable's completion
                // callback.
                Observable.empty().subscribeOn(Schedulers.io()).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        long startTime = PipiPlayerConstant.getInstance().starttime;
                        // The cast applies to the millisecond difference before the division, so
                        // 125000 ms becomes 125 seconds.
                        int totaltime = (int) (exitTime - startTime) / 1000;//会话时长(秒)
                        int totalnum = PipiPlayerConstant.getInstance().playcount;//总共播放多少个视频
                        try {
                            LibVLC.getInstance().playerSessionReport2StatServer(totaltime, totalnum);
                        } catch (LibVlcException e) {
                            e.printStackTrace();
                        }
                    }
                }).subscribe();
                // States are saved before pauseAllTaskByError, so the database records each task's
                // state as it was before pausing.
                saveCurrentDownloadState();
                DownCenter.getExistingInstance().pauseAllTaskByError();
                finish();
                System.exit(0);
            }
            // Reached only on the home-screen path, because System.exit does not return.
            LocationHelper.getInstance(this).stopLocation();
        }
    }

    /**
     * Writes each download task's URL and current state to the database. The count is captured
     * once and rechecked against the live size on every pass, so a list that shrinks during the
     * loop is skipped past instead of indexed out of range.
     */
    private void saveCurrentDownloadState() {
        try {
            List<DownTask> getTaskList = DownCenter.getInstance().getDownTaskList();
            if (getTaskList != null && getTaskList.size() > 0) {
                int getTaskListCount = getTaskList.size();
                for (int i = 0; i < getTaskListCount; i++) {
                    if (i < getTaskList.size()) {
                        DownLoadInfo downLoadInfo = null;
                        DownTask task = getTaskList.get(i);
                        if (task != null) {
                            downLoadInfo = task.getDownLoadInfo();
                        }
                        if (downLoadInfo != null) {
                            String downUrl = downLoadInfo.getDownUrl();
                            int downState = downLoadInfo.getDownState();
                            DBHelperDao.getDBHelperDaoInstace().updataMovieStoreState(downUrl, downState);
                        }
                    }
                }
            }
        } catch (LibVlcException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void handleTypesEvent(TypesEvent event) {
        String type = event.getType();
        switch (type) {
            case "热点":
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Grows a circle from the screen center to half the screen diagonal. For a 1080x1920 screen
     * the center is (540, 960) and the end radius is hypot(540, 960), about 1101.4. The view is
     * made visible first because the reveal animates a visible view.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void open() {
        alltypes.setVisibility(View.VISIBLE);
        Animator anim = ViewAnimationUtils.createCircularReveal(alltypes,
                ScreenUtil.getInstance(this).screenWidth / 2,
                ScreenUtil.getInstance(this).screenHeight / 2,
                0,
                (float) Math.hypot(ScreenUtil.getInstance(this).screenWidth / 2, ScreenUtil.getInstance(this).screenHeight / 2));
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(200);
        anim.start();
        alltypes.setAlpha(1);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void close(){
        alltypes.setAlpha(0.4f);
        Animator anim = ViewAnimationUtils.createCircularReveal(alltypes,
                ScreenUtil.getInstance(this).screenWidth / 2,
                ScreenUtil.getInstance(this).screenHeight / 2,
                (float) Math.hypot(ScreenUtil.getInstance(this).screenWidth / 2, ScreenUtil.getInstance(this).screenHeight / 2),
                0);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                alltypes.setAlpha(0.2f);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                alltypes.setVisibility(View.GONE);
                alltypes.setAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageEvent event) {
        int code = event.getCode();
        switch (code) {
            case 7:
            case 8:
                if (event.getDeletenum() > 0) {
                    totalunreadnum = totalunreadnum - event.getDeletenum();
                } else {
                    totalunreadnum = totalunreadnum - 1;
                }
                if (totalunreadnum <= 0) {
                    totalunreadnum = 0;
                    this.getWindow().invalidatePanelMenu(0);
                }
                break;
            case 9:
                totalunreadnum = totalunreadnum + 1;
                this.getWindow().invalidatePanelMenu(0);
                break;
            case 10:
                totalunreadnum = event.getTotal();
                this.getWindow().invalidatePanelMenu(0);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDownloadEvent(DownloadEvent event) {
        int code = event.getCode();
        boolean haslogin = (boolean) SPUtils.get(this, SPUtils.haslogin, false);
        if (code == 3 && haslogin) {
            handleDownload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNetstateEvent(NetstateEvent event) {
        int code = event.getCode();
        if (code == 1) {
            totalunreadnum = 0;
            SPUtils.put(this, SPUtils.isvip, false);
            this.getWindow().invalidatePanelMenu(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePageEvent(JumppageEvent event) {
        int code = event.getCode();
        if (code == 4) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Fetches user info from BASE_ADDRESS and handles the result on the main thread. On a network
     * error, both the request-ok and VIP flags are stored as false.
     */
    private void handleDownload() {
        RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS).getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SPUtils.put(context, SPUtils.isrequestok, false);
                        SPUtils.put(context, SPUtils.isvip, false);
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String json = body.string();
                            JSONObject obj = JSON.parseObject(json);
                            if (obj != null) {
                                int retcode = obj.getIntValue("retCode");
                                // Only retCode 0 changes state. A VIP user gets a download count
                                // of 3 with no limit; anyone else gets 1 with the limit on. Any
                                // parse failure, such as a missing "result", lands in the catch
                                // and changes nothing.
                                if (retcode == 0) {
                                    JSONObject resultobj = obj.getJSONObject("result");
                                    boolean isvip = resultobj.getBoolean("isVip");
                                    boolean islimit = !isvip;
                                    int msgnum = 1;
                                    if (isvip) {
                                        msgnum = 3;
                                    }
                                    DownCenter.getInstance().setDownloadCount(msgnum);
                                    DownCenter.getInstance().limitDownnum(islimit);//判断下载数是否受限制
                                    SPUtils.put(VLCApplication.getAppContext(), SPUtils.isvip, isvip);
                                    Activity_Main.this.getWindow().invalidatePanelMenu(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the version
     * task are handled there. Both codes expect msg.obj to be a DownloadAPK: 273 starts the APK
     * download directly through the existing DownCenter, and 274 asks the user first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 273:
                    DownCenter downCenter = DownCenter.getExistingInstance();
                    downCenter.downLoadAPK(VLCApplication.getAppContext(), (DownloadAPK) msg.obj);
                    break;
                case 274:
                    DownLoadAPKDialog((DownloadAPK) msg.obj);
                    break;
            }
        }
    };

    /**
     * Does nothing when there is no APK info or URL. On dismissal the hasnotice flag is read
     * again, so a value stored while the dialog was open decides whether the push notification is
     * shown.
     */
    private void DownLoadAPKDialog(DownloadAPK downloadAPK) {
        if (downloadAPK == null || downloadAPK.getUrl() == null) {
            return;
        }
        ApkUpdateDialog dialog = new ApkUpdateDialog(this, R.style.MyDialog);
        dialog.setDownloadAPK(downloadAPK);
        dialog.display();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                boolean hasnotice = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.hasnotice, false);
                if (hasnotice) {
                    GetuiPushReceiver.showNotification();
                }
            }
        });
    }
}
