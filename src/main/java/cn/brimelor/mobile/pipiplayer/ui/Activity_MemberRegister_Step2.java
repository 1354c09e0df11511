/*
 * Second step of a phone registration flow. It reads a MobileInfoBean from the launching intent
 * and starts a 60-second resend countdown at once. It hands the typed verification code to the
 * presenter for checking. The presenter answers through the view callbacks, which flag input
 * validity, show an error, restart the countdown or open Activity_MemberSetPwd with the same bean.
 * Registration with EventBus in init is paired with unregistration in onDestroy, and a
 * JumppageEvent with code 3 closes the screen.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.JumppageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.mvpview.IRegisternextView;
import cn.brimelor.mobile.pipiplayer.presenter.RegisternextPresenter;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_MemberRegister_Step2 extends BaseMvpActivity<IRegisternextView, RegisternextPresenter>
        implements IRegisternextView {

    @BindView(R.id.titlebar)
    Toolbar titlebar;
    @BindView(R.id.authcodeEdit)
    EditText authcodeEdit;
    @BindView(R.id.getcodebtn)
    TextView getcodebtn;
    @BindView(R.id.submit)
    TextView submit;

    private CountDownTimer timer;
    private ProgressDialog progressdialog;
    /**
     * Id passed to onCreateDialog; it is the only id there that yields a dialog.
     */
    private final int LOADING_DIALOG = 0;
    /**
     * Set only in createPresenter; init and onClick call through it, so they rely on
     * createPresenter having run before them.
     */
    private RegisternextPresenter prenster;
    /**
     * Stays null when the intent carries no extras; otherwise it is the bean that is filled with
     * the code on submit and passed on to the next step.
     */
    private MobileInfoBean infoBean;

    //////////////////////////////////////生命周期相关///////////////////////////////

    @Override
    public int getLayout() {
        return R.layout.member_findpwdstep2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before init so that infoBean is in place before any click handler can use it.
        getIntentParams();
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.closeKeybord(this, authcodeEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register call in init so that the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    ///////////////////////////////////////初始化相关///////////////////////////////////

    private void init() {
        EventBus.getDefault().register(this);
        prepareActionBar();
        // 60 000 ms in total with a tick every 1000 ms; onTick gets the remaining milliseconds, so
        // 59 000 shows as "59s后重发", and integer division turns 59 999 into 59 as well.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                getcodebtn.setText((l / 1000) + "s后重发");
            }

            @Override
            public void onFinish() {
                getcodebtn.setText("获取验证码");
                getcodebtn.setEnabled(true);
                getcodebtn.setBackgroundResource(R.drawable.button_press_shape);
            }
        };
        // The countdown starts as soon as the screen opens, so the resend button begins disabled.
        startCountDown();
        // Gives the presenter the input field to watch; its verdicts come back through
        // onInputComplete.
        prenster.checkInputValide(authcodeEdit);
    }

    private void prepareActionBar() {
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        titlebar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.closeKeybord(VLCApplication.getAppContext(), authcodeEdit);
                Activity_MemberRegister_Step2.this.finish();
            }
        });
    }

    private void startCountDown() {
        // Kept disabled until the timer's onFinish enables it again, which blocks repeated code
        // requests during the 60 seconds.
        getcodebtn.setEnabled(false);
        getcodebtn.setBackgroundResource(R.drawable.button_normal_shape);
        timer.start();
    }

    @Override
    public RegisternextPresenter createPresenter() {
        prenster = new RegisternextPresenter();
        return prenster;
    }

    private void getIntentParams() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            infoBean = bundle.getParcelable("mobileinfo");
        }
    }


    ///////////////////////////////////////////////事件响应///////////////////////////////////////

    @OnClick({R.id.submit, R.id.getcodebtn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcodebtn:
                prenster.getAuthcode(infoBean);
                break;
            case R.id.submit:
                String authcode = authcodeEdit.getText().toString();
                // The code is written into the shared bean, so enternextStep later passes it on
                // along with the mobile info.
                infoBean.setAuthcode(authcode);
                prenster.checkAuthcode(infoBean);
                break;
        }
    }

    @Override
    public void showAuthcodeError(String info) {
        authcodeEdit.requestFocus();
        authcodeEdit.setError(info);
    }


    @Override
    public void startCountDownTimer() {
        startCountDown();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // One ProgressDialog is created lazily and reused for every later request with the same
        // id; unknown ids return null.
        switch (id) {
            case LOADING_DIALOG:
                if (progressdialog == null) {
                    progressdialog = new ProgressDialog(this);
                    progressdialog.setMessage(getString(R.string.isloading));
                }
                return progressdialog;
            default:
                return null;
        }
    }

    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void dismissLoadingDialog() {
    }


    @Override
    public void enternextStep() {
        Intent intent = new Intent(this, Activity_MemberSetPwd.class);
        intent.putExtra("mobileinfo", infoBean);
        startActivity(intent);
    }

    @Override
    public void onInputComplete(boolean isValide) {
        int fontcolor;
        // Only the text colour tracks validity, white when valid and gray4 otherwise; the submit
        // view stays clickable either way.
        if (isValide) {
            fontcolor = R.color.white;
        } else {
            fontcolor = R.color.gray4;
        }
        submit.setTextColor(getResources().getColor(fontcolor));
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlEvent(JumppageEvent event) {

        int from;
        from = event.getCode();

        // Only code 3 closes this screen; any other code is ignored.
        switch (from) {
            case 3:
                finish();
                break;
        }
    }
}
