/*
 * Lets the user type in the hidden digits of a phone number that the server returns partly masked
 * with '*'. Once the view exists, initView wires the input and the next button and then calls
 * info(). info() fetches the prompt, and processServerPhoneNum sets up the input so the known head
 * and tail are shown and only the masked middle is typed. Tapping next, or pressing enter in the
 * input, calls verify(), which sends the full string as "filledMobile". verify() passes the
 * results on to mFragmentSwitchListener, and each request is bracketed by busy() and idle().
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.BaseButton;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.regex.Pattern;

public final class CompletePhoneFragment extends BaseFragment {

    /**
     * Matches a run of one or more '*', so split() drops the whole masked segment and keeps the
     * visible pieces around it.
     */
    private static final Pattern PATTERN_PHONE = Pattern.compile("\\*+");

    private TextInputView mTextInputView;
    private BaseButton mNextBtn;

    /**
     * The listener and watcher are stored as plain fields rather than in the arguments Bundle, so
     * only the request code would survive if the system rebuilt this fragment from its arguments.
     */
    public static CompletePhoneFragment instance(String requestCode, IFragmentSwitchListener listener, IEventParamCallback<Integer> watcher) {
        CompletePhoneFragment fragment = new CompletePhoneFragment();
        fragment.mFragmentSwitchListener = listener;
        fragment.mStatusWatcher = watcher;

        Bundle args = new Bundle();
        args.putString("request_code", requestCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through instance(); a bare
        // constructor call would fail here.
        mRequestCode = getArguments().getString("request_code");
        // Android rejects setRetainInstance on nested fragments, so the instance is retained
        // across configuration changes only when it is top level.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_completephone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        mNextBtn = (BaseButton) view.findViewById(R.id.yoda_cPhone_btn_next);
        viewBindData(mNextBtn, "b_2zo66yoa");
        mNextBtn.setOnClickListener(v -> verify());

        mTextInputView = (TextInputView) view.findViewById(R.id.yoda_cp_textInputView);
        viewBindData(mTextInputView, "b_7t9qb9in");
        // The complete listener enables the next button only while the input reports it is
        // complete, and then moves focus to the button; enter clicks it, which calls verify().
        mTextInputView.inputType(InputType.TYPE_CLASS_NUMBER)
                .setContentInputListener(object -> Recorder.bindViewInput(mTextInputView, object))
                .autoHideIMEWhenCompleted(true)
                .setInputCompleteListener(object -> {
                    boolean flag = object;
                    invalidVerifyButtonStatus(mNextBtn, flag);
                    if (flag) {
                        mNextBtn.requestFocus();
                    }
                })
                .setKeyEnterListener(() -> mNextBtn.performClick());

        processChooseOtherTypeView(view, R.id.yoda_cp_choose_other_type, "b_eidl1in8", null);
        info();
        // The 200 ms delay gives the layout time to settle before the input takes focus.
        postDelayed(() -> mTextInputView.requestFocus(), 200);
    }

    private void info() {
        IRequestListener listener = new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String tag, YodaResult response) {
                idle();
                try {
                    // The prompt map entry is turned back into a string and parsed again. A
                    // missing "prompt" key or null data throws and is caught, and the code then
                    // falls through to the status checks below.
                    Prompt prompt = parseStr(response.data.get("prompt").toString());
                    if (prompt != null && !TextUtils.isEmpty(prompt.mobile)) {
                        processServerPhoneNum(prompt.mobile);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs when no mobile could be read. A status of 0 with an error object goes
                // through processError; any other case shows a generic network snackbar.
                if (response.status == 0 && response.error != null) {
                    processError(tag, response.error, false);
                } else {
                    Utils.showSnackbar(getActivity(), R.string.yoda_error_net);
                }
            }

            @Override
            public void onError(String tag, com.meituan.android.yoda.retrofit.Error error) {
                idle();
                processError(tag, error, false);
            }
        };

        info(null, listener);
    }

    // Splits the masked number at the run of '*' into the visible head and tail parts
    private void processServerPhoneNum(final String totalStr) {
        // Example: "138****5678" splits into ["138","5678"], giving head "138", tail "5678" and a
        // middle length of 11-3-4=4. Trailing empty pieces are dropped, so "138****" yields
        // ["138"] and takes the head-only branch with a middle length of 4. A number without '*'
        // yields itself, which also gives head-only with a middle length of 0.
        String[] listStr = PATTERN_PHONE.split(totalStr);
        if (listStr.length > 1) {
            mTextInputView.headText(listStr[0])
                    .tailText(listStr[1])
                    .midTextLength(totalStr.length() - listStr[0].length() - listStr[1].length())
                    .reLayout()
                    .autoShowIMEWhenFocused();
        } else if (listStr.length > 0) {
            if (totalStr.startsWith("*")) {
                mTextInputView.tailText(listStr[0])
                        .midTextLength(totalStr.length() - listStr[0].length())
                        .reLayout()
                        .autoShowIMEWhenFocused();
            } else {
                mTextInputView.headText(listStr[0])
                        .midTextLength(totalStr.length() - listStr[0].length())
                        .reLayout()
                        .autoShowIMEWhenFocused();
            }
        }
    }

    private void verify() {
        // The button is disabled before the request goes out, so repeated taps cannot submit twice
        // while it is pending.
        busy();
        invalidVerifyButtonStatus(mNextBtn, false);
        HashMap<String, String> extData = new HashMap<>();
        extData.put("filledMobile", mTextInputView.getFullStr());
        // Every callback calls idle(). The button is re-enabled after a list switch, a fragment
        // switch or a cancel, but not after onYodaResponse. After an error it is re-enabled only
        // when processError returns false.
        IFragmentSwitchListener listener = new IFragmentSwitchListener() {

            @Override
            public void onListSwitch(String tag, int count, Bundle args) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onListSwitch(tag, count, args);
                }
                invalidVerifyButtonStatus(mNextBtn, true);
            }

            @Override
            public void onYodaResponse(String type, String response) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(type, response);
                }
            }

            @Override
            public void onFragmentSwitch(String tag, int type, Bundle data) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onFragmentSwitch(tag, type, data);
                }
                invalidVerifyButtonStatus(mNextBtn, true);
            }

            @Override
            public void onCancel(String tag) {
                idle();
                invalidVerifyButtonStatus(mNextBtn, true);
            }

            @Override
            public void onError(String tag, com.meituan.android.yoda.retrofit.Error error) {
                idle();
                if (!processError(tag, error, true)) {
                    invalidVerifyButtonStatus(mNextBtn, true);
                }
            }
        };

        verify(extData, listener);
    }

    /**
     * Returns null when Gson fails, and stores the raw string in ErrorStorage so that failures can
     * be traced.
     */
    private Prompt parseStr(String response) {
        Prompt prompt;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Prompt>() {
            }.getType();
            prompt = gson.fromJson(response, type);
        } catch (Exception e) {
            prompt = null;
            StatisticsModel.ErrorStorage.instance().store(Utils.getString(R.string.yodas_complete_phone_tips2), this, response);
            e.printStackTrace();
        }
        return prompt;
    }

    @Override
    String getCid() {
        return "c_03dwpoxt";
    }

    @Override
    int getType() {
        return 87;
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        // Each time the fragment becomes visible again, earlier digits are cleared and the button
        // is disabled, so a stale number cannot be resubmitted without new input.
        if (visible) {
            mTextInputView.clearInput();
            invalidVerifyButtonStatus(mNextBtn, false);
        }
    }

    @Override
    void recycle() {
        // The null checks cover recycle() running before initView() has assigned the views;
        // detaching the click listener stops a late tap from starting verify().
        if (mNextBtn != null) {
            mNextBtn.setOnClickListener(null);
        }

        if (mTextInputView != null) {
            mTextInputView.recycle();
        }
    }

    @Override
    protected int getBackground() {
        return 0;
    }
}
