/*
 * An activity that only shows the push_web layout, with no other setup.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_PushContent extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_web);
    }
}
