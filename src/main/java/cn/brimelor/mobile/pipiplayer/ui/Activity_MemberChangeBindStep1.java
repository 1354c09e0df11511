/*
 * Runs the first step of changing the bound mobile: it sends a verification code to the old number
 * and checks the code the user types. The number comes from the intent extra "params1". Taps on
 * countdown are throttled and routed through requestSendcode, which asks MsgUtil how many seconds
 * must still pass for this number. If that is zero or less, the code is requested; otherwise
 * timer1 locks the button for the remaining time. A successful send stores the number and send
 * time in SPUtils and starts the 60-second timer. Submit is enabled only when the trimmed input
 * has at least four characters, and a server retCode of 0 opens Activity_MemberChangeBindStep2.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.MsgUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * 更换绑定手机号-原手机号获取验证码
 */
public class Activity_MemberChangeBindStep1 extends BindViewActivity implements View.OnClickListener {
	@BindView(R.id.titlebar)
	MyTitleBar titlebar;
	@BindView(R.id.oldphonenum)
	TextView oldphonenum;
	@BindView(R.id.countdown)
	TextView countdown;
	@BindView(R.id.codeEdit)
	EditText codeEdit;
	@BindView(R.id.submit)
	Button submit;
	/**
	 * Fixed 60-second countdown, started only after a successful send; it re-enables countdown
	 * when it finishes.
	 */
	private CountDownTimer timer;
	/**
	 * Rebuilt on every refused send request, with a length taken from MsgUtil; both timers are
	 * cancelled in onDestroy.
	 */
	private CountDownTimer timer1;
	private RetrofitServiceUtil service;
	/**
	 * Pattern used for the send time stored under SPUtils.lasttime.
	 */
	private String format = "yyyy-MM-dd HH:mm:ss";
	private String mobile;
	/**
	 * Trimmed latest text of codeEdit; it stays null until the user first edits the field.
	 */
	private String code;
	/**
	 * True when code is non-empty and at least 4 characters long, which is exactly when submit is
	 * enabled.
	 */
	private boolean isCodeInvalide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitlebar();
		init();
	}

	private void init() {
		service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
		mobile = getIntent().getStringExtra("params1");
		// A null number skips the label, but the same null is still passed to MsgUtil and to the
		// send request.
		if (mobile != null) {
			String sb = StringUtils.hideMobile(mobile);
			oldphonenum.setText("原手机号:" + sb);
		}
		// 60000 ms total with 1000 ms ticks; integer division shows, for example, 59999 ms left as
		// "59s后重发".
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				countdown.setText(millisUntilFinished / 1000 + "s后重发");
			}

			@Override
			public void onFinish() {
				countdown.setText("获取验证码");
				countdown.setBackgroundResource(R.drawable.buttonbind_normal_shape);
				countdown.setEnabled(true);
			}

		};
		// RxTextView emits the current text as soon as it is subscribed, so skip(1) keeps the
		// error from showing before the user types anything.
		RxTextView.textChanges(codeEdit).skip(1)
				.subscribe(new Action1<CharSequence>() {
					@Override
					public void call(CharSequence charSequence) {
						code = charSequence.toString().trim();
						// Example: "12 " trims to "12", which has length 2, so the error is shown
						// and submit is greyed out and disabled; "1234" enables it.
						isCodeInvalide = !TextUtils.isEmpty(code) && code.length() >= 4;
						if (!isCodeInvalide) {
							codeEdit.setError("请输入一个有效的验证码");
							submit.setBackgroundColor(getResources().getColor(R.color.gray));
						    submit.setEnabled(false);
						}else{
							submit.setBackgroundColor(getResources().getColor(R.color.bg_bar));
							submit.setEnabled(true);
						}
					}
				});
		RxView.clicks(countdown)//每三秒内只会响应一次点击事件
				.throttleFirst(3, TimeUnit.SECONDS)
				.subscribe(new Observer<Object>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(Object o) {
						// Every accepted tap goes through requestSendcode rather than straight to
						// the server, so the per-number wait is checked first.
						requestSendcode();
					}
				});
		submit.setOnClickListener(this);
	}

	private void requestSendcode() {
		// The result is in seconds, since it is multiplied by 1000 for the timer; 0 or a negative
		// value means sending is allowed now.
		long cansend = MsgUtil.checkCansendmsg(Activity_MemberChangeBindStep1.this, mobile);
		if (cansend <= 0) {
			getAuthcode(mobile);
		} else {
			codeEdit.requestFocus();
			codeEdit.setError("短信请求太过频繁");
			// Example: a cansend of 25 gives a 25000 ms timer that ticks once per second and keeps
			// countdown disabled until onFinish.
			timer1 = new CountDownTimer(cansend * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					countdown.setEnabled(false);
					countdown.setText(millisUntilFinished / 1000 + "s后重发");
				}

				@Override
				public void onFinish() {
					countdown.setText("获取验证码");
					countdown.setEnabled(true);
					countdown.setBackgroundResource(R.drawable.buttonbind_normal_shape);
				}
			};
			// The pressed background marks the locked button; onFinish restores the normal
			// background and re-enables it.
			countdown.setBackgroundResource(R.drawable.buttonbind_press_shape);
			timer1.start();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.member_changebindstep1;
	}

	private void initTitlebar() {
		// Hides the platform action bar when there is one; back navigation comes from MyTitleBar's
		// left button instead.
		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.hide();
		titlebar.setBtnClickListener(new MyTitleBar.ClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {
			}
		});
	}

	@Override
	protected void onPause() {
		// Closes the soft keyboard for codeEdit before the activity leaves the foreground.
		KeyboardUtil.closeKeybord(this, codeEdit);
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks, so the timers no longer update countdown after the
		// activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit:
				// code is null before any edit, so tapping submit without typing shows the toast
				// instead of sending a request.
				if (TextUtils.isEmpty(code)) {
					ToastUtil.showMsgLong(getString(R.string.codenotnull));
				}else{
					checkAuthCode(mobile,code);
				}
				break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getAuthcode(final String mobile) {
		// retCode 0 records the send and starts the lockout; each listed error code becomes an
		// error on codeEdit; any other code leaves msg null and shows nothing.
		RetrofitHttpUtil.executeCallback(service.getAuthCodeChangeBind(mobile), new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.showMsgLong(getString(R.string.connect_error));
			}

			@Override
			public void onNext(ResponseBody s) {
				String jsonString = RetrofitHttpUtil.getJsonString(s);
				JSONObject object = JSON.parseObject(jsonString);
				int retCode = object.getInteger("retCode");
				String msg=null;
				switch (retCode) {
					case 0:
						// Stores the number and the current time, formatted with the format
						// pattern, in shared preferences through SPUtils.
						SPUtils.put(VLCApplication.getAppContext(), SPUtils.lastnum, mobile);
						SPUtils.put(VLCApplication.getAppContext(), SPUtils.lasttime, DateFormatUtil.setFormat(format));
						// timer is null only after onDestroy has run, so this check skips the
						// countdown for a response that arrives late.
						if (timer != null) {
							timer.start();
						}
						countdown.setBackgroundResource(R.drawable.buttonbind_press_shape);
						// Keeps countdown disabled until the 60-second timer's onFinish turns it
						// back on.
						countdown.setEnabled(false);
						break;
					case 1:
						msg="获取失败";
						break;
					case 100:
						msg="无效的手机号";
						break;
					case 101:
						msg="此手机号已被注册";
						break;
					case 102:
						msg="短信请求太过频繁";
						break;
					case 103:
						msg="短信请求超过一天的限制次数";
						break;
					case 2:
						msg="缺少必须提供的参数或参数有误";
						break;
				}
				if (msg!=null){
					codeEdit.requestFocus();
					codeEdit.setError(msg);
				}
			}
		});
	}

	/**
	 * Sends the number and typed code to the server; only retCode 0 counts as success, and a
	 * network error shows only a toast.
	 */
	private void checkAuthCode(final String phone, String authCode) {
		RetrofitHttpUtil.executeCallback(service.checkAuthCodeChangeBind(phone,authCode), new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.showMsgLong(getString(R.string.connect_error));
			}

			@Override
			public void onNext(ResponseBody s) {
				String jsonString = RetrofitHttpUtil.getJsonString(s);
				JSONObject object = JSON.parseObject(jsonString);
				int retCode = object.getInteger("retCode");
				boolean success = retCode == 0;
				if (success) {
					// Opens Step2 through the application context, and this activity is not
					// finished, so it stays on the back stack.
					JumpUtil.getInstance(VLCApplication.getAppContext()).jumptoOtherActivity(Activity_MemberChangeBindStep2.class);
				} else {
					codeEdit.setError("验证码输入错误");
					// Clearing the field fires the text watcher with empty text, which disables
					// submit until a new code is typed.
					codeEdit.setText("");
				}
			}
		});
	}
}
