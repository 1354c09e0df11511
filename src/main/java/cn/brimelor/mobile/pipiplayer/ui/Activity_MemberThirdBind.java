/*
 * Screen where the user binds a phone number with an SMS code and a password. onCreate reads an
 * optional title extra, sets up the toolbar, creates the service, timers and click handlers, wires
 * the field validation streams, and registers with EventBus. Tapping countdown leads to
 * requestSendcode, which either calls getAuthCode or starts a wait timer. Submit leads to
 * bindMobileThird. The three boolean flags are shared state: the password subscriber writes one of
 * them, the combined stream writes the other two and reads all three to enable submit.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.MsgUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import rx.functions.Func3;

/**
 * 手机绑定界面.
 */
public class Activity_MemberThirdBind extends BindViewActivity implements View.OnClickListener
{
    @BindView(R.id.phonenumEdit) EditText phonenumEdit;//手机号码
    @BindView(R.id.authcodeEdit) EditText authcodeEdit; //校验码
    @BindView(R.id.submit) Button submit;//提交按钮
    @BindView(R.id.title) TextView title;//标题
    @BindView(R.id.countdown) TextView countdown;//倒计时
    @BindView(R.id.titlebar) Toolbar titlebar; //标题栏
    @BindView(R.id.passwordEdit) MyEditText myEdit;
    @BindView(R.id.grade1) TextView grade1;
    @BindView(R.id.grade2) TextView grade2;
    @BindView(R.id.grade3) TextView grade3;

    /**
     * Inner EditText of myEdit, assigned in init. initEvent needs it, so init must run first.
     */
    private EditText passwordEdit;
    private RetrofitServiceUtil service;
    private Pattern phonePattern;
    /**
     * These three flags are true when their field passes its checks, despite the name; submit is
     * enabled only when all three are true.
     */
    private boolean isPhoneNumInvalide = false;
    private boolean isAuthcodeInvalide = false;
    private boolean isPasswordInvalide = false;
    /**
     * Fixed 60-second resend countdown, started only after the server confirms an SMS was sent.
     */
    private CountDownTimer timer;
    /**
     * Built anew in requestSendcode for each wait reported by MsgUtil, and cancelled in onDestroy.
     */
    private CountDownTimer timer1;
    /**
     * Pattern passed to DateFormatUtil when storing the time of the last code request.
     */
    private String format = "yyyy-MM-dd HH:mm:ss";
    private Observable<CharSequence> observable1;
    private Observable<CharSequence> observable2;
    private Observable<CharSequence> observable3;
    private String titletxt;
    private int from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initTitlebar, which reads titletxt.
        getIntentParams();//获取参数
        initTitlebar();//初始化标题栏
        // Must come before initEvent, because init assigns passwordEdit and creates phonePattern,
        // and initEvent uses both.
        init();        //初始化相关变量
        initEvent();
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void getIntentParams() {
        titletxt = getIntent().getStringExtra("title");
    }

    @Override
    public int getLayout() {
        return R.layout.member_thirdbind;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberCenterEvent event) {

    }

