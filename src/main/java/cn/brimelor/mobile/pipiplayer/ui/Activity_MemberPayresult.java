/*
 * Shows the result screen after a membership payment and, for a temporary guest who has not yet
 * bound a phone, a form to bind one. init picks what to show from the "vipPlanInfo" intent extra
 * and two SPUtils flags. After that, every text change re-checks phone, password and SMS code and
 * enables submit only when all three pass. The get-code button asks the server for a code and
 * starts a 60-second countdown, and submit sends the binding. Results reach other screens as
 * EventBus events, so the activity registers in init and unregisters in onDestroy.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import cn.brimelor.mobile.pipiplayer.MainActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.JumppageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.VipPlanInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.PercentTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;

/**
 * The activity is the TextWatcher for all three edits and the focus listener for the code edit, so
 * afterTextChanged cannot tell which field changed and re-reads all of them.
 */
public class Activity_MemberPayresult extends BindViewActivity implements View.OnClickListener,TextWatcher, View.OnFocusChangeListener {

    @BindView(R.id.titlebar)
    Toolbar titleBar;

    @BindView(R.id.periodtxt)
    PercentTextView periodtxt;
    @BindView(R.id.enddatetxt)
    PercentTextView enddatetxt;
    @BindView(R.id.paysuccessimg)
    ImageView paysuccessimg;
    @BindView(R.id.backtohome)
    PercentTextView backtohome;
    @BindView(R.id.backtocenter)
    PercentTextView backtocenter;

    @Override
    public int getLayout() {
        return R.layout.member_payforsuccess;
    }

    @BindView(R.id.row1)
    LinearLayout row1;
    @BindView(R.id.row2)
    LinearLayout row2;
    @BindView(R.id.phone)
    EditText phoneEdit;

    @BindView(R.id.password)
    EditText passwordEdit;

    @BindView(R.id.code)
    EditText codeEdit;

