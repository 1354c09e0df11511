/*
 * Shows the same alphabetically grouped country code list as the other picker, but stores the
 * chosen entry in CIPStorageCenter instead of returning an activity result. onViewCreated reads
 * the caller's mark argument and opens the "homepage_passport" storage. It then parses the bundled
 * JSON asset into countryCodeList and letters, and wires a SelectCountryCodeAdapter and the letter
 * bar to a shared header index. A tap on a country row writes its name and code under keys
 * prefixed with mark and then goes back, so the caller reads the choice from storage after
 * returning.
 */
package com.meituan.passport.country;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.passport.R;
import com.meituan.passport.pojo.CountryCodeCategory;
import com.meituan.passport.utils.PassportCipsUtils;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.QuickAlphabeticBar;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SelectCountryCodeFragment extends Fragment implements QuickAlphabeticBar.OnTouchingLetterChangedListener {
    private List<CountryCodeCategory> countryCodeList;
    private ListView listView;
    private QuickAlphabeticBar quickAlphabeticBar;
    private String[] letters;
    private List<Integer> index;

    /**
     * Key prefix set by the caller through the "mark" argument; without it the joined keys begin
     * with "null".
     */
    private String mark;

    private CIPStorageCenter cipStorageCenter;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.passport_fragment_choose_country_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mark = getArguments().getString("mark");
        }
        cipStorageCenter = CIPStorageCenter.instance(getContext(), "homepage_passport");
        // Called with the same storage name as the instance opened above, before any read or write
        // through it in this fragment.
        PassportCipsUtils.importPassportDataFromSp(getContext(), "homepage_passport", "passport");

        listView = view.findViewById(R.id.passport_ccc_list_view);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        ImageView closeView = view.findViewById(R.id.close_button);
        closeView.setOnClickListener(view1 -> getActivity().onBackPressed());
        // The close icon takes the toolbar color here, while the letter bar below uses the common
        // text color.
        ImageViewCompat.setImageTintList(closeView, ColorStateList.valueOf(Utils.getToolbarColor(getContext())));
        Utils.hideKeybroad(getActivity(), null);
        // Fills countryCodeList and letters; if the asset is missing or can't be parsed, both stay
        // null and the list shows no rows.
        praseCountryCodes();
        SelectCountryCodeAdapter selectCountryCodeAdapter = new SelectCountryCodeAdapter(getContext());
        selectCountryCodeAdapter.setData(countryCodeList);
        // Forces the adapter to build its header index, which index then shares.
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
                // Header rows are not LinearLayout and carry no tag, so only country rows are
                // handled.
                if (view instanceof LinearLayout) {
                    Object tag = view.getTag();
                    if (tag != null && tag instanceof CountryCodeCategory.CountryAndCode) {

                        CountryCodeCategory.CountryAndCode countryAndCode = (CountryCodeCategory.CountryAndCode) tag;
                        // Example: a mark of "x" gives the keys "x_country" and "x_code".
                        cipStorageCenter.setString(mark+"_country",countryAndCode.country);
                        cipStorageCenter.setString(mark+"_code",countryAndCode.code);
                        // Leaves through back handling only after both values are saved, so the
                        // caller sees them once this screen is gone.
                        getActivity().onBackPressed();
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
        // Jumps to the header row of the touched letter: letter position n maps to the header of
        // the n-th non-empty category.
        listView.setSelection(index.get(selectItem));
    }

    /**
     * Nothing happens when the touch on the letter bar ends; the list stays where the last letter
     * put it.
     */
    @Override
    public void onActionUp() {

    }
}
