/*
 * Runs the mobile registration screen: the user enters a phone number, asks for an SMS code, types
 * it and submits, and a correct code opens the set-password screen and closes this one. Text
 * changes in both fields, the checkbox toggle and server replies update shared flags for the
 * phone, the code and the checkbox. These flags decide whether the submit button is enabled and
 * which color it gets. Two CountDownTimers drive the resend button's label: one after a successful
 * send, one while a local send limit still holds. Network calls go through a Retrofit service
 * built in init, and EventBus events can close the screen.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MemberLoginEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.MsgUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

public class Activity_MobileRegister extends BindViewActivity implements View.OnClickListener {

    @BindView(R.id.goto_getcode)
    Button goto_getcode;
    @BindView(R.id.countdown)
    TextView countdown;
    @BindView(R.id.phonenum)
    EditText phonenumEdit;
    @BindView(R.id.authcode)
    EditText authcodeEdit;
    @BindView(R.id.select_layout)
    LinearLayout select_layout;
    //服务条款勾选
    @BindView(R.id.checkbox)
    CheckBox checkbox;

    //titlebar
    @BindView(R.id.title_layout)
    MyTitleBar titlebar;
    //国家地区按钮
    @BindView(R.id.areatext)
    TextView areatext;
    //注册协议
    @BindView(R.id.regprotocol)
    TextView regprotocol;
    //立即登录
    @BindView(R.id.loginnow)
    TextView loginnow;

    /**
     * Built in init against the base address; used for both the send-code and the check-code
     * requests.
     */
    private RetrofitServiceUtil service;

    // 手机号码效验
    private Pattern phonePattern;
    // 效验标志
    private boolean isPhoneNumInvalide = false;
    private boolean isAuthCodeInvalide = false;
    /**
     * Starts true, so the terms box counts as accepted until the first toggle; onClick flips it
     * and sets the checkbox to match.
     */
    private boolean isCheckboxInvalide = true;

    CountDownTimer timer;//1分钟
    /**
     * Created anew on each blocked send request, with the seconds still left as its length.
     */
    CountDownTimer timer1;

    /**
     * Holds the most recently created instance; it is set in onCreate and never cleared in this
     * class.
     */
    public static Activity_MobileRegister instance;

    /**
     * Read from the launching intent and forwarded to the login screen; stays 0 with no extras and
     * becomes -1 when the extras lack the key.
     */
    private int from;
    /**
     * Set from the check-code reply: true only when retCode is 0.
     */
    private boolean isRight = false;
    private int bgcolor;
    /**
     * Pattern used to format the send time that is saved after a successful code request.
     */
    private String format = "yyyy-MM-dd HH:mm:ss";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound views are used right below, so they must already be set when super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
        instance = this;
        initTitlebar();
        init();
        getIntentParams();
    }

    private void getIntentParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            from = bundle.getInt("from", -1);
        }
    }

    /**
     * 设置titlebar
     */
    private void initTitlebar() {
        // Hides the platform action bar so the custom title bar is the only header; its left
        // button closes the screen and its right button does nothing.
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        titlebar.setBtnClickListener(new MyTitleBar.ClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * 初始化进入页面的信息以及功能点
     */
    private void init() {
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated init.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        service = RetrofitHttpUtil
                .init(this)
                .getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        // Sixty seconds with a one-second tick; integer division gives whole seconds, e.g. 45300
        // ms left shows 45s后重发. onFinish restores the label and enables the button again.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdown.setText((millisUntilFinished / 1000) + "s后重发");
            }

            @Override
            public void onFinish() {
                countdown.setText("获取验证码");
                countdown.setEnabled(true);
                countdown.setBackgroundResource(R.drawable.button_press_shape);
            }
        };

        // Compiled once here and reused by both the text check and requestSendcode.
        phonePattern = Pattern.compile(PipiPlayerConstant.PHONENUM);

        goto_getcode.setOnClickListener(this);
        select_layout.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        areatext.setOnClickListener(this);
        regprotocol.setOnClickListener(this);
        loginnow.setOnClickListener(this);

        // throttleFirst passes the first tap and drops further taps for three seconds, so a burst
        // of taps starts at most one send request.
        RxView.clicks(countdown)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        requestSendcode();
                    }
                });

        // textChanges emits the current text on subscribe, and skip(1) drops it. Since
        // combineLatest waits for both streams, no check runs until each field has been edited
        // once.
        Observable<CharSequence> phoneC = RxTextView.textChanges(phonenumEdit).skip(1);//忽略第一个值
        Observable<CharSequence> authC = RxTextView.textChanges(authcodeEdit).skip(1);//忽略第一个值
        Observable.combineLatest(
                phoneC, authC, new Func2<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence phonenum, CharSequence authcode) {
                        // Every edit of either field enables the resend button again.
                        countdown.setEnabled(true);
                        isPhoneNumInvalide = !TextUtils.isEmpty(phonenum) && phonePattern.matcher(phonenum).matches();
                        // An empty code or one under four characters fails: 123 gives false and an
                        // error, 1234 passes.
                        isAuthCodeInvalide = !TextUtils.isEmpty(authcode) && authcode.length() >= 4;
                        if (!isPhoneNumInvalide) {
                            phonenumEdit.setError("请输入一个有效的手机号码");
                        }
                        if (!isAuthCodeInvalide) {
                            authcodeEdit.setError("请输入一个有效的验证码");
                        }
                        // The checkbox flag is only read here, not watched, so a toggle doesn't
                        // pass through this function; onClick repeats the same rule for that case.
                        return isPhoneNumInvalide && isAuthCodeInvalide && isCheckboxInvalide;
                    }
                }
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                goto_getcode.setEnabled(aBoolean);
                // Enabled uses bg_bar and disabled uses gray; the chosen color is kept in bgcolor.
                bgcolor=aBoolean?getResources().getColor(R.color.bg_bar):getResources().getColor(R.color.gray);
                goto_getcode.setBackgroundColor(bgcolor);
            }
        });

        // When the stored haslogin flag is true, the log-in-now link is hidden.
        boolean haslogin = (boolean) SPUtils.get(this, SPUtils.haslogin, false);
        if (haslogin) {
            loginnow.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.mobileregister;
    }

    @Override
    protected void onPause() {
        //手动关闭键盘
        KeyboardUtil.closeKeybord(this, authcodeEdit);
        // The analytics pause and resume calls pair up across onPause and onResume.
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String phonenum;
        String sms_code;
        switch (v.getId()) {
            // No break: a tap on select_layout runs the checkbox case too, so both toggle the
            // terms flag.
            case R.id.select_layout: {
                //注册协议
            }
            case R.id.checkbox: {
                //注册协议勾选
                MobclickAgent.onEvent(this, "User_Regist_Click", "协议");
                // Toggles the flag rather than reading checkbox.isChecked, then forces the box to
                // match the flag.
                isCheckboxInvalide = !isCheckboxInvalide;
                checkbox.setChecked(isCheckboxInvalide);
                //注册协议勾选 确定goto_getcode可否点击
                boolean canSubmit = isCheckboxInvalide && isPhoneNumInvalide && isAuthCodeInvalide;
                // Same rule as the text check, recomputed here because a toggle doesn't make
                // combineLatest emit.
                goto_getcode.setEnabled(canSubmit);
                bgcolor=canSubmit?getResources().getColor(R.color.bg_bar):getResources().getColor(R.color.gray);
                goto_getcode.setBackgroundColor(bgcolor);
            }
            break;
            // Only logs an analytics event; the area text is not changed.
            case R.id.areatext:
                //区号选择
                MobclickAgent.onEvent(this, "User_Regist_Click", "中国大陆");
                break;
            case R.id.regprotocol: {
                //注册协议
                boolean isConnected = NetworkUtil.isNetworkConnected(this);
                // With no network the tap does nothing and shows no message.
                if (isConnected) {
                    intent = new Intent(this, Activity_Webview.class);
                    intent.putExtra("url", PipiPlayerConstant.REG_PROTOCAL);
                    startActivity(intent);
                }
                break;
            }
            case R.id.goto_getcode: {
                //手机号 短信验证码确定之前的验证
                MobclickAgent.onEvent(this, "User_Regist_Click", "验证手机号");
                phonenum = phonenumEdit.getText().toString().trim();
                sms_code = authcodeEdit.getText().toString().trim();
                // The result arrives asynchronously; on success checkAuthCode itself finishes the
                // screen.
                checkAuthCode(phonenum, sms_code);
                break;
            }
            case R.id.loginnow: {
                //进入登陆页面
                intent = new Intent(this, Activity_MemberLogin.class);
                // Passes on the from value read at creation, then closes this screen so back
                // doesn't return to it.
                intent.putExtra("from", from);
                startActivity(intent);
                finish();
                break;
            }
        }
    }

    /**
     * 获取验证码
     */
    private void requestSendcode() {
        MobclickAgent.onEvent(this, "User_Regist_Click", "获取验证码");
        // Checks the number again because a tap can come before any text-change check has run.
        String mobile = phonenumEdit.getText().toString().trim();
        isPhoneNumInvalide = !TextUtils.isEmpty(mobile) && phonePattern.matcher(mobile).matches();
        if (isPhoneNumInvalide) {
            //判断是否允许发送注册短信
            long leftseconds = MsgUtil.checkCansendmsg(this, mobile);
            if (leftseconds <= 0) {
                //允许发送短信
                getAuthCode(mobile);
            } else {
                //禁止发送短信
                phonenumEdit.requestFocus();
                //显示 xx秒之后才能发送短信
                phonenumEdit.setError("短信请求太过频繁");
                // Example: 42 seconds left gives a 42000 ms timer that keeps the button disabled
                // and counts down each second, then enables it again.
                timer1 = new CountDownTimer(leftseconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        countdown.setEnabled(false);
                        countdown.setBackgroundResource(R.drawable.button_normal_shape);
                        countdown.setText((millisUntilFinished / 1000) + "s后重发");
                    }

                    @Override
                    public void onFinish() {
                        countdown.setText("获取验证码");
                        countdown.setEnabled(true);
                        countdown.setBackgroundResource(R.drawable.button_press_shape);
                    }
                };
                timer1.start();
            }
        } else {
            phonenumEdit.requestFocus();
            phonenumEdit.setError("请先输入一个有效的手机号码");
        }
    }

    private void checkAuthCode(String mobile, String sms_code) {

        // Handed to executeCallback along with a subscriber that handles either the reply or a
        // failure.
        Observable<ResponseBody> observable = service.checkAuthCode(mobile, sms_code);
        RetrofitHttpUtil.executeCallback(observable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any transport failure shows the same connection-error toast and leaves the
                // fields as typed.
                ToastUtil.showMsgLong(getResources().getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = RetrofitHttpUtil.getJsonString(responseBody);
                // The reply must carry retCode, and only 0 means the code is correct.
                int code = JSON.parseObject(json).getInteger("retCode");
                isRight = code == 0 ? true : false;
                if (!isRight) {
                    authcodeEdit.setError("验证码输入错误");
                    // The wrong code is cleared so a new one can be typed; that edit runs the text
                    // check again.
                    authcodeEdit.setText("");
                } else {
                    //设置密码
                    JumpUtil.getInstance(Activity_MobileRegister.this).jumptoOtherActivity(Activity_SetPassword.class, new String[]{mobile});
                    // Posts a MemberLoginEvent with code 0 before finishing; which screens react
                    // to it depends on their own subscribers.
                    MemberLoginEvent ev = new MemberLoginEvent();
                    ev.setCode(0);
                    EventBus.getDefault().post(ev);
                    //关闭本Activity
                    finish();
                }
            }
        });
    }

    private void getAuthCode(String mobile) {
        Observable<ResponseBody> observable = service.getAuthCode(mobile);
        RetrofitHttpUtil.executeCallback(observable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Re-enables the button so a failed send can be retried at once.
                countdown.setEnabled(true);
                ToastUtil.showMsgLong(getResources().getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String json = RetrofitHttpUtil.getJsonString(responseBody);
                int code = JSON.parseObject(json).getInteger("retCode");
                String msg = null;
                switch (code) {
                    // Only code 0 saves the number and send time, starts the sixty-second timer
                    // and disables the button. The other listed codes only show a message, and
                    // unlisted codes show nothing.
                    case 0:
                        msg = "获取成功";
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.lastnum, mobile);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.lasttime, DateFormatUtil.setFormat(format));
                        // Null only after onDestroy, so a reply that arrives after the screen is
                        // destroyed skips the timer.
                        if (timer != null) {
                            timer.start();
                        }
                        countdown.setEnabled(false);
                        countdown.setBackgroundResource(R.drawable.button_normal_shape);
                        break;
                    case 1:
                        msg = "获取短信失败";
                        break;
                    case 2:
                        msg = "缺少必须提供的参数或参数有误";
                        break;
                    case 100:
                        msg = "无效的手机号";
                        break;
                    case 101:
                        msg = "此手机号已被注册";
                        break;
                    case 102:
                        msg = "短信请求太过频繁";
                        break;
                    case 103:
                        msg = "短信请求超过一天的限制次数";
                        break;
                    case 108:
                        msg = "短信发送失败";
                        break;
                    default:
                        break;
                }
                // The message goes on the phone field and takes focus, since every listed failure
                // concerns the number or the send.
                if (msg != null) {
                    phonenumEdit.requestFocus();
                    phonenumEdit.setError(msg);
                }
            }
        });
    }

    //订阅处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCloseEvent(CloseEvent ev) {
        // Only code 0 closes this screen; other codes are ignored.
        switch (ev.getCode()) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the ticks from writing to the countdown view once the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        // Unregisters so the bus no longer holds or calls this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
