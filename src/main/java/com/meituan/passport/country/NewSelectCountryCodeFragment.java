/*
 * Shows a full-screen, alphabetically grouped list of country dialing codes read from a bundled
 * JSON asset, and returns the picked entry to the hosting activity. initViews parses the asset
 * into countryCodeList and letters, hands the list to a SelectCountryCodeAdapter, and keeps that
 * adapter's list of header rows so the side letter bar can jump to a group. A tap on a country row
 * reads the CountryAndCode tag the adapter set on it, puts it into the activity result and
 * finishes the activity.
 */
package com.meituan.passport.country;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.R;
import com.meituan.passport.pojo.CountryCodeCategory;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.QuickAlphabeticBar;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewSelectCountryCodeFragment extends BasePassportFragment implements QuickAlphabeticBar.OnTouchingLetterChangedListener {
    private List<CountryCodeCategory> countryCodeList;
    private ListView listView;
    private QuickAlphabeticBar quickAlphabeticBar;
    /**
     * One letter per category that has countries, in list order, so a position on the letter bar
     * matches the same position in index.
     */
    private String[] letters;
    /**
     * The same list object the adapter fills: the row position of each non-empty category's
     * header.
     */
    private List<Integer> index;

    @Override
    protected int getLayoutId() {
        return R.layout.passport_fragment_choose_country_code;
    }

    @Override
    protected void initVaribles(Bundle savedInstanceState) {

    }

    @Override
    public void onActionUp() {

    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        listView = view.findViewById(R.id.passport_ccc_list_view);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ImageView closeView = view.findViewById(R.id.close_button);
        // Closing goes through the activity's back handling, so no result is set on this path.
        closeView.setOnClickListener(view1 -> getActivity().onBackPressed());
        ImageViewCompat.setImageTintList(closeView, ColorStateList.valueOf(Utils.getCommonTextColor(getContext())));
        Utils.hideKeybroad(getActivity(), null);
        // Must run before the adapter is built, since it fills both countryCodeList and letters;
        // if the asset can't be read or parsed, both stay null and the adapter reports no rows.
        praseCountryCodes();
        SelectCountryCodeAdapter selectCountryCodeAdapter = new SelectCountryCodeAdapter(getContext());
        selectCountryCodeAdapter.setData(countryCodeList);
        // Builds the adapter's header index as a side effect, so index below is filled before the
        // letter bar can use it.
        selectCountryCodeAdapter.getCount();
        index = selectCountryCodeAdapter.getIndex();
        listView.setAdapter(selectCountryCodeAdapter);
        quickAlphabeticBar = view.findViewById(R.id.passport_ccc_quick_alphabetic_bar);
        quickAlphabeticBar.setTextSizeAndColor(Utils.getCommonTextColor(getContext()),22);
        quickAlphabeticBar.setAlphas(letters);
        quickAlphabeticBar.setOnTouchingLetterChangedListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String country;
                String code;
                // Only rows the adapter built as LinearLayout carry a CountryAndCode tag; header
                // rows fail these checks, and taps on them do nothing.
                if (view instanceof LinearLayout) {
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof CountryCodeCategory.CountryAndCode) {

                        CountryCodeCategory.CountryAndCode countryAndCode = (CountryCodeCategory.CountryAndCode) tag;
                        country = countryAndCode.country;
                        code = countryAndCode.code;
                        if (getActivity() != null) {
                            Intent intent = new Intent();
                            intent.putExtra("country_desc", country);
                            intent.putExtra("country_code", code);
                            // The caller reads the picked name and code from the "country_desc"
                            // and "country_code" extras.
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }

                }
            }
        });


    }

    private void praseCountryCodes() {
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(
                    getContext().getAssets().open("passport_country_code.json"), "UTF-8");
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(inputStreamReader);
            Gson gson = new Gson();
            Type type = new TypeToken<List<CountryCodeCategory>>() {
            }.getType();
            countryCodeList = gson.fromJson(je, type);
            // A null or empty parse result leaves letters unset.
            if (countryCodeList != null && countryCodeList.size() > 0) {
                // One letter per category with countries, as the adapter's index has one header
                // per such category.
                List<String> shown = new ArrayList<>();
                for (CountryCodeCategory category : countryCodeList) {
                    if (category.countries != null && category.countries.size() > 0) {
                        shown.add(category.letter);
                    }
                }
                letters = shown.toArray(new String[0]);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onTouchingLetterChanged(int selectItem) {
        // selectItem is a position in letters; because letters and index both skip empty
        // categories, the third letter jumps to the third header row.
        listView.setSelection(index.get(selectItem));
    }
}
