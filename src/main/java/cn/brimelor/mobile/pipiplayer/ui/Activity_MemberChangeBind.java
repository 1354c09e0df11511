/*
 * Shows the first screen of changing the bound mobile: a tip with the masked current number and
 * two radio options. The unmasked number arrives in the intent extra "params1" from the account
 * screen and is passed on unchanged to Activity_MemberChangeBindStep1 when changebind1 is tapped.
 * Only option 1's radio button and its layout have click listeners; tapping either one selects
 * option 1 through changeState. No listener is set on select2 or select2_layout here.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

import com.umeng.analytics.MobclickAgent;

public class Activity_MemberChangeBind extends BindViewActivity implements View.OnClickListener {
	@BindView(R.id.titlebar)
	Toolbar titlebar;
	@BindView(R.id.tip)
	TextView tip;
	@BindView(R.id.select1)
	RadioButton select1;
	@BindView(R.id.select2)
	RadioButton select2;
	@BindView(R.id.select1_layout)
	LinearLayout select1_layout;
	@BindView(R.id.select2_layout)
	LinearLayout select2_layout;
	@BindView(R.id.select1_row1)
	TextView select1_row1;
	@BindView(R.id.select1_row2)
	TextView select1_row2;
	@BindView(R.id.select2_row1)
	TextView select2_row1;
	@BindView(R.id.select2_row2)
	TextView select2_row2;
	@BindView(R.id.changebind1)
	Button changebind1;
	private StringBuilder builder;
	/**
	 * Unmasked number read from "params1"; it is null if the extra is absent, and it is forwarded
	 * as-is to the next step.
	 */
	private String realmobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitlebar();
		initEvent();
		initView();
	}

	private void initView() {
		realmobile = getIntent().getStringExtra("params1");
		String s = StringUtils.hideMobile(realmobile);
		// The tip asks the user to confirm that the masked current number can receive SMS.
		tip.setText("请先确认当前手机号" + s + "\n是否能接收到短信");
	}

	private void initEvent() {
		select1.setOnClickListener(this);
		select1.setFocusable(false);
		select2.setFocusable(false);
		select1_layout.setOnClickListener(this);
		changebind1.setOnClickListener(this);
	}

	@Override
	public int getLayout() {
		return R.layout.member_changebind;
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
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.select1:
			case R.id.select1_layout:
					// (true, false) checks select1 and enables its two text rows, while unchecking
					// select2 and disabling its rows.
					changeState(true,false);
				break;
			case R.id.changebind1:
				// Forwards the unmasked number, which Step1 reads back from its own "params1"
				// extra.
				JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberChangeBindStep1.class, realmobile);
				break;

		}
	}

	/**
	 * Keeps each option's radio state and the enabled state of its two text rows in step, so the
	 * unselected option's rows appear disabled.
	 */
	private void changeState(boolean state1,boolean state2) {
		select1.setChecked(state1);
		select1_row1.setEnabled(state1);
		select1_row2.setEnabled(state1);
		select2.setChecked(state2);
		select2_row1.setEnabled(state2);
		select2_row2.setEnabled(state2);

	}
}
