/*
 * Collects a birthday string and submits it for verification through the inherited verify call,
 * passing it as the "birthday" extra parameter. The verify button is enabled only when exactly
 * eight characters are typed, and a clear button appears whenever the field is non-empty. While a
 * request is in flight, isVerifyRunning stops text changes from re-enabling the button. Outcomes
 * are forwarded to mFragmentSwitchListener. On view creation the fragment requests info and, on
 * success, focuses the field and opens the keyboard.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.ViewUtil;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.BaseEditText;

import java.util.HashMap;

public class CompleteBirthdayFragment extends BaseFragment {

    private BaseButton mVerifyBtn;

    BaseEditText mBirthdayEditText;

    /**
     * Visible only while the birthday field holds at least one character; tapping it empties the
     * field.
     */
    private View mClearInputView;

    // indicates validation over network is running
    private boolean isVerifyRunning = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_completebirthday, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init birthday EditText
        mBirthdayEditText = (BaseEditText) view.findViewById(R.id.yoda_completebirthday_editText);
        viewBindData(mBirthdayEditText, "b_e6zw369p");
        mClearInputView = view.findViewById(R.id.yoda_completebirthday_clear_phone);
        mBirthdayEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the programmatic setText("") calls from the
                // clear button, the error path and onVisibleChanged, so those also refresh the
                // clear view and the button.
                invalidVerifyBtnDue2Input();
            }
        });
        // 初始化清除按钮
        mClearInputView.setOnClickListener(v -> mBirthdayEditText.setText(""));

        // init verify button
        mVerifyBtn = (BaseButton) view.findViewById(R.id.yoda_completebirthday_verify_next);
        mVerifyBtn.setOnClickListener(v -> verify());
        viewBindData(mVerifyBtn, "b_2zo66yoa");

        // init choose other type.
        processChooseOtherTypeView(view, R.id.yoda_completebirthday_choose_other_type, "b_eidl1in8",
                () -> {
                    // The field may be null if the callback fires before onViewCreated has
                    // assigned it.
                    if (mBirthdayEditText != null) {
                        mBirthdayEditText.clearFocus();
                    }
                });

        // Called last, so the field and listeners already exist when the info response arrives.
        info();
    }

    private void info() {
        info(null, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, final YodaResult response) {

                // after info switch to UI Thread to request Focus of mBirthdayEditText with appropriate delay.
                postDelayed(() -> {
                    // Runs 300 ms after the success callback, on the UI thread, so the field can
                    // take focus before the keyboard is shown.
                    mBirthdayEditText.requestFocus();
                    ViewUtil.showKeyboard(mBirthdayEditText);
                }, 300L);
            }

            @Override
            public void onError(String requestCode, Error error) {
                processError(requestCode, error, false);
            }
        });
    }

    private void verify() {
        // Disabling the button and field right away blocks a second tap from sending another
        // request while this one is pending.
        busy();
        enableVerifyBtnDue2Network(false);

        // verify Birthday
        HashMap<String, String> extraParams = new HashMap<>(); // build extra params
        // Sends the raw text; the button only becomes clickable at eight characters, for example
        // "19900101".
        extraParams.put("birthday", mBirthdayEditText.getText().toString());
        verify(extraParams, new IFragmentSwitchListener() {
            @Override
            public void onListSwitch(String yodaToken, int type, Bundle bundle) {
                idle();
                if (mFragmentSwitchListener != null)
                    mFragmentSwitchListener.onListSwitch(yodaToken, type, bundle);
                // The button and field are re-enabled only after the switch has been forwarded.
                enableVerifyBtnDue2Network(true);
            }

            @Override
            public void onFragmentSwitch(String yodaToken, int type, Bundle bundle) {
                idle();
                if (mFragmentSwitchListener != null)
                    mFragmentSwitchListener.onFragmentSwitch(yodaToken, type, bundle);
                enableVerifyBtnDue2Network(true);
            }

            @Override
            public void onYodaResponse(String yodaResponseListener, String message) {
                idle();
                if (mFragmentSwitchListener != null)
                    mFragmentSwitchListener.onYodaResponse(yodaResponseListener, message);
            }

            @Override
            public void onCancel(String yodaToken) {
                idle();
                enableVerifyBtnDue2Network(true);
            }

            @Override
            public void onError(String requestCode, Error error) {
                idle();
                // When processError reports the error unhandled, the order matters: re-enabling
                // first clears isVerifyRunning, so the following setText("") reaches the watcher,
                // hides the clear view and disables the button because the length is 0, not 8.
                if (!processError(requestCode, error, true)) {
                    enableVerifyBtnDue2Network(true);
                    mBirthdayEditText.setText("");
                }
            }
        });
    }

    private void invalidVerifyBtnDue2Input() {
        // Returning early keeps the button disabled during a request even if the text changes.
        if (isVerifyRunning) {
            return;
        }

        // init clear input view
        if (mBirthdayEditText.getText().length() > 0)
            mClearInputView.setVisibility(View.VISIBLE);
        else
            mClearInputView.setVisibility(View.GONE);

        // init verify button
        if (mBirthdayEditText.getText().length() == 8)
            invalidVerifyButtonStatus(mVerifyBtn, true);
        else
            invalidVerifyButtonStatus(mVerifyBtn, false);
    }

    /**
     * true restores input and the button; false locks both and marks a request as running.
     */
    private void enableVerifyBtnDue2Network(boolean enabledOrNot) {
        isVerifyRunning = !enabledOrNot;
        invalidVerifyButtonStatus(mVerifyBtn, enabledOrNot);
        mBirthdayEditText.setEnabled(enabledOrNot);
    }

    @Override
    void recycle() {

    }

    @Override
    protected void onVisibleChanged(boolean visibleOrNot) {
        if (visibleOrNot) {
            // Clearing on each show runs the text watcher, so the field always starts empty, with
            // the button disabled and the clear view hidden.
            mBirthdayEditText.setText("");
        }
    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    String getCid() {
        return "c_9wa9xv1c";
    }

    @Override
    int getType() {
        return 89;
    }
}
