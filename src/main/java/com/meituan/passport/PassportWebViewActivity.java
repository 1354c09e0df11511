/*
 * Shows a web page in a KNB web container under the login theme. onCreate looks for a URL in the
 * url extra, or else in the data URI's url query parameter, and closes at once if none is found.
 * Otherwise it hands the container a bundle that merges the intent extras with the URI's query
 * parameters, then uses the container's view as content. Lifecycle, result, permission and back
 * callbacks are forwarded to the container, after the base call or, for back, in its place.
 */
package com.meituan.passport;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.sankuai.meituan.android.knb.KNBWebCompactFactory;
import com.sankuai.meituan.android.knb.KNBWebCompat;
import com.sankuai.meituan.android.knb.util.UriUtil;

public class PassportWebViewActivity extends BaseActivity {
    private KNBWebCompat mKnbWebCompat;

    public PassportWebViewActivity() {
        // The container is created at construction, before onCreate, so it is never null in any
        // forwarded callback.
        this.mKnbWebCompat = KNBWebCompactFactory.getKNBCompact(1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String url;
        // The extra takes precedence even when it is empty: an extra url="" together with a URI
        // carrying url=x still leads to finish, because the URI is not consulted.
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        } else {
            Uri data = getIntent().getData();
            if (data == null || data.getPath() == null || TextUtils.isEmpty(
                    data.getQueryParameter("url"))) {
                url = null;
            } else {
                url = data.getQueryParameter("url");
            }
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            // Returning here keeps the container from being created or shown without a URL.
            return;
        }
        // The container gets the bundle from handleIntent, not the local url.
        mKnbWebCompat.onCreate(this, handleIntent());
        setContentView(mKnbWebCompat.onCreateView(getLayoutInflater(), null));
        mKnbWebCompat.onActivityCreated(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        mKnbWebCompat.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mKnbWebCompat.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mKnbWebCompat.onSaveInstanceState(bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        mKnbWebCompat.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mKnbWebCompat.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mKnbWebCompat.onDestroy();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        mKnbWebCompat.onActivityResult(i, i2, intent);
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr,
            int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        mKnbWebCompat.onRequestPermissionsResult(i, strArr, iArr);
    }

    @Override
    public void onBackPressed() {
        // The base method is not called, so the default finish does not happen here and back
        // handling rests with the container.
        mKnbWebCompat.onBackPressed();
    }

    @Override
    protected void setTheme() {
        setTheme(R.style.LoginTheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The toolbar home button goes through the same back handling as the system back key.
        onBackPressed();
        return true;
    }

    protected Bundle handleIntent() {
        Bundle bundle = new Bundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Failures while copying the extras are ignored, and the URI query parameters are
            // still added.
            try {
                bundle.putAll(extras);
            } catch (Exception unused) {
            }
        }
        Uri data = getIntent().getData();
        if (data != null) {
            // The query parameters are added after the extras, into the same bundle.
            UriUtil.fillQueryParameterInBundle(data, bundle);
        }
        return bundle;
    }
}