    private void initEvent() {
         // skip(1) drops the current text emitted on subscription, so errors appear only after the
         // user edits. combineLatest therefore emits only after all three fields have each been
         // edited once.
         observable1 = RxTextView.textChanges(phonenumEdit).skip(1);
         observable2 = RxTextView.textChanges(authcodeEdit).skip(1);
         observable3 = RxTextView.textChanges(passwordEdit).skip(1);
        // This subscription adds its TextWatcher before the combineLatest one does, so on a
        // password change the flag is updated here before the combine function reads it.
        observable3.subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String s = passwordEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    int res = setPwdSecurityGrade(s);
                    // Maps the grade to the strength bars. -1 (a character that is neither letter
                    // nor digit) and 0 leave the flag false. For example, "abc123" gives 2: two
                    // bars lit, flag true.
                    switch (res) {
                        case -1:
                            passwordEdit.setError("输入了非法字符,请重新输入");
                            isPasswordInvalide=false;
                            break;
                        case 1:
                            grade1();
                            isPasswordInvalide=true;
                            break;
                        case 2:
                            grade2();
                            isPasswordInvalide=true;
                            break;
                        case 3:
                            grade3();
                            isPasswordInvalide=true;
                            break;
                        case 0:
                            grade0();
                            isPasswordInvalide=false;
                            break;

                    }
                } else {
                    grade0();
                    isPasswordInvalide=false;
                }
                // Length checks run after grading and can override it. Twenty-one letters grade 2
                // but end with the flag false. "abc" grades 0 and also gets the under-6 error.
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() < 6) {
                        passwordEdit.setError("密码长度不能小于6位");
                        isPasswordInvalide=false;
                    }
                }
                if (!TextUtils.isEmpty(s)) {
                    if (s.length() > 20) {
                        passwordEdit.setError("密码长度不能超过20位");
                        isPasswordInvalide=false;
                    }
                }
            }
        });
        // Recomputes the phone and code flags from the latest text of each field and reuses the
        // password flag set above. A code passes if it is non-empty, at least 4 characters long
        // and accepted by StringUtils.isNumber. Each emission sets an error on every field that
        // currently fails.
        Observable.combineLatest(observable1, observable2,observable3, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence, CharSequence charSequence2,CharSequence s1) {
                String authcode = charSequence2.toString().trim();
                isPhoneNumInvalide = !TextUtils.isEmpty(charSequence) && phonePattern.matcher(charSequence).matches();
                isAuthcodeInvalide = !TextUtils.isEmpty(authcode) && authcode.length() >= 4 && StringUtils.isNumber(authcode);

                if(!isPhoneNumInvalide) phonenumEdit.setError("请输入一个有效的手机号码");
                if(!isAuthcodeInvalide) authcodeEdit.setError("请输入一个有效的验证码");
                if(!isPasswordInvalide) passwordEdit.setError("请输入一个有效的密码(字母,数字)");
                return isPhoneNumInvalide && isAuthcodeInvalide && isPasswordInvalide;
            }
        }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                submit.setEnabled(aBoolean);
                // The enabled state and colour move together: bg_bar when submittable, gray
                // otherwise.
                int color = aBoolean ? getResources().getColor(R.color.bg_bar) : getResources().getColor(R.color.gray);
                submit.setBackgroundColor(color);
            }
        });
    }

    /**
     * gradeN colours the first N bars bg_bar and the rest gray; grade0 greys all three.
     */
    private void grade0() {
        grade1.setBackgroundColor(getResources().getColor(R.color.gray));
        grade2.setBackgroundColor(getResources().getColor(R.color.gray));
        grade3.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    private void grade1() {
        grade1.setBackgroundColor(getResources().getColor(R.color.bg_bar));
        grade2.setBackgroundColor(getResources().getColor(R.color.gray));
        grade3.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    private void grade2() {
        grade1.setBackgroundColor(getResources().getColor(R.color.bg_bar));
        grade2.setBackgroundColor(getResources().getColor(R.color.bg_bar));
        grade3.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    private void grade3() {
        grade1.setBackgroundColor(getResources().getColor(R.color.bg_bar));
        grade2.setBackgroundColor(getResources().getColor(R.color.bg_bar));
        grade3.setBackgroundColor(getResources().getColor(R.color.bg_bar));
    }

    private void init() {
        service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        phonePattern = Pattern.compile(PipiPlayerConstant.PHONENUM);
        passwordEdit = myEdit.getEditText();
        //获取验证码
        RxView.clicks(countdown).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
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
        submit.setOnClickListener(this);
        //倒计时
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                countdown.setText(l / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                countdown.setText("获取验证码");
                countdown.setEnabled(true);
                countdown.setBackgroundResource(R.drawable.button_press_shape);
            }
        };
    }

    //不能太频繁的请求服务器，每隔1分钟能获取一次，如果点了获取按钮，那么该按钮就显示为一个倒计时的状态；
    private void requestSendcode() {
        String phoneNum = phonenumEdit.getText().toString().trim();
        // Validates the phone again here, because the combined stream may not have emitted yet.
        isPhoneNumInvalide = !TextUtils.isEmpty(phoneNum) && phonePattern.matcher(phoneNum).matches();
        if (isPhoneNumInvalide) {
            // The result is treated as seconds still to wait: a value of 40 builds a 40000 ms
            // timer. Zero or less means a request may go out now.
            long startTime = MsgUtil.checkCansendmsg(Activity_MemberThirdBind.this,phoneNum);
            if (startTime <= 0) {
                getAuthCode(phoneNum);
            } else {
                phonenumEdit.requestFocus();
                phonenumEdit.setError("短信请求太过频繁");
                // Disables and restyles the button on each tick, so it stays locked while the wait
                // lasts.
                timer1 = new CountDownTimer(startTime * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        countdown.setEnabled(false);
                        countdown.setBackgroundResource(R.drawable.button_normal_shape);
                        countdown.setText(l / 1000 + "s后重发");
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

    //初始化标题栏
    private void initTitlebar() {
        titlebar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A stored tempguest flag switches the title to bindinfo; a non-empty title extra
        // overrides both.
        if((boolean)SPUtils.get(this,SPUtils.tempguest,false))
            title.setText(getString(R.string.bindinfo));
        if(!TextUtils.isEmpty(titletxt))
            title.setText(titletxt);
    }

    //按钮监听
    @Override
    public void onClick(View view) {
        // Only submit is registered with this listener; countdown taps go through the RxView
        // stream instead.
        switch (view.getId()) {
            case R.id.submit://点击"提交"按钮
                bindMobileThird();
                break;
        }
    }

    //从服务器获取验证码
    private void getAuthCode(final String number) {
        Observable mobservable = service.getAuthCodeChangeBind(number);
        RetrofitHttpUtil.executeCallback(mobservable, new Subscriber<ResponseBody>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong(getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody body) {
                // Only the retCode field is read. Each known code gets a message shown as an error
                // on the phone field, and an unknown code shows nothing.
                JSONObject jsonObject = JSON.parseObject(RetrofitHttpUtil.getJsonString(body));
                int code = jsonObject.getInteger("retCode");
                String info = null;
                switch (code) {
                    case 0:
                        info = "获取成功";
                        // On success the number and the formatted request time are saved in
                        // preferences, then the 60-second countdown starts and the button is
                        // locked.
                        SPUtils.put(VLCApplication.getAppContext(),SPUtils.lastnum,number);//记录本次手机号码
                        SPUtils.put(VLCApplication.getAppContext(),SPUtils.lasttime, DateFormatUtil.setFormat(format));//记录本次请求时间
                        if (null != timer) {
                            timer.start();
                        }
                        countdown.setEnabled(false);
                        countdown.setBackgroundResource(R.drawable.button_normal_shape);
                        break;
                    case 1:
                        info = "获取失败";
                        break;
                    case 2:
                        info = "缺少必须提供的参数或参数有误";
                        break;
                    case 100:
                        info = "无效的手机号";
                        break;
                    case 101:
                        info = "此手机号已被绑定";
                        break;
                    case 102:
                        info = "短信请求太过频繁";
                        break;
                    case 103:
                        info = "短信请求超过一天的限制次数";
                        break;
                    case 120:
                        info = "未登录";
                        break;
                }
                if (null != info) {
                    phonenumEdit.requestFocus();
                    phonenumEdit.setError(info);
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }


    /**
     * Returns -1, 0, 1, 2 or 3. If letters and digits are mixed: 6 to 8 characters give 2, over 8
     * give 3, under 6 give 0. If only one kind: 6 to 8 give 1, over 8 give 2, under 6 give 0.
     * Character.isLetter accepts any Unicode letter, so Chinese characters count as letters. For
     * example, "abc12345678" (11 characters, mixed) gives 3.
     */
    private int setPwdSecurityGrade(String pwd) {
        // 都是数字、字母中的某类，密码安全级别为仅组成元素类型数为1
        // 组成元素类型数为2规定只能由数字和字母组成

        // -1- 非法字符
        // 0- 无
        // 1-低
        // 2-中
        // 3-高

        int length = pwd.length();
        boolean isDigit = false;
        boolean isLetter = false;
        boolean isOtherCharacter = false;
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(pwd.charAt(i))) {// 是数字
                isDigit = true;
            } else if (Character.isLetter(pwd.charAt(i))) {// 是字母
                isLetter = true;
            } else {
                isOtherCharacter = true;// 其他字符
            }
        }

        // Stays 0 for lengths under 6 and for an empty string, so such input never counts as
        // valid.
        int securityGrade = 0;
        boolean complexCondition = isDigit && isLetter;
        if (complexCondition) {
            if (length < 6 || length > 8) {
                if (length > 8)
                    securityGrade = 3;
            } else
                securityGrade = 2;
        } else {
            if (isDigit || isLetter) {
                if (length < 6 || length > 8) {
                    if (length > 8)
                        securityGrade = 2;
                } else
                    securityGrade = 1;
            }
        }

        // 非法字符直接标识为-1
        if (isOtherCharacter) {
            securityGrade = -1;
        }

        return securityGrade;
    }
    //绑定手机
    private void bindMobileThird() {
        // Only emptiness is checked here; the other rules act through the submit button's enabled
        // state.
        final String phoneNum = phonenumEdit.getText().toString().trim();
        String authcode = authcodeEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(authcode) || TextUtils.isEmpty(password)) return;
        Observable observable = service.bindMobile(phoneNum, authcode, password);
        RetrofitHttpUtil.executeCallback(observable, new Subscriber<ResponseBody>() {

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong(getString(R.string.bind_fail));
            }

            @Override
            public void onNext(ResponseBody body) {
                JSONObject jsonObject = JSON.parseObject(RetrofitHttpUtil.getJsonString(body));
                int code = jsonObject.getInteger("retCode");
                String info = null;
                switch (code) {
                    case 0:
                        info = "绑定成功";
                        // On success, both binding flags are set in preferences before navigating.
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasBind, true);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasregister, true);
                        // A temporary guest gets a MemberCenterEvent with retCode 0, then the
                        // account manager opens and this screen closes. Other users go through
                        // JumpUtil.
                        if((boolean)SPUtils.get(VLCApplication.getAppContext(),SPUtils.tempguest,false)){
                            MemberCenterEvent centerEvent=new MemberCenterEvent();
                            centerEvent.setRetCode(0);
                            EventBus.getDefault().post(centerEvent);
                            Intent intent=new Intent(Activity_MemberThirdBind.this, Activity_MemberAccountManager.class);
                            startActivity(intent);
                            Activity_MemberThirdBind.this.finish();
                        }else{
                            JumpUtil.getInstance(VLCApplication.getAppContext());
                            JumpUtil.jumptoOtherActivity(Activity_MemberAccountManager.class, 0, true);
                        }


                        break;
                    case 1:
                        info = "绑定失败";
                        break;
                    // Codes 104 and 123 mark the matching field and leave info null, so no toast
                    // follows.
                    case 104:
                        authcodeEdit.setError("短信验证码校验不通过");
                        break;
                    case 123:
                        passwordEdit.setError("密码格式错误");
                        break;
                }
                if (null != info) {
                    ToastUtil.showMsgLong(info);
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Hides the keyboard opened for the password field when the screen loses focus.
        KeyboardUtil.closeKeybord(this,passwordEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause above so the analytics session spans the visible
        // period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timers stops ticks from updating views after destroy.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timer1) {
            timer1.cancel();
            timer1 = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
