package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;
import android.widget.Switch;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.manager.CacheManager;

/**
 * 消息设置: 消息提醒开关
 */
public class Activity_MessageSetting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Switch tip = new Switch(this);
        tip.setText(R.string.messagetip);
        tip.setChecked(CacheManager.getInstance().getMainNewsTip());
        tip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CacheManager.getInstance().setMainNewsTip(isChecked);
            }
        });
        setContentView(tip);
    }
}
