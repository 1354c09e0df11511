package cn.brimelor.mobile.pipiplayer.privacy;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.brimelor.mobile.pipiplayer.R;

/**
 * The privacy page (app://www.player.example/privacyweb?url=...): shows the page named by the url
 * parameter in a PrivacyWebFragment. PrivacyInstrumentation lets it open before consent.
 */
public class PrivacyWebActivity extends AppCompatActivity {
    private PrivacyWebFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web);
        if (savedInstanceState == null) {
            Uri data = getIntent().getData();
            String url = data == null ? getIntent().getStringExtra("url") : data.getQueryParameter("url");
            fragment = PrivacyWebFragment.newInstance(url, getString(R.string.start_privacy_title));
            getSupportFragmentManager().beginTransaction().add(R.id.privacy_web_container, fragment).commit();
        } else {
            fragment = (PrivacyWebFragment) getSupportFragmentManager().findFragmentById(R.id.privacy_web_container);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
