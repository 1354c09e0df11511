/*
 * Runs the member login screen: account login by username and password, plus QQ, WeChat and Weibo
 * sign-in through their SDKs. Text watchers validate the input and gate the login button, and a
 * throttled tap calls loginBypipi. QQ results go through QQUiListener to a third-party login
 * request, while handleEvent reacts to MemberLoginEvent codes from the event bus. Each successful
 * path ends in loginSucced, which hides the form, queues a device-info upload and routes onward by
 * the intent's from value. Login state is written through SPUtils, and the static nextStepKey
 * carries the server's key into uploadDeviceInfo.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.NetWorkStateReceiver;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.beans.MainpageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberLoginEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfoEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.htmlutils.MD5;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;
import cn.brimelor.mobile.pipiplayer.util.DialogUtil;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.PhoneUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;
import cn.brimelor.mobile.pipiplayer.wbapi.AuthListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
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
 * 会员登录界面
 */
public class Activity_MemberLogin extends BindViewActivity implements View.OnClickListener {
    /**
     * Message codes for handler: CLOSE runs loginSucced, HIDE_SOFTINPUT toggles the third-party
     * login row, and UPLOADDEVICEINFO, declared further down, sends device info.
     */
    public static final int CLOSE = 0;
    public static final int HIDE_SOFTINPUT = 1;
    /**
     * Whether the third-party login row is shown. Each HIDE_SOFTINPUT message flips it, and it is
     * forced back to false when the soft keyboard appears.
     */
    private boolean isExpand = false;
    private TextView otherways;
    private LinearLayout thirdlogin;
    /**
     * Built with no looper argument, so it binds to the thread constructing the activity, the main
     * thread, and every case below can touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE:
                    loginSucced();
                    break;
                case HIDE_SOFTINPUT:
                    // Flip first, then pick the look. From false, the first tap gives true and
                    // shows the row with arrow_down. A second tap gives false and hides it with
                    // arrow_up.
                    isExpand = !isExpand;
                    int visible;
                    int imgid;
                    if (isExpand) {
                        visible = View.VISIBLE;
                        imgid = R.drawable.arrow_down;
                    } else {
                        visible = View.GONE;
                        imgid = R.drawable.arrow_up;
                    }
                    setArrowIcon(otherways, imgid);
                    thirdlogin.setVisibility(visible);
                    break;
                // UPLOADDEVICEINFO is a static final int, so it is a compile-time constant and can
                // label a case even though it is declared after this handler.
                case UPLOADDEVICEINFO:
                    uploadDeviceInfo();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * These fields are package-visible rather than private so the injector in the same package can
     * assign them.
     */
    @BindView(R.id.username)
    EditText usernameEdit;
    @BindView(R.id.password)
    MyEditText passwordEdit;
    @BindView(R.id.login_btn)
    Button login_btn;
    @BindView(R.id.back_icon)
    ImageView back_icon;
    @BindView(R.id.register_btn)
    Button register_btn;
    @BindView(R.id.password_tip)
    TextView password_tip;
    @BindView(R.id.qq)
    ImageView qq;
    @BindView(R.id.wx)
    ImageView wx;
    @BindView(R.id.wb)
    ImageView wb;
    @BindView(R.id.del)
    TextView del;
    /**
     * Hidden at first by the layout and made visible only by loginSucced, in place of the login
     * form.
     */
    private TextView login_tip;
    private static final int UPLOADDEVICEINFO = 2;
    /**
     * Read by loginBypipi, which stores it after StringUtils.subString only when it is non-null.
     */
    public static String cookie;
    /**
     * Set from the result of each successful account or QQ login and sent by uploadDeviceInfo when
     * non-empty. Being static, it outlives this activity instance.
     */
    public static String nextStepKey;
    private RelativeLayout login_layout;
    /**
     * The EditText inside the MyEditText. It is used for reading the password, showing errors and
     * closing the keyboard.
     */
    private EditText mypasswordedit;
    /**
     * Selects which SDK receives onActivityResult: 0 QQ, 1 WeChat, 2 Weibo. Each third-party click
     * sets it before any network or install check.
     */
    private int PLATFORM = 0;
    //region 登录
    private IWXAPI wxapi;
    private Tencent qqapi;
    private QQUiListener qqlistener;
    private SsoHandler mSsoHandler;
    /**
     * Dialog id for showDialog, onCreateDialog and removeDialog. It shares the value 0 with CLOSE,
     * but the two are used in separate places and never meet.
     */
    private static final int LOGIN_DIALOG = 0;
    /**
     * Cached so that every showDialog after a removeDialog gets the same ProgressDialog back from
     * onCreateDialog.
     */
    private ProgressDialog logindialog;
    //endregion
    private int from = -1;
    private RetrofitServiceUtil service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init dereferences the @BindView fields right away, so they must already be set when
        // super.onCreate returns.
        init();
        intiPlatforms();
    }

    private void init() {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);

        login_layout = (RelativeLayout) findViewById(R.id.login_layout);
        otherways = (TextView) findViewById(R.id.otherways);
        thirdlogin = (LinearLayout) findViewById(R.id.thirdlogin);
        login_tip = (TextView) findViewById(R.id.login_tip);

        back_icon.setOnClickListener(this);
        // throttleFirst lets the first tap through and drops others for 3 seconds. Taps at 0s, 1s
        // and 2.5s start one login, and a tap at 3.2s starts another.
        RxView.clicks(login_btn).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mobileLogin();
            }
        });
        register_btn.setOnClickListener(this);
        password_tip.setOnClickListener(this);
        otherways.setOnClickListener(this);
        qq.setOnClickListener(this);
        wx.setOnClickListener(this);
        wb.setOnClickListener(this);
        del.setOnClickListener(this);
        // Must precede the text watchers below, which read mypasswordedit.
        mypasswordedit = passwordEdit.getEditText();

        // The last username is prefilled only after a phone login. QQ login and MemberLoginEvent
        // code 1 store isloginbyphone as false, so nothing is prefilled after those.
        String username = (String) SPUtils.get(this, SPUtils.identifier, "");
        boolean isloginbyphone = (boolean) SPUtils.get(this, SPUtils.isloginbyphone, false);
        if (!TextUtils.isEmpty(username) && isloginbyphone) {
            usernameEdit.setText(username);
            del.setVisibility(View.VISIBLE);
        }

        // textChanges emits the current text on subscription. skip(1) drops that first value, so
        // the form is not flagged with errors before the user types.
        Observable<CharSequence> observable1 = RxTextView.textChanges(usernameEdit).skip(1);
        Observable<CharSequence> observable2 = RxTextView.textChanges(mypasswordedit).skip(1);
        observable1.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence username) {
                checkInvalide();
                // The clear button shows only while the username is non-empty.
                int i = !TextUtils.isEmpty(username) ? View.VISIBLE : View.GONE;
                del.setVisibility(i);
            }
        });
        observable2.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                checkInvalide();
            }
        });
        KeyboardUtil.addOnSoftKeyBoardVisibleListener(this, this, new KeyboardUtil.KeyBoardListener() {
            @Override
            public void onSoftInputChange(boolean isShow) {
                if (isShow) {
                    // Showing the keyboard collapses the row and resets isExpand, so the next
                    // otherways tap opens it again.
                    hideThirdLogin();
                    isExpand = false;
                }
            }
        });

        Intent data = getIntent();
        if (data != null) {
            // Stays -1 when the intent carries no "from" extra, which sends handleExit to its
            // default branch.
            from = data.getIntExtra("from", -1);
        }
    }


    private void mobileLogin() {
        MobclickAgent.onEvent(this, "Click_LoginBtn", "点击登录按钮");
        // Closes the keyboard before the dialog appears. When offline, only the network dialog is
        // shown and no request is made.
        KeyboardUtil.closeKeybord(this, mypasswordedit);
        if (NetworkUtil.isNetworkConnected(this)) {
            showDialog(LOGIN_DIALOG);
            String username = usernameEdit.getText().toString().trim();
            // Both values are trimmed. A password containing spaces never gets here anyway,
            // because checkInvalide disables the button for it.
            String password = mypasswordedit.getText().toString().trim();
            loginBypipi(username, password);
        } else {
            DialogUtil.getInstance(this).showNetworkDialog();
        }
    }

    /**
     * 验证输入合法
     */
    private void checkInvalide() {
        // Runs after every edit of either field. The username must be non-empty, and the password
        // must be 6 to 20 characters made of letters or digits only.
        String username = usernameEdit.getText().toString();
        String password = mypasswordedit.getText().toString();

        // Despite the names, invalid1 and invalid2 are true when their checks pass, while invalid4
        // is true when the password holds an illegal character.
        boolean invalid1 = !TextUtils.isEmpty(username);
        boolean invalid2 = !TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 20;
        boolean invalid4 = hasIllegalInput(password);
        boolean invalid3 = invalid2 && !invalid4;

        if (!invalid1) {
            usernameEdit.setError("用户名不能为空");
        }

        if (!invalid2) {
            mypasswordedit.setError("请输入一个有效6~20位的密码");
        }

        // This error is set after the length error, so it replaces it. For "a_", both checks fail
        // and the field shows the letters-or-digits message.
        if (invalid4) {
            mypasswordedit.setError("密码只能字母或数字");
        }
        // "abc123" enables the button with bg_bar. "abc12" (too short) and "abc_12" (underscore)
        // both turn it gray and disable it.
        boolean visibile = invalid1 && invalid3;
        int color = visibile ? R.color.bg_bar : R.color.gray;
        login_btn.setBackgroundColor(getResources().getColor(color));
        login_btn.setEnabled(visibile);
    }

    /**
     * Builds the QQ instance and listener, the WeChat API and the Weibo SsoHandler. The listener
     * and handler must exist before a login click or onActivityResult uses them.
     */
    private void intiPlatforms() {
        qqapi = Tencent.createInstance(PipiPlayerConstant.QQ_APP_ID, getApplicationContext());
        qqlistener = new QQUiListener();

        wxapi = WXAPIFactory.createWXAPI(this, PipiPlayerConstant.WX_APP_ID);

        AuthInfo mAuthInfo = new AuthInfo(this, PipiPlayerConstant.WB_APP_ID, PipiPlayerConstant.WB_REDIRECT_URL, "all");
        mSsoHandler = new SsoHandler(Activity_MemberLogin.this, mAuthInfo);
    }

    @Override
    public int getLayout() {
        return R.layout.member_login;
    }

    /**
     * Routes taps for every view registered in init except login_btn, which goes through the
     * throttled RxView subscription.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qq:
                PLATFORM = 0;
                if (NetWorkStateReceiver.isNetConnected()) {
                    if (isInstalled("QQ")) {
                        MobclickAgent.onEvent(this, "User_Login_Click", "QQ登录");
                        loginUserClientQQ();
                    } else {
                        ToastUtil.showMsgLong("请安装QQ客户端");
                    }
                } else {
                    DialogUtil.getInstance(this).showNetworkDialog();
                }

                break;
            case R.id.back_icon:
                finish();
                break;
            case R.id.register_btn:
                MobclickAgent.onEvent(this, "User_Login_Click", "注册");
                JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MobileRegister.class);
                break;
            case R.id.password_tip:
                MobclickAgent.onEvent(this, "User_Login_Click", "忘记密码");
                JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberResetPwd.class);
                break;
            case R.id.otherways:
                KeyboardUtil.closeKeybord(this, mypasswordedit);
                // Asks for the keyboard to close, then posts the row toggle to run 200 ms later
                // through handler.
                handler.sendEmptyMessageDelayed(HIDE_SOFTINPUT, 200);
                break;
            case R.id.wx:
                PLATFORM = 1;
                if (NetWorkStateReceiver.isNetConnected()) {
                    if (isInstalled("WX")) {
                        MobclickAgent.onEvent(this, "User_Login_Click", "微信登录");
                        loginUserClientWX();
                    } else {
                        ToastUtil.showMsgLong("请安装微信客户端");
                    }
                } else {
                    DialogUtil.getInstance(this).showNetworkDialog();
                }
                break;
            case R.id.wb:
                PLATFORM = 2;
                if (NetWorkStateReceiver.isNetConnected()) {
                    // Unlike QQ and WeChat, Weibo has no install check before authorizing.
                    MobclickAgent.onEvent(this, "User_Login_Click", "微博登录");
                    loginUserClientWB();
                } else {
                    DialogUtil.getInstance(this).showNetworkDialog();
                }
                break;
            case R.id.del:
                // Clearing the text fires the username watcher, which hides this button and
                // re-runs checkInvalide.
                usernameEdit.setText("");
                break;
            default:
                break;
        }
    }

    private void setArrowIcon(TextView tv, int imgid) {
        Drawable drawable = getResources().getDrawable(imgid);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. Without bounds, the arrow would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
    }

    private void hideThirdLogin() {
        setArrowIcon(otherways, R.drawable.arrow_up);
        thirdlogin.setVisibility(View.GONE);
    }


    public void loginBypipi(final String username, final String password) {
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // handlers below can touch views.
        Observable<ResponseBody> observable = service.loginPipi(username, password, 4);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                removeDialog(LOGIN_DIALOG);
                ToastUtil.showMsgLong("与服务器连接异常");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String msg = null;
                String json = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject obj = JSON.parseObject(json);
                // getInteger returns an Integer that is unboxed here, so the response must carry
                // retCode.
                int code = obj.getInteger("retCode");
                switch (code) {
                    case 0:
                        // On success, the server key, login flags, username, uid and an MD5 of the
                        // password plus Const.PSD_KEY are saved through SPUtils before loginSucced
                        // runs.
                        nextStepKey = obj.getJSONObject("result").getString("nextStepKey");
                        final String uid = obj.getJSONObject("result").getString("uid");
                        Log.i("uid", uid);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasregister, true);
                        Context context = VLCApplication.getAppContext();
                        SPUtils.put(context, SPUtils.haslogin, true);
                        if (cookie != null) {
                            SPUtils.put(context, SPUtils.cookie, StringUtils.subString(cookie));
                        }
                        SPUtils.put(context, SPUtils.username, username);
                        SPUtils.put(context, "password", MD5.GetMD5Code(password + Const.PSD_KEY));
                        SPUtils.put(context, SPUtils.uid, uid);
                        SPUtils.put(context, SPUtils.isloginbyphone, true);
                        loginSucced();
                        break;
                    case 1:
                    case 2:
                        msg = "登录失败:" + code;
                        break;
                    case 121:
                        msg = "用户名错误";
                        break;
                    case 122:
                        // Code 122 closes the dialog and marks the password field without a toast,
                        // because msg stays null.
                        removeDialog(LOGIN_DIALOG);
                        mypasswordedit.setError("登录密码错误");
                        break;
                    default:
                        msg = "登录失败:" + code;
                        break;
                }

                // Only cases that set msg land here. Code 0 closes the dialog in loginSucced, and
                // code 122 closes it above.
                if (msg != null) {
                    ToastUtil.showMsgLong(msg);
                    removeDialog(LOGIN_DIALOG);
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case LOGIN_DIALOG:
                dialog = createLoginDialog();
                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    /**
     * Returns true if any character is neither a digit nor a letter. Character.isLetter accepts
     * letters of any script, so Chinese characters pass, and an empty string returns false.
     */
    private boolean hasIllegalInput(String s) {
        boolean b = false;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isDigit(s.charAt(i)) && !Character.isLetter(s.charAt(i))) {
                b = true;
            }
        }
        return b;
    }

    /**
     * removeDialog dismisses this dialog and forgets it. The next showDialog calls onCreateDialog
     * again, which hands back this same cached instance.
     */
    private ProgressDialog createLoginDialog() {
        if (logindialog == null) {
            logindialog = new ProgressDialog(this);
            logindialog.setMessage("正在登录");
            logindialog.setCanceledOnTouchOutside(false);
            logindialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Each dismissal re-enables the button whatever the current input is, until
                    // the next edit re-runs checkInvalide.
                    login_btn.setEnabled(true);
                }
            });
        }
        return logindialog;
    }

    /**
     * Detected by whether the package has a launch intent. Any platform other than "QQ" or "WX"
     * returns false.
     */
    private boolean isInstalled(String platform) {
        boolean isinstall = false;
        Intent intent = null;
        switch (platform) {
            case "QQ":
                intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq");
                if (intent != null) {
                    isinstall = true;
                }
                break;
            case "WX":
                intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (intent != null) {
                    isinstall = true;
                }
                break;
            default:
                break;
        }
        return isinstall;
    }

    // region 第三方登录
    @SuppressWarnings("ConstantConditions")
    private void loginUserClientQQ() {
        // A new Tencent instance is made on each click. If its session is already valid, no login
        // starts and no dialog is shown.
        qqapi = Tencent.createInstance(PipiPlayerConstant.QQ_APP_ID, getApplicationContext());
        if (!qqapi.isSessionValid()) {
            qqapi.login(this, "all", qqlistener);
            showDialog(LOGIN_DIALOG);
        }
    }

    private void loginUserClientWX() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The dialog is shown after the request is sent. onActivityResult does nothing for
        // PLATFORM 1, so this path does not finish through that method.
        wxapi.sendReq(req);
        showDialog(LOGIN_DIALOG);
    }

    private void loginUserClientWB() {
        try {
            // showDialog is inside the try, so when authorize throws, the stack trace is printed
            // and no dialog appears.
            mSsoHandler.authorize(new AuthListener());
            showDialog(LOGIN_DIALOG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // PLATFORM holds the last third-party button tapped, and that decides which SDK gets the
        // result.
        switch (PLATFORM) {
            case 0:
                Tencent.onActivityResultData(requestCode, resultCode, intent, qqlistener);
                break;
            case 1:
                break;
            case 2:
                if (mSsoHandler != null) {
                    mSsoHandler.authorizeCallBack(requestCode, resultCode, intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives QQ login outcomes. On completion it sends the returned access_token and openid,
     * with fixed type, source and device values, to the server's third-party login.
     */
    private class QQUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject obj = JSON.parseObject(response.toString());
            Map<String, Object> map = new HashMap<>();
            map.put("accessToken", obj.getString("access_token"));
            map.put("uid", obj.getString("openid"));
            map.put("type", 3);
            map.put("source", 4);
            map.put("device", 1);
            Observable<ResponseBody> observable = service.loginPipiByThird(map);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    removeDialog(LOGIN_DIALOG);
                    ToastUtil.showMsgLong("与服务器连接异常");
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    String json = getJsonString(responseBody);
                    String msg = null;
                    JSONObject obj = JSON.parseObject(json);
                    int code = obj.getInteger("retCode");
                    switch (code) {
                        // On success, the login is marked third-party and not by phone, so init
                        // will not prefill the username next time.
                        case 0:
                            nextStepKey = obj.getJSONObject("result").getString("nextStepKey");
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin, true);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.third, true);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.isloginbyphone, false);
                            loginSucced();
                            break;
                        default:
                            msg = "登录失败";
                            break;
                    }

                    if (msg != null) {
                        ToastUtil.showMsgLong(msg);
                    }
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            removeDialog(LOGIN_DIALOG);
        }

        @Override
        public void onCancel() {
            removeDialog(LOGIN_DIALOG);
        }
    }
    //endregion

    public void loginSucced() {
        removeDialog(LOGIN_DIALOG);
        SPUtils.put(Activity_MemberLogin.this, SPUtils.tempguest, false);
        // Posted rather than called, so the upload runs after this method returns, reading the
        // nextStepKey the login already stored.
        handler.sendEmptyMessage(UPLOADDEVICEINFO);
        //同步本地记录到服务端
        MemberSyncdataUtil.getInstance(Activity_MemberLogin.this).uploadLocalRecord();
        // The form, the third-party controls and the register button are hidden, and login_tip is
        // shown in their place.
        login_layout.setVisibility(View.GONE);
        otherways.setVisibility(View.GONE);
        thirdlogin.setVisibility(View.GONE);
        register_btn.setVisibility(View.GONE);
        login_tip.setVisibility(View.VISIBLE);
        // handleExit may call finish, but finish does not end this method, so handleDownload still
        // runs afterwards.
        handleExit();
        handleDownload();
    }

    private void handleDownload() {
        String uid = (String) SPUtils.get(this, SPUtils.uid, "");
        String username = (String) SPUtils.get(this, SPUtils.username, "");
        try {
            // An empty stored uid skips the native login call, though addDownloadnum still runs.
            if (!TextUtils.isEmpty(uid)) {
                Util.getLibVlcInstance().nativeUserLogin(Integer.parseInt(uid), username);
            }
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        addDownloadnum();
    }

    private void handleExit() {
        // Both events are posted on every route before the switch on from.
        MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
        memberCenterEvent.setRetCode(3);
        EventBus.getDefault().post(memberCenterEvent);
        MainpageEvent ev = new MainpageEvent();
        ev.setCode(0);
        EventBus.getDefault().post(ev);

        // Values 0, 1, 2, 5 and 7 wait for user info and then jumptoWhere. Values 3, 4 and 6
        // finish at once, 4 and 6 after posting an event. Any other value, including the default
        // -1, opens Activity_MemberCenter with CLEAR_TOP and finishes.
        switch (from) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 7:
                getUserInfo();
                break;
            case 3:
                finish();
                break;
            case 4:
                MemberSaveEvent event3 = new MemberSaveEvent();
                event3.setCode(1);
                EventBus.getDefault().post(event3);
                finish();
                break;
            case 6:
                MovieInfoEvent event4 = new MovieInfoEvent();
                event4.setCode(0);
                EventBus.getDefault().post(event4);
                finish();
                break;
            default:
                Intent intent = new Intent();
                intent.setClass(this, Activity_MemberCenter.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }


    private void getUserInfo() {
        Observable<ResponseBody> observable = service.getUserInfo();
        // There is no observeOn, so onNext runs on an io thread. The SPUtils writes, EventBus
        // posts and jumptoWhere's startActivity and finish all happen there. Errors are dropped,
        // and the activity then stays open.
        observable.subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = getJsonString(responseBody);
                JSONObject obj = JSON.parseObject(json);
                int code = obj.getIntValue("retCode");
                switch (code) {
                    case 0:
                        obj = obj.getJSONObject("result");
                        String enddate = obj.getString("vipEndDate");
                        String username = obj.getString("username");
                        String photo = obj.getString("photo");
                        boolean isvip = obj.getBoolean("isVip");
                        String identifier = obj.getString("identifier");
                        // An empty username falls back to the identifier. Username null with
                        // identifier "abc" stores "abc".
                        if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(identifier)) {
                            username = identifier;
                        }
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.username, username);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.photo, photo);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.isvip, isvip);
                        // vipEndDate is written only when present, so an earlier stored date stays
                        // otherwise.
                        if (!TextUtils.isEmpty(enddate)) {
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.vipEndDate, enddate);
                        }
                        DownloadEvent downloadEvent = new DownloadEvent();
                        downloadEvent.setCode(2);
                        EventBus.getDefault().post(downloadEvent);
                        jumptoWhere();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Reached only after getUserInfo succeeds, so only from values 0, 1, 2, 5 and 7 arrive here.
     * Any other value does nothing.
     */
    private void jumptoWhere() {
        switch (from) {
            case 0:
                // Two MovieInfoEvents are posted in order, code 0 then code 5, before finishing.
                MovieInfoEvent refreshevent = new MovieInfoEvent();
                refreshevent.setCode(0);
                EventBus.getDefault().post(refreshevent);
                MovieInfoEvent event = new MovieInfoEvent();
                event.setCode(5);
                EventBus.getDefault().post(event);
                finish();
                break;
            case 1:
                MemberPlayEvent event1 = new MemberPlayEvent();
                event1.setCode(3);
                EventBus.getDefault().post(event1);
                finish();
                break;
            case 2:
                MemberSaveEvent event2 = new MemberSaveEvent();
                event2.setCode(1);
                EventBus.getDefault().post(event2);
                finish();
                break;
            case 5:
                Intent intent = new Intent(Activity_MemberLogin.this, Activity_MemberPlay.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case 7:
                finish();
                break;
            default:
                break;
        }

    }

    private void addDownloadnum() {
        // Waits 3 seconds on the io scheduler and then reads isvip. A value that getUserInfo
        // stores within that window is used, and a later write is not.
        Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                boolean isvip = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.isvip, false);
                boolean limit = false;
                // Non-VIP users get the download limit turned on, and VIP users get it turned off.
                if (!isvip) {
                    limit = true;
                }
                try {
                    DownCenter.getInstance().limitDownnum(limit);
                } catch (LibVlcException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main thread through UPLOADDEVICEINFO. The request itself runs on io and its
     * response is ignored.
     */
    public void uploadDeviceInfo() {
        String appVersion = PhoneUtil.getInstance(this).getAppVersion();
        int operator = PhoneUtil.getInstance(this).getProvidersName();
        String osVersion = PhoneUtil.getInstance(this).getOsVersion();
        int networkType = PhoneUtil.getInstance(this).getNetWorkTypeValue(PhoneUtil.getInstance(this).getNetWorkType(this));
        String phoneType = PhoneUtil.getInstance(this).getModel();
        Map<String, Object> map = new HashMap<>();
        // Optional fields are left out of the map when they are null or empty, so only known
        // values are sent.
        if (!TextUtils.isEmpty(nextStepKey)) {
            map.put("nextStepKey", nextStepKey);
        }
        map.put("appVersion", appVersion);
        String identifier = PhoneUtil.getInstance(this).getMac();
        if (identifier != null) {
            map.put("identifier", identifier);
        }
        map.put("os", 2);
        if (osVersion != null) {
            map.put("osVersion", osVersion);
        }
        if (operator != 4) {
            map.put("operator", operator);
        }
        map.put("networkType", networkType);
        if (phoneType != null) {
            map.put("phoneType", phoneType);
        }
        Observable<ResponseBody> observable = service.uploadDeviceInfo(map);
        // Only failures are logged, and a failed upload is not retried.
        observable.subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("uploadDeviceInfo", "upload device info failed", throwable);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberLoginEvent ev) {
        switch (ev.getCode()) {
            case 0:
                finish();
                break;
            case 1:
                SPUtils.put(VLCApplication.getAppContext(), SPUtils.isloginbyphone, false);
                loginSucced();
                break;
            case 2:
                removeDialog(LOGIN_DIALOG);
                break;
            case 3:
                ToastUtil.showMsgLong(getString(R.string.canceluserlogin));
                removeDialog(LOGIN_DIALOG);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCloseEvent(CloseEvent ev) {
        switch (ev.getCode()) {
            case 0:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // The keyboard is closed before super.onPause runs.
        KeyboardUtil.closeKeybord(this, mypasswordedit);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops EventBus delivery to this destroyed instance. Clearing the handler
        // drops pending toggle or upload messages so they cannot touch views afterwards.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns null if reading fails. responseBody.string() reads the whole body and closes it, so
     * it can be called only once per response.
     */
    private String getJsonString(ResponseBody responseBody) {
        String json = null;
        try {
            json = responseBody.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
}
