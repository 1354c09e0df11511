package cn.brimelor.mobile.pipiplayer.privacy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;

import cn.brimelor.mobile.pipiplayer.PrivacyInstrumentation;
import cn.brimelor.mobile.pipiplayer.R;

/**
 * Consent screen that PrivacyInstrumentation shows in place of any page until the user agrees.
 * Agreeing runs the held-back Application.onCreate (which records the consent and starts the SDKs)
 * and then opens the page the user launched; disagreeing closes the app's screen and records
 * nothing, so the question comes again on the next launch.
 */
public class PrivacyActivity extends AppCompatActivity {
    static final String PRIVACY_PAGE = "app://www.player.example/privacyweb?url=https://player.example/privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        findViewById(R.id.privacy_read).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_PAGE));
            intent.setPackage(getPackageName());
            startActivity(intent);
        });
        findViewById(R.id.privacy_agree).setOnClickListener(v -> agree());
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> finish());
    }

    private void agree() {
        getApplication().onCreate();
        Intent pending = readPendingIntent(getIntent().getStringExtra(PrivacyInstrumentation.INTENT_EXTRA_PENDING_INTENT));
        if (pending == null) {
            pending = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (pending != null) {
            startActivity(pending);
        }
        finish();
    }

    /**
     * The intent PrivacyInstrumentation wrote as Base64 of its Parcel bytes; null when there is
     * none or it cannot be read.
     */
    private Intent readPendingIntent(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Object value = parcel.readValue(getClassLoader());
            return value instanceof Intent ? (Intent) value : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