    @BindView(R.id.getcode)
    TextView getcode;
    @BindView(R.id.rowcode)
    FrameLayout rowcode;


    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.close)
    TextView close;

    @BindView(R.id.bindlayout)
    PercentRelativeLayout bindlayout;
    @BindView(R.id.container)
    PercentRelativeLayout container;
    @BindView(R.id.paysuccesstxt)
    PercentTextView paysuccesstxt;

    private RetrofitServiceUtil service;
    private Pattern phonePattern;
    /**
     * Despite the names, each of the three flags is true when its field passes its check;
     * afterTextChanged ANDs them to decide whether submit is enabled.
     */
    private boolean isPhoneNumInvalide = false;
    private boolean isAuthcodeInvalide = false;
    private boolean isPasswordInvalide = false;
    /**
     * Values cached from the edits at the latest text change; the click handlers send these rather
     * than reading the views again.
     */
    private String phonenumStr;
    private String passwordStr;
    private String codeStr;
    private CountDownTimer timer;
    /**
     * Set once the countdown has run about two seconds; while it is true, onFocusChange hides the
     * get-code button when the code field gains focus.
     */
    private boolean isGetcode;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        init();
    }
    private void init(){
        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        KeyboardUtil.addOnSoftKeyBoardVisibleListener(this, this, new KeyboardUtil.KeyBoardListener() {
            @Override
            public void onSoftInputChange(boolean visiabled) {
                // The success text is hidden while the soft keyboard is visible and shown again
                // when it closes.
                int flag = visiabled?View.GONE:View.VISIBLE;
                paysuccesstxt.setVisibility(flag);
            }
        });
        VipPlanInfo planInfo = getIntent().getParcelableExtra("vipPlanInfo");
        // With a plan, the period and end-date rows are filled in; without one, only the success
        // image is shown.
        if(planInfo!=null){
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.VISIBLE);
            periodtxt.setText(planInfo.getPeriod());
            enddatetxt.setText(planInfo.getEndDate());
        }else{
            paysuccessimg.setVisibility(View.VISIBLE);
        }
        boolean isTemp =  (boolean) SPUtils.get(this,SPUtils.tempguest,false);
        boolean hasBind = (boolean) SPUtils.get(this,SPUtils.hasBind,false);
        // The bind form replaces both navigation buttons only when tempguest is true and hasBind
        // is false; any other pair of flag values leaves the buttons visible.
        if(isTemp&&!hasBind){
            bindlayout.setVisibility(View.VISIBLE);
            backtohome.setVisibility(View.GONE);
            backtocenter.setVisibility(View.GONE);
        }
        service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        phonePattern = Pattern.compile(PipiPlayerConstant.PHONENUM);
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        codeEdit.setOnFocusChangeListener(this);
        codeEdit.setOnClickListener(this);
        // 60000 ms in steps of 1000 ms, so the label counts down whole seconds, e.g. 58999 ms
        // remaining / 1000 = 58.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getcode.setText(millisUntilFinished / 1000 + "s后重发");
                // The first ticks report 59 or 60; from 58 down, isGetcode is set.
                if(millisUntilFinished/1000<=58){
                    isGetcode = true;
                }
            }

            @Override
            public void onFinish() {
                codeStr = codeEdit.getText().toString();
                // The button is re-enabled only if no code has been typed; if a code is present,
                // it stays disabled and keeps its last countdown label.
                if(TextUtils.isEmpty(codeStr)){
                    isGetcode = false;
                    getcode.setEnabled(true);
                    getcode.setText("点击获取验证码");
                    getcode.setTextColor(getResources().getColor(R.color.black));
                }

            }
        };

    }


    /**
     * Validates the whole string against PHONENUM, since matches() needs a full match. Each
     * failure puts an error on the phone field. This runs on every keystroke in any of the three
     * fields, so errors can appear on fields the user has not touched.
     */
    private void checkPhoneInvalide(String phonenum){
        if(!TextUtils.isEmpty(phonenum)){
            phonenumStr = phonenum.toString();
            isPhoneNumInvalide = phonePattern.matcher(phonenum).matches();
            if(!isPhoneNumInvalide){
                phoneEdit.setError("请输入一个有效的手机号码");
            }

        }else{
            phoneEdit.setError("手机号不能为空");
            isPhoneNumInvalide = false;
        }
    }
    /**
     * Accepts a trimmed length from 6 to 20 inclusive. For example, "abc" (3 characters) fails.
     * The trimmed value overwrites the untrimmed passwordStr that afterTextChanged just stored.
     */
    private void checkPwdInvalide(String password){
        if(!TextUtils.isEmpty(password)){
            passwordStr=  password.toString().trim();
            if(passwordStr.length()<6){
                passwordEdit.setError("密码长度不能小于6位");
                isPasswordInvalide = false;
            }else if(passwordStr.length()>20){
                passwordEdit.setError("密码长度不能超过20位");
                isPasswordInvalide = false;
            }else{
                isPasswordInvalide =true;
            }
        }else{
            passwordEdit.setError("密码长度不能小于6位");
            isPasswordInvalide = false;
        }
    }
    /**
     * Needs a numeric code at least 4 characters long. A short or non-numeric code clears the flag
     * without setting any error; only an empty code gets one.
     */
    private void checkAuthCodeInvalide(String authCode){
        if(!TextUtils.isEmpty(authCode)){
            codeStr =  authCode.toString().trim();
            isAuthcodeInvalide = StringUtils.isNumber(codeStr)&&codeStr.length()>=4?true:false;
        }else{
            codeEdit.setError("验证码不能为空");
            isAuthcodeInvalide = false;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closes the soft keyboard when the screen loses the foreground.
        KeyboardUtil.closeKeybord(this,phoneEdit);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // anim is set only by hideBindview, so it is null if the form was never closed.
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCloseEvent(CloseEvent event) {
        // Finishes on code 1. The backtocenter branch posts such an event, so every registered
        // instance of this screen closes.
        if(event.getCode()==1){
            finish();
        }

    }


    @OnClick({R.id.backtohome, R.id.backtocenter,R.id.getcode,R.id.close,R.id.code,R.id.submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.backtohome:
                Intent intent = new Intent(this,MainActivity.class);
                // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities
                // above it. The event posted next (code 4) is sent after that start request.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                scrollToHomePage();
                break;
            case R.id.backtocenter:
                // finish() only schedules the close, so the three posts here still run: retCode 7,
                // then CloseEvent code 1, then retCode 12.
                refreshMemberCenter();
                finish();
                CloseEvent code3 = new CloseEvent();
                code3.setCode(1);
                EventBus.getDefault().post(code3);
                MemberCenterEvent event = new MemberCenterEvent();
                event.setRetCode(12);
                EventBus.getDefault().post(event);
                break;
            case R.id.close:
                hideBindview();
                break;

            case R.id.getcode:
                // Uses the phone cached at the last text change; if nothing was typed it is null,
                // and the check reports an empty phone.
                getAuthCode(phonenumStr);
                break;

            case R.id.code:
                // Tapping the code field hides the get-code button.
                getcode.setVisibility(View.GONE);
                break;
            case R.id.submit:
                bindMobileThird(phonenumStr,passwordStr,codeStr);
                break;
        }

    }

    private void refreshMemberCenter() {
        MemberCenterEvent event = new MemberCenterEvent();
        event.setRetCode(7);
        EventBus.getDefault().post(event);
    }

    private void scrollToHomePage() {
        JumppageEvent event = new JumppageEvent();
        event.setCode(4);
        EventBus.getDefault().post(event);
    }

    /**
     * Returns without a request when the phone fails validation. Otherwise it reads retCode from
     * the JSON reply. Code 0 starts the countdown and disables the button. Codes 1 and 101 put an
     * error on a field instead of showing a toast, and every other code shows a toast. A network
     * failure shows the connect_error string.
     */
    private void getAuthCode(String phonenum){
        checkPhoneInvalide(phonenum);
        if(!isPhoneNumInvalide){
            return ;
        }
        Observable<ResponseBody> getAuthCode = service.getAuthCodeChangeBind(phonenum);
        RetrofitHttpUtil.executeCallback(getAuthCode, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong(getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String string=RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject json= JSON.parseObject(string);
                int retCode=json.getInteger("retCode");
                String msg=null;
                switch (retCode){
                    case 0:
                        msg="获取成功";
                        timer.start();
                        getcode.setEnabled(false);
                        getcode.setTextColor(getResources().getColor(R.color.gray2));
                        break;
                    case 1:
                        codeEdit.requestFocus();
                        codeEdit.setError("获取失败");
                        break;
                    case 2:
                        msg="缺少必须提供的参数或参数有误";
                        break;
                    case 100:
                        msg="无效的手机号";
                        break;
                    case 101:
                        phoneEdit.requestFocus();
                        phoneEdit.setError("此手机号已被绑定");
                        break;
                    case 102:
                        msg="短信请求太过频繁";
                        break;
                    case 103:
                        msg="短信请求超过一天的限制次数";
                        break;
                    case 120:
                        msg="未登录";
                        break;
                    default:
                        msg="错误代码:"+retCode;
                        break;
                }
                if(msg!=null){
                    ToastUtil.showMsgLong(msg);
                }

            }
        });

    }

    /**
     * Checks only that the three values are non-empty; the pattern and length rules are enforced
     * by the enabled state of submit. The service takes the values in the order phone, code,
     * password.
     */
    private void bindMobileThird(String phone,String password,String code){
        if(TextUtils.isEmpty(phone)||TextUtils.isEmpty(password)||TextUtils.isEmpty(code)){
            return ;
        }
        Observable<ResponseBody> bindMobileobervable = service.bindMobile(phone,code,password);
        RetrofitHttpUtil.executeCallback(bindMobileobervable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong(getString(R.string.bind_fail));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String string=RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject json= JSON.parseObject(string);
                int retCode=json.getInteger("retCode");
                String msg=null;
                switch (retCode){
                    case 0:
                        msg="绑定成功";

                        // Saving hasBind means init will not show the form again on a later visit.
                        SPUtils.put(VLCApplication.getAppContext(),SPUtils.hasBind,true);
                        SPUtils.put(VLCApplication.getAppContext(),SPUtils.hasregister,true);
                        SPUtils.get(VLCApplication.getAppContext(),SPUtils.tempguest,false);
                        hideBindview();
                        MemberCenterEvent event = new MemberCenterEvent();
                        // retCode 0 goes to member-center subscribers after the form is hidden.
                        event.setRetCode(0);
                        EventBus.getDefault().post(event);
                        break;
                    case 1:
                        msg = "绑定失败";
                        break;
                    case 104:
                        codeEdit.setError("短信验证码校验不通过");
                        break;
                    case 123:
                        passwordEdit.setError("密码格式错误");
                        break;

                    default:
                        break;
                }
                // A toast appears only for codes 0 and 1. Codes 104 and 123 mark a field instead,
                // and any other code shows nothing.
                if(msg!=null){
                    ToastUtil.showMsgLong(msg);
                }

            }
        });
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        phonenumStr = phoneEdit.getText().toString();
        passwordStr = passwordEdit.getText().toString();
        codeStr = codeEdit.getText().toString();
        checkPhoneInvalide(phonenumStr);
        checkPwdInvalide(passwordStr);
        checkAuthCodeInvalide(codeStr);
        // Example: a valid phone, the password "12345" (5 characters) and the code "1234" give
        // false, so submit turns gray2 and is disabled.
        boolean canSubmit = isPasswordInvalide&&isPhoneNumInvalide&&isAuthcodeInvalide?true:false;
        int bg = canSubmit?R.color.vip_orange:R.color.gray2;
        submit.setBackgroundColor(getResources().getColor(bg));
        submit.setEnabled(canSubmit);


    }
    /**
     * Registered only on codeEdit.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            if(isGetcode){
                getcode.setVisibility(View.GONE);
            }
        }else{
            // When focus leaves an empty code field, the get-code button appears again so a code
            // can be requested.
            codeStr = codeEdit.getText().toString().trim();
            if(TextUtils.isEmpty(codeStr)){
                getcode.setVisibility(View.VISIBLE);
            }
        }
    }

    private Animation anim;
    /**
     * The fade-out starts before the view is set to GONE. It is kept in anim so onDestroy can
     * cancel it. The navigation buttons come back in place of the form.
     */
    private void hideBindview(){
        anim = AnimationUtils.loadAnimation(this, R.anim.fade_out1);
        bindlayout.startAnimation(anim);
        bindlayout.setVisibility(View.GONE);
        backtohome.setVisibility(View.VISIBLE);
        backtocenter.setVisibility(View.VISIBLE);
        KeyboardUtil.closeKeybord(this,phoneEdit);
    }


}
