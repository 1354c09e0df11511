/*
 * Lets the user confirm a payment by typing the merchant trade number shown on screen. After the
 * view is built, info() requests a prompt and fills the pay type, date, number and remaining
 * refresh count from it. Once every digit is typed, verify() sends the number. Both requests call
 * busy() first, and each callback calls idle() before acting. The refresh control and a verify
 * error with code 121072 both call info() again. All other errors go through the base
 * processError, and the input is cleared only when that call returns false.
 */
package com.meituan.android.yoda.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.bean.Prompt;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.util.Utils;
import com.meituan.android.yoda.util.ViewUtil;
import com.meituan.android.yoda.widget.drawable.HalfCircleDrawable;
import com.meituan.android.yoda.widget.view.BaseTextView;
import com.meituan.android.yoda.widget.view.ImageTextView;
import com.meituan.android.yoda.widget.view.TextInputView;

import java.util.HashMap;
import java.util.Map;

public class MerchantTradeNumber extends BaseFragment {
    /**
     * The icon of pay type.
     */
    private ImageTextView mPayTypeTextView;
    /**
     * The refresh.
     */
    private View mRefreshViewGroup;
    /**
     * The text of refresh.
     */
    private TextView mRefreshTextView;
    /**
     * Containing the payment details.
     */
    private View mContentViewGroup;
    /**
     * The date of payment.
     */
    private TextView mPayDateTextView;
    /**
     * The number of the merchant.
     */
    private TextView mPayNumberTextView;
    /**
     * The tips of how to find the number.
     */
    private TextView mFindHowTipTextView;
    /**
     * The text of 'find how'.
     */
    private BaseTextView findHowTextView;
    /**
     * Input number.
     */
    private TextInputView mTextInputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yoda_fragment_merchanttradenumber, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before info(), because the request callbacks write into the views that
        // initView looks up.
        initView(view);
        info();
        // Before switching to another verification type, the hook hides the keyboard of the digit
        // input.
        processChooseOtherTypeView(
                view,
                R.id.yoda_merchantTradeNumber_choose_other_type,
                "",
                () -> {
                    ViewUtil.hideKeyboard(mTextInputView);
                });
    }

    private void initView(final View view) {
        mPayTypeTextView = (ImageTextView) view.findViewById(R.id.yoda_merchantTradeNumber_title);
        // Refresh.
        mRefreshViewGroup = view.findViewById(R.id.yoda_merchantTradeNumber_refresh_viewGroup);
        // A tap re-requests the whole prompt, which replaces the date, number and remaining count
        // together.
        mRefreshViewGroup.setOnClickListener(v -> {
            // Reload all data via refresh button.
            info();
        });
        mRefreshTextView = (TextView) view.findViewById(R.id.yoda_merchantTradeNumber_refresh_textView);
        mRefreshTextView.setPadding(10, 10, 10, 10);
        mRefreshTextView.setTextSize(12);
        // The legacy text color is applied only when the new config API is not in use.
        if (!UIConfigEntrance.get().usingNewConfigAPI())
            mRefreshTextView.setTextColor(UIConfigEntrance.get().getTextColor());
        ImageView refreshImg = (ImageView) view.findViewById(R.id.yoda_merchantTradeNumber_refresh_img);
        refreshImg.setBackground(new HalfCircleDrawable().color(UIConfigEntrance.get().getPrimaryColor()));
        // Date and Number.
        mContentViewGroup = view.findViewById(R.id.yoda_merchantTradeNumber_content_viewGroup);
        mPayDateTextView = (TextView) view.findViewById(R.id.yoda_merchantTradeNumber_date);
        mPayNumberTextView = (TextView) view.findViewById(R.id.yoda_merchantTradeNumber_number);
        findHowTextView = (BaseTextView) view.findViewById(R.id.yoda_merchantTradeNumber_findHow);
        viewBindData(findHowTextView, "b_x17z9t6v");
        findHowTextView.setTextColor(UIConfigEntrance.get().getTextColor());

        // The view of input.
        mTextInputView = (TextInputView) view.findViewById(R.id.yoda_merchantTradeNumber_textInputView);
        // Each digit box is 38dp wide and 45dp high with 15dp between boxes, and the input accepts
        // only numbers.
        mTextInputView
                .setFrameHeight(Utils.dp2px(45))
                .setFrameWidth(Utils.dp2px(38))
                .setFrameBorderWidth(Utils.dp2px(0.5f))
                .setFrameRadius(Utils.dp2px(1))
                .setFrameColor(Color.parseColor("#DCDCDC"))
                .setFrameFilledColor(Color.WHITE)
                .setTextSize(Utils.sp2px(25))
                .setFrameSpace(Utils.dp2px(15))
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .autoHideIMEWhenCompleted(true)
                .midTextLength(4)
                .setInputCompleteListener(o -> {
                    // Verify automatically if input number completed.
                    boolean completed = o;
                    // The 66 ms post makes verify run on a later message instead of inside the
                    // completion callback, after the keyboard has been asked to hide.
                    if (completed) postDelayed(MerchantTradeNumber.this::verify, 66L);
                })
                .setContentInputListener(o -> Recorder.bindViewInput(mTextInputView, o));

        // Find Payment Number tip.
        mFindHowTipTextView = (TextView) view.findViewById(R.id.yoda_merchantTradeNumber_findHow_tip);
    }

    private void info() {
        // busy() comes before the request, and both callbacks call idle() first so the busy state
        // is always cleared.
        busy();
        info(null, new IRequestListener<YodaResult>() {
            @Override
            public void onSuccess(String requestCode, YodaResult data) {
                idle();
                // A non-null prompt means the result parsed into payment details. setPayNumber
                // must run after setPayDate's view exists, because it also resizes the date text.
                Prompt prompt = gsonParsePrompt(data, Map.class);
                if (prompt != null) {
                    mContentViewGroup.setVisibility(View.VISIBLE);
                    setPayType(prompt.paytype);
                    setPayDate(prompt.paydate);
                    setPayNumber(prompt.payno);
                    setRemainCount(prompt.remaincount);
                    mTextInputView.autoShowIMEWhenFocused();
                } else {
                    // Status 0 with an error hides the content and hands the error to
                    // processError. Any other unparsed result shows a generic network snackbar,
                    // which is skipped when the activity is finishing.
                    if (data.status == 0 && data.error != null) {
                        handleOnError();
                        processError(requestCode, data.error, false);
                    } else if (!isActivityFinishing()) {
                        Utils.showSnackbar(getActivity(), R.string.yoda_error_net);
                    }
                }
            }

            @Override
            public void onError(String requestCode, Error error) {
                idle();
                handleOnError();
                // This runs after handleOnError, so the content ends INVISIBLE rather than GONE
                // and keeps its layout space.
                mContentViewGroup.setVisibility(View.INVISIBLE);
                processError(requestCode, error, false);
            }
        });
    }

    /**
     * Hide the content and keyboard when loading the info fails.
     */
    private void handleOnError() {
        mContentViewGroup.setVisibility(View.GONE);
        ViewUtil.hideKeyboard(mTextInputView);
    }

    /**
     * Set the icon and text of payment type.
     *
     * @param payType ali or wechat.
     */
    private void setPayType(String payType) {
        // Compares payType with the Alipay label, ignoring case. Any other value, including null,
        // falls to the WeChat branch.
        if (Utils.getString(R.string.yoda_complete_merchant_trade_number_use_zhifubao).equalsIgnoreCase(payType)) {
            mPayTypeTextView.setContent(Utils.getString(R.string.yoda_complete_merchant_trade_number_via_order_info),
                    BitmapFactory.decodeResource(getResources(), R.drawable.yoda_icon_alipay),
                    3,
                    5);
            mFindHowTipTextView.setText(String.format(Utils.getString(R.string.yoda_complete_merchant_trade_number_tips1)));
            // A tap asks the switch listener to open a help page, passing switch code 2147483644
            // and the plugin base URL plus an Alipay path in the bundle. Nothing happens if no
            // listener is set.
            findHowTextView.setOnClickListener(view -> {
                if (mFragmentSwitchListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wenview_url", YodaPlugins.getInstance().getURL()
                            + "v2/app/orderIdExa?requestCode=j32f-42&payordertype=alipay&appType=4");
                    mFragmentSwitchListener.onFragmentSwitch(mRequestCode, 2147483644, bundle);
                }
            });
        } else {
            mPayTypeTextView.setContent(Utils.getString(R.string.yoda_complete_merchant_trade_number_use_wechat),
                    BitmapFactory.decodeResource(getResources(), R.drawable.yoda_icon_wechat),
                    3,
                    5);
            mFindHowTipTextView.setText(Utils.getString(R.string.yoda_complete_merchant_trade_number_tips2));
            // Same as the Alipay branch, except that the path asks for the WeChat example.
            findHowTextView.setOnClickListener(view -> {
                if (mFragmentSwitchListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("wenview_url", YodaPlugins.getInstance().getURL()
                            + "v2/app/orderIdExa?requestCode=j32f-42&payordertype=wechat&appType=4");
                    mFragmentSwitchListener.onFragmentSwitch(mRequestCode, 2147483644, bundle);
                }
            });
        }
    }

    /**
     * Set the text of date.
     *
     * @param payDate the payment date.
     */
    private void setPayDate(String payDate) {
        String date = Utils.getString(R.string.yoda_complete_merchant_trade_number_pay_time);
        // A null date is replaced by an empty string, so the placeholder in the template is filled
        // with nothing instead of the word null.
        mPayDateTextView.setText(String.format(date, payDate == null ? "" : payDate));
    }

    /**
     * Set the number of the merchant.
     *
     * @param payNumber Just the number.
     */
    private void setPayNumber(String payNumber) {
        String number = Utils.getString(R.string.yoda_complete_merchant_trade_number_merchant_number);
        mPayNumberTextView.setText(String.format(number, payNumber == null ? "" : payNumber));
        // The number is resized right after its text is set, because the measurement uses the new
        // text.
        scaleTextSize();
    }

    /**
     * Shrink the text size until the number fits the screen width.
     */
    private void scaleTextSize() {
        // getActivity() must be non-null here, so this may only run while the fragment is
        // attached.
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // Available width is the screen width minus 34dp. For example, a 1080px screen where 34dp
        // rounds up to 102px leaves 978px.
        float width = metrics.widthPixels - Utils.dpUpper2px(34);
        // The paint size drops by 1px per pass until the measured text fits. A number measuring
        // 1000px against 978px shrinks step by step until it measures 978px or less.
        while (mPayNumberTextView.getPaint().measureText(mPayNumberTextView.getText().toString()) > width) {
            mPayNumberTextView.getPaint().setTextSize(mPayNumberTextView.getPaint().getTextSize() - 1);
        }
        // Gives the date line the same paint size as the number so the two lines match.
        mPayDateTextView.getPaint().setTextSize(mPayNumberTextView.getPaint().getTextSize());
    }

    /**
     * Set the text of remain count.
     *
     * @param remainCount the remaining refresh count.
     */
    private void setRemainCount(int remainCount) {
        // For example, 5 shows the plain "another group" label, 2 shows the left-count label
        // formatted with 2, and 0 or below hides and disables refresh while keeping its space.
        if (remainCount >= 3) {
            // >=3 show 'refresh'.
            mRefreshTextView.setText(Utils.getString(R.string.yoda_complete_merchant_trade_number_another_group));
            mRefreshViewGroup.setVisibility(View.VISIBLE);
            mRefreshViewGroup.setEnabled(true);
        } else if (remainCount > 0) {
            // (>0) && (<3) show 'remainCount'.
            mRefreshTextView.setText(String.format(Utils.getString(R.string.yoda_complete_merchant_trade_number_left_group), remainCount));
            mRefreshViewGroup.setVisibility(View.VISIBLE);
            mRefreshViewGroup.setEnabled(true);
        } else {
            // <=0 hide.
            mRefreshViewGroup.setVisibility(View.INVISIBLE);
            mRefreshViewGroup.setEnabled(false);
        }
    }

    /**
     * Verify the number and response 'next step'.
     */
    final void verify() {
        // Sends the whole typed string as payOrderId. Every callback calls idle() first and then
        // forwards to the fragment's own listener if one is set; cancel only calls idle().
        busy();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("payOrderId", mTextInputView.getFullStr());
        verify(extras, new IFragmentSwitchListener() {
            @Override
            public void onListSwitch(String requestCode, int responseCode, Bundle data) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onListSwitch(requestCode, responseCode, data);
                }
            }

            @Override
            public void onFragmentSwitch(String requestCode, int responseCode, Bundle data) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onFragmentSwitch(requestCode, responseCode, data);
                }
            }

            @Override
            public void onYodaResponse(String requestCode, String responseData) {
                idle();
                if (mFragmentSwitchListener != null) {
                    mFragmentSwitchListener.onYodaResponse(requestCode, responseData);
                }
            }

            @Override
            public void onCancel(String requestCode) {
                idle();
            }

            @Override
            public void onError(String requestCode, Error error) {
                idle();
                // Code 121072 reloads the prompt and returns early, so processError is skipped and
                // the input is not cleared here.
                if (error != null && error.code == 121072) {
                    info();
                    return;
                }
                if (!processError(requestCode, error, true)) {
                    // If have next step, you should not clear now input.
                    mTextInputView.clearInput();
                }
            }
        });
    }

    @Override
    protected void onVisibleChanged(boolean isBackground) {

    }

    @Override
    protected int getBackground() {
        return 0;
    }

    @Override
    void recycle() {

    }

    @Override
    String getCid() {
        // A fixed cid is returned, unlike InfoErrorFragment, which returns its class name.
        return "c_ju1938mx";
    }

    @Override
    int getType() {
        return 97;
    }
}
