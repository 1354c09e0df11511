/*
 * A phone-number entry widget that pairs a country-code button with a number field whose
 * formatting depends on the chosen code. The code and number come from an optional DataSource;
 * without one the code defaults to 86. initData turns the code into an integer, fetches the phone
 * controller for it, reformats the saved number and swaps in that controller's text watcher, which
 * one permanent wrapper watcher forwards to. Tapping the code saves the current digits and opens
 * the country picker. refreshCountry later reads the picked code from shared storage and reruns
 * initData. getParam strips spaces from the field, hands the result to the data source and returns
 * it with the code.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.IParamAction;
import com.meituan.passport.country.SelectCountryCodeActivity;
import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.module.IEnableAction;
import com.meituan.passport.module.IPassportEnableControler;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.utils.PassportCipsUtils;
import com.meituan.passport.utils.Utils;

public final class InputMobileView extends RelativeLayout implements IParamAction<Mobile>, IEnableAction {

    /**
     * Used when no data source supplies a code, and by getParam when code is null.
     */
    private static final String DEFAULT_COUNTRY_CODE = "86";
    private TextButton countryCodeTextView;
    private PassportEditText mobileTextView;

    private IPhoneControler controler;
    /**
     * Replaced on every initData. Because the wrapper watcher is registered once and only this
     * field changes, a country change never leaves an older controller's watcher attached to the
     * field.
     */
    private TextWatcher controlerWatcher;

    private String code;
    /**
     * Holds the digits with spaces removed once read back from the field; a data source's number
     * is stored as given.
     */
    String phone = "";

    private DataSource dataSource;

    private PassportEditText.TextChangeListener textChangeListener;

    private View.OnClickListener onClickListener;

    private CIPStorageCenter cipStorageCenter;

    public InputMobileView(Context context) {
        this(context, null);
    }

    public InputMobileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMobileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cipStorageCenter = CIPStorageCenter.instance(context, "homepage_passport");
        PassportCipsUtils.importPassportDataFromSp(context, "homepage_passport", "passport");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All view setup below runs only when an inflater is available; otherwise the view fields
        // stay null.
        if (inflater != null) {
            View v = inflater.inflate(R.layout.passport_input_mobile, this, true);
            mobileTextView = (PassportEditText) v.findViewById(R.id.passport_mobile_phone);
            countryCodeTextView = (TextButton) v.findViewById(R.id.passport_country_code);
            PassportClearTextView cleanTextView = (PassportClearTextView) v.findViewById(R.id.passport_mobile_delete);
            cleanTextView.setControlerView(mobileTextView);
            Utils.changeHintTextSize(mobileTextView, context.getString(R.string.passport_please_enter_phone), 18);

            //位数校验
            mobileTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    if (controlerWatcher != null) {
                        controlerWatcher.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (controlerWatcher != null) {
                        controlerWatcher.onTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (controlerWatcher != null) {
                        controlerWatcher.afterTextChanged(s);
                    }
                    // The outside listener runs after the controller's watcher for the same edit.
                    if (textChangeListener != null) {
                        textChangeListener.afterTextChanged(s);
                    }
                }
            });
            // Hides the keyboard before the click action opens the picker.
            countryCodeTextView.setBeforeClickActionListener(v1 -> Utils.hideKeybroad(getContext(), mobileTextView));
            countryCodeTextView.setClickAction( view -> chooseCountry());
            // dataSource cannot have been set yet at construction, so this always takes the
            // default branch and shows +86.
            loadStore();
            mobileTextView.setEnableControler(this::enableNextButton);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * The keys use this view's class name, the same name passed to the picker as the "mark" extra.
     * Nothing happens unless a non-empty code is stored. Both keys are removed after use, so a
     * second call does not reapply the same choice.
     */
    public void refreshCountry() {
        String code = cipStorageCenter.getString(getClass().getName() + "_code", "");
        if (!TextUtils.isEmpty(code)) {
            this.code = code.replace("+", "");
            //保存只保存上一个, 一旦切换成功, 立即清空
            cipStorageCenter.remove(getClass().getName() + "_country");
            cipStorageCenter.remove(getClass().getName() + "_code");
            initData();
        }
    }

    /**
     * 加载存储的数据
     */
    private void loadStore() {
        // With data, takes its code without '+' and its number. Otherwise only the code resets to
        // 86 and phone keeps its current value.
        if (dataSource != null && dataSource.getData() != null) {//dataSource 不为空时赋值
            code = dataSource.getData().countryCode;
            if (code != null) {
                code = code.replace("+", "");
            }
            phone = dataSource.getData().number;
        } else {
            code = DEFAULT_COUNTRY_CODE;
        }
        initData();
    }

    /**
     * Enables the next step once the digit count reaches the controller's minimum. For example, if
     * the minimum were 11, "138 0013 8000" counts 11 digits and returns true.
     */
    boolean enableNextButton(Editable s) {
        int phoneSize = s.toString().replace(" ", "").length();
        return !(controler.getMinSize() > phoneSize);
    }

    /**
     * 如果存储开启, 就存储用户信息
     */
    private void saveMobile() {
        phone = mobileTextView.getText().toString().replace(" ", "");

        if (dataSource != null) {
            dataSource.saveData(new Mobile(phone, code));
        }
    }

    /**
     * 加载缓存数据
     */
    public void initData() {
        // A null code fails parseInt and, like an empty or non-numeric code, falls back to 86;
        // "852" shows as "+852". The code field itself is left as it was, so getParam still
        // reports the unparsed value.
        int count;
        if (!TextUtils.equals("", code)) {
            try {
                count = Integer.parseInt(code);
            } catch (Exception e) {
                count = 86;
            }
        } else {
            count = 86;
        }
        countryCodeTextView.setText("+" + count);
        controler = ControlerInstance.instance().getPhoneControler(count);
        // setText fires the wrapper watcher while it still points at the previous controller's
        // watcher (or none), because the new one is assigned only on the next line.
        mobileTextView.setText(controler.getFormatMobile(phone));
        controlerWatcher = controler.getTextWatcher(mobileTextView);

        mobileTextView.requestFocus();
        // Puts the cursor after the last character.
        mobileTextView.setSelection(mobileTextView.length());
    }

    /**
     * 选择国家, 跳转前先记录当前输入的号码
     */
    private void chooseCountry() {
        if (onClickListener != null) {
            onClickListener.onClick(countryCodeTextView);
        }
        // Keeps the typed digits so initData can reformat them under the newly picked code.
        phone = mobileTextView.getText().toString().replace(" ", "");

        Intent intent = new Intent(getContext(), SelectCountryCodeActivity.class);
        intent.putExtra("mark", getClass().getName());
        getContext().startActivity(intent);
    }

    @Override
    public Mobile getParam() {
        // saveMobile refreshes phone from the field before the result is built.
        saveMobile();//保存输入框内数据
        Mobile mobile = new Mobile();
        mobile.countryCode = code == null ? DEFAULT_COUNTRY_CODE : code.replace("+", "");
        mobile.number = phone;
        return mobile;
    }

    @Override
    public void addEnableAction(IPassportEnableControler action) {
        mobileTextView.addEnableAction(action);
    }

    public void setTextChangeListener(PassportEditText.TextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public void setDataSource(DataSource dataSource) {
        // Reloads at once, overwriting code and phone with the source's data when it has any.
        this.dataSource = dataSource;
        loadStore();
    }

    /**
     * getData may return null, in which case loadStore falls back to the default code.
     */
    public interface DataSource {
        Mobile getData();

        void saveData(Mobile m);
    }
}
