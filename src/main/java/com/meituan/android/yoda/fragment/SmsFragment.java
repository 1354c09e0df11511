/*
 * Drives an SMS code verification page where the user enters or sees a phone number with a country
 * code, asks for a code, and then submits it. initOnViewCreated binds the views and text watchers,
 * and parseArguments then fills them from the server data map, so it must run second. Text
 * watchers re-enable the send and verify buttons as input changes. Sending goes through info():
 * success starts a 60-second countdown that keeps the send button disabled, and an error carrying
 * a request code runs an extra confirmation before sending again. The country picker and help
 * dialog hand control to the fragment-switch listener, and the activity reports the chosen country
 * back through setCountryCode once this fragment is registered as a messenger.
 */
package com.meituan.android.yoda.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.CompatPageDataCallback;
import com.meituan.android.yoda.callbacks.IActivityLifecycleController;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.interfaces.IActivityMessenger;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;
import com.meituan.android.yoda.util.YodaCountDownTimer;
import com.meituan.android.yoda.widget.drawable.ArrowDrawable;
import com.meituan.android.yoda.widget.tool.AdapterDialogBuilder;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the activity messenger interface so the hosting activity can push a chosen country
 * back through either setCountryCode overload; registration happens only when the country picker
 * is opened.
 */
public class SmsFragment extends BaseFragment implements IActivityMessenger {

    private BaseEditText mPhoneEditText;
    private BaseImageView mClearPhoneView;
    private BaseTextView mChooseCountryCodeTextView;
    private TextView mCountryCodeTextView;
    private BaseButton mSendConfirmBtn;
    BaseEditText mConfirmCodeEditText;
    private BaseImageView mClearConfirmCodeView;
    private BaseButton mVerifyBtn;
    private BaseTextView mCannotGetCodeView;
    /**
     * Phone number from the server data. When non-empty, the field is prefilled, the country
     * picker is locked, the send request posts an empty mobile, and the phone watcher stops
     * managing the send button.
     */
    private String mServerPhoneStr;
    /**
     * Tip text from the "switchText" key. parseArguments clears it for prefilled numbers outside
     * "86"; while it is empty the tip is never shown and hideCannotGetCodeView does nothing.
     */
    private String mCannotGetCodeStr;
    /**
     * Either null or the current countdown. While it runs, the phone watcher will not re-enable
     * the send button; resetCountDown sets it back to null.
     */
    private YodaCountDownTimer mCountDownTimer;
    /**
     * Set by info() before any request goes out; until then showCannotGetCodeView returns early.
     */
    private boolean hasSmsSent = false;
    private AlertDialog mAlertDialog;
    /**
     * Activity the cached dialog was built with, compared on each tap so a dialog from an older
     * activity is not reused.
     */
    private Activity mDialogActivity;

    /**
     * One listener serves every clickable view and dispatches on the view id. Tapping send calls
     * info() first, so hasSmsSent is already true when the tip check runs right after.
     */
    private View.OnClickListener mOnClickListener = metricsView -> {
        int id = metricsView.getId();
        if (id == R.id.yoda_sms_voice_clear_phone) {
            mPhoneEditText.setText("");
        } else if (id == R.id.yoda_sms_voice_btn_send_code) {
            info();
            showCannotGetCodeView();
        } else if (id == R.id.yoda_sms_voice_clear_confirm_code) {
            mConfirmCodeEditText.setText("");
        } else if (id == R.id.yoda_sms_voice_btn_verify) {
            ViewUtil.hideKeyboard(mVerifyBtn);
            verify();
        } else if (id == R.id.yoda_sms_voice_choose_country_code) {
            if (mFragmentSwitchListener != null) {
                // Registers before switching pages so the picked country can reach setCountryCode;
                // recycle removes the registration.
                addSelfAsMessenger();
                Bundle bundle = new Bundle();
                bundle.putString("wenview_url", "https://resources.example/yoda-resources/sms/regionalChoice.html");
                // Opens page id 2147483644 with the page address under the bundle key as spelled;
                // jump2OtherChoice uses the same id for the help page.
                mFragmentSwitchListener.onFragmentSwitch(mRequestCode, 2147483644, bundle);
            }
        } else if (id == R.id.yoda_sms_voice_cannot_get_code_tip_textView) {
            showDialogWhenCannotGetCode();
        }
    };

