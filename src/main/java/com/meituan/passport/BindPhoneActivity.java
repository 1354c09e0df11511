/*
 * Binds a phone number to an account using a ticket passed in the launching intent. The user
 * requests an SMS code, and a successful reply stores its action and request code into the shared
 * bindParams and starts a 60-step countdown that keeps the retrieve button disabled. The bind
 * request later sends that same bindParams object, so it carries those values. On a successful
 * bind the user is logged in through UserCenter, RESULT_OK is set, and the screen either finishes
 * at once or shows a tip dialog whose button finishes it. Both network services are built lazily
 * on the first click and then reused.
 */
package com.meituan.passport;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.dialogs.WarningDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.module.IPassportEnableControler;
import com.meituan.passport.mtui.widget.PassportToolbar;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.DynamicLoginParams;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;
import com.meituan.passport.utils.CountdownTimer;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.InputMobileView;
import com.meituan.passport.view.PassportButton;
import com.meituan.passport.view.PassportClearTextView;
import com.meituan.passport.view.PassportEditText;

public final class BindPhoneActivity extends BaseActivity implements CountdownTimer.Callback {
    /**
     * Key of the intent extra holding the ticket; both requests also send the ticket as an extra
     * field under this same name.
     */
    public static final String BIND_PHONE_TICKET = "ticket";
    PassportButton buttonRetrieveCode;
    PassportEditText editTextCode;
    InputMobileView editTextMobile;
    CountdownTimer timer;
    private INetWorkService<DynamicLoginParams, User> bindMobileService;
    private DynamicLoginParams bindParams;
    private IPassportEnableControler enableControler;
    private INetWorkService<MobileParams, SmsResult> sendCodeService;
    private String ticket;
    private PassportToolbar toolbar;
    private UserCenter userCenter;
    /**
     * Runs after the SMS code is sent: moves focus to the code field and writes action and
     * requestCode into bindParams before the bind request is made, then starts the countdown.
     */
    private SuccessCallBacks<SmsResult> sendCodeSuccessCallback = new SuccessCallBacks<SmsResult>() {
        @Override
        public void onSuccess(SmsResult result) {
            editTextCode.requestFocus();
            bindParams.action = result.action;
            bindParams.requestCode = Param.create(result.requestCode);
            startTimer();
        }
    };
    /**
     * Logs the user in and sets RESULT_OK before any dialog appears, so the result is already set
     * even if the dialog is left open.
     */
    private SuccessCallBacks<User> bindSuccessCallback = new SuccessCallBacks<User>() {
        @Override
        public void onSuccess(User user) {
            userCenter.loginSuccess(user);
            setResult(RESULT_OK);
            // A confirm type of 1 or 2 shows a tip dialog that finishes on its button; any other
            // value, including the 0 returned when it is absent, finishes immediately.
            switch (getConfirmType()) {
                case 1:
                    createSimpleDialogWithFinishAction(BindPhoneActivity.this.getResources().getString(R.string.passport_bind_confirm_type_1_tip));
                    break;
                case 2:
                    createSimpleDialogWithFinishAction(BindPhoneActivity.this.getResources().getString(R.string.passport_bind_confirm_type_2_tip));
                    break;
                default:
                    finish();
                    break;
            }
        }
    };
    /**
     * Returns true on every path; a canceled request skips the error-code check.
     */
    private FailedCallbacks bindFailedCallback = new FailedCallbacks() {
        @Override
        public boolean failed(ApiException e, boolean isCanceled) {
            if (isCanceled) {
                return true;
            }
            // For these two error codes the typed code is cleared so the user must enter it again.
            if (e.code == 121008 || e.code == 121019) {
                editTextCode.setText("");
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() inside validateArguments does not stop onCreate, so the layout and views are
        // still set up when the ticket is missing.
        validateArguments();
        setContentView(R.layout.passport_acticity_bind_phone);
        // Created before initView wires the click actions, because the send-code success callback
        // writes into this object.
        bindParams = new DynamicLoginParams();
        userCenter = UserCenter.getInstance(this);
        initToolbar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        editTextMobile.refreshCountry();
    }

    /**
     * Created once; later calls return the same service with its original params and callback, and
     * no failed callback is registered for it.
     */
    private INetWorkService getSendCodeService() {
        if (sendCodeService == null) {
            sendCodeService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_BP_SEND_SMS_CODE);
            sendCodeService.setContainer(this);
            MobileParams mobileParams = new MobileParams();
            mobileParams.mobile = Param.create(editTextMobile);
            mobileParams.addExtraFieldParam(BIND_PHONE_TICKET, Param.create(ticket));
            sendCodeService.setParams(mobileParams);
            sendCodeService.setSuccessCallBacks(sendCodeSuccessCallback);
        }
        return sendCodeService;
    }

    /**
     * Passes the shared bindParams instance, so the action and requestCode written by the
     * send-code callback reach this request. isvoice is always false here.
     */
    private INetWorkService getBindMobileService() {
        if (bindMobileService == null) {
            bindMobileService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_BIND_PHONE);
            bindMobileService.setContainer(this);
            bindParams.mobile = Param.create(editTextMobile);
            bindParams.addExtraFieldParam(BIND_PHONE_TICKET, Param.create(ticket));
            bindParams.smsCode = Param.create(editTextCode.getParamAction());
            bindParams.isvoice = Param.create(false);
            bindMobileService.setParams(bindParams);
            bindMobileService.setSuccessCallBacks(bindSuccessCallback);
            bindMobileService.setFailedCallbacks(bindFailedCallback);
        }
        return bindMobileService;
    }

