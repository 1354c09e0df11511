/*
 * Shows the welcome layout, then opens MainActivity and closes itself unless the launching intent
 * carries the "flag" extra, in which case the welcome screen stays up.
 */
package cn.brimelor.mobile.pipiplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class WelcomeActivity extends AppCompatActivity {
    private static final String FROM_LAUNCHER = "flag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        toMain(getIntent());
    }

    private void toMain(Intent intent) {
        if (intent == null || !intent.hasExtra(FROM_LAUNCHER)) {
            startActivity(new Intent(this, MainActivity.class));
            // finish() removes this screen from the back stack, so Back from MainActivity does not
            // return here.
            finish();
        }

    }
}