    /**
     * Only the request code goes into the arguments bundle. The two callbacks are assigned
     * straight to fields, so only this factory supplies them.
     */
    public static Fragment instance(String requestCode, IFragmentSwitchListener fragmentSwitchListener,
                                                    IEventParamCallback<Integer> statusWatcher) {
        SmsFragment smsFragment = new SmsFragment();
        Bundle arguments = new Bundle();
        smsFragment.mFragmentSwitchListener = fragmentSwitchListener;
        smsFragment.mStatusWatcher = statusWatcher;
        arguments.putString("request_code", requestCode);
        smsFragment.setArguments(arguments);
        return smsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retain-instance is requested only when the fragment is not nested, since the support
        // library rejects it for child fragments. Retaining keeps the countdown and the parsed
        // fields across configuration changes.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yoda_fragment_sms_voice, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before parseArguments writes server data into them.
        initOnViewCreated(view);
        parseArguments();
        // The callback clears focus from both inputs when the user leaves for another verification
        // type.
        processChooseOtherTypeView(view, R.id.yoda_sms_voice_choose_other_type, "b_eidl1in8", () -> {
            if (mPhoneEditText != null) {
                mPhoneEditText.clearFocus();
            }
            if (mConfirmCodeEditText != null) {
                mConfirmCodeEditText.clearFocus();
            }
        });
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        // Each time the page becomes visible again, the code is cleared. The phone text is cleared
        // only while the field is editable, which the manual-entry path in parseArguments
        // guarantees by enabling it.
        if (isVisible) {
            if (mPhoneEditText.isEnabled()) {
                mPhoneEditText.setText("");
            }
            mConfirmCodeEditText.setText("");
        }
    }

