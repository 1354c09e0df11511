/*
 * Runs one step of a voice-code check. The user either gets a phone number from the server
 * response or types one, confirms in a dialog, asks for a code, and then submits it. onViewCreated
 * posts view binding and argument parsing. Text watchers enable or disable the send and verify
 * buttons from mServerPhoneStr, the typed phone and the typed code. A send goes through
 * showConfirmDialog, then sendVoiceCode, and success starts a 60-second countdown that keeps the
 * send button disabled. An error carrying a request code detours through startExtraConfirm, which
 * retries the send. verify forwards its results to the listener passed to instance.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.callbacks.CompatPageDataCallback;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.data.Global;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;
import com.meituan.android.yoda.util.YodaCountDownTimer;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseImageView;

import java.util.HashMap;

public class VoiceFragment extends BaseFragment {

    private BaseEditText mPhoneEditText;
    private BaseImageView mClearPhoneView;
    private BaseButton mSendConfirmBtn;
    BaseEditText mConfirmCodeEditText;
    private BaseImageView mClearConfirmCodeView;
    private BaseButton mVerifyBtn;
    /**
     * Non-null from startCountDown until resetCountDown or recycle clears it. The phone watcher
     * re-enables sending only when this is null or not running.
     */
    private YodaCountDownTimer mCountDownTimer;
    private View mTipAfterCodeSendView;
    private AlertDialog mConfirmSendDialog;
    /**
     * Phone number taken from the response data's "mobile" entry. When it is non-empty, the phone
     * watcher leaves the send button alone, the send request omits "mobile", and the verify button
     * no longer needs a valid typed phone.
     */
    private String mServerPhoneStr;

    /**
     * Shared by the two clear icons and the two buttons, and dispatched by view id.
     */
    private View.OnClickListener mOnClickListener = v -> {
        int id = v.getId();
        if (id == R.id.yoda_sms_voice_clear_phone) {
            mPhoneEditText.setText("");
        } else if (id == R.id.yoda_sms_voice_btn_send_code) {
            showConfirmDialog();
        } else if (id == R.id.yoda_sms_voice_clear_confirm_code) {
            mConfirmCodeEditText.setText("");
        } else if (id == R.id.yoda_sms_voice_btn_verify) {
            ViewUtil.hideKeyboard(mVerifyBtn);
            verify();
        }
    };

    @Override
    String getCid() {
        return "c_c177hug3";
    }

    @Override
    int getType() {
        return 40;
    }

    // method we get a instance of VoiceFragment.
    public static Fragment instance(String requestCode, IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> loadingStatusWatcher) {
        VoiceFragment voiceFragment = new VoiceFragment();
        Bundle args = new Bundle();
        voiceFragment.mFragmentSwitchListener = fragmentSwitchListener;
        voiceFragment.mStatusWatcher = loadingStatusWatcher;
        args.putString("request_code", requestCode);
        voiceFragment.setArguments(args);
        return voiceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retains only a top-level fragment, because Android rejects retain-instance on fragments
        // nested in a parent fragment.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_sms_voice, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding is deferred by post while processChooseOtherTypeView runs at once, so its
        // callback null-checks the edit texts, which may not be bound yet.
        post(() -> {
            initOnViewCreated(view);
            parseArguments();
        });
        processChooseOtherTypeView(view, R.id.yoda_sms_voice_choose_other_type, "b_eidl1in8", () -> {
            if (mPhoneEditText != null) {
                mPhoneEditText.clearFocus();
            }
            if (mConfirmCodeEditText != null) {
                mConfirmCodeEditText.clearFocus();
            }
        });
    }

    private void initOnViewCreated(View view) {
        // tip shown after the code is sent.
        mTipAfterCodeSendView = view.findViewById(R.id.yoda_sms_voice_tip_after_send);
        // clear phone view.
        mClearPhoneView = view.findViewById(R.id.yoda_sms_voice_clear_phone);
        viewBindData(mClearPhoneView, "");
        // phone view.
        mPhoneEditText = view.findViewById(R.id.yoda_sms_voice_editText_phone);
        // Typed numbers are capped at 11 characters, and the checks below validate them with the
        // "86" region code.
        mPhoneEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        viewBindData(mPhoneEditText, "b_20j2aot6");
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs only when no server phone exists. For example, ten typed digits that fail
                // validation disable an enabled send button. A valid eleventh digit enables it
                // unless a countdown is running, so a running countdown's disabled state is not
                // overridden.
                if (TextUtils.isEmpty(mServerPhoneStr)) {
                    if (mPhoneEditText.getText().length() > 0) {
                        if (mClearPhoneView.getVisibility() == View.GONE) {
                            mClearPhoneView.setVisibility(View.VISIBLE);
                        }
                        if (Utils.isPhoneNumValid("86", mPhoneEditText.getText().toString())) {
                            if (mCountDownTimer == null || !mCountDownTimer.isRunning()) {
                                invalidateSendConfirmCodeBtn(true);
                            }
                        } else if (mSendConfirmBtn.isEnabled()) {
                            invalidateSendConfirmCodeBtn(false);
                        }
                    } else {
                        mClearPhoneView.setVisibility(View.GONE);
                        if (mSendConfirmBtn.isEnabled()) {
                            invalidateSendConfirmCodeBtn(false);
                        }
                    }
                }
                // Runs after every phone edit, even with a server phone, because verify
                // eligibility also depends on the code field.
                invalidateVerifyBtn();
            }
        });
        // send confirm code text view.
        mSendConfirmBtn = view.findViewById(R.id.yoda_sms_voice_btn_send_code);
        mSendConfirmBtn.setText(Utils.getString(R.string.yoda_voice_query_code));
        viewBindData(mSendConfirmBtn, "b_06ucgp03");
        // verify or confirm edit text.
        mConfirmCodeEditText = view.findViewById(R.id.yoda_sms_voice_editText_code);
        viewBindData(mConfirmCodeEditText, "b_7o8pvkaz");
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
                // The clear-code icon is found below, after this watcher is attached. No text
                // change happens in between, so the field is set before the watcher first uses it.
                if (!TextUtils.isEmpty(s.toString())) {
                    mClearConfirmCodeView.setVisibility(View.VISIBLE);
                } else {
                    mClearConfirmCodeView.setVisibility(View.GONE);
                }
                invalidateVerifyBtn();
            }
        });
        // clear verify or confirm code text view.
        mClearConfirmCodeView = view.findViewById(R.id.yoda_sms_voice_clear_confirm_code);
        viewBindData(mClearConfirmCodeView, "");
        // verify btn.
        mVerifyBtn = view.findViewById(R.id.yoda_sms_voice_btn_verify);
        viewBindData(mVerifyBtn, "b_2zo66yoa");
        mClearPhoneView.setOnClickListener(mOnClickListener);
        mSendConfirmBtn.setOnClickListener(mOnClickListener);
        mVerifyBtn.setOnClickListener(mOnClickListener);
        mClearConfirmCodeView.setOnClickListener(mOnClickListener);
    }

    /**
     * Returns early when mCallPackage or its yodaResult is null, without touching the buttons or
     * focus.
     */
    private void parseArguments() {
        mRequestCode = getArguments().getString("request_code");
        if (mCallPackage == null || mCallPackage.yodaResult == null)
            return;

        Object object = mCallPackage.yodaResult.data.get("mobile");
        if (object != null) {
            mServerPhoneStr = object.toString();
        }

        // With a server phone, the number is filled in and sending is allowed at once. Otherwise
        // both buttons start disabled, the phone field is made editable, and after 300 ms it takes
        // focus and raises the keyboard.
        if (!TextUtils.isEmpty(mServerPhoneStr)) {
            mPhoneEditText.setText(mServerPhoneStr);
            invalidateSendConfirmCodeBtn(true);
        } else {
            invalidateVerifyBtn();
            invalidateSendConfirmCodeBtn(false);
            mPhoneEditText.setEnabled(true);
            mPhoneEditText.postDelayed(() -> {
                mPhoneEditText.requestFocus();
                ViewUtil.showKeyboard(mPhoneEditText);
            }, 300);
        }
    }

    /**
     * Disables the send button and cancels any earlier timer so only one countdown drives the
     * button text. The timer runs for 60000 ms with 1000 ms ticks; each tick writes its value onto
     * the button, and the finish calls resetCountDown.
     */
    void startCountDown() {
        invalidateSendConfirmCodeBtn(false);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = YodaCountDownTimer.create(60000L, 1000L,
                o -> mSendConfirmBtn.setText(o),
                this::resetCountDown);
        mCountDownTimer.start();
    }

    /**
     * Disables the send button for the duration of the request. The request result or the
     * extra-confirm flow decides when it becomes usable again.
     */
    private void sendVoiceCode() {
        if (isActivityFinishing()) {
            return;
        }
        busy();
        invalidateSendConfirmCodeBtn(false);
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(mServerPhoneStr)) {
            params.put("mobile", mPhoneEditText.getText().toString());
        }
        info(params, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult data) {
                idle();
                // Even on success, a finishing activity gets the context error message instead of
                // starting the countdown.
                if (isActivityFinishing()) {
                    Utils.showSnackbar(getActivity(), Utils.getContextError().message);
                } else {
                    // confirm code sent.
                    Utils.showSnackbar(getActivity(), R.string.yoda_sms_send_confirm_complete_tip);
                    // Order here: the countdown first keeps the button disabled, then focus moves
                    // to the code field, and the keyboard appears 200 ms later.
                    startCountDown();
                    mConfirmCodeEditText.requestFocus();
                    displayTip();
                    postDelayed(() -> ViewUtil.showKeyboard(mConfirmCodeEditText), 200);
                }
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                idle();
                // When processError does not handle the error, a request code in the error starts
                // an extra confirmation. Otherwise sending is re-enabled. A handled error leaves
                // the button as it is.
                if (!processError(requestCode, error, true)) {
                    if (!isActivityFinishing()) {
                        if (!TextUtils.isEmpty(error.requestCode)) {
                            startExtraConfirm(error.requestCode);
                        } else {
                            invalidateSendConfirmCodeBtn(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the extra confirmation for the request code taken from the send error. A response
     * retries sendVoiceCode. A cancel or an unhandled error re-enables sending. Every branch
     * removes requestCode1 from Global afterwards.
     */
    void startExtraConfirm(String requestCode) {
        if (isActivityFinishing()) {
            return;
        }
        new CompatPageDataCallback(getActivity(), new YodaResponseListener() {
            @Override
            public void onYodaResponse(String requestCode1, String response) {
                idle();
                if (!isActivityFinishing()) {
                    sendVoiceCode();
                }
                Global.remove(requestCode1);
            }

            @Override
            public void onCancel(String requestCode1) {
                idle();
                if (!isActivityFinishing()) {
                    invalidateSendConfirmCodeBtn(true);
                }
                Global.remove(requestCode1);
            }

            @Override
            public void onError(String requestCode1, com.meituan.android.yoda.retrofit.Error error) {
                // Unlike the other two branches, idle is called here only when the activity is not
                // finishing.
                if (!isActivityFinishing()) {
                    idle();
                    if (!processError(requestCode1, error, true)) {
                        invalidateSendConfirmCodeBtn(true);
                    }
                }
                Global.remove(requestCode1);
            }
        }).createCall(requestCode);
    }

    /**
     * Differs from the inherited verify(params, listener) that it calls, by taking no arguments.
     * It disables the verify button and sends the typed code as "voicecode".
     */
    private void verify() {
        if (isActivityFinishing()) {
            return;
        }
        busy();
        invalidVerifyButtonStatus(mVerifyBtn, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("voicecode", mConfirmCodeEditText.getText().toString());
        // Each callback calls idle first. The verify button is re-enabled after a list switch, a
        // fragment switch, a cancel or an unhandled error, but not after onYodaResponse.
        verify(params, new IFragmentSwitchListener() {
            @Override
            public void onListSwitch(String requestCode, int riskLevel, Bundle args) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onListSwitch(requestCode, riskLevel, args);
                }
                invalidVerifyButtonStatus(mVerifyBtn, true);
            }

            @Override
            public void onYodaResponse(String requestCode, String response) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(requestCode, response);
                }
            }

            @Override
            public void onFragmentSwitch(String fragmentKey, int riskLevel, Bundle args) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onFragmentSwitch(fragmentKey, riskLevel, args);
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
                    // Clearing the code makes the code watcher hide its clear icon and re-run
                    // invalidateVerifyBtn, which disables the verify button that was just enabled.
                    mConfirmCodeEditText.setText("");
                }
            }
        });
    }

    /**
     * Reached when the countdown finishes. The label is restored only while the activity is alive,
     * but the button is re-enabled either way. Nulling the timer lets the phone watcher enable
     * sending again.
     */
    void resetCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (!isActivityFinishing()) {
            mSendConfirmBtn.setText(Utils.getString(R.string.yoda_voice_query_code));
        }
        invalidateSendConfirmCodeBtn(true);
        mCountDownTimer = null;
    }

    /**
     * An enabled button gets dark gray text (#666666) and a disabled one light gray (#B6B6B6), so
     * color always tracks the enabled state.
     */
    void invalidateSendConfirmCodeBtn(boolean available) {
        if (available) {
            mSendConfirmBtn.setEnabled(true);
            mSendConfirmBtn.setTextColor(Color.parseColor("#666666"));
        } else {
            mSendConfirmBtn.setEnabled(false);
            mSendConfirmBtn.setTextColor(Color.parseColor("#B6B6B6"));
        }
    }

    private void invalidateVerifyBtn() {
        // Verify is enabled only when the code is non-empty and either a server phone exists or
        // the typed phone is valid. For example, no server phone, a typed "123" and a code "1234"
        // give disabled; any server phone with "1234" gives enabled.
        if ((TextUtils.isEmpty(mServerPhoneStr) && !Utils.isPhoneNumValid("86", mPhoneEditText.getText().toString())) || TextUtils.isEmpty(mConfirmCodeEditText.getText())) {
            invalidVerifyButtonStatus(mVerifyBtn, false);
        } else {
            invalidVerifyButtonStatus(mVerifyBtn, true);
        }
    }

    /**
     * The dialog is built once per view and reused on later taps.
     */
    private void showConfirmDialog() {
        if (isActivityFinishing()) {
            return;
        }
        if (mConfirmSendDialog == null) {
            FragmentActivity context = getActivity();
            // Twenty dp converted to pixels pads the tip text on all sides. The buttons use half
            // of it vertically, so 60 px gives buttonPadding 30.
            int textPadding = (int) Utils.dp2px(20.0F);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView tipTextView = new TextView(context);
            tipTextView.setText(Utils.getString(R.string.yoda_voice_user_tips1));
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tipTextView.setTextColor(Color.BLACK);
            tipTextView.setPadding(textPadding, textPadding, textPadding, textPadding);
            layout.addView(tipTextView);

            int buttonPadding = textPadding >> 1;
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            TextView inconvenientBtn = (TextView) LayoutInflater.from(context).inflate(R.layout.yoda_button_effective_other_confirm, null);
            inconvenientBtn.setTextColor(UIConfigEntrance.get().getTextColor());
            inconvenientBtn.setPadding(textPadding, buttonPadding, textPadding, buttonPadding);
            inconvenientBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            inconvenientBtn.setText(Utils.getString(R.string.yoda_voice_user_tips3_inconvenient));
            // "Inconvenient" only dismisses, leaving the send button enabled and no request sent.
            inconvenientBtn.setOnClickListener(v -> mConfirmSendDialog.dismiss());
            buttonLayout.addView(inconvenientBtn);

            TextView convenientBtn = (TextView) LayoutInflater.from(context).inflate(R.layout.yoda_button_effective_other_confirm, null);
            convenientBtn.setTextColor(UIConfigEntrance.get().getTextColor());
            convenientBtn.setPadding(textPadding, buttonPadding, textPadding, buttonPadding);
            convenientBtn.setText(Utils.getString(R.string.yoda_voice_user_tips2_convenient));
            convenientBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // "Convenient" dismisses before sending, so busy and the disabled send button apply
            // while the dialog is already gone.
            convenientBtn.setOnClickListener(v -> {
                mConfirmSendDialog.dismiss();
                sendVoiceCode();
            });
            buttonLayout.addView(convenientBtn);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button row is right-aligned under the tip, with a bottom margin equal to the
            // button padding.
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.bottomMargin = buttonPadding;
            layout.addView(buttonLayout, layoutParams);
            mConfirmSendDialog = new AlertDialog.Builder(context)
                    .setView(layout)
                    .create();
            // Touches outside the dialog do not cancel it, so the user has to pick one of the two
            // buttons or go back.
            mConfirmSendDialog.setCanceledOnTouchOutside(false);
        }
        mConfirmSendDialog.show();
    }

    /**
     * Once shown, the tip is not hidden anywhere in this class.
     */
    void displayTip() {
        mTipAfterCodeSendView.setVisibility(View.VISIBLE);
    }

    /**
     * When the step becomes visible again, the code is always cleared, and the phone only while
     * its field is editable. The watchers then recompute both buttons.
     */
    @Override
    protected void onVisibleChanged(boolean visible) {
        if (visible) {
            if (mPhoneEditText.isEnabled()) {
                mPhoneEditText.setText("");
            }
            mConfirmCodeEditText.setText("");
        }
    }

    /**
     * Only a running timer is cancelled and dropped. A finished one was already nulled by
     * resetCountDown.
     */
    @Override
    void recycle() {
        if (mCountDownTimer != null && mCountDownTimer.isRunning()) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the dialog makes showConfirmDialog build a new one against the next view's
        // activity.
        if (mConfirmSendDialog != null) {
            mConfirmSendDialog.dismiss();
            mConfirmSendDialog = null;
        }
    }

    @Override
    protected int getBackground() {
        return 1;
    }
}
