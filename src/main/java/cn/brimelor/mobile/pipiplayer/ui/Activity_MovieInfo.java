package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;

/**
 * 影片页: 会员影片只有会员能播放, 非会员显示开通 VIP(未登录时先登录)
 */
public class Activity_MovieInfo extends BindViewActivity {

    public static boolean isPlaying;

    ImageView bt_play_start;
    TextView payfortip;
    TextView openvipbtn;
    TextView loginbtn;
    PercentRelativeLayout openviplayout;
    RadioGroup bar_radio;
    ViewPager vPager;
    ProgressBar progerssbar;
    ImageView controlProgress;
    RelativeLayout controlDianyingLayout;
    RelativeLayout banner_layout;
    LinearLayout ad;

    private MovieInfo movieInfo;
    private int from;
    private boolean allowPlay;

    @Override
    public int getLayout() {
        return R.layout.activity_movieinfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        movieInfo = (MovieInfo) getIntent().getSerializableExtra("movieInfo");
        if (movieInfo == null) {
            finish();
            return;
        }
        from = getIntent().getIntExtra("from", -1);
        setTitle(movieInfo.getName());
        refreshVipState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlaying = false;
        if (movieInfo != null) {
            refreshVipState();
        }
    }

    /**
     * 会员影片而用户不是会员时, 不能播放, 显示开通会员
     */
    private void refreshVipState() {
        boolean haslogin = (boolean) SPUtils.get(this, SPUtils.haslogin, false);
        boolean isvip = (boolean) SPUtils.get(this, SPUtils.isvip, false);
        boolean locked = movieInfo.isIsvipVideo() && !(haslogin && isvip);
        openviplayout.setVisibility(locked ? View.VISIBLE : View.GONE);
        loginbtn.setVisibility(locked && !haslogin ? View.VISIBLE : View.GONE);
        bt_play_start.setEnabled(!locked);
    }

    public MovieInfo getMovieInfo() {
        return movieInfo;
    }

    public int getFromwhere() {
        return from;
    }

    public boolean isFromOther() {
        return "browser".equals(getIntent().getStringExtra("from"));
    }

    public void setProgressBar(boolean show) {
        progerssbar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void goneAd() {
        ad.setVisibility(View.GONE);
    }

    /**
     * 用户是否允许用手机网络播放
     */
    public void setAllowPlay(boolean allowPlay) {
        this.allowPlay = allowPlay;
    }

    public void playVideo(DownLoadInfo downInfo) {
        if (!bt_play_start.isEnabled()) {
            return;
        }
        isPlaying = true;
        Activity_Video.start(this, downInfo);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_play_start:
                DownLoadInfo info = new DownLoadInfo(movieInfo.getId(), movieInfo.getName(), movieInfo.getImg(), null);
                info.setDownTag(movieInfo.getTag());
                info.setDownPosition(movieInfo.getPosition());
                playVideo(info);
                break;
            case R.id.openvipbtn:
                startActivity(new Intent(this, Activity_MemberOpenVip.class));
                break;
            case R.id.loginbtn:
                startActivity(new Intent(this, Activity_MemberLogin.class));
                break;
        }
    }
}
