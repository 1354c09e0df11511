/*
 * Login screen that signs a member in with a phone number or, when the launching intent sets the
 * "email" extra, with an email address. Checking the input and sending the login request are left
 * to LoginPresenter, and results come back through the ILoginView methods. init must run before
 * prepareActionBar, because prepareActionBar reads isEmaillogin and phonenumEdit, which init sets.
 * A login result code arrives in dismissLoginDialog, and code 0 leads into handleExit. The
 * user-info callbacks post EventBus events and pick the exit path from the saved from value.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.JumppageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MainpageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveEvent;
import cn.brimelor.mobile.pipiplayer.mvpview.ILoginView;
import cn.brimelor.mobile.pipiplayer.presenter.LoginPresenter;
import cn.brimelor.mobile.pipiplayer.util.DialogUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.PasswordEditText;
import cn.brimelor.mobile.pipiplayer.view.UsernameEditText;

import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 手机号登录
 */
public class Activity_MemberMobileLogin extends BaseMvpActivity<ILoginView, LoginPresenter> implements ILoginView
{
    @BindView(R.id.titlebar) Toolbar titlebar;
    @BindView(R.id.bartitle) TextView bartitle;

    @BindView(R.id.phonenumEdit) UsernameEditText phonenumEditlayout; // 包含一个EditText的layout
    @BindView(R.id.passwordEdit) PasswordEditText passwordEditlayout;
    @BindView(R.id.loginbtn) TextView loginbtn;
    @BindView(R.id.passwordtip) TextView passwordtip;

    @BindView(R.id.loginview) PercentRelativeLayout loginview;
    @BindView(R.id.loginsuccesstip) TextView loginsuccesstip;

    /**
     * Caller tag read from the "from" extra. It stays -1 when the extra is absent, and it selects
     * the exit path in both handleExit and jumptoWhere.
     */
    private int from = -1;
    /**
     * True when launched with the "email" extra. It switches the hint, the icon, the input type,
     * which stored username is accepted, and how forgot-password behaves.
     */
    private boolean isEmaillogin;

    /**
     * Inner EditTexts taken from the wrapper layouts in init; everything after init works with
     * these rather than with the wrappers.
     */
    private EditText phonenumEdit;
    private EditText passwordEdit;
    /**
     * Dialog id shared by showDialog, removeDialog and onCreateDialog.
     */
    private static final int LOGIN_DIALOG = 0;

