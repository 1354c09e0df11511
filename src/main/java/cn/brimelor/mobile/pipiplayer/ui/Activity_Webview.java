/*
 * Hosts a WebView screen opened from push messages or other entry points: intent extras choose
 * either a banner mode, where tapping the image opens a link or an app, or a direct page load.
 * Pages on a DBTAG URL are first sent through a server auto-login that plants session cookies.
 * Page scripts call back into the app through the JavaScriptInterface exposed as "Android", which
 * returns stored user and app data and opens registration, login, movie detail, other apps or APK
 * downloads. Link navigation is routed through jumptoWhere instead of letting the WebView navigate
 * by itself. Leaving the screen goes through webview history first, then either a plain finish or
 * TaskHandler's message 288, which decides whether to reopen a home screen.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import cn.brimelor.mobile.pipiplayer.MainActivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.AppInfo;
import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.beans.FromEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberOpenvipEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.PushWebBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.config.ConfigUtils;
import cn.brimelor.mobile.pipiplayer.util.DownloadProgressObserver;
import cn.brimelor.mobile.pipiplayer.util.PhoneUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered with EventBus between onCreate and onDestroy, and also acts as the click listener for
 * the banner image and its close icon.
 */
public class Activity_Webview extends AppCompatActivity implements OnClickListener {
    private WebView webview;
    private ProgressBar progressbar;
    private Toolbar toolbar;
    /**
     * True once the intent selects banner mode (push style 1 or 2); initWebViewSetting then skips
     * the initial page load until the banner is tapped.
     */
    private boolean canShow = false;
    private Animation anim;
    private FrameLayout image_layout;
    /**
     * Push style string from the bean, compared against "1", "2" and "3"; it stays null when the
     * screen was opened without a bean.
     */
    private String type;
    private String url;
    /**
     * Read from the "membercenter" extra; when true, message 288 just finishes instead of
     * relaunching a home screen.
     */
    private boolean fromMemberCenter = false;
    private PushWebBean bean;
    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
     * views.
     */
    private TaskHandler handler;
    /**
     * SHOW_PROGRESS is a TaskHandler message code, while PROGRESS_DIALOG is an id for showDialog
     * and onCreateDialog; the two are used in separate places.
     */
    private final static int SHOW_PROGRESS = 0x1;
    private final static int PROGRESS_DIALOG = 0;
    private ProgressDialog progressDialog;
    /**
     * isDialogshow and isRequestDone coordinate the one-second timer with the auto-login request
     * in loginDuobao, so the progress dialog appears only for slow requests and is removed only if
     * it was shown.
     */
    private boolean isDialogshow = false;
    private boolean isRequestDone = false;
    private String fromWhich;
    /**
     * The URL actually loaded in non-banner mode; set in initWebViewSetting and read again by
     * addCookie and loginDuobao.
     */
    private String loadurl;
    /**
     * Read from the "opennewpage" extra; when true, leaving the screen goes through message 288
     * instead of a plain finish.
     */
    private boolean openNew;
    /**
     * Read from the "bugpro" extra; the value 1 makes message 288 pass showupdate=false to the
     * next screen.
     */
    private int bugpro = 0;
    public static boolean isPushMultiMovies = false;
    /**
     * Only filled on the path without a push bean; getMesExpTime hands it to page scripts.
     */
    private String expireTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_web);
        forbiddenFontSize();
        handler = new TaskHandler();
        anim = AnimationUtils.loadAnimation(this, R.anim.dialog_dismiss);
        // initView must run before getIntentParams, which sets the toolbar title, and
        // getIntentParams before initWebViewSetting, which reads canShow and url.
        initView();
        getIntentParams();
        initWebViewSetting();
        // addCookie needs loadurl, which initWebViewSetting sets only in non-banner mode, so in
        // banner mode it does nothing.
        addCookie();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        progressbar = (ProgressBar) findViewById(R.id.progressbar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toolbar navigation repeats the back key's final branch but does not consult
                // webview history.
                if (openNew) {
                    handler.sendEmptyMessage(288);
                } else {
                    // 处理回退的事情
                    handleBackEvent();
                    finish();
                }
            }
        });
    }

    /**
     * 设置字体大小.字体大小不随系统配置改变.
     */

    public void forbiddenFontSize() {
        Resources res = super.getResources();
        // A Configuration reset by setToDefaults has a font scale of 1, so applying it makes these
        // resources ignore the user's system font-size setting.
        Configuration config = new Configuration();// 创建默认的configuration参数
        config.setToDefaults();// 置为默认值
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    // 为webkit添加cookie
    private void addCookie() {
        // Only the "otherentrance" source gets the pid cookie, carrying the channel from
        // ConfigUtils and scoped to loadurl.
        if (fromWhich != null && fromWhich.equals("otherentrance")) {
            if (!TextUtils.isEmpty(loadurl)) {
                // CookieSyncManager.getInstance requires createInstance to have been called first.
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setCookie(loadurl, "pid=" + ConfigUtils.getChannel(this));// 一个键值对就是一条Cookie
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    // 获取参数
    private void getIntentParams() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // A bean marks a push message; without one, the screen takes a plain url, source and
            // expiry from the extras instead.
            bean = (PushWebBean) b.get("pushbean");
            bugpro = b.getInt("bugpro", 0);
            if (bean != null) {
                toolbar.setTitle(bean.getTitle());
                type = bean.getPush_style();
                // 1 推送过来的图片展示(点击跳转到指定链接)，2 推送过来的图片安装(点击安装)，3 推送过来的链接
                if (type.equals("1") || type.equals("2")) {
                    image_layout = (FrameLayout) findViewById(R.id.image_layout);
                    image_layout.setVisibility(View.VISIBLE);
                    ImageView btn_close = (ImageView) findViewById(R.id.delete_icon);
                    btn_close.setOnClickListener(this);
                    ImageView image = (ImageView) findViewById(R.id.image);
                    image.setOnClickListener(this);
                    // Glide is bound to the application context, so the image request is not tied
                    // to this activity's lifecycle.
                    Glide.with(VLCApplication.getAppContext()).load(bean.getAc_img()).crossFade().into(image);
                    canShow = true;
                } else if (type.equals("3")) {
                    // Style 3 only sets url, so the page loads directly in initWebViewSetting; any
                    // other unmatched style leaves url null and nothing is shown.
                    url = bean.getAc_url();
                }
                // Source and page flags are read only on the bean path; on the other path openNew
                // and fromMemberCenter stay false.
                fromWhich = b.getString("from");
                openNew = b.getBoolean("opennewpage");
                fromMemberCenter = b.getBoolean("membercenter");
                String messageid = b.getString("messageid");
                // Sets the stored push message with this id to state 1; the id comes straight from
                // the extras and is null if the extra is absent.
                DBHelperDao.getDBHelperDaoInstace().updatePushmessageState(messageid, 1);
            } else {
                fromWhich = b.getString("from");
                url = b.getString("url");
                expireTime = b.getString("expireTime");
            }
        }
    }

    // 初始化WebView相关设置
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting() {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // No cache means each load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposed to page scripts as window.Android; every method marked @JavascriptInterface
        // below can be called from JavaScript.
        webview.addJavascriptInterface(new JavaScriptInterface(Activity_Webview.this), "Android");
        webview.setWebViewClient(webViewClientListener);
        webview.setWebChromeClient(webChromeClient);
        // Skipped in banner mode or when no url was given; in banner mode the page is loaded later
        // by the banner tap.
        if (!canShow && !TextUtils.isEmpty(url)) {
            webview.setVisibility(View.VISIBLE);
            loadurl = url;
            // URLs containing DBTAG go through loginDuobao so session cookies can be set before
            // the first load.
            if (loadurl.contains(PipiPlayerConstant.DBTAG)) {
                loginDuobao();
            } else {
                webview.loadUrl(url);
            }
        }
    }

    /**
     * 1，跳转到注册页面 2，跳转到影片详情 3，其他情况加载url
     */
    private void jumptoWhere(WebView view, String downloadUrl) {
        // Checks are substring matches on the whole URL in this order, so a URL containing both
        // markers opens registration.
        if (downloadUrl.contains("open_register")) {// 注册页面
            Intent i = new Intent();
            i.setClass(Activity_Webview.this, Activity_MemberRegister.class);
            startActivity(i);
            view.stopLoading();
        } else if (downloadUrl.contains("ppfilm")) {// 播放和下载的地址
            Uri uri = Uri.parse(downloadUrl);
            view.stopLoading();
            jumptoMovieInfo(uri);
        } else {// 默认处理方式，加载url
            // Because shouldOverrideUrlLoading always returns true, this explicit load is what
            // keeps ordinary links navigating inside the WebView.
            view.loadUrl(downloadUrl);
        }
    }

    /**
     * 进入注册页面
     */
    private void jumptoRegister() {
        Intent i = new Intent();
        i.setClass(Activity_Webview.this, Activity_MemberRegister.class);
        startActivity(i);
    }

    /**
     * 进入登录页面
     */

    private void jumptoLogin() {
        // The cast relies on the stored login flag being a Boolean, with false as the default when
        // it is absent.
        boolean isHaslogin = (boolean) SPUtils.get(Activity_Webview.this, SPUtils.haslogin, false);
        if (!isHaslogin) {
            Intent i = new Intent(Activity_Webview.this, Activity_MemberGuideLogin.class);// 进入登录页面
            i.putExtra("from", 8);
            startActivity(i);
        } else {
            ToastUtil.showMsgLong("亲,你已经登录了");
        }
    }

    private void jumptoPlayMovie(String downloadUrl) {
        Uri uri = Uri.parse(downloadUrl);
        jumptoMovieInfo(uri);
    }

    // 自动登录夺宝系统
    private void loginDuobao() {
        boolean isLogin = (boolean) SPUtils.get(Activity_Webview.this, SPUtils.haslogin, false);
        if (isLogin) {
            // url加载少于一秒钟就设置不显示进度条
            Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // The isFinishing check avoids showing a dialog for an activity that is
                    // already closing.
                    if (!isRequestDone && !Activity_Webview.this.isFinishing()) {
                        isDialogshow = true;
                        showDialog(PROGRESS_DIALOG);
                    }
                }
            });
            // Reset because loginDuobao can run again when a page calls autoLoginduobao; without
            // the reset, a second call would still see the earlier true value and never show the
            // dialog.
            isRequestDone = false;
            RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS).autoLoginPipiDuobao().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {
                    // onCompleted only clears the dialog; the page load itself happens in onNext.
                    isRequestDone = true;
                    if (isDialogshow) {
                        removeDialog(PROGRESS_DIALOG);
                        isDialogshow = false;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    isRequestDone = true;
                    if (isDialogshow) {
                        removeDialog(PROGRESS_DIALOG);
                        isDialogshow = false;
                    }
                    // On a network failure the page still loads, just without the login cookies.
                    webview.loadUrl(loadurl);
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    String string = null;
                    try {
                        // If reading fails, string stays null and the null check below routes the
                        // page to a plain load.
                        string = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    JSONObject jsonObject1 = JSON.parseObject(string);
                    // 响应为空时按登录失败处理
                    int retCode = jsonObject1 == null ? -1 : jsonObject1.getIntValue("retCode");
                    // Any non-zero retCode, including the -1 for a missing body, loads the page
                    // without logging in.
                    if (retCode != 0) {
                        webview.loadUrl(loadurl);
                    } else {
                        // On success a result object with uid, sid and username is expected.
                        JSONObject jsonObject = jsonObject1.getJSONObject("result");
                        String uid = jsonObject.getString("uid");
                        String sid = jsonObject.getString("sid");
                        String userName = jsonObject.getString("username");
                        CookieSyncManager.createInstance(VLCApplication.getAppContext());
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        // Clears every stored cookie first, including the pid cookie set by
                        // addCookie, so only the session cookies below remain.
                        cookieManager.removeAllCookie();
                        // Each setCookie call adds one name=value pair for the same fixed host;
                        // JSESSIONID carries the sid returned by the server.
                        cookieManager.setCookie("m.shop.example", "JSESSIONID=" + sid);
                        cookieManager.setCookie("m.shop.example", "userId=" + uid);
                        cookieManager.setCookie("m.shop.example", "userName=" + userName);
                        cookieManager.setCookie("m.shop.example", "Domain=" + PipiPlayerConstant.DBTAG);
                        CookieSyncManager.getInstance().sync();
                        webview.loadUrl(loadurl);
                    }
                }
            });
        } else {
            webview.loadUrl(loadurl);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG:
                // Created lazily and kept in the field, so a later showDialog(PROGRESS_DIALOG)
                // after removeDialog reuses the same instance.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(Activity_Webview.this);
                    progressDialog.setMessage(getString(R.string.isloading));
                }
                return progressDialog;
        }
        // Any other id yields null, so no dialog is shown for it.
        return null;
    }

    /**
     * Bridge methods are invoked from page scripts on a WebView background thread, not on the UI
     * thread.
     */
    public class JavaScriptInterface {
        Context c;

        /**
         * Instantiate the interface and set the context
         */
        public JavaScriptInterface(Context c_) {
            c = c_;
        }

        /**
         * 获取用户个人信息
         */
        @JavascriptInterface
        public String getVipinfo() {
            // Returns the stored user info or an empty string, never null, so scripts can simply
            // test for emptiness.
            String userInfo = (String) SPUtils.get(c, SPUtils.userinfo, "");
            if (!TextUtils.isEmpty(userInfo)) {
                return userInfo;
            }
            return "";
        }

        @JavascriptInterface
        public void enterOpenVIPPage() {
        }

        @JavascriptInterface
        public void deliverBalance(int day) {
        }

        /**
         * 获取应用信息
         */
        @JavascriptInterface
        public String getAppInfo() {
            // 应用名称、版本号、渠道号、操作系统、机型、mac地址、用户信息
            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(Activity_Webview.this.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Returns an empty string rather than partial JSON when the package info cannot be
            // read.
            if (info == null) {
                return "";
            }
            PhoneUtil mPhoneUtil = PhoneUtil.getInstance(c);
            // 操作系统
            String sysversion = mPhoneUtil.getOsVersion();
            // 手机机型
            String phoneType = mPhoneUtil.getModel();
            // mac地址
            String mobile = mPhoneUtil.getMac();
            // 应用名称
            String name = Activity_Webview.this.getString(R.string.app_name);
            // 版本号
            String version = info.versionName;
            // 渠道信号
            String cid = (String) SPUtils.get(c, SPUtils.cid, "");
            // 用户名
            String username = (String) SPUtils.get(c, SPUtils.username, "");
            // uid
            String uid = (String) SPUtils.get(c, SPUtils.uid, "");
            // 用户信息
            String userInfo = (String) SPUtils.get(c, SPUtils.userinfo, "");
            AppInfo appInfo = new AppInfo();
            appInfo.setName(name);
            appInfo.setVersion(version);
            appInfo.setCid(cid);
            // Name, version and cid are always set, even when empty, but device and user values
            // are copied only when non-empty.
            if (!TextUtils.isEmpty(sysversion))
                appInfo.setOsVersion(sysversion);
            if (!TextUtils.isEmpty(mobile))
                appInfo.setMac(mobile);
            if (!TextUtils.isEmpty(phoneType))
                appInfo.setPhoneType(phoneType);
            if (!TextUtils.isEmpty(username)) {
                appInfo.setUsername(username);
            }
            if (!TextUtils.isEmpty(uid)) {
                appInfo.setUid(uid);
            }
            if (!TextUtils.isEmpty(userInfo)) {
                appInfo.setUserinfo(userInfo);
            }
            Gson gson = new Gson();
            return gson.toJson(appInfo);
        }

        /**
         * 获取过期时间
         */
        @JavascriptInterface
        public String getMesExpTime() {
            // On the push path expireTime is never set, so scripts receive an empty string.
            if (!TextUtils.isEmpty(expireTime)) {
                return expireTime;
            }
            return "";
        }

        /**
         * 自动登录夺宝系统
         */
        @JavascriptInterface
        public void autoLoginduobao(String url) {
            // loginDuobao touches the WebView and dialogs, which must happen on the UI thread, so
            // the call is posted there; it reloads the page from loadurl.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginDuobao();
                }
            });
        }

        /**
         * 跳转到注册页面
         */
        @JavascriptInterface
        public void enterRegisterPage() {
            jumptoRegister();
        }

        /**
         * 进入登录页面
         */
        @JavascriptInterface
        public void enterLoginPage() {
            jumptoLogin();
        }

        /**
         * 进入播放影片页面，url的scheme须为ppfilm，参数为videoid、title、source、episode、img
         */
        @JavascriptInterface
        public void enterPlayMoviePage(String downloadUrl) {
            // The URL must use the ppfilm scheme and carry the query parameters listed above;
            // jumptoMovieInfo ignores other schemes.
            jumptoPlayMovie(downloadUrl);
        }

        /**
         * 打开指定app
         */
        @JavascriptInterface
        public void openAppInweb(String pkgname) {
            openApp(pkgname);
        }

        /**
         * 下载APK
         */
        @JavascriptInterface
        public void downloadApk(String downloadUrl) {
            // The page supplies the download URL directly; DownLoadAPK decides where the file is
            // saved.
            DownLoadAPK(downloadUrl);
        }
    }

    /**
     * 接受监听事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberOpenvipEvent e) {
        // Only retCode 3 reloads the current page; other codes are ignored here.
        if (e.getRetCode() == 3) {
            webview.reload();
        }
    }

    /**
     * 下载进度更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleDownloadEvent(DownloadEvent e) {
        // Only code 6 updates the bar; the bar is made visible by the SHOW_PROGRESS message sent
        // from DownLoadAPK.
        if (e.getCode() == 6) {
            int progress = e.getProgress();
            progressbar.setProgress(progress);
        }
    }

    /**
     * 跳转到详情
     */
    private void jumptoMovieInfo(Uri uri) {
        // Set before the scheme check, so it becomes true even for a non-ppfilm URI; onDestroy
        // resets it.
        isPushMultiMovies = true;
        if (uri.getScheme().equals("ppfilm"))
        {
            String movieId = uri.getQueryParameter("videoid");
            String movieName = uri.getQueryParameter("title");
            String movieEpisode = uri.getQueryParameter("episode");
            String movieTag = uri.getQueryParameter("source");
            String movieImg = uri.getQueryParameter("img");
            MovieInfo movieInfo = new MovieInfo();
            movieInfo.setId(movieId);
            movieInfo.setName(movieName);
            if (movieTag != null)
                movieInfo.setTag(movieTag);
            if (!TextUtils.isEmpty(movieImg))
                movieInfo.setImg(movieImg);
            // episode is 1-based in the URL and stored 0-based: episode=3 gives position 2 and a
            // missing episode gives 0, while a non-numeric value throws NumberFormatException.
            if (movieEpisode != null)
                movieInfo.setPosition(Integer.parseInt(movieEpisode) - 1);
            else
                movieInfo.setPosition(0);
            Intent i = new Intent();
            i.putExtra("movieInfo", movieInfo);
            i.putExtra("from", "push");
            i.putExtra("pushmulitmovies", true);
            // When Activity_Start is not running, the same extras are sent to Activity_Start
            // instead of directly to the detail screen.
            if (Activity_Start.isRunning) {
                i.setClass(Activity_Webview.this, Activity_MovieInfo.class);
            } else {
                i.setClass(Activity_Webview.this, Activity_Start.class);
            }
            startActivity(i);
        }
    }

    private WebViewClient webViewClientListener = new WebViewClient() {

        // Returning true in every case stops the WebView from navigating by itself; jumptoWhere
        // decides whether to open a screen, stop loading, or load the URL explicitly. When the
        // screen came from a push, each navigation also records an analytics event.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                jumptoWhere(view, url);
            }
            if (null != fromWhich && fromWhich.equals("push")) {
                MobclickAgent.onEvent(Activity_Webview.this, "Click_Activity_url", "点击推送活动页url");
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsTimeout() {
            return super.onJsTimeout();
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }
    };

    // 打开指定app，未安装则提示下载
    private void openApp(String packagename) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher entry, and both cases fall through to the install prompt.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packagename);
        boolean isHaveInstalled = intent != null ? true : false;
        if (isHaveInstalled) {
            startActivity(intent);
            finish();// 打开其他app就把自己退出
        } else {
            showDialog();
        }
    }

    /**
     * Distinct from Activity.showDialog(int) used for the progress dialog; this builds a new alert
     * on every call.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(Activity_Webview.this).create();
        dialog.setTitle("温馨提示");
        dialog.setMessage("亲,请先安装客户端");
        dialog.setButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton2("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only push-opened screens have a bean carrying a download URL; without one,
                // confirming just closes the dialog.
                if (bean != null) {
                    String downloadUrl = bean.getDownload();
                    DownLoadAPK(downloadUrl);
                }
            }
        });
        dialog.show();
    }

    // 下载
    private void DownLoadAPK(String url) {
        // Mounted external storage is needed because the file goes to the app's external files
        // directory.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showMsgLong("抱歉,您没有安装SD卡,不能下载...");
            return;
        }
        DownloadManager downloadManager = (DownloadManager) Activity_Webview.this.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        File file = new File(url);
        final String name = file.getName();
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 保存到应用外部文件目录下的apk子目录
        request.setDestinationInExternalFilesDir(Activity_Webview.this, "apk", name + ".apk");
        // 下面的要下载的是所有网络，即不只是WiFi可以下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 在通知栏中显示
        request.setShowRunningNotification(true);
        // 在系统下载列表中显示
        request.setVisibleInDownloadsUi(true);
        // The id is saved in the "download" preferences and handed to the observer, which is
        // registered on the whole downloads provider tree, including descendants.
        long downloadId = downloadManager.enqueue(request);
        SharedPreferences sPref = getSharedPreferences("download", Context.MODE_PRIVATE);
        sPref.edit().putLong("downloadId", downloadId).apply();
        DownloadProgressObserver downloadProgressObserver = new DownloadProgressObserver(null, Activity_Webview.this, downloadId);
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, downloadProgressObserver);
        ToastUtil.showMsgLong("正在下载中...");
        // The progress bar is revealed through the handler, and handleDownloadEvent then updates
        // its value.
        handler.sendEmptyMessage(SHOW_PROGRESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_icon:
                closeDialog();
                break;
            case R.id.image:
                // The dismiss animation starts before the layout is hidden; type "1" then reveals
                // the WebView and loads the link, and type "2" opens the app or offers to install
                // it.
                image_layout.startAnimation(anim);
                image_layout.setVisibility(View.GONE);
                if (type.equals("1"))// 打开链接
                {
                    webview.setVisibility(View.VISIBLE);
                    webview.loadUrl(bean.getAc_url());
                } else if (type.equals("2"))// 安装apk
                {
                    openApp(bean.getPacket_name());
                }
                break;
            default:
                break;
        }
    }

    private void handleBackEvent() {
        // Only the FROM_PPDB source notifies the member center, with retCode 2, before the screen
        // closes.
        if (!TextUtils.isEmpty(fromWhich)) {
            if (FromEvent.FROM_PPDB.equals(fromWhich)) {
                MemberCenterEvent e = new MemberCenterEvent();
                e.setRetCode(2);
                EventBus.getDefault().post(e);
            }
        }
    }

    // 捕捉回退事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // WebView history takes priority, so back steps through visited pages before the
                // screen itself is left.
                if (webview.canGoBack()) {
                    webview.goBack();// 返回前一个页面
                    return true;
                } else {
                    if (openNew) {
                        handler.sendEmptyMessage(288);
                    } else {
                        // 处理回退的事件
                        handleBackEvent();
                        finish();
                    }
                }
                break;
        }
        // Reached when the WebView had no history, so the key also gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    class TaskHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    progressbar.setVisibility(View.VISIBLE);
                    break;
                case 288:
                    // From the member center, finishing is enough; otherwise MainActivity is
                    // reopened if it is running, or the app restarts through Activity_Start.
                    if (fromMemberCenter) {
                        finish();
                    } else {
                        Intent i = new Intent();
                        if (MainActivity.isRunning) {
                            i.setClass(Activity_Webview.this, MainActivity.class);
                        } else {
                            i.setClass(Activity_Webview.this, Activity_Start.class);
                        }
                        if (bugpro == 1)
                            i.putExtra("showupdate", false);
                        startActivity(i);
                        finish();
                    }
                    break;
            }
        }
    }

    private void closeDialog() {
        image_layout.setVisibility(View.GONE);
        image_layout.startAnimation(anim);
        // The 500 ms delay lets the dismiss animation run before message 288 closes or redirects
        // the screen.
        handler.sendEmptyMessageDelayed(288, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired with onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static flag set by jumptoMovieInfo so it does not outlive this screen, and
        // unregistering stops events from reaching a destroyed activity.
        isPushMultiMovies = false;
        EventBus.getDefault().unregister(this);
    }

}
