/*
 * Shows a verification screen where the user fills in the hidden part of a name that the server
 * returns partly masked with asterisks. After the view is created, it wires up the next button and
 * the input, then requests prompt info. The prompt JSON is parsed into a Prompt. Its message goes
 * into the text view, and its name, split around the asterisk run, sets the input's fixed head and
 * tail text and the length of the editable middle. Tapping next, or pressing Enter, sends the
 * input's full string as "filledName" through the inherited verify call. Each callback sets the
 * screen idle, and the switch and response callbacks pass their arguments on to
 * mFragmentSwitchListener when it is set.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextSuccessInputView;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class CompleteNameFragment extends BaseFragment {

    private TextView mTextView;
    private TextSuccessInputView mTextInputView;
    private BaseButton mNextBtn;

    /**
     * Matches one or more asterisks, so the masked name splits into the visible pieces around the
     * hidden run.
     */
    private final static Pattern PATTERN_PHONE = Pattern.compile("\\*+");

    public CompleteNameFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, or this throws before anything else is set up.
        mRequestCode = getArguments().getString("request_code");

        // Only a fragment with no parent is marked retained, so it survives configuration changes;
        // nested fragments are skipped.
        if (getParentFragment() == null) {
            // only a top-level fragment can be retained
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yoda_fragment_completename, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * @param view root view
     */
    private void initView(View view) {
        mNextBtn = (BaseButton) view.findViewById(R.id.yoda_cName_btn_next);
        viewBindData(mNextBtn, "b_2zo66yoa");
        mNextBtn.setOnClickListener(v -> verify());

        mTextInputView = (TextSuccessInputView) view.findViewById(R.id.yoda_cn_textSuccessInputView);
        viewBindData(mTextInputView, "b_7t9qb9in");
        mTextInputView.inputType(InputType.TYPE_CLASS_TEXT).autoHideIMEWhenCompleted(true)
                .setContentInputListener((input) -> Recorder.bindViewInput(mTextInputView, input))
                .setInputCompleteListener(isValid -> {
                    // The button is enabled only while the input reports a complete valid entry.
                    // When the entry is valid, focus moves to the button, and Enter on the
                    // keyboard fires the same click as a tap.
                    invalidVerifyButtonStatus(mNextBtn, (boolean) isValid);
                    if ((boolean) isValid) {
                        mNextBtn.requestFocus();
                    }
                })
                .setKeyEnterListener(() -> mNextBtn.performClick());

        processChooseOtherTypeView(view, R.id.yoda_cn_choose_other_type, "b_eidl1in8", null);

        mTextView = (TextView) view.findViewById(R.id.yoda_cn_textView2);

        info();

        postDelayed(() -> mTextInputView.requestFocus(), 200);
    }

    private void info() {
        info(null, new IRequestListener<YodaResult>() {

            @Override
            public void onSuccess(String requestCode, YodaResult result) {
                idle();
                try {
                    // The "prompt" entry is turned back into a string and reparsed as a Prompt. A
                    // missing key throws a NullPointerException, which the catch below sends to
                    // the fallback path.
                    Prompt prompt = parseStr(result.data.get("prompt").toString());
                    // Only a prompt with a non-empty name counts as success; any other outcome
                    // falls through to the error handling below.
                    if (prompt != null && !TextUtils.isEmpty(prompt.name)) {
                        mTextView.setText(prompt.message);
                        processServerName(prompt.name);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // something is wrong, parse prompt error.
                // process like server error.
                if (result.status == 0 && result.error != null) {
                    processError(requestCode, result.error, false);
                } else {
                    // 为了给个提示
                    Utils.showSnackbar(getActivity(), R.string.yoda_error_net);
                }
            }

            @Override
            public void onError(String requestCode, Error error) {
                idle();
                processError(requestCode, error, false);
            }

        });
    }

    private void processServerName(String name) {
        String[] res = PATTERN_PHONE.split(name);
        if (res.length > 1) {
            // The middle length is the count of masked characters. For example, "王**明" splits into
            // ["王","明"], giving head "王", tail "明" and a middle of 4 - 1 - 1 = 2.
            mTextInputView.headText(res[0]).tailText(res[1]).midTextLength(name.length() - res[0].length() - res[1].length())
                    .reLayout()
                    .autoShowIMEWhenFocused();
        } else if (res.length > 0) {
            if (name.startsWith("*")) {
                mTextInputView.tailText(res[0]).midTextLength(name.length() - res[0].length()).reLayout()
                        .autoShowIMEWhenFocused();
            } else {
                mTextInputView.headText(res[0]).midTextLength(name.length() - res[0].length()).reLayout()
                        .autoShowIMEWhenFocused();
            }
        }
    }

    private void verify() {
        // The screen is marked busy and the button disabled before the request, so a second tap
        // cannot resend until a callback enables it again.
        busy();
        invalidVerifyButtonStatus(mNextBtn, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("filledName", mTextInputView.getFullStr());
        verify(map, new IFragmentSwitchListener() {

            @Override
            public void onListSwitch(String requestCode, int type, Bundle info) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onListSwitch(requestCode, type, info);
                }
                invalidVerifyButtonStatus(mNextBtn, true);
            }

            @Override
            public void onYodaResponse(String requestCode, String data) {
                // Unlike the other callbacks, a response leaves the button disabled.
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(requestCode, data);
                }
            }

            @Override
            public void onFragmentSwitch(String requestCode, int type, Bundle info) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onFragmentSwitch(requestCode, type, info);
                }
                invalidVerifyButtonStatus(mNextBtn, true);

            }

            @Override
            public void onCancel(String requestCode) {
                idle();
                invalidVerifyButtonStatus(mNextBtn, true);
            }

            @Override
            public void onError(String requestCode, Error error) {
                idle();
                // On error the typed input is cleared. The button is re-enabled only when
                // processError returns false.
                mTextInputView.clearInput();
                if (!processError(requestCode, error, true)) {
                    invalidVerifyButtonStatus(mNextBtn, true);
                }
            }
        });
    }

    private Prompt parseStr(String str) {
        Prompt prompt;
        try {
            Gson gson = new Gson();
            // Any parse failure stores the raw string in the error store and returns null, which
            // info() treats like a missing prompt.
            prompt = gson.fromJson(str, new TypeToken<Prompt>() {
            }.getType());
        } catch (Exception e) {
            StatisticsModel.ErrorStorage.instance().store(Utils.getString(R.string.yoda_complete_name_info_error), this, str);
            e.printStackTrace();
            return null;
        }
        return prompt;
    }

    @Override
    int getType() {
        return 100;
    }

    @Override
    protected void onVisibleChanged(boolean isVisibleToUser) {
        // Each time the fragment becomes visible, the input is cleared and the button disabled
        // until a new complete entry arrives.
        if (isVisibleToUser) {
            mTextInputView.clearInput();
            invalidVerifyButtonStatus(mNextBtn, false);
        }
    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    void recycle() {
        // The null checks let recycle run safely even if initView never ran, since the views would
        // still be null.
        if (mNextBtn != null) {
            mNextBtn.setOnClickListener(null);
        }
        if (mTextInputView != null) {
            mTextInputView.recycle();
        }

        if (mTextView != null) {
            mTextInputView.recycle();
        }
    }

    @Override
    String getCid() {
        return "c_03dwpoxt";
    }
}
