/*
 * Registration screen where a user who arrives with a mobile number, read from the "params1"
 * extra, sets a password, a confirm password, a nickname, a sex and a birthday, then registers.
 * RxBinding text-change streams drive the live checks: one subscriber grades password strength
 * into three coloured bars and sets isPasswordInvalide, and a combineLatest over the password,
 * nickname and confirm streams adds its own checks to enable or grey out the register button.
 * Clicking register sends the form through the Retrofit service. On success it saves login state,
 * uploads device info, opens the VIP screen, posts two EventBus events and finishes.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.PhoneUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyDatepickerDialog;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func3;

/**
 * 注册页面 to 设置密码
 */
public class Activity_SetPassword extends BindViewActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{

    /**
     * The injector in this package assigns these annotated fields from the layout by id;
     * secondpassword is bound to myEditText, whose inner EditText becomes secondpwdEdit in init.
     */
    @BindView(R.id.password)
    EditText passwordEdit;
    @BindView(R.id.pwdvisible)
    ImageView pwdvisible;
    @BindView(R.id.nickname)
    EditText nicknameEdit;
    @BindView(R.id.birthday)
    TextView birthdayEdit;
    @BindView(R.id.grade1)
    TextView grade1;
    @BindView(R.id.grade2)
    TextView grade2;
    @BindView(R.id.grade3)
    TextView grade3;
    @BindView(R.id.back_icon)
    ImageView back_icon;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.sexselect)
    RadioGroup sexselect;
    @BindView(R.id.secondpassword)
    MyEditText myEditText;
    /**
     * Not bound from the layout; set in init from myEditText, and it must be set before
     * checkInvalide subscribes to it.
     */
    private EditText secondpwdEdit;

    /**
     * Tracks the eye toggle; false means the password is masked, which is the state the toggle
     * first leaves.
     */
    private boolean isVisible = false;

    /**
     * Password text stream shared by setPasswordGrade and checkInvalide, so setPasswordGrade must
     * create it first.
     */
    private Observable<CharSequence> observable1;

    /**
     * Despite the names, each flag is true when its field passes its check; the register button is
     * enabled only when all three are true.
     */
    private boolean isPasswordInvalide = false;
    private boolean isNicknameInvalide = false;
    private boolean isSecondPasswordInvalide = false;

    private String mobile;
    private String nickname;
    /**
     * Sent as-is if the user never touches the radio group; 2 is the same value that selecting
     * female writes.
     */
    private int sex = 2;
    /**
     * Sent as the birthday unless the date picker's confirm button replaces it.
     */
    private String birthday = "1991-01-01";
    /**
     * Created on the first birthday click and reused afterwards, so its title and buttons are set
     * up only once.
     */
    private MyDatepickerDialog myDatepickerDialog;

    private RetrofitServiceUtil service;

    /**
     * Filled from a successful registration response and then read by uploadDeviceInfo.
     */
    private String nextStepKey;

    /**
     * Order matters: init sets secondpwdEdit and the service, setPasswordGrade creates observable1
     * and registers the grade subscriber, and checkInvalide needs both of these. mobile is read
     * last because it is only used when register is clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        setPasswordGrade();
        checkInvalide();
        getIntentParams();

    }

    /**
     * 设置密码的安全等级(安全,中级,高级)
     */
    private void setPasswordGrade() {

        // skip(1) drops the emission for the field's current text at subscription, so grading and
        // errors start with the first edit.
        observable1 = RxTextView.textChanges(passwordEdit).skip(1);

        observable1.subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Grading uses the trimmed text, so leading and trailing spaces neither count
                // toward length nor trigger the illegal-character grade.
                String pwd = passwordEdit.getText().toString().trim();

                if (!TextUtils.isEmpty(pwd)) {
                    int grade = setPwdSecurityGrade(pwd);
                    // A grade of -1 sets an error and marks the password invalid.
                    switch (grade) {
                        // -1 comes from setPwdSecurityGrade when any character is neither a digit
                        // nor a letter.
                        case -1:
                            passwordEdit.setError("输入了非法字符,请重新输入");
                            isPasswordInvalide = false;
                            break;

                        // Grade 0 means the text is under 6 characters; the length check below
                        // then shows its own error.
                        case 0:
                            grade0();
                            isPasswordInvalide = false;
                            break;

                        case 1:
                            grade1();
                            isPasswordInvalide = true;
                            break;

                        case 2:
                            grade2();
                            isPasswordInvalide = true;
                            break;
                        case 3:
                            grade3();
                            isPasswordInvalide = true;
                            break;
                    }
                } else {
                    grade0();
                    isPasswordInvalide = false;
                }

                // These length checks run after the grade switch and override its result. For
                // example, 21 letters grade 2 above, but this block still sets the flag false and
                // shows the too-long error.
                if (!TextUtils.isEmpty(pwd) && pwd.length() < 6)
                {
                    passwordEdit.setError("密码长度不能小于6位");
                    isPasswordInvalide = false;
                }

                if (!TextUtils.isEmpty(pwd) && pwd.length() > 20)
                {
                    passwordEdit.setError("密码长度不能超过20位");
                    isPasswordInvalide = false;
                }
            }
        });

    }

    /**
     * 监听密码,昵称，确认密码框里的内容是否不为空,二次密码是否一致
     */
    private void checkInvalide() {

        // Both skip their first emission, and combineLatest emits only after all three sources
        // have emitted once, so the button state stays as the layout set it until all three fields
        // have been edited.
        Observable<CharSequence> observable2 = RxTextView.textChanges(nicknameEdit).skip(1);
        Observable<CharSequence> observable3 = RxTextView.textChanges(secondpwdEdit).skip(1);

        // The combining function reads isPasswordInvalide, which the grade subscriber writes. It
        // relies on that subscriber, registered earlier on the same password stream, having
        // already run for this change.
        Observable<Boolean> sub = Observable.combineLatest(observable1, observable2, observable3, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence password, CharSequence nickname, CharSequence secondpwd) {
                isNicknameInvalide = !TextUtils.isEmpty(nickname);

                boolean isSecondpwdEmpty = TextUtils.isEmpty(secondpwd);
                // The comparison uses the untrimmed password, while grading trims it, so "abc123 "
                // with "abc123" fails the match.
                boolean isSame = password.toString().equals(secondpwd.toString());

                isSecondPasswordInvalide = !isSecondpwdEmpty && isSame;

                if (!isNicknameInvalide) {
                    nicknameEdit.setError("昵称不能为空");
                }

                // When the confirm field is empty but the password is not, the mismatch error set
                // next replaces this one.
                if (isSecondpwdEmpty) {
                    secondpwdEdit.setError("密码不能为空");
                }

                if (!isSame) {
                    secondpwdEdit.setError("前后两次输入的密码不一致");
                }

                // True only when all three flags are true.
                return !(!isPasswordInvalide || !isNicknameInvalide || !isSecondPasswordInvalide);
            }
        });

        // The enabled state and the background change together, so a disabled button is always
        // grey.
        sub.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    register.setEnabled(true);
                    register.setBackgroundResource(R.drawable.registerbtn_bg);
                } else {
                    register.setEnabled(false);
                    register.setBackgroundColor(getResources().getColor(R.color.gray));
                }
            }
        });
    }

    /**
     * grade0 through grade3 light that many of the three bars with bg_bar and leave the rest grey.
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
        // Must run before checkInvalide, which subscribes to this field's text changes.
        secondpwdEdit = myEditText.getEditText();
        pwdvisible.setOnClickListener(this);
        back_icon.setOnClickListener(this);
        register.setOnClickListener(this);
        sexselect.setOnCheckedChangeListener(this);
        birthdayEdit.setOnClickListener(this);

        //init service
        service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);


    }

    public int getLayout() {
        return R.layout.setpwd;
    }

    protected void onPause() {
        // Hides the keyboard before the activity pauses.
        KeyboardUtil.closeKeybord(this, nicknameEdit);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register:
                MobclickAgent.onEvent(this, "User_Regist_Set_Password_Click", "注册");
                KeyboardUtil.closeKeybord(this, nicknameEdit);
                registerByMobile();
                break;

            case R.id.back_icon:
                finish();
                break;

            case R.id.pwdvisible:
                // Each tap flips the flag and reapplies the input type and icon for the new state.
                isVisible = !isVisible;
                controlPwdVisible(isVisible);
                break;

            case R.id.birthday:
                MobclickAgent.onEvent(this, "User_Regist_Set_Password_Click", "生日");
                // The dialog is built only once; later taps reuse it, and it is shown only if it
                // is not already on screen.
                if (myDatepickerDialog == null)
                {
                    myDatepickerDialog = new MyDatepickerDialog(this);
                    myDatepickerDialog.setTitle("设置生日");

                    myDatepickerDialog.setBackButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    myDatepickerDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the picked date into birthday, which registerByMobile sends.
                            birthday = myDatepickerDialog.getDate();
                            birthdayEdit.setText(birthday);
                            dialog.dismiss();
                        }
                    });
                }

                if (!myDatepickerDialog.isShowing()) {
                    myDatepickerDialog.show();
                }
                break;
        }
    }

    private void registerByMobile() {
        // The password is trimmed as in grading, but the nickname is sent untrimmed.
        String password = passwordEdit.getText().toString().trim();
        nickname = nicknameEdit.getText().toString();
        Map<String, Object> map = new HashMap<>();

        map.put("mobile", mobile);
        map.put("password", password);

        // getText().toString() never yields null here, so in practice only the emptiness check
        // decides whether "username" is sent.
        if (nickname != null && !nickname.isEmpty()) {

            map.put("username", nickname);
        }

        map.put("sex", sex);
        map.put("birthday", birthday);
        // "source" is always 4 for this screen.
        map.put("source", 4);
        Observable<ResponseBody> observable = service.setpwdToRegister(map);

        //注册的回调
        RetrofitHttpUtil.executeCallback(observable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong(Activity_SetPassword.this.getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {

                // The response is handled by retCode. 0 is success, 1 shows no toast, and 4, 107
                // and 105 have fixed messages. Any other code shows a generic message with the
                // code appended, so 9 shows "注册失败,错误代码:9".
                JSONObject obj = null;

                String msg = null;

                String json = RetrofitHttpUtil.getJsonString(responseBody);

                obj = JSON.parseObject(json);

                int code = obj.getInteger("retCode");
                switch (code) {
                    case 0:
                        msg = "注册成功";
                        obj = obj.getJSONObject("result");
                        String uid = obj.getString("uid");

                        // nextStepKey must be stored before uploadDeviceInfo runs below, because
                        // that request includes it.
                        nextStepKey = obj.getString("nextStepKey");
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin, true);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasregister, true);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasBind, true);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.uid, uid);

                        // The stored display name falls back to the mobile number when no nickname
                        // was entered.
                        if (!TextUtils.isEmpty(nickname)) {
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.username, nickname);
                        } else {
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.username, mobile);
                        }

                        try {

                            // The native login call runs only when both uid and nickname are
                            // present; a LibVlcException is printed and registration continues.
                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(nickname))
                            {
                                Util.getLibVlcInstance().nativeUserLogin(Integer.parseInt(uid), nickname);
                            }
                        } catch (LibVlcException e) {
                            e.printStackTrace();
                        }
                        uploadDeviceInfo();
                        JumpUtil.jumptoOtherActivity(Activity_MemberOpenVip.class,500L,true);
                        // A CloseEvent with code 0 is posted for subscribers of that event, then a
                        // MemberCenterEvent with retCode 2 for the member centre, before this
                        // screen finishes.
                        CloseEvent closeEvent = new CloseEvent();
                        closeEvent.setCode(0);
                        EventBus.getDefault().post(closeEvent);

                        //通知会员中心
                        MemberCenterEvent ev = new MemberCenterEvent();
                        ev.setRetCode(2);
                        EventBus.getDefault().post(ev);
                        Activity_SetPassword.this.finish();
                        break;
                    case 4:
                        msg = "此用户名已被注册";
                        break;

                    // Besides the toast, the nickname field gets focus and shows the same message
                    // as its error.
                    case 107:
                        msg = "昵称已被注册";
                        nicknameEdit.requestFocus();
                        nicknameEdit.setError(msg);
                        break;

                    case 105:
                        msg = "注册失败";
                        break;

                    // msg stays null here, so the check below shows no toast.
                    case 1:
                        break;
                    default:
                        msg = "注册失败,错误代码:" + code;
                        break;
                }
                if (msg != null) {
                    ToastUtil.showMsgLong(msg);
                }

            }
        });
    }

    /**
     * 注册时上传用户的设备信息
     */
    public void uploadDeviceInfo() {
        // Collects the values through PhoneUtil. Optional ones are added only when present, and no
        // callback is passed to execute.
        String appVersion = PhoneUtil.getInstance(this).getAppVersion();
        int operator = PhoneUtil.getInstance(this).getProvidersName();
        String osVersion = PhoneUtil.getInstance(this).getOsVersion();
        int networkType = PhoneUtil.getInstance(this).getNetWorkTypeValue(PhoneUtil.getInstance(this).getNetWorkType(this));
        String phoneType = PhoneUtil.getInstance(this).getModel();  //手机类型

        Map<String, Object> map = new HashMap<>();

        // Omitted when empty, for example if the registration response carried no nextStepKey.
        if (!TextUtils.isEmpty(nextStepKey)) {
            map.put("nextStepKey", nextStepKey);
        }

        map.put("appVersion", appVersion);

        String address = PhoneUtil.getInstance(this).getMac();

        if (address != null) {
            map.put("identifier", address);
        }

        // "os" is always 2 from this screen.
        map.put("os", 2);

        if (osVersion != null) {
            map.put("osVersion", osVersion);
        }

        // An operator value of 4 is left out of the request; any other value is sent.
        if (operator != 4) {
            map.put("operator", operator);
        }
        map.put("networkType", networkType);

        if (phoneType != null) {
            map.put("phoneType", phoneType);
        }

        Observable<ResponseBody> observable = service.uploadDeviceInfo(map);
        RetrofitHttpUtil.execute(observable);

    }

    /**
     * Scores strength from the character classes used and the length. Both digits and letters
     * score 2 for 6 to 8 characters and 3 above 8; only one class scores 1 and 2 for the same
     * lengths. Under 6 characters scores 0, and any other character forces -1. For example,
     * "abc12345" scores 2, "abcdefghi" scores 2 and "abc!" scores -1.
     */
    private int setPwdSecurityGrade(String password) {
        boolean isDigit = false;
        boolean isLetter = false;
        boolean isSymbol = false;
        boolean isDouble;
        int grade = 0;

        int len = password.length();

        for (int i = 0; i < len; i++) {
            // Character.isDigit and isLetter accept Unicode digits and letters, not only ASCII, so
            // non-Latin letters count as letters.
            if (Character.isDigit(password.charAt(i))) {
                isDigit = true;
            } else if (Character.isLetter(password.charAt(i))) {
                isLetter = true;
            } else {
                isSymbol = true;
            }
        }


        // An empty string sets no class and returns 0; the caller handles empty text before
        // calling this.
        isDouble = isDigit && isLetter;

        boolean isDigitOrLetter = isDigit || isLetter;

        if (isDouble) {
            if (len >= 6 && len <= 8) {
                grade = 2;
            } else if (len > 8) {
                grade = 3;
            } else if (len < 6) {
                grade = 0;
            }
        } else if (isDigitOrLetter) {
            if (len >= 6 && len <= 8) {
                grade = 1;
            } else if (len > 8) {
                grade = 2;
            } else if (len < 6) {
                grade = 0;
            }
        }

        // Checked last so that one symbol overrides any score from the length rules.
        if (isSymbol) {
            grade = -1;
        }
        return grade;
    }

    /**
     * 控制密码可见,不可见
     */
    private void controlPwdVisible(boolean isVisible) {
        // Switching the input type between visible and masked password variations shows or hides
        // the text; the icon is updated to match.
        if (isVisible) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        int i = isVisible ? R.drawable.eye_open : R.drawable.eye_close;
        pwdvisible.setImageResource(i);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than male and female leave sex unchanged.
        switch (checkedId) {
            case R.id.male:
                sex = 1;
                break;

            case R.id.female:
                sex = 2;
                break;
        }
    }

    public void getIntentParams() {
        // mobile is null when the extra is missing, and it is then put into the registration map
        // as null.
        mobile = getIntent().getStringExtra("params1");
    }
}