    private void startTimer() {
        // The countdown is keyed by the mobile number entered and reports back through tick and
        // complated on this activity.
        timer = new CountdownTimer(editTextMobile.getParam().number, this);
        timer.setMaxCount(60);
        timer.start("bpa");
    }

    /**
     * 绑定确认类型，取自 confirm 参数；缺失或无法解析时返回 0
     *
     * @return int
     */
    private int getConfirmType() {
        Param<String> extraParam = bindParams.getExtraParam("confirm");
        String str = null;
        if (extraParam != null) {
            str = extraParam.getLockedParam();
        }
        if (!TextUtils.isEmpty(str)) {
            try {
                // For example, "2" returns 2, while "2 " or "abc" throws, the exception is
                // swallowed, and the method falls through to 0.
                return Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    private void validateArguments() {
        // A null or empty ticket closes the screen, because neither request can be made without
        // it.
        ticket = getIntent().getStringExtra(BIND_PHONE_TICKET);
        if (TextUtils.isEmpty(ticket)) {
            finish();
        }
    }

    private void initToolbar() {
        toolbar = (PassportToolbar) findViewById(com.meituan.passport.mtui.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The back image goes through onBackPressed, so it shows the same quit dialog as the
        // system back key.
        toolbar.setBackImage(R.drawable.passport_actionbar_back, view -> onBackPressed());
        toolbar.setBackImageColor(Utils.getToolbarColor(this));
        toolbar.setTitle(R.string.passport_bind_phone);
    }

    private void initView() {
        editTextMobile = (InputMobileView) findViewById(R.id.mobile);
        buttonRetrieveCode = (PassportButton) findViewById(R.id.getCode);
        PassportButton loginButton = (PassportButton) findViewById(R.id.login);
        editTextCode = (PassportEditText) findViewById(R.id.dynamicCode);
        Utils.changeHintTextSize(editTextCode, getString(R.string.passport_enter_code), 18);
        PassportClearTextView clearView = (PassportClearTextView) findViewById(R.id.clear_code);
        // The code field counts as ready only at exactly 6 characters; 5 or 7 characters do not.
        editTextCode.setEnableControler(editable -> {
            return editable.length() == 6;
        });
        // The login button registers both the mobile view and the code field as enable
        // controllers, while the retrieve button registers only the mobile view.
        loginButton.addEnableControler(editTextMobile);
        loginButton.addEnableControler(editTextCode);
        buttonRetrieveCode.addEnableControler(editTextMobile);
        enableControler = buttonRetrieveCode.getEnableControler();
        // 获取验证码按钮默认使能
        enableControler.enable(true);
        clearView.setControlerView(editTextCode);
        // The first click builds the service, so the ticket read in onCreate is captured at that
        // point.
        loginButton.setClickAction(view -> getBindMobileService().send());
        buttonRetrieveCode.setClickAction(view2 -> getSendCodeService().send());
    }

    private void createSimpleDialogWithFinishAction(String str) {
        // With an empty message, or while finishing, no dialog is shown and nothing calls finish
        // from here.
        if (!isFinishing() && !TextUtils.isEmpty(str)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.passport_tip)
                    .setMessage(str)
                    .setNegativeButton(R.string.passport_bind_success, (dialogInterface, e) -> finish()).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item is routed to the quit dialog instead of closing directly.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; only the quit button in the dialog closes the screen.
        showQuitAlertDialog();
    }

    private void showQuitAlertDialog() {
        if (!isFinishing()) {
            // The quit button calls finish only if the activity is not already finishing.
            WarningDialog.Builder.getInstance().setMessage(getString(R.string.passport_bind_continue_tip_login_not_complete))
                    .setContinueButtonText(getString(R.string.passport_bind_continue_login))
                    .setCancelButtonClickListener(null)
                    .setCancelButtonText(getString(R.string.passport_bind_quit))
                    .setCancelButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!BindPhoneActivity.this.isFinishing()) {
                                finish();
                            }
                        }
                    }).setExpect(2).build().show(getSupportFragmentManager(), "bindPhoneTipsDialog");
        }
    }

    @Override
    public void tick(int remainingCount) {
        // With the maximum of 60 set in startTimer, a count of 60 shows the sent text; lower
        // counts such as 45 show the remaining seconds. Both branches keep the button disabled.
        if (remainingCount > 59) {
            buttonRetrieveCode.setText(getString(R.string.passport_message_send));
            enableControler.enable(false);
        } else {
            enableControler.enable(false);
            buttonRetrieveCode.setText(getString(R.string.passport_retry_delay_certain_seconds, remainingCount));
        }
    }

    @Override
    public void complated() {
        // When the countdown ends, the retrieve button is enabled again and its label restored so
        // a new code can be requested.
        enableControler.enable(true);
        buttonRetrieveCode.setText(R.string.passport_retrieve_verify_code);
    }
}
