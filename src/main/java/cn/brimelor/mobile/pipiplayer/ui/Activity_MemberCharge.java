/*
 * Member recharge screen that shows the saved user's avatar, nickname and VIP expiry date, all
 * read through SPUtils. The title bar's navigation icon closes the activity, and the recharge view
 * is registered as a click target. Analytics session tracking follows onResume and onPause.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.GlideRoundTransform;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

public class Activity_MemberCharge extends BindViewActivity implements
		View.OnClickListener {
	@BindView(R.id.titlebar)
	Toolbar titlebar;
	@BindView(R.id.icon)
	ImageView icon;
	@BindView(R.id.nickname)
	TextView nickname;
	@BindView(R.id.vipdate)
	TextView vipdate;
	@BindView(R.id.chargebtn)
	TextView chargebtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitlebar();
		initView();
	}

	private void initView() {
		String username = (String) SPUtils.get(this, SPUtils.username, "");
		String photo = (String) SPUtils.get(this, SPUtils.photo, "");
		String vipEndDate = (String) SPUtils.get(this, SPUtils.vipEndDate, "");
		// Only a non-empty username fills the views; otherwise the icon, nickname and date keep
		// what the layout gives them. photo and vipEndDate are not checked, so an empty photo
		// loads SMALL_ICON alone and an empty date shows an empty bracket.
		if (!TextUtils.isEmpty(username)) {
			Glide.with(VLCApplication.getAppContext())
					.load(PipiPlayerConstant.SMALL_ICON + photo)
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.transform(new GlideRoundTransform(this, 5))
					.placeholder(R.drawable.newicon).override(100, 100)
					.into(icon);
			nickname.setText("昵称:" + username);
			vipdate.setText("VIP(有效期至:" + vipEndDate + ")");
		}
		chargebtn.setOnClickListener(this);
	}

	private void initTitlebar() {
		titlebar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public int getLayout() {
		return R.layout.member_pay;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chargebtn:
			break;
		}
	}
}
