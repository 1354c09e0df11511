/*
 * Collects a fixed-length masked code, submits it as "payhash" through BaseFragment.verify, and
 * passes the outcome to the switch listener given at creation. instance stores the request code in
 * the arguments, and onCreate reads it back. onViewCreated wires the input so that the next button
 * is enabled only when input is complete. verify marks the page busy and disables the button until
 * one of the callbacks brings it back to idle. Each time the page becomes visible, the input is
 * cleared.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;

/**
 * 密码验证页 Fragment.
 *
 */
public final class PwdFragment extends BaseFragment {

    /**
     * Passed to midTextLength, so the input view works with exactly this many characters.
     */
    private static final int PWD_LENGTH = 6;

    private BaseButton mNextBtn;

    private TextInputView mTextInputView;

    /**
     * The request code travels in the arguments Bundle, where onCreate reads it. The two listeners
     * are assigned straight to fields and are not part of the Bundle.
     */
    public static PwdFragment instance(String requestCode, IFragmentSwitchListener fragmentSwitchListener, IEventParamCallback<Integer> statusWatcher) {
        PwdFragment pwdFragment = new PwdFragment();
        pwdFragment.mFragmentSwitchListener = fragmentSwitchListener;
        pwdFragment.mStatusWatcher = statusWatcher;
        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        pwdFragment.setArguments(args);
        return pwdFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestCode = getArguments().getString("request_code");
        // Only a top-level fragment is retained across configuration changes, which keeps the
        // directly assigned listener fields alive when the Activity is recreated.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.yoda_fragment_pwd, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 下一步
        mNextBtn = (BaseButton) view.findViewById(R.id.yoda_pwd_btn_next);
        viewBindData(mNextBtn, "b_2zo66yoa");
        mNextBtn.setOnClickListener(v -> verify());

        // 输入框
        mTextInputView = (TextInputView) view.findViewById(R.id.yoda_pwd_textInputView);
        viewBindData(mTextInputView, "b_ydwuc8q0");
        mTextInputView.midTextLength(PWD_LENGTH).pwdStyle().reLayout().autoShowIMEWhenFocused()
                .autoHideIMEWhenCompleted(Boolean.TRUE).setInputCompleteListener(o -> {
                    boolean enableNextBtn = (boolean) o;
                    invalidVerifyButtonStatus(mNextBtn, enableNextBtn);
                    if (enableNextBtn) {
                        mNextBtn.requestFocus();
                    }
                }).setContentInputListener(param -> Recorder.bindViewInput(mTextInputView, param));

        // 切换验证方式
        processChooseOtherTypeView(view, R.id.yoda_pwd_choose_other_type, "b_eidl1in8", null);

        // 200 毫秒后, 触发自动获焦, 弹出输入法键盘
        postDelayed(() -> {
            mTextInputView.requestFocus();
        }, 200);
    }

    /**
     * The button is disabled before the request so that it cannot be submitted twice while one is
     * pending. The whole entered string is sent under "payhash".
     */
    private void verify() {
        busy();
        invalidVerifyButtonStatus(mNextBtn, false);
        HashMap<String, String> params = new HashMap<>();
        params.put("payhash", mTextInputView.getFullStr());

        // Every branch calls idle first. List switch, fragment switch and cancel re-enable the
        // button, while onYodaResponse leaves it disabled.
        verify(params, new IFragmentSwitchListener() {
            @Override
            public void onListSwitch(String requestCode, int type, Bundle args) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onListSwitch(requestCode, type, args);
                }
                invalidVerifyButtonStatus(mNextBtn, true);
            }

            @Override
            public void onFragmentSwitch(String requestCode, int type, Bundle args) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onFragmentSwitch(requestCode, type, args);
                }
                invalidVerifyButtonStatus(mNextBtn, true);
            }

            @Override
            public void onYodaResponse(String requestCode, String action) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(requestCode, action);
                }
            }

            @Override
            public void onCancel(String requestCode) {
                idle();
                invalidVerifyButtonStatus(mNextBtn, true);
            }

            @Override
            public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                idle();
                // Passing true lets processError recycle the page when it handles the error. Only
                // an unhandled error clears the input and refocuses it for a fresh attempt.
                boolean handledError = processError(requestCode, error, true);
                if (!handledError) {
                    invalidVerifyButtonStatus(mNextBtn, false);
                    clearInput();
                    // 自动获焦
                    mTextInputView.requestFocus();
                }
            }
        });
    }

    /**
     * The button is disabled explicitly because the input is now empty.
     */
    private void clearInput() {
        mTextInputView.clearInput();
        invalidVerifyButtonStatus(mNextBtn, false);
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        if(visible) {
            clearInput();
        }
    }

    @Override
    void recycle() {
        if (mNextBtn != null) {
            mNextBtn.setOnClickListener(null);
        }

        if (mTextInputView != null) {
            mTextInputView.recycle();
        }
    }

    @Override
    String getCid() {
        return "c_gw10k5yb";
    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    int getType() {
        return 18;
    }
}
