/*
 * Asks the user to type the digits of a bank card whose details are shown as a prompt. initView
 * styles the TextInputView, registers this fragment as its completion listener and calls
 * refreshInfo. refreshInfo requests the prompt through info() and fills in the holder name, bank
 * name, bank icon and a spaced card number. When input completes, onEvent sends the full string
 * through verify() and relays each outcome to mFragmentSwitchListener. Each request is bracketed
 * by busy() before the call and idle() in each of its callbacks.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IEventParamCallback;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.widget.view.BaseImageView;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.TextInputView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class CompleteBankCardFragment extends BaseFragment implements IEventParamCallback<Boolean> {

    /**
     * Holds the prompt and the input; it is set VISIBLE only after a successful info response is
     * processed.
     */
    RelativeLayout mVerifyBlockView;
    BaseTextView mTVBankCardName;
    BaseTextView mTVCardUserName;
    BaseTextView mTVBankCardNumber;
    TextInputView mTextInputView;
    BaseImageView mBankCardIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_complete_bank_card_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    protected int getBackground() {
        return 0;
    }

    /**
     * Clears the three text views and hides the icon, so nothing from the layout shows before
     * refreshInfo fills them in.
     */
    private void initView(View view) {
        mVerifyBlockView = view.findViewById(R.id.yoda_complete_bank_block_view);
        mTVBankCardName = view.findViewById(R.id.yoda_bank_card_name);
        mTVBankCardName.setText("");
        mTVCardUserName = view.findViewById(R.id.yoda_bank_card_user_name);
        mTVCardUserName.setText("");
        mTVBankCardNumber = view.findViewById(R.id.yoda_bank_card_number);
        mTVBankCardNumber.setText("");
        mTextInputView = view.findViewById(R.id.yoda_bank_card_input_text_view);
        mBankCardIcon = view.findViewById(R.id.yoda_bank_icon);
        mBankCardIcon.setVisibility(View.GONE);
        // Sets up underlined number boxes 37dp wide with 11dp gaps and 27dp text, a frame colour
        // of #999999 and an alter colour of #000000. Every content change goes to
        // Recorder.bindViewInput. On completion the keyboard hides, and because this fragment is
        // the completion listener, its onEvent handles the finished input.
        mTextInputView.setFrameColor(Color.parseColor("#999999"))
                .setFrameAlterColor(Color.parseColor("#000000"))
                .setFrameBorderWidth(Utils.dp2px(.5f))
                .setFrameSpace(Utils.dp2px(11))
                .setFrameWidth(Utils.dp2px(37))
                .setTextSize(Utils.dp2px(27))
                .inputStyleType(TextInputView.UNDER_LINE_STYLE)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .setContentInputListener(s -> Recorder.bindViewInput(mTextInputView, s))
                .autoHideIMEWhenCompleted(true)
                .setInputCompleteListener(this)
                .setKeyEnterListener(() -> Log.d("cardtag", "keyEnter: "));
        mTextInputView.midTextLength(6);
        this.refreshInfo();
    }

    @SuppressWarnings("unchecked")
    private void refreshInfo() {
        busy();
        this.info(null, new IRequestListener<YodaResult>() {

            public void onSuccess(final String requestCode, final YodaResult object) {
                CompleteBankCardFragment.this.idle();
                try {
                    // The prompt map and its values are cast without checks. A wrong type throws,
                    // the exception is caught below, and the verify block is then not made
                    // visible.
                    Map prompt = (Map) object.data.get("prompt");
                    if (prompt != null) {
                        String userName = (String) prompt.get("name");
                        if (!TextUtils.isEmpty(userName) && mTVCardUserName != null) {
                            mTVCardUserName.setText(userName);
                        }
                        // Because of the containsKey guards, a missing key and a null value both
                        // yield null here.
                        String bankName = prompt.containsKey("bankName") ? (String) prompt.get("bankName") : null;
                        String bankAssets = prompt.containsKey("bankNameShorthand") ? (String) prompt.get("bankNameShorthand") : null;
                        // With a bank name, the user name gets a 25dp left margin, set only while
                        // the margin is still 0 so repeat calls leave it unchanged. Without a bank
                        // name, the margin is reset to 0.
                        if (!TextUtils.isEmpty(bankName)) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTVCardUserName.getLayoutParams();
                            if (layoutParams.leftMargin == 0) {
                                layoutParams.leftMargin = (int) Utils.dp2px(25);
                                mTVCardUserName.setLayoutParams(layoutParams);
                            }

                            if (mTVBankCardName != null) {
                                mTVBankCardName.setText(bankName);
                            }
                        } else {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTVCardUserName.getLayoutParams();
                            layoutParams.leftMargin = 0;
                            mTVCardUserName.setLayoutParams(layoutParams);
                        }

                        // The icon image name is the bank shorthand plus .png under a fixed asset
                        // path. Exceptions thrown while starting the Picasso load are printed and
                        // otherwise ignored.
                        if (!TextUtils.isEmpty(bankAssets)) {
                            String assetsUrl = "http://assets.example/v1/bucket/yoda-resources/" + bankAssets + ".png";
                            if (mBankCardIcon != null) {
                                try {
                                    Picasso.init(CompleteBankCardFragment.this.getContext());
                                    Picasso.with(CompleteBankCardFragment.this.getContext())
                                            .load(assetsUrl).into(mBankCardIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        String cardNumber = (String) prompt.get("bankCard");
                        if (!TextUtils.isEmpty(cardNumber)) {
                            // Groups the digits in fours for display; for example, 1234567890 is
                            // shown as "1234 5678 90".
                            cardNumber = CompleteBankCardFragment.this.processCardNumber(cardNumber);
                            if (mTVBankCardNumber != null) {
                                mTVBankCardNumber.setText(cardNumber);
                            }
                        }
                    }

                    if (mVerifyBlockView != null) {
                        mVerifyBlockView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }

            }

            // Unlike verify errors in onEvent, the result of processError is ignored here, so
            // nothing is forwarded to the listener.
            public void onError(final String responseCode, final com.meituan.android.yoda.retrofit.Error error) {
                CompleteBankCardFragment.this.idle();
                CompleteBankCardFragment.this.processError(responseCode, error, false);
            }
        });
    }

    /**
     * Inserts a space after every fourth character, including after a final full group: "12345678"
     * gives "1234 5678 " and "123456" gives "1234 56".
     */
    private String processCardNumber(String cardNumber) {
        StringBuilder builder = new StringBuilder();
        char[] chars = cardNumber.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            builder.append(chars[i]);
            if (i % 4 == 3) {
                builder.append(" ");
            }
        }

        return builder.toString();
    }

    String getCid() {
        return "c_techportal_739etd3c";
    }

    int getType() {
        return 111;
    }

    /**
     * Visibility changes trigger nothing; the prompt is loaded only once, from initView.
     */
    protected void onVisibleChanged(boolean isVisibleToUser) {
    }

    void recycle() {
    }

    @Override
    public void onEvent(Boolean param) {
        // Only true starts verification; a false value does nothing.
        if (param) {
            // Logs the completion click to the statistics channel before verifying.
            Statistics.getChannel("techportal").writeModelClick(AppUtil.generatePageInfoKey(this), "b_techportal_0jjqthz3_mc", (Map) null, "c_techportal_739etd3c");
            Log.d("cardtag", "inputComplete: ");
            this.mTextInputView.clearFocus();
            HashMap<String, String> paramMap = new HashMap<>();
            paramMap.put("bankCardNumber", this.mTextInputView.getFullStr());
            this.busy();
            // Each callback first leaves the busy state, then forwards its arguments unchanged to
            // mFragmentSwitchListener when one is set.
            this.verify(paramMap, new IFragmentSwitchListener() {
                public void onListSwitch(String requestCode, int action, Bundle data) {
                    CompleteBankCardFragment.this.idle();
                    if (null != CompleteBankCardFragment.this.mFragmentSwitchListener) {
                        CompleteBankCardFragment.this.mFragmentSwitchListener.onListSwitch(requestCode, action, data);
                    }

                }

                public void onFragmentSwitch(String requestCode, int action, Bundle data) {
                    CompleteBankCardFragment.this.idle();
                    if (null != CompleteBankCardFragment.this.mFragmentSwitchListener) {
                        CompleteBankCardFragment.this.mFragmentSwitchListener.onFragmentSwitch(requestCode, action, data);
                    }

                }

                public void onYodaResponse(String requestCode, String arg) {
                    CompleteBankCardFragment.this.idle();
                    if (null != CompleteBankCardFragment.this.mFragmentSwitchListener) {
                        CompleteBankCardFragment.this.mFragmentSwitchListener.onYodaResponse(requestCode, arg);
                    }

                }

                public void onCancel(String requestCode) {
                    CompleteBankCardFragment.this.idle();
                    if (null != CompleteBankCardFragment.this.mFragmentSwitchListener) {
                        CompleteBankCardFragment.this.mFragmentSwitchListener.onCancel(requestCode);
                    }

                }

                // Errors go through two handlers in order. When processErrorWithRefresh accepts
                // the error, the message is shown and the input is cleared so the number can be
                // typed again. Otherwise processError runs with true, and only if it returns false
                // is the error forwarded to the listener.
                public void onError(String responseCode, com.meituan.android.yoda.retrofit.Error error) {
                    CompleteBankCardFragment.this.idle();
                    if (CompleteBankCardFragment.this.processErrorWithRefresh(responseCode, error)) {
                        Utils.showSnackbar(CompleteBankCardFragment.this.getActivity(), error.message);
                        mTextInputView.clearInput();
                    } else if (!CompleteBankCardFragment.this.processError(responseCode, error, true) &&
                            null != CompleteBankCardFragment.this.mFragmentSwitchListener) {
                        CompleteBankCardFragment.this.mFragmentSwitchListener.onError(responseCode, error);
                    }

                }
            });
        }

    }
}
