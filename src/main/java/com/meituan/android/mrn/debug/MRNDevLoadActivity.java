/*
 * An MRN container activity that opens the debug loading page, component "mrndebug_load" in bundle
 * "mrn" with entry "mrn-debug", when its launch URI lacks any of mrn_biz, mrn_entry or
 * mrn_component. Otherwise it runs as MRNBaseActivity with the URI unchanged.
 */
package com.meituan.android.mrn.debug;

import android.net.Uri;
import android.os.Bundle;

import com.meituan.android.mrn.container.MRNBaseActivity;

public class MRNDevLoadActivity extends MRNBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Rewrites the intent before super.onCreate, so the base class's creation code already
        // sees the amended URI.
        transformUr();
        super.onCreate(savedInstanceState);
    }

    /**
     * Uri中缺少mrn_biz, mrn_entry, mrn_component时，补上调试加载页的跳转信息
     */
    private void transformUr() {
        Uri data = getIntent().getData();
        if (data != null && data.getQueryParameter("mrn_biz") != null && data.getQueryParameter("mrn_entry") != null
                && data.getQueryParameter("mrn_component") != null) {
            return;
        }
        // Parameters are appended to the existing URI, so when only some keys are present (say
        // mrn_biz), that key ends up in the URI twice.
        Uri.Builder builder = (data == null ? Uri.parse("mrn_internal://mrn/mrn") : data).buildUpon();
        builder.appendQueryParameter("mrn_biz", "mrn");
        builder.appendQueryParameter("mrn_entry", "mrn-debug");
        builder.appendQueryParameter("mrn_component", "mrndebug_load");
        getIntent().setData(builder.build());
    }
}
