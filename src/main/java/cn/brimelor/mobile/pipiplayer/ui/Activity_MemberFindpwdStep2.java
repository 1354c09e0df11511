/*
 * Second step of password recovery: the user types the verification code and submits it with the
 * MobileInfoBean received from step one. A 60-second countdown starts at once and again after each
 * resend, keeping the resend button disabled until it ends. Resend clicks and input checks go to
 * the presenter. It calls back to restart the countdown, show an error, colour the submit text or
 * report success, and success returns to the mobile login screen.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.mvpview.IFindpwdnextstepView;
import cn.brimelor.mobile.pipiplayer.presenter.FindpwdnextPresenter;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 忘记密码界面2：输入验证码重设密码
 */
public class Activity_MemberFindpwdStep2 extends BaseMvpActivity<IFindpwdnextstepView, FindpwdnextPresenter> implements IFindpwdnextstepView {
	@BindView(R.id.titlebar)
	Toolbar titlebar;
	@BindView(R.id.getcodebtn)
	TextView getcodebtn;
	@BindView(R.id.authcodeEdit)
	EditText authcodeEdit;
	@BindView(R.id.submit)
	TextView submit;
	private MobileInfoBean bean;
	//倒计时
	private CountDownTimer timer;
	private FindpwdnextPresenter presenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prepareActionBar();
		getIntentParams();
		timer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// For example, 42300 ms left shows "42s后重发" because the division truncates.
				getcodebtn.setText(millisUntilFinished / 1000 + "s后重发");
			}

			@Override
			public void onFinish() {
				getcodebtn.setText("获取验证码");
				getcodebtn.setEnabled(true);
				getcodebtn.setBackgroundResource(R.drawable.button_press_shape);
			}
		};
		// Starts at once because step one only opens this screen after a code was sent.
		timer.start();
		getcodebtn.setEnabled(false);
		getcodebtn.setBackgroundResource(R.drawable.button_normal_shape);
		// throttleFirst passes the first click in each 3-second window and drops the rest.
		RxView.clicks(getcodebtn).throttleFirst(3L, TimeUnit.SECONDS)
				.subscribe(new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						// Nothing is requested unless step one supplied a phone value.
						if (bean != null && !TextUtils.isEmpty(bean.getPhone()))
							presenter.getAuthCode(bean.getPhone());
					}
				});
		presenter.checkInputValide(authcodeEdit);
	}

	@Override
	public FindpwdnextPresenter createPresenter() {
		presenter = new FindpwdnextPresenter();
		return presenter;
	}

	@Override
	public int getLayout() {
		return R.layout.member_findpwdstep2;
	}

	/**
	 * 获取传递过来的对象
	 */
	private void getIntentParams() {
		Bundle param = getIntent().getExtras();
		if (param != null) {
			// Stays null when the extra is missing, and submit then does nothing.
			bean = (MobileInfoBean) param.getParcelable("mobileinfo");
		}
	}

	private void prepareActionBar() {
		ActionBar bar = getActionBar();
		if (bar != null) bar.hide();
		titlebar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.closeKeybord(VLCApplication.getAppContext(), authcodeEdit);
				finish();
			}
		});
	}

	@OnClick(R.id.submit)
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.submit) {
			String authstr = authcodeEdit.getText().toString();
			if (bean != null) {
				// The bean already holds the phone and password from step one, so only the code is
				// added before submitting.
				bean.setAuthcode(authstr);
				presenter.setNewpassword(bean);
			}
		}
	}
    //获取验证码结束 60s后才能再点击获取验证码
	@Override
	public void startCountDown() {
		// Called by the presenter through the view interface. It disables the button again for the
		// next 60 seconds.
		timer.start();
		getcodebtn.setEnabled(false);
		getcodebtn.setBackgroundResource(R.drawable.button_normal_shape);
	}

	@Override
	public void showError(String error) {
		authcodeEdit.requestFocus();
		authcodeEdit.setError(error);
	}

	/**
	 * 重设密码成功，需返回手机登录页面
	 */
	@Override
	public void onRetsetpwdSuccess() {
		Intent mobileintent = new Intent(this, Activity_MemberMobileLogin.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing login screen in the
		// task, including both recovery steps.
		mobileintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mobileintent);
	}

	@Override
	public void onInputComplete(boolean v) {
		// Only the text colour shows whether the input is complete. The submit view stays
		// clickable.
		int color = v ? R.color.white : R.color.gray4;
		submit.setTextColor(getResources().getColor(color));
	}

}
