/*
 * Asks the user to complete an identity number in a segmented TextInputView and submits it for
 * verification when input completes. On view creation the input is styled and wired, then
 * refreshInfo fetches info whose "prompt" map may hold a name, which is written into the tips text
 * in red. Completing input sends the full string as the "identity" extra parameter. Results go to
 * mFragmentSwitchListener, except errors that processErrorWithRefresh claims, which show a
 * snackbar and reset the input. recycle hands cleanup to the input view.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IEventCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;
import java.util.Map;

public class CompleteIDCardFragment extends BaseFragment {
    /**
     * Owns the typed identity; its full string is read when input completes.
     */
    private TextInputView mTextInputView;
    /**
     * Receives the formatted tip containing the prompt name, if the info response supplies one.
     */
    private BaseTextView mCompleteIdTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_complete_idcard_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    private void initView(View view) {
        mCompleteIdTips = (BaseTextView) view.findViewById(R.id.tv_complete_id_tips);

        mTextInputView = (TextInputView) view.findViewById(R.id.text_input_enter_id);

        // Sizes are converted from dp to pixels, so the layout scales with screen density. Each
        // typed change is passed to Recorder.bindViewInput, and the keyboard is hidden
        // automatically once input is complete.
        mTextInputView.setFrameColor(Color.parseColor("#999999"))
                .setFrameAlterColor(Color.parseColor("#000000"))
                .setFrameBorderWidth(Utils.dp2px(0.5f))
                .setFrameSpace(Utils.dp2px(11f))
                .setFrameWidth(Utils.dp2px(37f))
                .setTextSize(Utils.dp2px(27f))
                .inputStyleType(TextInputView.UNDER_LINE_STYLE).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                .setContentInputListener(o -> Recorder.bindViewInput(mTextInputView, o)).autoHideIMEWhenCompleted(true)
                .autoShowIMEWhenFocused()
                .setInputCompleteListener(o -> {

                    // The listener gets a boolean; only true starts verification, so a false call
                    // does nothing.
                    if (o) {

                        // Records a click event in the statistics channel before the request is
                        // sent.
                        Statistics.getChannel("techportal")
                                .writeModelClick(AppUtil.generatePageInfoKey(this),
                                        "b_techportal_yz44ewby_mc", null, "c_techportal_ncwddppu");

                        busy();
                        Log.d("yodadebug", "inputComplete: ");
                        // Focus is dropped before verifying so the keyboard and cursor are not
                        // active during the request.
                        mTextInputView.clearFocus();
                        HashMap<String, String> extraParams = new HashMap<>(); // build extra params
                        // getFullStr supplies the complete entered value sent to the server.
                        extraParams.put("identity", mTextInputView.getFullStr());
                        verify(extraParams, new IFragmentSwitchListener() {
                            @Override
                            public void onListSwitch(String yodaToken, int type, Bundle bundle) {
                                idle();
                                if (mFragmentSwitchListener != null)
                                    mFragmentSwitchListener.onListSwitch(yodaToken, type, bundle);
                            }

                            @Override
                            public void onFragmentSwitch(String yodaToken, int type, Bundle bundle) {
                                idle();
                                if (mFragmentSwitchListener != null)
                                    mFragmentSwitchListener.onFragmentSwitch(yodaToken, type, bundle);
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
                                if (mFragmentSwitchListener != null)
                                    mFragmentSwitchListener.onCancel(yodaToken);
                            }

                            @Override
                            public void onError(String requestCode, Error error) {
                                idle();
                                // Errors are tried in order: refresh-style errors show their
                                // message and empty the input for a fresh attempt; otherwise
                                // processError may handle the error; only if both decline is it
                                // forwarded to the listener.
                                if (processErrorWithRefresh(requestCode, error)) {
                                    Utils.showSnackbar(getActivity(), error.message);
                                    mTextInputView.clearInput();
                                } else if (!processError(requestCode, error, true)) {
                                    if (mFragmentSwitchListener != null)
                                        mFragmentSwitchListener.onError(requestCode, error);
                                }
                            }
                        });
                    }
                }).setKeyEnterListener(new IEventCallback() {
            @Override
            public void onEvent() {
                Log.d("yodadebug", "keyEnter: ");
            }
        });

        mTextInputView.midTextLength(6);

        // Started once from initView, after the input view is fully configured.
        refreshInfo();
    }

    private void refreshInfo() {
        busy();
        info(null, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult response) {
                // idle comes before parsing, so the busy state ends even if parsing fails.
                idle();
                try {
                    // Any exception here, such as a failed cast or missing data, is caught and
                    // ignored, leaving the tips text unchanged.
                    Map<String, Object> prompt = (Map<String, Object>) response.data.get("prompt");
                    if (prompt != null) {
                        String name = (String) prompt.get("name");
                        if (!TextUtils.isEmpty(name)) {
                            // The name is substituted into the format string; an empty or missing
                            // name skips the whole tip update.
                            String str = String.format(Utils.getString(R.string.yoda_complete_id_verify_tips), name);
                            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                            // The span runs from index 5 to name.length() + 7; for a
                            // three-character name that is indices 5 to 10, covering seven
                            // characters.
                            ForegroundColorSpan colorSpan =
                                    new ForegroundColorSpan(Color.RED);
                            // the name starts at a fixed offset in the tips text
                            ssb.setSpan(colorSpan, 5, name.length() + 5 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Guards against the tips view not having been found in the layout.
                            if (mCompleteIdTips != null) {
                                mCompleteIdTips.setText(ssb);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(String requestCode, Error error) {
                idle();
                processError(requestCode, error, false);
            }
        });
    }

    @Override
    void recycle() {
        // Cleanup is delegated to the input view; the fragment itself holds no other resources.
        mTextInputView.recycle();
    }

    @Override
    protected void onVisibleChanged(boolean visibleOrNot) {

    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    String getCid() {
        return "c_techportal_ncwddppu";
    }

    @Override
    int getType() {
        return 110;
    }
}
