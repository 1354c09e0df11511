/*
 * Runs the registration entry screen. The next-step button packs the phone and password into a
 * MobileInfoBean for presenter2.checkMobile; presenter2 is given this activity as its view. The qq
 * and wx buttons start login through the shared ThirdLoginPresenter. On success its callbacks post
 * EventBus updates and close the screen through handleJumppage, where the "from" extra (default
 * -1) picks the page to notify. The activity stays subscribed to EventBus from init until
 * onDestroy. It finishes on any JumppageEvent with code 3, including the one it posts itself.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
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
import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfoEvent;
import cn.brimelor.mobile.pipiplayer.mvpview.IRegisterView;
import cn.brimelor.mobile.pipiplayer.mvpview.IThirdLoginView;
import cn.brimelor.mobile.pipiplayer.presenter.RegisterPresenter;
import cn.brimelor.mobile.pipiplayer.presenter.ThirdLoginPresenter;
import cn.brimelor.mobile.pipiplayer.util.DialogUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.util.ToolsUtil;
import cn.brimelor.mobile.pipiplayer.view.PasswordEditText;
import cn.brimelor.mobile.pipiplayer.view.UsernameEditText;

import com.jakewharton.rxbinding.view.RxView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

public class Activity_MemberRegister extends BaseMvpActivity<IThirdLoginView, ThirdLoginPresenter> implements IThirdLoginView, IRegisterView {
    @BindView(R.id.loginview)
    PercentRelativeLayout loginview;
    @BindView(R.id.phonenumEdit)
    UsernameEditText phonenumEditlayout;
    @BindView(R.id.passwordEdit)
    PasswordEditText passwordEditlayout;
    @BindView(R.id.nextstepbtn)
    TextView nextstepbtn;
    @BindView(R.id.titlebar)
    Toolbar titlebar;

    private EditText phonenumEdit;
    private EditText passwordEdit;
    private ThirdLoginPresenter presenter;
    private RegisterPresenter presenter2;
    private MobileInfoBean mobileInfoBean;
    private ProgressDialog registerdialog;
    private ProgressDialog loadingdialog;

    /**
     * Last tapped platform: 0 for the qq button, 1 for wx, 2 for wb; set on each tap and read by
     * onActivityResult to pick the callback.
     */
    private int PLATFORM = 0;
    /**
     * Ids passed to showDialog and removeDialog; onCreateDialog maps each one to its own
     * ProgressDialog.
     */
    private final int REGISTER_DIALOG = 0;

    private final int LOADING_DIALOG = 1;
    /**
     * Caller's page code from the "from" extra; it stays -1 when there are no extras or no such
     * key, and is forwarded to the email login screen.
     */
    private int from = -1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public int getLayout() {
        return R.layout.member_register;
    }

    private void init() {

        ScreenUtil.initStatusBar(this, R.color.bg_bar);

        presenter2 = new RegisterPresenter(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            from = extras.getInt("from", -1);
        }
        phonenumEdit = phonenumEditlayout.getEditText();
        passwordEdit = passwordEditlayout.getEditText();
        // onInputComplete below only changes the text colour of nextstepbtn and does not disable
        // it, so a click still runs checkMobile on incomplete input.
        presenter2.checkInputValide(phonenumEdit, passwordEdit);
        // Registered here and unregistered in onDestroy, so handlEvent receives JumppageEvent for
        // as long as the screen exists.
        EventBus.getDefault().register(this);

        // throttleFirst passes the first click and drops any further clicks within the next 3
        // milliseconds. mobileInfoBean is rebuilt on every accepted click and kept in the field
        // because enterNextStep sends it to the step-two screen.
        RxView.clicks(nextstepbtn).throttleFirst(3, TimeUnit.MILLISECONDS).subscribe(
                new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String phone = phonenumEdit.getText().toString();
                        String bymobile = passwordEdit.getText().toString();
                        mobileInfoBean = new MobileInfoBean();
                        mobileInfoBean.setPhone(phone);
                        mobileInfoBean.setPassword(bymobile);
                        presenter2.checkMobile(mobileInfoBean);
                        KeyboardUtil.closeKeybord(VLCApplication.getAppContext(), phonenumEdit);
                    }
                });

        titlebar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.closeKeybord(VLCApplication.getAppContext(), phonenumEdit);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen is paused, not only when leaving by the back
        // arrow.
        KeyboardUtil.closeKeybord(this, phonenumEdit);
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ThirdLoginPresenter createPresenter() {
        // The presenter is a shared instance, and initPlatforms is given this activity each time a
        // presenter is created for it. The presenter field is assigned only here, and every login
        // and result callback below relies on it.
        presenter = ThirdLoginPresenter.getInstance();
        presenter.initPlatforms(this);
        return presenter;
    }

    @Override
    public void showLoginDialog() {
        showDialog(LOADING_DIALOG);
    }

    @Override
    public void onLoginSuccess() {
        presenter.judgeJumpWhere();
    }

    @Override
    public void onLoginFail() {
        removeDialog(LOADING_DIALOG);
    }

    @Override
    public void onLoginCancel() {
        ToastUtil.showMsgLong(getString(R.string.canceluserlogin));
        removeDialog(LOADING_DIALOG);
    }

    @Override
    public void onGetUserInfoSuccess() {
        // Member center code 3 and main page code 0 are posted before handleJumppage, so they go
        // out for every from value.
        MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
        memberCenterEvent.setRetCode(3);
        EventBus.getDefault().post(memberCenterEvent);
        MainpageEvent mainpageEvent = new MainpageEvent();
        mainpageEvent.setCode(0);
        EventBus.getDefault().post(mainpageEvent);
        handleJumppage();
    }

    @Override
    public void onGetUserInfoFail() {
        // A failed user-info fetch refreshes the member center with code 7 and closes the screen,
        // whatever the from value.
        refreshMemberCenter();
        finish();
    }

    private void refreshMemberCenter() {
        MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
        memberCenterEvent.setRetCode(7);
        EventBus.getDefault().post(memberCenterEvent);
    }

    /**
     * mobileInfoBean is set only by the next-step click, so before any click the extra would be
     * null.
     */
    @Override
    public void enterNextStep() {
        Intent intent = new Intent(this, Activity_MemberRegister_Step2.class);
        intent.putExtra("mobileinfo", mobileInfoBean);
        startActivity(intent);
    }

    @Override
    public void showRegisterDialog() {
        showDialog(REGISTER_DIALOG);
    }

    @Override
    public void dismissRegisterDialog() {
        removeDialog(REGISTER_DIALOG);
    }

    @Override
    public void showPhoneError(String msg) {
        // Each error path closes the register dialog first, then focuses the field so setError
        // shows its message there.
        removeDialog(REGISTER_DIALOG);
        phonenumEdit.requestFocus();
        phonenumEdit.setError(msg);
    }

    @Override
    public void showPasswordError(String msg) {
        removeDialog(REGISTER_DIALOG);
        passwordEdit.requestFocus();
        passwordEdit.setError(msg);
    }

    @Override
    public void onInputComplete(boolean status) {
        int color = status ? R.color.white : R.color.gray4;
        nextstepbtn.setTextColor(getResources().getColor(color));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case REGISTER_DIALOG:
                // Created on first request and cached in the field; removeDialog drops the managed
                // copy, and the next showDialog gets the same ProgressDialog back.
                if (registerdialog == null) {
                    registerdialog = new ProgressDialog(this);
                    registerdialog.setMessage(getString(R.string.isgetauthcode));
                    registerdialog.setCanceledOnTouchOutside(false);

                }

                return registerdialog;

            case LOADING_DIALOG:

                if (loadingdialog == null) {
                    loadingdialog = new ProgressDialog(this);
                    loadingdialog.setMessage(getString(R.string.islogin));
                    loadingdialog.setCanceledOnTouchOutside(false);
                }
                return loadingdialog;
            default:
                // A null result makes showDialog show nothing for an unknown id.
                return null;
        }
    }

    @OnClick({R.id.wx, R.id.wb, R.id.qq, R.id.email})
    public void onClick(View v) {
        switch (v.getId()) {
            // Each third-party case records PLATFORM first, then checks connectivity, and for qq
            // and wx checks that the client is installed before starting login; without a network
            // a dialog is shown instead.
            case R.id.qq:
                PLATFORM = 0;
                if (NetworkUtil.isNetworkConnected(this)) {
                    if (ToolsUtil.isInstalled(this, "QQ")) {
                        MobclickAgent.onEvent(this, "User_Login_Click", "QQ登录");
                        presenter.loginByQQ(this);
                    } else {
                        ToastUtil.showMsgLong("请安装QQ客户端");
                    }
                } else {
                    DialogUtil.getInstance(this).showNetworkDialog();
                }
                break;
            case R.id.wb:
                PLATFORM = 2;
                if (NetworkUtil.isNetworkConnected(this)) {
                    MobclickAgent.onEvent(this, "User_Login_Click", "微博登录");
                } else {
                    DialogUtil.getInstance(this).showNetworkDialog();
                }
                break;
            case R.id.wx:
                PLATFORM = 1;
                if (NetworkUtil.isNetworkConnected(this)) {
                    if (ToolsUtil.isInstalled(this, "WX")) {
                        MobclickAgent.onEvent(this, "User_Login_Click", "微信登录");
                        presenter.loginByWX();
                    } else {
                        ToastUtil.showMsgLong("请安装微信客户端");
                    }
                } else {
                    DialogUtil.getInstance(this).showNetworkDialog();
                }
                break;
            // Passes the same from value on to the mobile login screen, opened in email mode.
            case R.id.email:
                Intent intent = new Intent(this, Activity_MemberMobileLogin.class);
                intent.putExtra("email", true);
                intent.putExtra("from", from);
                startActivity(intent);
                break;
        }
    }

    // closes this screen and notifies the page the login was started from
    private void handleJumppage() {
        // Example: from = 1 posts MemberPlayEvent code 3 and finishes; from = 6 or any other
        // unlisted value matches no case, and the screen closes only when the JumppageEvent below
        // comes back to handlEvent.
        switch (from) {
            case -1:
                refreshMemberCenter();
                finish();
                break;
            case 0:
                MovieInfoEvent movieInfoEvent = new MovieInfoEvent();
                movieInfoEvent.setCode(0);
                EventBus.getDefault().post(movieInfoEvent);
                MovieInfoEvent movieInfoEvent5 = new MovieInfoEvent();
                movieInfoEvent5.setCode(5);
                EventBus.getDefault().post(movieInfoEvent5);
                finish();
                break;
            case 1:
                MemberPlayEvent memberplayEvent = new MemberPlayEvent();
                memberplayEvent.setCode(3);
                EventBus.getDefault().post(memberplayEvent);
                finish();
                break;
            case 2:
                MemberSaveEvent memberSaveEvent = new MemberSaveEvent();
                memberSaveEvent.setCode(1);
                EventBus.getDefault().post(memberSaveEvent);
                finish();
                break;
            case 3:
                finish();
                break;
            case 4:
                finish();
                break;
            case 5:
                // FLAG_ACTIVITY_CLEAR_TOP closes every activity above an existing
                // Activity_MemberPlay in this task instead of stacking another copy on top.
                Intent intent = new Intent(this, Activity_MemberPlay.class);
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
        // Posted for every from value; this activity receives it in handlEvent and finishes, and
        // every other registered subscriber also sees code 3.
        JumppageEvent jumppageEvent = new JumppageEvent();
        jumppageEvent.setCode(3);
        EventBus.getDefault().post(jumppageEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlEvent(JumppageEvent event) {
        // Only code 3 closes the screen; other codes are ignored.
        if (event.getCode() == 3) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by the last tapped platform: 0 goes to the qq callback and 2 to the
        // wb callback, while 1 and any other value are ignored. PLATFORM starts at 0, so a result
        // before any tap goes to the qq callback.
        switch (PLATFORM) {
            case 0:
                presenter.loginByQQCallback(requestCode, resultCode, data);
                break;
            case 2:
                presenter.loginByWBCallback(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }


}
