/*
 * Lets a user set a new password for a mobile number received through the launching intent.
 * onCreate sets up the title bar and reset button, then combines text changes from the two
 * password boxes to decide whether the button is enabled. A click sends the number and the trimmed
 * password through Retrofit. The JSON retCode in the reply is mapped to a toast, and code 0 also
 * jumps to Activity_MemberLogin.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

public class Activity_SetNewPwd extends BindViewActivity implements View.OnClickListener {

	@BindView(R.id.phonenum) EditText phonenum;

	@BindView(R.id.password) MyEditText myEditText1;
	@BindView(R.id.secondpwd) MyEditText myEditText2;
	@BindView(R.id.reset) Button reset;
	@BindView(R.id.title_layout) MyTitleBar titleBar;

	private EditText passwordEdit;
	private EditText secondEdit;
	private String mobile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initTitlebar and init use titleBar, phonenum and reset, so these fields must already be
		// bound when super.onCreate returns.
		super.onCreate(savedInstanceState);
		initTitlebar();
		init();
		passwordEdit = myEditText1.getEditText();
		secondEdit = myEditText2.getEditText();
		// skip(1) drops the current text that textChanges emits on subscription. As a result,
		// combineLatest first fires only after both boxes have been edited, and an untouched form
		// shows no errors.
		Observable<CharSequence> observable1  = RxTextView.textChanges(passwordEdit).skip(1);
		Observable<CharSequence> observable2  = RxTextView.textChanges(secondEdit).skip(1);
		Observable.combineLatest(observable1, observable2, new Func2<CharSequence,CharSequence,Boolean>() {
			@Override
			public Boolean call(CharSequence password, CharSequence secondpwd) {
				// Example: a first password of "abc" has length 3, so isPasswordInvalide is false
				// and that box gets the length error. "abcdef" typed in both boxes makes every
				// flag true.
				boolean isPasswordInvalide = !TextUtils.isEmpty(password) && password.length()>=6 && password.length()<=20;
				boolean isInvalide = !TextUtils.isEmpty(password) && password.length()>=6 && password.length()<=20;
				boolean isSame = password.toString().equals(secondpwd.toString());
				boolean isSecondPwdInvalide = isInvalide && isSame;

				if(!isPasswordInvalide){
					passwordEdit.setError("请输入6~20位的密码");
				}

				if(!isInvalide)
					secondEdit.setError("请输入6~20位的密码");

				// setError keeps only one message, so a mismatch here replaces any length error
				// set on secondEdit just above.
				if(!isSame){
					secondEdit.setError("前后两次输入的密码不一致");
				}
				return isPasswordInvalide && isSecondPwdInvalide;
			}
		}).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				// true shows R.color.bg_bar and enables the button. false greys it and disables
				// it, which keeps onClick from sending anything.
				int id = aBoolean ?  R.color.bg_bar : R.color.gray;
				reset.setBackgroundColor(getResources().getColor(id));
				reset.setEnabled(aBoolean);
			}
		});
	}

	private void initTitlebar(){
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		titleBar.setBtnClickListener(new MyTitleBar.ClickListener() {
			@Override
			public void onLeftClick() {
				finish();
			}

			@Override
			public void onRightClick() {

			}
		});
	}

	public int getLayout() {
		return R.layout.setnewpwd;
	}
	
	
	public void init() {
		// The raw number stays in mobile for the request, while phonenum shows only what
		// StringUtils.hideMobile returns. A missing or blank extra leaves phonenum as laid out.
		mobile = this.getIntent().getStringExtra("params1");
		if(mobile!=null&&!mobile.trim().isEmpty()) {
			String displaymobile = StringUtils.hideMobile(mobile);
			phonenum.setText(displaymobile);
		}
		reset.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.reset:
			String password = passwordEdit.getText().toString().trim();
			if(mobile!=null&&password!=null) {
				resetPwd(mobile,password);
			}
			break;
		}
		
	}

	/**
	 * 重置密码，成功后跳转登录页面
	 */
	private void resetPwd(String mobile,String pwd) {
		RetrofitServiceUtil service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
		Observable<ResponseBody> observable = service.resetPwd(mobile, pwd);
		RetrofitHttpUtil.executeCallback(observable,new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// A failed call shows the generic connection-error string rather than any retCode
				// message.
				ToastUtil.showMsgLong(getString(R.string.connect_error));
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				String json = RetrofitHttpUtil.getJsonString(responseBody);
				JSONObject obj = JSON.parseObject(json);
				String msg = null;
				// Only retCodes 0, 1, 2 and 105 set msg. Any other code leaves msg null, so no
				// toast appears, and only 0 leaves this screen.
				int code = obj.getInteger("retCode");
				switch (code) {
					case 1:
						msg = "密码重置失败";
						break;
					case 0:
						msg = "密码重置成功";

						JumpUtil.jumptoOtherActivity(Activity_MemberLogin.class, 750, true);

						break;
					case 2:
						msg = "缺少必须的参数";
						break;
					case 105:
						msg = "手机号需要先获取短信验证码来验证";
						break;
				}
				if (msg!=null){
					ToastUtil.showMsgLong(msg);
				}

			}
		});

	}

	@Override
	protected  void onStop(){
		// The soft keyboard is closed through secondEdit before the activity stops.
		KeyboardUtil.closeKeybord(Activity_SetNewPwd.this, secondEdit);
		super.onStop();
	}
}