    private void initOnViewCreated(View view) {
        view.findViewById(R.id.yoda_sms_voice_choose_country_code_parent).setVisibility(View.VISIBLE);
        view.findViewById(R.id.yoda_sms_voice_cuttingLine).setVisibility(View.VISIBLE);
        // The arrow beside the country picker is drawn reversed, with a 1.5 stroke, in the
        // configured primary color.
        view.findViewById(R.id.yoda_sms_voice_right_arrow_view)
                .setBackground(new ArrowDrawable().reverse()
                        .strokeWidth(1.5F)
                        .color(UIConfigEntrance.get().getPrimaryColor())
                );
        mChooseCountryCodeTextView = (BaseTextView) view.findViewById(R.id.yoda_sms_voice_choose_country_code);
        mChooseCountryCodeTextView.setOnClickListener(mOnClickListener);
        mCountryCodeTextView = (TextView) view.findViewById(R.id.yoda_sms_voice_country_code);
        mClearPhoneView = (BaseImageView) view.findViewById(R.id.yoda_sms_voice_clear_phone);
        mPhoneEditText = (BaseEditText) view.findViewById(R.id.yoda_sms_voice_editText_phone);
        viewBindData(mPhoneEditText, "b_41qfrkzg");
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This block runs only when the number was typed by the user. With a server phone,
                // only the verify button is re-evaluated.
                if (TextUtils.isEmpty(mServerPhoneStr)) {
                    if (mPhoneEditText.getText().length() > 0) {
                        if (mClearPhoneView.getVisibility() == View.GONE) {
                            mClearPhoneView.setVisibility(View.VISIBLE);
                        }
                        // Drops the first character of the country text, assumed to be "+": "+86"
                        // gives "86", which is checked together with the typed number.
                        String mobileInterCode = mCountryCodeTextView.getText().subSequence(1, mCountryCodeTextView.getText().length()).toString();
                        if (Utils.isPhoneNumValid(mobileInterCode, mPhoneEditText.getText().toString())) {
                            // A valid number enables send only if no countdown is running, so
                            // typing cannot cut a countdown short.
                            if (mCountDownTimer == null || !mCountDownTimer.isRunning()) {
                                invalidateSendConfirmCodeBtn(true);
                            }
                        } else {
                            if (mSendConfirmBtn.isEnabled()) {
                                invalidateSendConfirmCodeBtn(false);
                            }
                        }
                    } else {
                        mClearPhoneView.setVisibility(View.GONE);
                        if (mSendConfirmBtn.isEnabled()) {
                            invalidateSendConfirmCodeBtn(false);
                        }
                    }
                }
                // The verify button depends on the phone as well as on the code, so it is
                // rechecked on every phone edit.
                invalidateVerifyBtn();
            }
        });
        mSendConfirmBtn = (BaseButton) view.findViewById(R.id.yoda_sms_voice_btn_send_code);
        mSendConfirmBtn.setText(R.string.yoda_sms_get_confirm_code);
        viewBindData(mSendConfirmBtn, "b_6c42l7x0");
        mConfirmCodeEditText = (BaseEditText) view.findViewById(R.id.yoda_sms_voice_editText_code);
        viewBindData(mConfirmCodeEditText, "b_hxmpuuck");
        mConfirmCodeEditText.setCursorVisible(true);
        mConfirmCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon follows the code field, shown only while it has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    mClearConfirmCodeView.setVisibility(View.VISIBLE);
                } else {
                    mClearConfirmCodeView.setVisibility(View.GONE);
                }
                invalidateVerifyBtn();
            }
        });
        // Bound after the watcher is attached; this is safe because the watcher fires only on
        // later edits.
        mClearConfirmCodeView = (BaseImageView) view.findViewById(R.id.yoda_sms_voice_clear_confirm_code);
        mVerifyBtn = (BaseButton) view.findViewById(R.id.yoda_sms_voice_btn_verify);
        viewBindData(mVerifyBtn, "b_2zo66yoa");
        mCannotGetCodeView = (BaseTextView) view.findViewById(R.id.yoda_sms_voice_cannot_get_code_tip_textView);
        mClearPhoneView.setOnClickListener(mOnClickListener);
        mSendConfirmBtn.setOnClickListener(mOnClickListener);
        mVerifyBtn.setOnClickListener(mOnClickListener);
        mClearConfirmCodeView.setOnClickListener(mOnClickListener);
        mCannotGetCodeView.setOnClickListener(mOnClickListener);
    }

    private void parseArguments() {
        mRequestCode = getArguments().getString("request_code");
        // mCallPackage comes from the base class. Without it there is no prefill, no auto-send and
        // no tip text, and the fields keep their layout values.
        if (mCallPackage == null) {
            return;
        }
        Map<String, Object> data = mCallPackage.yodaResult.data;
        Object mobileNum = data.get("mobile");
        if (mobileNum != null) {
            mServerPhoneStr = mobileNum.toString();
        }
        Object autoSendObj = data.get("autoSend");
        // Case-insensitive after trimming: " TRUE " is true, while a missing key or any other text
        // is false.
        boolean isAutoSend = autoSendObj != null && Boolean.parseBoolean(autoSendObj.toString().trim());
        Object countryCode = data.get("mobileInterCode");
        if (countryCode != null) {
            // The code is stored with a "+" prefix; getCountryCode and the phone checks strip it
            // again.
            mCountryCodeTextView.setText("+" + countryCode.toString());
        }
        Object country = data.get("country");
        if (country != null) {
            mChooseCountryCodeTextView.setText(country.toString());
        }
        Object switchText = data.get("switchText");
        if (switchText != null) {
            mCannotGetCodeStr = switchText.toString();
        }

        // Prefilled path: send is enabled at once and the country picker is disabled so the
        // server's country stays fixed.
        if (!TextUtils.isEmpty(mServerPhoneStr)) {
            mPhoneEditText.setText(mServerPhoneStr);
            invalidateSendConfirmCodeBtn(true);
            mChooseCountryCodeTextView.setEnabled(false);
            if (countryCode == null || "86".equals(countryCode.toString())) {
                //国际短信不显示切换短信通道的提示文案
            } else {
                mCannotGetCodeStr = null;
            }
        } else {
            if (countryCode != null) {
                // The 11-digit limit for "86" is applied only when the user types the number.
                setPhoneEditTextRule(countryCode.toString());
            }
            invalidateVerifyBtn();
            invalidateSendConfirmCodeBtn(false);
            mPhoneEditText.setEnabled(true);
            mPhoneEditText.postDelayed(() -> {
                mPhoneEditText.requestFocus();
                ViewUtil.showKeyboard(mPhoneEditText);
            }, 300L);
        }
        // Auto-send behaves like tapping send. Otherwise a prefilled number re-enables send,
        // because setting its text above did not pass through the watcher's send logic.
        if (isAutoSend) {
            info();
            showCannotGetCodeView();
        } else if (!TextUtils.isEmpty(mServerPhoneStr)) {
            invalidateSendConfirmCodeBtn(true);
        }
    }

    /**
     * Marks the code as sent and disables send while the request is in flight. The mobile
     * parameter is empty when the server already supplied the number, and the country code goes
     * without "+".
     */
    private void info() {
        hasSmsSent = true;
        busy();
        invalidateSendConfirmCodeBtn(false);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("mobile", TextUtils.isEmpty(mServerPhoneStr) ? mPhoneEditText.getText().toString() : "");
        parameter.put("mobileInterCode", getCountryCode());
        info(parameter, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult response) {
                idle();
                // Countdown, focus and keyboard are touched only while the activity is alive;
                // otherwise a generic context error is shown.
                if (!isActivityFinishing()) {
                    Utils.showSnackbar(getActivity(), R.string.yoda_sms_send_confirm_complete_tip);
                    startCountDown();
                    mConfirmCodeEditText.requestFocus();
                    postDelayed(() -> ViewUtil.showKeyboard(mConfirmCodeEditText), 200L);
                } else {
                    Utils.showSnackbar(getActivity(), Utils.getContextError().message);
                }
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                idle();
                // A true result from processError means the base class already handled the error,
                // so the send button is left alone.
                if (processError(requestCode, error, true)) {
                    return;
                }
                if (!isActivityFinishing()) {
                    // An error carrying its own request code needs a further confirmation step.
                    // Any other error just re-enables send for a retry.
                    if (!TextUtils.isEmpty(error.requestCode))  {
                        startExtraConfirm(error.requestCode);
                    } else {
                        invalidateSendConfirmCodeBtn(true);
                    }
                }
            }
        });
    }

    /**
     * Runs a nested verification for the given request code. Success sends the SMS again through
     * info(), while cancel or an unhandled error re-enables send. Each outcome removes the request
     * code from Global afterwards.
     */
    final void startExtraConfirm(final String requestCode) {
        if (isActivityFinishing()) {
            return;
        }
        CompatPageDataCallback dataRequest = new CompatPageDataCallback(getActivity(), new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode, String response) {
                idle();
                if (!isActivityFinishing()) {
                    info();
                }
                Global.remove(requestCode);
            }

            @Override
            public void onCancel(String requestCode) {
                idle();
                if (!isActivityFinishing()) {
                    invalidateSendConfirmCodeBtn(true);
                }
                Global.remove(requestCode);
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                idle();
                if (!processError(requestCode, error, true)) {
                    if (!isActivityFinishing()) {
                        invalidateSendConfirmCodeBtn(true);
                    }
                }
                Global.remove(requestCode);
            }
        });

        dataRequest.createCall(requestCode);
    }

    /**
     * The tip appears only after a send, with non-empty tip text, when it is not already visible,
     * and only while the country text is exactly "+86". Its text and color are set only on the
     * first showing.
     */
    private void showCannotGetCodeView() {
        if (!hasSmsSent) {
            return;
        }
        if (!TextUtils.isEmpty(mCannotGetCodeStr)
                && mCannotGetCodeView.getVisibility() != View.VISIBLE
                && "+86".equals(mCountryCodeTextView.getText())) {
            if (mCannotGetCodeView.getText().length() == 0) {
                mCannotGetCodeView.setText(mCannotGetCodeStr);

                if (!UIConfigEntrance.get().usingNewConfigAPI()) {
                    //兼容旧接口
                    mCannotGetCodeView.setTextColor(UIConfigEntrance.get().getTextColor());
                }

            }
            mCannotGetCodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the tip only if tip text exists; with none it was never shown.
     */
    private void hideCannotGetCodeView() {
        if (TextUtils.isEmpty(mCannotGetCodeStr)) {
            return;
        }
        if (mCannotGetCodeView.getVisibility() == View.VISIBLE) {
            mCannotGetCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the verify button for the duration of the request and sends the typed code with the
     * country code without "+".
     */
    private void verify() {
        busy();
        invalidVerifyButtonStatus(mVerifyBtn, false);
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("smscode", mConfirmCodeEditText.getText().toString());
        parameter.put("mobileInterCode", getCountryCode());
        // Outcomes are forwarded to the fragment's own listener. The verify button is re-enabled
        // for every outcome except onYodaResponse, where the flow has finished.
        verify(parameter, new IFragmentSwitchListener() {
            @Override
            public void onYodaResponse(String requestCode, String response) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(requestCode, response);
                }
            }

            @Override
            public void onListSwitch(String requestCode, int index, Bundle arguments) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onListSwitch(requestCode, index, arguments);
                }
                invalidVerifyButtonStatus(mVerifyBtn, true);
            }

            @Override
            public void onFragmentSwitch(String requestCode, int pageId, Bundle arguments) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onFragmentSwitch(requestCode, pageId, arguments);
                }
                invalidVerifyButtonStatus(mVerifyBtn, true);
            }

            @Override
            public void onCancel(String requestCode) {
                idle();
                invalidVerifyButtonStatus(mVerifyBtn, true);
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                idle();
                if (!processError(requestCode, error, true)) {
                    invalidVerifyButtonStatus(mVerifyBtn, true);
                    // Clearing the code fires the code watcher, which runs invalidateVerifyBtn on
                    // an empty code. So despite the line above, the verify button ends up disabled
                    // and the clear icon hidden.
                    mConfirmCodeEditText.setText("");
                }
            }
        });
    }

    /**
     * Cancels any earlier timer so only one countdown runs. It lasts 60,000 ms with 1,000 ms
     * ticks; each tick writes its value into the send button, and the finish callback calls
     * resetCountDown.
     */
    final void startCountDown() {
        invalidateSendConfirmCodeBtn(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = YodaCountDownTimer.create(60 * 1000, 1000, o -> {
            // onTick
            mSendConfirmBtn.setText(o);
        }, () -> {
            // onFinish
            resetCountDown();
        });
        mCountDownTimer.start();
    }

    /**
     * Restores the label only while the activity is alive, but always re-enables send. Nulling the
     * timer lets the phone watcher enable send again.
     */
    final void resetCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (!isActivityFinishing()) {
            mSendConfirmBtn.setText(Utils.getString(R.string.yoda_sms_get_confirm_code));
        }
        invalidateSendConfirmCodeBtn(true);
        mCountDownTimer = null;
    }

    private void showDialogWhenCannotGetCode() {
        // The dialog is built once per activity and reused on later taps. Item 0 leads to the
        // voice flow and item 1 to the help page.
        if (mAlertDialog == null || mDialogActivity != getActivity()) {
            mDialogActivity = getActivity();
            mAlertDialog = AdapterDialogBuilder.newInstance(getActivity())
                    .setItems(new String[]{Utils.getString(R.string.yoda_sms_phone_num_is_in_use), getResources().getString(R.string.yoda_sms_phone_num_is_deprecated)}, (dialog, which) -> {
                        switch (which) {
                            case 0:
                                mAlertDialog.dismiss();
                                jump2VoiceConfirm();
                                break;
                            case 1:
                                mAlertDialog.dismiss();
                                jump2OtherChoice();
                                break;
                            default:
                        }
                    })
                    .setTitle(Utils.getString(R.string.yoda_sms_cant_receive_code))
                    .setNegativeButton(getResources().getString(R.string.yoda_sms_dialog_negative_button), view -> mAlertDialog.dismiss())
                    .build();
        }
        // The cached dialog is shown on every tap and handed to Recorder each time.
        mAlertDialog.show();
        Recorder.bindDialog(mAlertDialog);
    }

    /**
     * Looks up where the single-step sequence [40] sits in the type checker. A negative index
     * means that type is not offered, and nothing happens.
     */
    private void jump2VoiceConfirm() {
        if (mFragmentSwitchListener != null) {
            ArrayList<Integer> processSequence = new ArrayList<>(1);
            processSequence.add(40);
            int index = mCallPackage.typeChecker.originIndexOf(processSequence);
            if (index < 0) {
                return;
            }
            mFragmentSwitchListener.onListSwitch(mRequestCode, index, null);
        }
    }

    private void jump2OtherChoice() {
        if (mFragmentSwitchListener != null) {
            Bundle bundle = new Bundle();
            bundle.putString("wenview_url", "https://resources.example/yoda-resources/sms/smsHelp.html");
            mFragmentSwitchListener.onFragmentSwitch(mRequestCode, 2147483644, bundle);
        }
    }

    @Override
    public void setBackground(int bg) {

    }

    /**
     * Enabled state uses darker gray text and disabled state lighter gray; this is the only place
     * the send button's enabled state changes.
     */
    final void invalidateSendConfirmCodeBtn(boolean isEnableBtn) {
        if (isEnableBtn) {
            mSendConfirmBtn.setEnabled(true);
            mSendConfirmBtn.setTextColor(Color.parseColor("#666666"));
        } else {
            mSendConfirmBtn.setEnabled(false);
            mSendConfirmBtn.setTextColor(Color.parseColor("#B6B6B6"));
        }
    }

    /**
     * Verify is enabled only when the phone is known and the code is non-empty. The phone counts
     * as known if it came from the server or passes the check for the current country code. For
     * example, a typed "+86" number that fails the check keeps verify disabled even with a code
     * entered.
     */
    private void invalidateVerifyBtn() {
        if (!TextUtils.isEmpty(mServerPhoneStr) || Utils.isPhoneNumValid(mCountryCodeTextView.getText().subSequence(1, mCountryCodeTextView.getText().length()).toString(), mPhoneEditText.getText().toString())) {
            if (TextUtils.isEmpty(mConfirmCodeEditText.getText())) {
                invalidVerifyButtonStatus(mVerifyBtn, false);
            } else {
                invalidVerifyButtonStatus(mVerifyBtn, true);
            }
        } else {
            invalidVerifyButtonStatus(mVerifyBtn, false);
        }
    }

    /**
     * Only activities implementing the lifecycle controller can receive messengers; for any other
     * activity this does nothing.
     */
    private void addSelfAsMessenger() {
        if (getActivity() instanceof IActivityLifecycleController) {
            ((IActivityLifecycleController) getActivity()).addMessenger(this);
        }
    }

    private void removeSelfAsMessenger() {
        if (getActivity() instanceof IActivityLifecycleController) {
            ((IActivityLifecycleController) getActivity()).removeMessenger(this);
        }
    }

    /**
     * Strips one leading "+": "+86" gives "86", and text without "+" is returned unchanged.
     */
    private String getCountryCode() {
        String coutryCode = mCountryCodeTextView.getText().toString();
        if (coutryCode.startsWith("+")) {
            coutryCode = coutryCode.substring(1);
        }
        return coutryCode;
    }

    /**
     * Both keys are read before any view changes, so a missing key throws before a partial update
     * and is only printed. The tip is shown or hidden only while the phone field is editable, and
     * the length rule is then reapplied for the new code.
     */
    @Override
    public void setCountryCode(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String cn = jsonObject.getString("name");
                String code = jsonObject.getString("code");
                mChooseCountryCodeTextView.setText(cn);
                mCountryCodeTextView.setText(code);
                if (mPhoneEditText.isEnabled()) {
                    if ("+86".equals(code)) {
                        showCannotGetCodeView();
                    } else {
                        hideCannotGetCodeView();
                    }
                }
                setPhoneEditTextRule(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Index 0 holds the country name and index 1 the "+"-prefixed code; otherwise this follows the
     * JSON variant.
     */
    @Override
    public void setCountryCode(String[] strCountryCode) {
        mChooseCountryCodeTextView.setText(strCountryCode[0]);
        mCountryCodeTextView.setText(strCountryCode[1]);
        if (mPhoneEditText.isEnabled()) {
            if ("+86".equals(strCountryCode[1])) {
                showCannotGetCodeView();
            } else {
                hideCannotGetCodeView();
            }
        }
        setPhoneEditTextRule(strCountryCode[1]);
    }

    /**
     * 如果配置的国家是国内，额外需要判断下手机号是否符合规则
     */
    private void setPhoneEditTextRule(String code) {
        if (code == null) {
            return;
        }
        // "+86" becomes "86" and caps input at 11 characters; any other code, such as "+1", leaves
        // Integer.MAX_VALUE, which is effectively no limit. The new filter array replaces all
        // filters on the field.
        int max = Integer.MAX_VALUE;
        String realCode = code;
        if (code.startsWith("+")) {
            realCode = realCode.substring(1);
        }
        if ("86".equals(realCode)) {
            max = 11;
        }
        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    @Override
    void recycle() {
        if (mCountDownTimer != null && mCountDownTimer.isRunning()) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        removeSelfAsMessenger();
        if (mSendConfirmBtn != null) {
            mSendConfirmBtn.setOnClickListener(null);
        }
        if (mVerifyBtn != null) {
            mVerifyBtn.setOnClickListener(null);
        }
    }

    @Override
    int getType() {
        return 4;
    }

    @Override
    String getCid() {
        return "c_iw8mjqjd";
    }

    @Override
    protected int getBackground() {
        return 1;
    }

}
