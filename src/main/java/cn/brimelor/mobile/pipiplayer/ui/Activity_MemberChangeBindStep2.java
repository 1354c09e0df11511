/*
 * Second step of changing the bound phone number: the user enters a new number, requests an SMS
 * code for it, then submits the number and code for checking. onCreate runs initTitlebar and then
 * init, which creates the service and wires Rx streams on the two edit fields and the countdown
 * view; init must run before any request because both network methods call through that service. A
 * send click goes through requestSendcode, which either waits out a lock-out with a second
 * countdown or calls getAuthCode. Submit calls checkAuthCode, and both network methods act on the
 * retCode of the JSON reply. The mobile field is rewritten by the text stream, the send click and
 * the submit click, and timer and timer1 drive the countdown text until onDestroy cancels them.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.MsgUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 修改绑定手机
 */
public class Activity_MemberChangeBindStep2 extends BindViewActivity implements View.OnClickListener {

    @BindView(R.id.titlebar)
    MyTitleBar titlebar;
    // 手机号码
    @BindView(R.id.newphoneEdit)
    EditText newphoneEdit;
    // 获取验证码按钮
    @BindView(R.id.countdown)
    TextView countdown;
    @BindView(R.id.codeEdit)
    EditText codeEdit;
    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.main_container)
    LinearLayout main_container;
    @BindView(R.id.binddone)
    TextView binddone;

    /**
     * Compiled once in init from PipiPlayerConstant.PHONENUM and used only to validate the text of
     * the new-phone field.
     */
    private Pattern phonePattern;
    private String code, mobile;
    /**
     * Results of the last check in init's combiner; submit is enabled only when both are true.
     */
    private boolean isPhoneInvalide, isCodeInvalide;
    private RetrofitServiceUtil service;
    /**
     * Sixty-second countdown started after a successful send; it is set to null in onDestroy, and
     * getAuthCode checks for that before starting it.
     */
    private CountDownTimer timer;
    /**
     * Built anew on each rejected send request from the wait returned by MsgUtil, so its countdown
     * shows the remaining lock-out.
     */
    private CountDownTimer timer1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitlebar();
        init();
    }

    private void init() {
        // Must be set before any click can reach getAuthCode or checkAuthCode, since both call
        // through it.
        service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        // 定义验证码倒计时
        timer = new CountDownTimer(60 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdown.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                countdown.setText("获取验证码");
                countdown.setBackgroundColor(getResources().getColor(R.color.bg_bar));
                countdown.setEnabled(true);
            }
        };
        // 定义手机号正则式
        phonePattern = Pattern.compile(PipiPlayerConstant.PHONENUM);
        // 手机号和验证码都有效后再将提交按钮背景改为可以点击
        Observable
                .combineLatest(RxTextView.textChanges(newphoneEdit).skip(1), RxTextView.textChanges(codeEdit).skip(1),
                               new Func2<CharSequence, CharSequence, Boolean>() {
                                   @Override
                                   public Boolean call(CharSequence newphoneEdit_text, CharSequence codeEdit_text) {
                                       mobile = newphoneEdit_text.toString();
                                       isPhoneInvalide = !TextUtils.isEmpty(newphoneEdit_text) && phonePattern.matcher(newphoneEdit_text)
                                               .matches();
                                       // Only the length of the code is checked: four or more
                                       // characters pass, so 1234 enables submit and 123 does not.
                                       isCodeInvalide = !TextUtils.isEmpty(codeEdit_text) && codeEdit_text.length() >= 4;
                                       return isPhoneInvalide && isCodeInvalide;
                                   }
                               })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isTextEmpty) {
                        // The Boolean is true when both inputs pass; true gives the bg_bar colour
                        // and enables submit, false gives gray and disables it.
                        int backgroundColor =
                                (isTextEmpty ? getResources().getColor(R.color.bg_bar) : getResources().getColor(R.color.gray));
                        submit.setBackgroundColor(backgroundColor);
                        submit.setEnabled(isTextEmpty);
                    }
                });
        // 发送短信,3s限止
        RxView.clicks(countdown)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Reads the field directly and trims it, rather than using the value kept
                        // by the text stream.
                        mobile = newphoneEdit.getText().toString().trim();
                        requestSendcode(mobile);
                    }
                });
        submit.setOnClickListener(this);
    }

    private void requestSendcode(String phone) {
        // A result of zero or less lets the request go to the server; a positive result is treated
        // as seconds to wait, since it is multiplied by 1000 for the timer below.
        long time = MsgUtil.checkCansendmsg(this, phone);
        if (time <= 0) {
            // 短信请求
            getAuthCode(phone);
        } else {
            newphoneEdit.requestFocus();
            newphoneEdit.setError("短信请求太过频繁");
            // With time = 45 this gives a 45000 ms timer ticking once per second, ending with the
            // send view enabled again.
            timer1 = new CountDownTimer(time * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Disabled on every tick rather than once, so the view stays unclickable for
                    // the whole wait.
                    countdown.setEnabled(false);
                    countdown.setText(millisUntilFinished / 1000 + "s后重发");
                }

                @Override
                public void onFinish() {
                    countdown.setText("获取验证码");
                    countdown.setEnabled(true);
                    countdown.setBackgroundResource(R.drawable.buttonbind_press_shape);
                }
            };
            countdown.setBackgroundResource(R.drawable.buttonbind_normal_shape);
            timer1.start();
        }
    }

    private void initTitlebar() {
        getActionBar().hide();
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

    @Override
    protected void onPause() {
        // Hides the keyboard tied to codeEdit whenever the screen is left.
        KeyboardUtil.closeKeybord(this, codeEdit);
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
        // Cancelling stops further onTick and onFinish calls on the views of a destroyed screen;
        // nulling timer also makes a late send reply skip the countdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timer1 != null) {
            timer1.cancel();
            timer1 = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Both values are read fresh and trimmed at click time and sent with no further
                // checks; the button is enabled only after the text stream found them valid.
                mobile = newphoneEdit.getText().toString().trim();
                code = codeEdit.getText().toString().trim();

                checkAuthCode(mobile, code);
                break;
        }
    }

    /**
     * Asks the server to send a code to mobile. retCode 0 records the number and the current time,
     * formatted with format, under the SPUtils keys lastnum and lasttime, then starts the
     * 60-second countdown. Other listed codes put a message on the phone field, an unlisted code
     * leaves the screen unchanged, and a failed request only shows a toast.
     */
    public void getAuthCode(String mobile) {
        RetrofitHttpUtil.executeCallback(service.getAuthCodeChangeBind(mobile), new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong(getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject object = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                int code = object.getInteger("retCode");
                String errMessage = null;
                switch (code) {
                    case 0:
                        //获取成功
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.lastnum, mobile);
                        // format is an instance field initialized at construction, so it is
                        // already set here even though it is declared further down.
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.lasttime, DateFormatUtil.setFormat(format));
                        //开始倒计时
                        if (timer == null) {
                            break;
                        }
                        timer.start();
                        countdown.setBackgroundColor(getResources().getColor(R.color.gray));
                        countdown.setEnabled(false);
                        break;
                    case 1:
                        errMessage = "获取失败";
                        break;
                    case 2:
                        errMessage = "缺少必须提供的参数或参数有误";
                        break;
                    case 100:
                        errMessage = "无效的手机号";
                        break;
                    case 101:
                        errMessage = "此手机号已被注册";
                        break;
                    case 102:
                        errMessage = "短信请求太过频繁";
                        break;
                    case 103:
                        errMessage = "短信请求超过一天的限制次数";
                        break;
                }
                if (errMessage != null) {
                    newphoneEdit.requestFocus();
                    newphoneEdit.setError(errMessage);
                }
            }
        });
    }

    private String format = "yyyy-MM-dd HH:mm:ss";

    /**
     * Sends the number and code for checking. On retCode 0 the input form is hidden, the done view
     * is shown and JumpUtil is asked to move on to Activity_MemberAccountManager. Any other code
     * marks the code field and empties it, which also fires the text stream and disables submit.
     */
    private void checkAuthCode(String mobile, String authCode) {
        RetrofitHttpUtil.executeCallback(service.checkAuthCodeChangeBind(mobile, authCode), new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong(getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                JSONObject object = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                int code = object.getInteger("retCode");
                if (code == 0) {
                    main_container.setVisibility(View.GONE);
                    binddone.setVisibility(View.VISIBLE);
                    JumpUtil.jumptoOtherActivity(Activity_MemberAccountManager.class, 1000L, true);
                } else {
                    codeEdit.setError("验证码输入错误");
                    codeEdit.setText("");
                }
            }
        });
    }

    @Override
    public int getLayout() {
        // The layout returned here must contain every id used by the @BindView fields above.
        return R.layout.member_changebindstep2;
    }

}
