package cn.brimelor.mobile.pipiplayer.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;

/**
 * About page: the app's name and version.
 */
public class AboutUsActivity extends MovieCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.start_about_version, version));
    }
}
