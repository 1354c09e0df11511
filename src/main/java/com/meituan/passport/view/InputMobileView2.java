/*
 * A phone-number entry widget that shows a country name and its code separately next to a number
 * field formatted by a per-code phone controller. State starts from resource defaults. needStore
 * switches loading and saving to storage keys built from the hosting context's class name.
 * onlyChina locks the view to the default country and disables the picker. As in the single-code
 * variant, initData picks the controller, reformats the number and swaps the watcher that the
 * permanent wrapper forwards to. refreshCountry applies a country chosen in the picker and then
 * deletes that choice from storage.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.IParamAction;
import com.meituan.passport.country.SelectCountryCodeActivity;
import com.meituan.passport.country.phonecontroler.IPhoneControler;
import com.meituan.passport.module.IEnableAction;
import com.meituan.passport.module.IPassportEnableControler;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.sso.SSOSharePrefrenceHelper;
import com.meituan.passport.utils.PassportCipsUtils;
import com.meituan.passport.utils.Utils;

public final class InputMobileView2 extends RelativeLayout implements IParamAction<Mobile>, IEnableAction {

    /**
     * The display name on the country button. onlyChina and loadStore compare it with the
     * default-country string resource.
     */
    private String country;

    private TextView countryCodeTextView;
    private TextButton countryTextView;
    private PassportEditText mobileTextView;

    private IPhoneControler controler;
    private TextWatcher controlerWatcher;

    /**
     * May carry a leading '+'. It is shown as is, and initData and getParam strip the '+' where a
     * bare number is needed.
     */
    private String code;
    String phone = "";

    /**
     * Once set by onlyChina it is never cleared, and every later loadStore forces the default
     * country.
     */
    private boolean onlyChina = false;

    /**
     * Controls whether loadStore reads from storage and whether saveMobile writes to it.
     */
    private boolean needStore = false;

    private CIPStorageCenter cipStorageCenter;

    public InputMobileView2(Context context) {
        this(context, null);
    }

    public InputMobileView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMobileView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cipStorageCenter = CIPStorageCenter.instance(context, "homepage_passport");
        PassportCipsUtils.importPassportDataFromSp(context, "homepage_passport", "passport");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = inflater.inflate(R.layout.passport_input_mobile2, this, true);
        mobileTextView = (PassportEditText) v.findViewById(R.id.passport_mobile_phone);
        countryCodeTextView = (TextView) v.findViewById(R.id.passport_country_code);
        countryTextView = (TextButton) v.findViewById(R.id.passport_country);
        PassportClearTextView cleanTextView = (PassportClearTextView) v.findViewById(R.id.passport_mobile_delete);
        cleanTextView.setControlerView(mobileTextView);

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
            }
        });

        // Link colour marks the country as tappable. onlyChina replaces it with a plain colour and
        // removes the click action.
        countryTextView.setTextColor(Utils.getColorFromAttribute(getContext(), android.R.attr.textColorLink));
        countryTextView.setBeforeClickActionListener(v1 -> Utils.hideKeybroad(getContext(), mobileTextView));
        countryTextView.setClickAction( view -> chooseCountry());
        // needStore is still false here, so the constructor always starts from the resource
        // defaults.
        loadStore();
        mobileTextView.setEnableControler(this::enableNextButton);
    }


    /**
     * 请求输入框焦点并展示键盘
     */
    public boolean shoeKeybroad() {
        boolean result = mobileTextView.requestFocus();
        Utils.showKeybroad(getContext(), mobileTextView);
        return result;
    }

    /**
     * Reloads immediately. With true, stored values replace the current ones. With false, country
     * and code reset to defaults while phone keeps its value.
     */
    public void needStore(boolean needStore) {
        this.needStore = needStore;
        loadStore();
    }

    public void needStore() {
        needStore(true);
    }

    /**
     * A number typed under the default country is kept. A number typed under any other country is
     * dropped because it would be formatted for the wrong code.
     */
    public void onlyChina() {
        this.onlyChina = true;
        //当前国家不是默认国家时, 清空已输入的手机号码
        if (!TextUtils.equals(country, getContext().getResources().getString(R.string.passport_default_country))) {
            phone = "";
        }
        country = getContext().getResources().getString(R.string.passport_default_country);
        code = getContext().getResources().getString(R.string.passport_default_country_code);
        countryTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.passport_black3));
        // A null click action leaves the country button without a picker.
        countryTextView.setClickAction(null);
        initData();
    }

    /**
     * These keys use this view's class name, matching the picker's "mark" extra, while loadStore
     * and saveMobile use the hosting context's class name, so the two sets of keys are separate.
     * Both the country and the code must be present, and both are deleted once applied.
     */
    public void refreshCountry() {
        String country = cipStorageCenter.getString(getClass().getName() + "_country", "");
        String code = cipStorageCenter.getString(getClass().getName() + "_code", "");
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(country)) {
            this.country = country;
            this.code = code;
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
        // Missing keys fall back to resource defaults. The number is read back through
        // getMobileNum, and saveMobile writes it through saveMobileNum.
        if (needStore) {
            country = cipStorageCenter.getString(getContext().getClass().getName() + "_country",
                getContext().getResources().getString(R.string.passport_default_country));
            code = cipStorageCenter.getString(getContext().getClass().getName() + "_code",
                getContext().getResources().getString(R.string.passport_default_country_code));
            phone = SSOSharePrefrenceHelper.getMobileNum(cipStorageCenter
                    .getString(getContext().getClass().getName() + "_mobile", ""));
        } else {
            country = getContext().getResources().getString(R.string.passport_default_country);
            code = getContext().getResources().getString(R.string.passport_default_country_code);
        }
        // Runs after loading, so a stored non-default country cannot override the lock; its stored
        // number is discarded with it.
        if (onlyChina && !TextUtils
                .equals(country, getContext().getResources().getString(R.string.passport_default_country))) {
            phone = "";
            country = getContext().getResources().getString(R.string.passport_default_country);
            code = getContext().getResources().getString(R.string.passport_default_country_code);
        }
        initData();
    }

    boolean enableNextButton(Editable s) {
        int phoneSize = s.toString().replace(" ", "").length();
        return !(controler.getMinSize() > phoneSize);
    }

    /**
     * 如果存储开启, 就存储用户信息
     */
    private void saveMobile() {
        // Spaces are stripped so the stored number is bare digits.
        phone = mobileTextView.getText().toString().replace(" ", "");

        if (needStore) {
            // All three values go under the context-class keys that loadStore reads on a later
            // needStore.
            cipStorageCenter.setString(getContext().getClass().getName() + "_mobile",
                SSOSharePrefrenceHelper.saveMobileNum(phone));
            cipStorageCenter.setString(getContext().getClass().getName() + "_country", country);
            cipStorageCenter.setString(getContext().getClass().getName() + "_code", code);
        }
    }

    /**
     * 加载缓存数据
     */
    public void initData() {
        // "+852" parses to 852. There is no fallback here, so an empty or non-numeric code throws
        // NumberFormatException.
        int count = Integer.parseInt(code.replace("+", ""));
        countryTextView.setText(country);
        countryCodeTextView.setText(code);
        controler = ControlerInstance.instance().getPhoneControler(count);
        // setText fires the wrapper watcher while it still forwards to the previous controller's
        // watcher, because the new one is assigned on the next line.
        mobileTextView.setText(controler.getFormatMobile(phone));
        controlerWatcher = controler.getTextWatcher(mobileTextView);

        mobileTextView.requestFocus();
        mobileTextView.setSelection(mobileTextView.length());
    }

    /**
     * 选择国家, 跳转前先记录当前输入的号码
     */
    private void chooseCountry() {
        // Keeps the typed digits so initData can reformat them under the newly picked code.
        phone = mobileTextView.getText().toString().replace(" ", "");

        Intent intent = new Intent(getContext(), SelectCountryCodeActivity.class);
        intent.putExtra("mark", getClass().getName());
        getContext().startActivity(intent);
    }

    @Override
    public Mobile getParam() {
        // Persists the values first when needStore is on; the returned code has no '+'.
        saveMobile();//保存输入框内数据
        Mobile mobile = new Mobile();
        mobile.countryCode = code.replace("+", "");
        mobile.number = phone;
        return mobile;
    }

    @Override
    public void addEnableAction(IPassportEnableControler action) {
        mobileTextView.addEnableAction(action);
    }
}
