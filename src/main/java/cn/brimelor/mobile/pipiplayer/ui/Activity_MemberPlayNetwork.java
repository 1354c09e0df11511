/*
 * Shows three on/off switches for playback and download settings, backed by boolean fields on the
 * PipiPlayerConstant singleton. On creation the current flags choose each button's on or off
 * image. Each tap flips the matching flag, redraws its image and writes the flag to the default
 * SharedPreferences under a key of the same name. Turning the download switch on resumes every
 * DownCenter task. Turning it off pauses them only when the mobile network is connected or
 * connecting.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;

import com.umeng.analytics.MobclickAgent;

public class Activity_MemberPlayNetwork extends BindViewActivity implements View.OnClickListener {
    @BindView(R.id.titlebar)
    Toolbar titleBar;
    @BindView(R.id.btn1)
    ImageView btn1;
    @BindView(R.id.btn2)
    ImageView btn2;
    @BindView(R.id.btn3)
    ImageView btn3;
    /**
     * Snapshot of the singleton flags, read once in initView to pick the starting images; onClick
     * reads and writes the singleton directly instead.
     */
    private boolean playnext;
    private boolean playfromhistroy;
    private boolean allowdown;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three calls dereference the bound view fields, so those fields must already be set
        // once super.onCreate returns.
        initTitleBar();
        initView();
        initEvent();
        // Assigned after the click listeners are attached; clicks are handled on the main thread
        // only after onCreate returns, so onClick always finds it set.
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(VLCApplication.getAppContext());
    }

    private void initView() {
        playnext = PipiPlayerConstant.getInstance().playnext;
        playfromhistroy = PipiPlayerConstant.getInstance().playfromhistroy;
        allowdown = PipiPlayerConstant.getInstance().allowdown;
        // True maps to the on drawable and false to the off drawable; onClick uses the same
        // mapping, so each image matches its flag.
        int btn1res = playnext ? R.drawable.bt_setting_on : R.drawable.bt_setting_off;
        int btn2res = playfromhistroy ? R.drawable.bt_setting_on : R.drawable.bt_setting_off;
        int btn3res = allowdown ? R.drawable.bt_setting_on : R.drawable.bt_setting_off;
        btn1.setImageResource(btn1res);
        btn2.setImageResource(btn2res);
        btn3.setImageResource(btn3res);
    }

    private void initEvent() {
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call so the analytics agent sees when this page leaves and
        // returns to the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public int getLayout() {
        return R.layout.playnetwok;
    }

    @Override
    public void onClick(View v) {
        // Each case follows the same order: flip the singleton flag, redraw from the new value,
        // then persist it with commit, which writes synchronously and whose success result is
        // ignored. Example: playnext true becomes false, btn1 shows bt_setting_off, and "playnext"
        // is stored as false.
        switch (v.getId()) {
            case R.id.btn1:
                PipiPlayerConstant.getInstance().playnext = !PipiPlayerConstant.getInstance().playnext;
                btn1.setImageResource(PipiPlayerConstant.getInstance().playnext ? R.drawable.bt_setting_on : R.drawable.bt_setting_off);
                sharedPreferences.edit().putBoolean("playnext", PipiPlayerConstant.getInstance().playnext).commit();
                break;
            case R.id.btn2:
                PipiPlayerConstant.getInstance().playfromhistroy = !PipiPlayerConstant.getInstance().playfromhistroy;
                btn2.setImageResource(PipiPlayerConstant.getInstance().playfromhistroy ? R.drawable.bt_setting_on : R.drawable.bt_setting_off);
                sharedPreferences.edit().putBoolean("playfromhistroy", PipiPlayerConstant.getInstance().playfromhistroy).commit();
                break;
            case R.id.btn3:
                PipiPlayerConstant.getInstance().allowdown = !PipiPlayerConstant.getInstance().allowdown;
                btn3.setImageResource(PipiPlayerConstant.getInstance().allowdown ? R.drawable.bt_setting_on : R.drawable.bt_setting_off);
                sharedPreferences.edit().putBoolean("allowdown", PipiPlayerConstant.getInstance().allowdown).commit();
                // Turning downloads on resumes every task; any exception from DownCenter is
                // printed and swallowed, so the flag and image stay changed.
                if (PipiPlayerConstant.getInstance().allowdown) {
                    try {
                        DownCenter.getInstance().ResumeAllTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // downloads over mobile data are no longer allowed: pause them if on mobile network
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(
                            Context.CONNECTIVITY_SERVICE);
                    // getNetworkInfo returns null when the device has no mobile network type,
                    // which leaves intObj null and skips the pause.
                    NetworkInfo activeNetwork = manager.getNetworkInfo(
                            ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo.State intObj = null;
                    if (activeNetwork != null) {
                        intObj = activeNetwork.getState();
                    }
                    // Only CONNECTED or CONNECTING on the mobile network triggers the pause; for
                    // example, a DISCONNECTED mobile state leaves running tasks alone.
                    if (intObj != null && (intObj == NetworkInfo.State.CONNECTED
                            || intObj == NetworkInfo.State.CONNECTING)) {
                        try {
                            DownCenter.getInstance().pauseAllTaskByError();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
