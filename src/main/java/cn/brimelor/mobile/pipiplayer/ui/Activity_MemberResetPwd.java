/*
 * Drives a password reset by SMS code. The user enters a phone number, taps the countdown view to
 * request a code, then taps the next button so the server checks the code; on success
 * Activity_SetNewPwd opens with the number. onCreate sets up the title bar and click handlers,
 * then init builds the Retrofit service, the 60-second resend timer and a combined text stream
 * that enables the button only when both fields are valid. Sending is limited locally by the wait
 * that MsgUtil reports and remotely by server return codes, and both timers are cancelled in
 * onDestroy.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

public class Activity_MemberResetPwd extends BindViewActivity implements android.view.View.OnClickListener {
	@BindView(R.id.title_layout)
	MyTitleBar titleBar;
	@BindView(R.id.phonenum)
	EditText phonenumEdit;
	@BindView(R.id.authcode)
	EditText authcodeEdit;
	@BindView(R.id.goto_getcode)
	Button resetBtn;
	@BindView(R.id.countdown)
	TextView countdown;
	@BindView(R.id.select_layout)
	LinearLayout select_layout;
	@BindView(R.id.areatext)
	TextView areatext;

	private RetrofitServiceUtil service;
	/**
	 * Fixed 60-second resend countdown, started only after the server accepts a send request with
	 * retCode 0.
	 */
	private CountDownTimer timer;
	/**
	 * Counts down the remaining wait reported by MsgUtil; a new one is built each time a request
	 * is blocked.
	 */
	private CountDownTimer timer1;
	/**
	 * Set to true when the phone text is non-empty and matches PipiPlayerConstant.PHONENUM.
	 */
	private boolean isPhoneNumInvalide = false;
	/**
	 * True when the code text is non-empty and at least 4 characters long.
	 */
	private boolean isAuthCodeInvalide = false;
	private Pattern phonePattern;
	/**
	 * Pattern passed to DateFormatUtil when the send time is saved to SPUtils.
	 */
	private String format = "yyyy-MM-dd HH:mm:ss";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		init();
	}
	private void initTitleBar() {
		ActionBar actionbar = getActionBar();//去掉标题栏
		actionbar.hide();
		titleBar.setBtnClickListener(new MyTitleBar.ClickListener() {
			@Override
			public void onRightClick() {}
			
			@Override
			public void onLeftClick() {
				finish();
			}
		});
		titleBar.setTitle("重置密码");
		resetBtn.setText("下一步");
		select_layout.setVisibility(View.INVISIBLE);
		resetBtn.setOnClickListener(this);
		areatext.setOnClickListener(this);
		// throttleFirst lets the first click through and drops further clicks for 3 seconds, so a
		// double tap sends one request. The handler uses phonePattern and service, which init sets
		// later in onCreate, before any click can arrive.
		RxView.clicks(countdown).throttleFirst(3, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
			@Override
			public void onCompleted() {}
			@Override
			public void onError(Throwable e) {}
			@Override
			public void onNext(Object o) {
				//防止快速点击
				requestSendcode();
			}
		});
	}

	private void init(){
		service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
		// 60000 ms in total with 1000 ms ticks. Integer division shows whole seconds, so a tick at
		// 59500 ms renders as 59s.
		timer = new CountDownTimer(60000L, 1000L) {

			@Override
			public void onTick(long millisUntilFinished) {
				countdown.setText(millisUntilFinished/1000+"s后重发");
				
			}

			@Override
			public void onFinish() {
				// Re-enables and restyles the view so that another code can be requested.
				countdown.setText("获取验证码");
				countdown.setEnabled(true);
				countdown.setBackgroundResource(R.drawable.button_press_shape);
			}
		};
		phonePattern = Pattern.compile(PipiPlayerConstant.PHONENUM);
		// skip(1) drops the current value that each text-change stream emits on subscription, so
		// no error hints appear before the user types.
		Observable<CharSequence> phoneChanges = RxTextView.textChanges(phonenumEdit).skip(1);
		Observable<CharSequence> authCodeChanges = RxTextView.textChanges(authcodeEdit).skip(1);
		// combineLatest emits only after both fields have changed at least once, then again on
		// every change to either field. Each emission recomputes both flags, sets an error hint on
		// any invalid field, and returns true only when both are valid.
		Observable.combineLatest(phoneChanges, authCodeChanges, new Func2<CharSequence, CharSequence, Boolean>() {
			@Override
			public Boolean call(CharSequence phoneNum, CharSequence authCode) {
				isPhoneNumInvalide = !TextUtils.isEmpty(phoneNum) && phonePattern.matcher(phoneNum).matches();
				isAuthCodeInvalide = !TextUtils.isEmpty(authCode) && authCode.length() >= 4;
				if(!isPhoneNumInvalide){
					phonenumEdit.setError("请输入一个有效的手机号码");
				}
				if(!isAuthCodeInvalide){
					authcodeEdit.setError("请输入一个有效的验证码");
				}
				return isPhoneNumInvalide && isAuthCodeInvalide ? true : false;
			}
		}).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				resetBtn.setEnabled(aBoolean);
				// Enabled uses the bg_bar color and disabled uses gray.
				int color = aBoolean?getResources().getColor(R.color.bg_bar):getResources().getColor(R.color.gray);
				resetBtn.setBackgroundColor(color);
			}
		});
	}
	
	@Override
	public int getLayout() {
		return R.layout.mobileregister;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the area text only logs an analytics event; no area is chosen here.
		case R.id.areatext:
			MobclickAgent.onEvent(this, "User_Retrieve_Password_Click", "中国大陆");
			break;
		case R.id.goto_getcode:
			MobclickAgent.onEvent(this, "User_Retrieve_Password_Click", "验证手机号");
			// Both inputs are trimmed, so surrounding spaces do not reach the server check.
			String phonenum = phonenumEdit.getText().toString().trim();
			String sms_code = authcodeEdit.getText().toString().trim();
			checkAuthCode(phonenum,sms_code);
			break;
		}
	}
	
	/**
	 * Checks the number again at click time, apart from the combined stream, because the button
	 * state says nothing about the send control. It then asks MsgUtil how many seconds remain
	 * before another SMS may go to this number.
	 */
	private void requestSendcode(){
		MobclickAgent.onEvent(this, "User_Retrieve_Password_Click", "获取验证码");
		String mobile = phonenumEdit.getText().toString().trim();
		isPhoneNumInvalide = !TextUtils.isEmpty(mobile) && phonePattern.matcher(mobile).matches();
		if(isPhoneNumInvalide){
			long leftseconds = MsgUtil.checkCansendmsg(this, mobile);
			// Zero or less allows sending. For example, a result of 25 sets the throttle error and
			// starts a 25-second countdown on the send view.
			if(leftseconds<=0){
				//可以发送短信
				getAuthCode(mobile);
			}else{
				phonenumEdit.requestFocus();
				phonenumEdit.setError("短信请求太过频繁");
				// leftseconds*1000 converts the wait to milliseconds. Each tick keeps the send
				// view disabled and restyled, and onFinish re-enables it.
				timer1 = new CountDownTimer(leftseconds*1000, 1000L) {
					@Override
					public void onTick(long millisUntilFinished) {
						countdown.setEnabled(false);
						countdown.setBackgroundResource(R.drawable.button_normal_shape);
						countdown.setText(millisUntilFinished/1000+"s后重发");
					}
					@Override
					public void onFinish() {
						countdown.setText("获取验证码");
						countdown.setEnabled(true);
						countdown.setBackgroundResource(R.drawable.button_press_shape);
					}
				};
				timer1.start();
			}
		}else{
			phonenumEdit.requestFocus();
			phonenumEdit.setError("请先输入一个有效的手机号码");
		}
	}

	/**
	 * Sends the number and code to the server. retCode 0 opens Activity_SetNewPwd with the number
	 * as its single string argument. Any other code clears the code field and marks it wrong.
	 * onError does nothing, so a failed request leaves the screen unchanged.
	 */
	private void checkAuthCode(final String mobile,final String sms_code){
		Observable<ResponseBody> observable = service.checkAuthCode(mobile, sms_code);
		RetrofitHttpUtil.executeCallback(observable, new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {}
			
			@Override
			public void onError(Throwable e) {}
			
			@Override
			public void onNext(ResponseBody responseBody) {
				String result = RetrofitHttpUtil.getJsonString(responseBody);
				int intCode = JSON.parseObject(result).getInteger("retCode");
				boolean isRightCode = (intCode==0)?true:false;
				if(isRightCode){
					JumpUtil.getInstance(VLCApplication.getAppContext()).jumptoOtherActivity(Activity_SetNewPwd.class, new String[]{mobile});
				}else{
					authcodeEdit.setError("验证码输入错误");
					authcodeEdit.setText("");
				}
			}
		});
	}
	
	/**
	 * Requests an SMS code for the number. On retCode 0 it stores the number under SPUtils.lastnum
	 * and the formatted current time under SPUtils.lasttime, starts the 60-second timer and
	 * disables the send view. Listed failure codes become an error hint on the phone field, and
	 * unlisted codes show nothing. Network errors show a toast.
	 */
	private void getAuthCode(final String mobile) {
		Observable<ResponseBody> observable = service.getSmsCode(mobile);
		RetrofitHttpUtil.executeCallback(observable, new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {}
			
			@Override
			public void onError(Throwable e) {
				ToastUtil.showMsgLong(getString(R.string.connect_error));
			}
			
			@Override
			public void onNext(ResponseBody responseBody) {
				String result = RetrofitHttpUtil.getJsonString(responseBody);
				int code = JSON.parseObject(result).getInteger("retCode");
				String msg = null;
		        switch(code){
		        case 1:
		            msg ="获取失败";
		            break;
		        case 103:
		            msg = "短信请求超过一天的限制次数";
		            break;
		        case 106:
		            msg = "此手机号未注册";
		            break;
		        case 102:
		            msg = "短信请求太过频繁";
		            break;
		        case 108:
		            msg = "短信发送失败";
		            break;
		        case 2:
		            msg = "缺少必须提供的参数或参数有误";
		            break;
		        case 0:
		        	SPUtils.put(VLCApplication.getAppContext(), SPUtils.lastnum, mobile);
		        	SPUtils.put(VLCApplication.getAppContext(), SPUtils.lasttime, DateFormatUtil.setFormat(format));
					if(timer != null){
						timer.start();
					}
					countdown.setEnabled(false);
					countdown.setBackgroundResource(R.drawable.button_normal_shape);
		            break;
		        }
		        if(msg!=null){
		        	phonenumEdit.requestFocus();
					phonenumEdit.setError(msg);
		        }
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Hides the soft keyboard tied to the code field whenever the screen leaves the
		// foreground.
		KeyboardUtil.closeKeybord(this,authcodeEdit);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling both timers stops their ticks from touching views after the activity is gone.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(timer1 != null){
			timer1.cancel();
			timer1 = null;
		}
		super.onDestroy();
	}
}
