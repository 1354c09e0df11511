/*
 * Shows a dialog with a server-supplied image captcha and a text box, then sends the typed answer
 * for verification. instance() puts the request code into the arguments and keeps the switch
 * listener and status watcher in fields. onViewCreated binds the views, then initEvent reads the
 * codes back, wires the clicks and fetches the first image. captchaImage() switches to a loading
 * state through changeState while the bitmap and its prompt text load. Verification results arrive
 * at onYodaResponse or onError, which re-enable the verify button and then close the dialog and
 * report upward, reload the image, or show a message in place.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.callbacks.CaptchaVerifyCallback;
import com.meituan.android.yoda.config.Strategy;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;
import com.meituan.android.yoda.widget.view.BaseEditText;
import com.meituan.android.yoda.widget.view.BaseImageView;

public final class CaptchaDialogFragment extends BaseDialogFragment implements IFragmentSwitchListener {

    TextView mDialogTitle;

    /**
     * 图形验证码图片
     */
    BaseImageView captchaImageView;
    private View captchaProgress;

    /**
     * 输入框
     **/
    BaseEditText captchaEditText;

    private TextView mCancelBtn;
    private TextView mVerifyBtn;

    /**
     * Builds a dialog ready to show. Only the request code goes into the arguments Bundle; the two
     * listeners are stored as plain fields.
     */
    public static CaptchaDialogFragment instance(String requestCode, IFragmentSwitchListener switchListener, IEventParamCallback<Integer> statusWatcher) {
        CaptchaDialogFragment dialogFragment = new CaptchaDialogFragment();
        dialogFragment.mFragmentSwitchListener = switchListener;
        dialogFragment.mStatusWatcher = statusWatcher;
        Bundle data = new Bundle();
        data.putString("request_code", requestCode);
        dialogFragment.setArguments(data);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the dialog theme in onCreate, since setStyle has to run before the dialog itself
        // is created.
        setStyle(STYLE_NORMAL, R.style.YodaAlertDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.yoda_fragment_captcha, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
    }

    /**
     * Looks up the views and styles both buttons the same way: 14sp text, 10dp padding on every
     * side, and the text colour from UIConfigEntrance.
     */
    private void initView(View view) {
        this.mDialogTitle = view.findViewById(R.id.yoda_captcha_title);
        this.captchaImageView = view.findViewById(R.id.yoda_captcha_image);
        this.captchaProgress = view.findViewById(R.id.yoda_captcha_loading_progress);
        this.captchaEditText = view.findViewById(R.id.yoda_captcha_input);

        int padding = (int) Utils.dp2px(10);
        mCancelBtn = view.findViewById(R.id.yoda_captcha_left_btn);
        mCancelBtn.setText(Utils.getString(R.string.yoda_captcha_dialog_negative_button));
        mCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mCancelBtn.setPadding(padding, padding, padding, padding);
        mCancelBtn.setTextColor(UIConfigEntrance.get().getTextColor());
        mVerifyBtn = view.findViewById(R.id.yoda_captcha_right_btn);
        mVerifyBtn.setText(Utils.getString(R.string.yoda_captcha_dialog_confirm_button));
        mVerifyBtn.setPadding(padding, padding, padding, padding);
        mVerifyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mVerifyBtn.setTextColor(UIConfigEntrance.get().getTextColor());
    }

    /**
     * Must run after initView, because it attaches listeners to the views found there and ends by
     * requesting the first image.
     */
    private void initEvent() {
        mRequestCode = getArguments().getString("request_code");
        mPreRequestCode = getArguments().getString("pre_request_code");

        // model view
        viewBindData(this.captchaImageView, "b_luhnbo0a");
        viewBindData(this.captchaEditText, "b_ns7kwk2a");

        this.captchaImageView.setOnClickListener(v -> captchaImage());
        this.mCancelBtn.setOnClickListener(v -> dismissOnCancel());
        this.mVerifyBtn.setOnClickListener(v -> {
            // The verify click is recorded before the input is checked, so empty submissions are
            // counted too.
            StatisticsModel.create(this.createEmptyCollection("b_08apldau")).writeMC();
            // A null input box is treated as empty text, which leads to the empty-captcha snackbar
            // instead of a request.
            String captchaInput = this.captchaEditText == null ? "" : this.captchaEditText.getText().toString();
            if (TextUtils.isEmpty(captchaInput)) {
                Utils.showSnackbar(this.mVerifyBtn, R.string.yoda_captcha_is_null);
            } else {
                // Blocks repeat submissions while the check runs; within this class, only
                // onYodaResponse and onError turn the button back on.
                this.enableVerifyButton(false);
                CaptchaVerifyCallback callback = new CaptchaVerifyCallback(getActivity(), this, captchaInput.trim(), mAction);
                callback.createCall(mPreRequestCode, mRequestCode);
            }
        });
        this.captchaImage();
    }

    /**
     * Shows the spinner first, then asks for a new bitmap for the current request code and action;
     * no request is made once the activity is finishing.
     */
    private void captchaImage() {
        changeState(true);
        if (!isActivityFinishing()) {
            NetworkHelper.instance().captchaBitmap(mRequestCode, mAction, new IRequestListener<NetworkHelper.BitmapInfo>() {
                @Override
                public void onSuccess(final String code, final NetworkHelper.BitmapInfo object) {
                    if (null != CaptchaDialogFragment.this.captchaImageView) {
                        CaptchaDialogFragment.this.captchaImageView.setImageBitmap(object.bitmap);
                    }
                    if (null != CaptchaDialogFragment.this.captchaEditText) {
                        // Old text is cleared for the new image, and showing the keyboard is
                        // posted so it runs after the current UI pass.
                        CaptchaDialogFragment.this.captchaEditText.setText("");
                        CaptchaDialogFragment.this.captchaEditText.post(() -> ViewUtil.showKeyboard(CaptchaDialogFragment.this.captchaEditText));
                    }
                    if (null != CaptchaDialogFragment.this.mDialogTitle) {
                        CaptchaDialogFragment.this.mDialogTitle.setText(object.picInfo);
                    }
                    changeState(false);
                }

                @Override
                public void onError(final String requestCode, final com.meituan.android.yoda.retrofit.Error error) {
                    // On failure only the spinner is hidden, so the previous image shows again and
                    // tapping it retries.
                    changeState(false);
                }
            });
        }
    }

    /**
     * Progress and image are never shown together: true shows the spinner and hides the image,
     * false does the reverse.
     */
    final void changeState(boolean inProgress) {
        this.captchaProgress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        if (null != this.captchaImageView) {
            this.captchaImageView.setVisibility(inProgress ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onYodaResponse(String responseCode, String arg) {
        this.dismissOnFinish();
        this.enableVerifyButton(true);
        if (null != mFragmentSwitchListener) {
            mFragmentSwitchListener.onYodaResponse(responseCode, arg);
        }
    }

    @Override
    public void onError(String responseCode, com.meituan.android.yoda.retrofit.Error error) {
        enableVerifyButton(true);
        if (error.code == 121020) {
            Utils.showSnackbar(mVerifyBtn, error.message);
            captchaImage();
        } else if (Strategy.shouldFinishProcessAndCallback(error.code)) {
            this.dismissOnFinish();
            Utils.showSnackbar(getActivity(), error.message);
            if (null != mFragmentSwitchListener) {
                mFragmentSwitchListener.onError(responseCode, error);
            }
        } else {
            if (Strategy.isInternalError(error)) {
                Utils.showSnackbar(this.mVerifyBtn, R.string.yoda_error_net);
            } else {
                Utils.showSnackbar(this.mVerifyBtn, error.message);
            }
        }
    }

    private void enableVerifyButton(boolean enable) {
        if (null != this.mVerifyBtn) {
            this.mVerifyBtn.setEnabled(enable);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Hides the keyboard before dismissal, while the input field reference is still set.
        ViewUtil.hideKeyboard(this.captchaEditText);
        super.dismissAllowingStateLoss();
    }

    @Override
    void recycle() {
        if (null != this.captchaImageView) {
            this.captchaImageView.setOnClickListener(null);
            this.captchaImageView = null;
        }
        if (null != this.captchaEditText) {
            this.captchaEditText = null;
        }
        if (null != this.mDialogTitle) {
            this.mDialogTitle = null;
        }

    }

    @Override
    public void onDestroy() {
        // Cleared so that callbacks arriving late do not reach the caller's listener after the
        // fragment is destroyed.
        mFragmentSwitchListener = null;
        super.onDestroy();
    }

    @Override
    String getCid() {
        return "c_dg0f08gv";
    }

    @Override
    int getType() {
        return 1;
    }
}
