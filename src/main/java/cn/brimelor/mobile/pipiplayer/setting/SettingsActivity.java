/*
 * Builds the settings screen and wires its three rows: one opens a privacy page through an
 * app-scheme deep link, one opens AboutUsActivity, and the back button closes the screen.
 */
package cn.brimelor.mobile.pipiplayer.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.brimelor.mobile.pipiplayer.R;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;

public class SettingsActivity extends MovieCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_detial);

        findViewById(R.id.rl_user_protocol).setOnClickListener(v -> {
            // The link is handled by whichever activity claims its scheme; if none does,
            // startActivity throws and the exception is only printed, so the tap does nothing
            // visible.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("app://www.player.example/privacyweb?url=https://player.example/privacy"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        findViewById(R.id.rl_about_pp).setOnClickListener(v -> {
            startActivity(new Intent(this, AboutUsActivity.class));
        });
        findViewById(R.id.ib_back).setOnClickListener(view -> {
            finish();
        });
    }
}