    private ProgressDialog logindialog;
    /**
     * The instance createPresenter returns; init calls it directly, so createPresenter must have
     * run before onCreate reaches init.
     */
    private LoginPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Order matters: prepareActionBar reads isEmaillogin and phonenumEdit, both assigned in
        // init.
        init();
        prepareActionBar();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so a stored identifier that matches the current mode overwrites
        // whatever is in the username field.
        showUsername();
    }

    private void init()
    {
        // throttleFirst lets the first click through and drops further clicks for 3 seconds, so a
        // double tap starts only one login.
        RxView.clicks(loginbtn)
            .throttleFirst(3, TimeUnit.SECONDS)
            .subscribe(new Action1<Void>()
            {
                @Override
                public void call(Void aVoid)
                {
                    loginByMobile();
                }
            });
        Intent intent;
        // With no intent, from stays -1 and isEmaillogin stays false, which are the phone-login
        // defaults.
        if ((intent = getIntent())!=null) {
            from = intent.getIntExtra("from", -1);
            isEmaillogin = intent.getBooleanExtra("email",false);
        }

        phonenumEdit = phonenumEditlayout.getEditText();
        passwordEdit = passwordEditlayout.getEditText();

        // Needs phonenumEdit and passwordEdit assigned just above; the presenter gets the inner
        // EditTexts plus the mode flag.
        presenter.checkInputValide(phonenumEdit,passwordEdit,isEmaillogin);
    }

    @Override
    public LoginPresenter createPresenter()
    {
        presenter = new LoginPresenter();
        return presenter;
    }

    /**
     * Colours the status bar and makes the toolbar back button hide the keyboard and finish. In
     * email mode it also turns the username field into an email field with its own hint, icon and
     * plain text input.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void prepareActionBar()
    {
        ScreenUtil.initStatusBar(this, R.color.bg_bar); // 状态栏
        titlebar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.closeKeybord(VLCApplication.getAppContext(), phonenumEdit);
                finish();
            }
        });

        if (isEmaillogin) {
            bartitle.setText("邮箱登录");
            phonenumEdit.setHint(getString(R.string.emailinput));
            Drawable emailicon = getResources().getDrawable(R.drawable.emailicon);
            // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
            // minimum width and height.
            emailicon.setBounds(0,0,emailicon.getMinimumWidth(),emailicon.getMinimumHeight());
            phonenumEdit.setCompoundDrawables(emailicon,null,null,null);
            phonenumEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Prefills the username from the identifier saved in SPUtils, but only when it fits the
     * current mode. In email mode it must fail the phone check and contain '@'; in phone mode it
     * must pass the phone check. Example: a stored phone number is ignored on the email screen,
     * and the field keeps its text.
     */
    private void showUsername()
    {
        String username = (String) SPUtils.get(VLCApplication.getAppContext(),SPUtils.identifier,"");
        if (!TextUtils.isEmpty(username)) {
            boolean isMobile = StringUtils.checkPhoneValide(username);
            if (isEmaillogin&&!isMobile&&username.contains("@")) { // 邮箱
                phonenumEdit.setText(username);
            }
            else if (!isEmaillogin&&isMobile) { // 手机号
                phonenumEdit.setText(username);
            }
        }
    }

    @OnClick({R.id.passwordtip})
    public void onClick(View view)
    {
        int id = view.getId();
        if (id==R.id.passwordtip) {
            if (!isEmaillogin) { // 找回密码只支持手机号
                String mobile = phonenumEdit.getText().toString();
                Intent intent = new Intent(this, Activity_MemberFindpwdStep1.class);
                // Always false in this branch.
                intent.putExtra("email",isEmaillogin);
                if (!TextUtils.isEmpty(mobile)) {
                    intent.putExtra("mobile", mobile);
                }
                startActivity(intent);
            }
            else {
                ToastUtil.showMsgLong(getString(R.string.emaillogintip));
            }
        }
    }

    /**
     * Logs the click to analytics and hides the keyboard first. The login starts only when the
     * network is connected; otherwise the network dialog is shown and nothing is sent.
     */
    private void loginByMobile()
    {
        MobclickAgent.onEvent(this, "Click_LoginBtn", "点击登录按钮");
        KeyboardUtil.closeKeybord(this,phonenumEdit);
        if (NetworkUtil.isNetworkConnected(this)) {
            String username = phonenumEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // Raw field text goes to the presenter untrimmed and unchecked here.
            presenter.startLoginByMobile(username, password,isEmaillogin);
        } else {
            DialogUtil.getInstance(this).showNetworkDialog();
        }
    }


    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id) {
            case LOGIN_DIALOG:
                // Built once and reused on later calls. Its dismiss listener re-enables loginbtn.
                if (logindialog == null) {
                    logindialog = new ProgressDialog(this);
                    logindialog.setMessage("正在登录");
                    logindialog.setCanceledOnTouchOutside(false);
                    logindialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            loginbtn.setEnabled(true);
                        }
                    });
                }
                return logindialog;
        }
        // Any other id gets no dialog.
        return null;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        KeyboardUtil.closeKeybord(this,phonenumEdit);
    }

    @Override
    public void showLoginDialog()
    {
        showDialog(LOGIN_DIALOG);
    }

    @Override
    public void dismissLoginDialog(int code)
    {
        // removeDialog dismisses a showing dialog, which fires the dismiss listener and re-enables
        // loginbtn. The next showDialog goes through onCreateDialog again, which hands back the
        // same cached logindialog.
        removeDialog(LOGIN_DIALOG);

        String msg = null;
        // Code 0 hides the form, shows the success tip and runs handleExit. Codes 121 and 122 put
        // an error on the username or password field and show no toast. Codes 1, 2 and every other
        // code set msg, so a toast shows the failure text plus the code; for example, 5 gives
        // "登录失败:5".
        switch (code)
        {
            case 0:
                loginview.setVisibility(View.GONE);
                loginsuccesstip.setVisibility(View.VISIBLE);
                handleExit();
                break;
            case 1:
            case 2:
                msg = "登录失败:"+code;
                break;
            case 121:
                phonenumEdit.setError("用户名错误");
                break;
            case 122:
                passwordEdit.setError("登录密码错误");
                // The wrapper's password tip is hidden while the error is shown, the same as in
                // showPasswordError.
                passwordEditlayout.setPwdtipVisibile(false);
                break;
            default:
                msg = "登录失败:"+code;
        }
        if (msg!=null) ToastUtil.showMsgLong(msg);
    }


    @Override
    public void onGetUserInfoSuccess()
    {
        // 通知会员中心获取用户信息
        MemberCenterEvent event = new MemberCenterEvent();
        event.setRetCode(3);
        EventBus.getDefault().post(event);

        // 发送event刷新主页
        MainpageEvent mainEvent = new MainpageEvent();
        mainEvent.setCode(0);
        EventBus.getDefault().post(mainEvent);
        // The exit path is chosen by from only after both events have been posted.
        jumptoWhere();
    }

    @Override
    public void onGetUserInfoFail()
    {
        // On failure the member center is told to refresh, and the screen closes whatever from is.
        refreshMemberCenter();
        finish();
    }

    @Override
    public void showPhoneError(String error)
    {
        phonenumEdit.requestFocus();
        phonenumEdit.setError(error);
    }

    @Override
    public void showPasswordError(String error)
    {
        passwordEdit.requestFocus();
        passwordEdit.setError(error);
        passwordEditlayout.setPwdtipVisibile(false);
    }

    @Override
    public void closeKeyboard()
    {
        KeyboardUtil.closeKeybord(this,phonenumEdit);
    }

    @Override
    public void onInputComplete(boolean butenable)
    {
        // Only the text colour changes, white when butenable is true and gray4 otherwise; this
        // method never changes whether loginbtn is enabled.
        int color = butenable? R.color.white  : R.color.gray4;
        loginbtn.setTextColor(getResources().getColor(color));
    }

    /**
     * For from values -1 through 5 and 7, the presenter decides the next step and this method does
     * not finish. A value of 6 also finishes, and any other value refreshes the member center and
     * finishes. In every case a JumppageEvent with code 3 is posted afterwards.
     */
    private void handleExit()
    {
        switch (from) {
            case -1:
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
                presenter.judgeJumpWhere();
                break;
            case 6:
                presenter.judgeJumpWhere();
                finish();
                break;
            default:
                refreshMemberCenter();
                finish();
        }
        JumppageEvent jumppageEvent = new JumppageEvent();
        jumppageEvent.setCode(3);
        EventBus.getDefault().post(jumppageEvent);
    }

    private void refreshMemberCenter()
    {
        // 通知会员中心刷新
        MemberCenterEvent event = new MemberCenterEvent();
        event.setRetCode(7);
        EventBus.getDefault().post(event);
    }

    /**
     * A from of -1 refreshes the member center, 1 posts MemberPlayEvent code 3, 2 posts
     * MemberSaveEvent code 1, and 5 opens Activity_MemberPlay. These and 0, 3, 4 and 7 all finish.
     * Any other value, such as 6, does nothing here.
     */
    private void jumptoWhere()
    {
        switch (from) {
            case -1: // 外面打开
                refreshMemberCenter();
                finish();
                break;
            case 7:
                finish();
                break;
            case 0:
                finish();
                break;
            case 1:
                MemberPlayEvent playEvent = new MemberPlayEvent();
                playEvent.setCode(3);
                EventBus.getDefault().post(playEvent);
                finish();
                break;
            case 2:
                MemberSaveEvent saveEvent = new MemberSaveEvent();
                saveEvent.setCode(1);
                EventBus.getDefault().post(saveEvent);
                finish();
                break;
            case 3:
                finish();
                break;
            case 4:
                finish();
                break;
            case 5:
                Intent intent = new Intent(this, Activity_MemberPlay.class);
                // CLEAR_TOP closes any activities above an existing Activity_MemberPlay in the
                // task instead of stacking another on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            default:
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int getLayout()
    {
        // Layout resource for this screen, handed to the base class.
        return R.layout.member_mobilelogin;
    }
}
