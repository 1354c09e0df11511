/*
 * Change-password screen: three text fields are checked live, and the change button is enabled and
 * coloured only while all three pass. The live check is the only place oldPassword and password
 * are written, and changePassword sends whatever it last stored. A button press logs an analytics
 * event and posts the old and new password through the Retrofit service. It then turns the reply's
 * JSON retCode into a toast, a field error, or, on success, a stored hash and a call to
 * JumpUtil.jump.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.htmlutils.MD5;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func3;

public class Activity_MemberChangePwd extends BindViewActivity implements
		View.OnClickListener {
	@BindView(R.id.oldpwd)
	MyEditText myEditText1;
	@BindView(R.id.newpwd)
	MyEditText myEditText2;
	@BindView(R.id.secondpwd)
	MyEditText myEditText3;
	@BindView(R.id.changepwd)
	Button changepwdBtn;
	@BindView(R.id.titlebar)
	Toolbar titlebar;
	private EditText oldpwdEdit;
	private EditText newpwdEdit;
	private EditText secondpwdEdit;
	/**
	 * Each flag is true when its field passes: the old and new passwords need 6 to 20 characters,
	 * and the confirmation must equal a non-empty new password.
	 */
	private boolean isOldPwdInvalide;
	private boolean isNewPwdInvalide;
	private boolean isSecondpwdInvalide;
	/**
	 * Last texts seen by the live check; null until all three fields have changed at least once.
	 */
	private String oldPassword;
	private String password;
	/**
	 * Kept for the network callback, where this names the subscriber rather than the activity.
	 */
	private Activity_MemberChangePwd act;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitlebar();
		act = this;
		oldpwdEdit = myEditText1.getEditText();
		newpwdEdit = myEditText2.getEditText();
		secondpwdEdit = myEditText3.getEditText();
		changepwdBtn.setOnClickListener(this);
		// skip(1) drops the current text that each stream emits on subscription, so no errors show
		// before the user types; combineLatest waits until every field has emitted once, then
		// re-checks on any later edit.
		Observable
				.combineLatest(
						RxTextView.textChanges(oldpwdEdit).skip(1),
						RxTextView.textChanges(newpwdEdit).skip(1),
						RxTextView.textChanges(secondpwdEdit).skip(1),
						new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {

							@Override
							public Boolean call(CharSequence s1,
									CharSequence s2, CharSequence s3) {
								oldPassword = s1.toString();
								password = s2.toString();
								isOldPwdInvalide = !TextUtils.isEmpty(s1)
										&& s1.length() >= 6 && s1.length() <= 20;
								isNewPwdInvalide = !TextUtils.isEmpty(s2)
										&& s2.length() >= 6 && s2.length() <= 20;
								// Only equality is checked here, not length: a new password
								// "abc123" with confirmation "abc12" gives false and the mismatch
								// error.
								isSecondpwdInvalide = !TextUtils.isEmpty(s2)
										&& !TextUtils.isEmpty(s3)
										&& s2.toString().equals(s3.toString());
								if (!isOldPwdInvalide) {
									oldpwdEdit.setError("请输入一个6~20位的密码");
								}
								if (!isNewPwdInvalide) {
									newpwdEdit.setError("请输入一个6~20位的密码");
								}
								if (!isSecondpwdInvalide) {
									secondpwdEdit.setError("前后两次输入的密码不一致");
								}
								return isOldPwdInvalide && isNewPwdInvalide
										&& isSecondpwdInvalide;
							}
						}).subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						int color = 0;
						if (aBoolean) {
							color = getResources().getColor(R.color.bg_bar);
						} else {
							color = getResources().getColor(R.color.gray);
						}
						changepwdBtn.setBackgroundColor(color);
						changepwdBtn.setEnabled(aBoolean);
					}
				});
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepwd:
			MobclickAgent.onEvent(this, "User_Reset_Password_Click", "重置密码");
			changePassword();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Hides the soft keyboard before the screen is left.
		KeyboardUtil.closeKeybord(this, secondpwdEdit);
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
		super.onDestroy();
	}

	private void changePassword() {
		// isEmpty also covers null, which is the state before the live check has run.
		if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password)) {
			return;
		}
		Observable<ResponseBody> call = RetrofitHttpUtil.init(this)
				.getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS)
				.changePassword(oldPassword, password);
		RetrofitHttpUtil.executeCallback(call, new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.showMsgLong(getString(R.string.connect_error));
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				String json = RetrofitHttpUtil.getJsonString(responseBody);
				JSONObject object = JSON.parseObject(json);
				// Known codes: 0 success, 1 failure, 2 missing parameter, 120 not logged in, 122
				// wrong old password; any other code leaves errorMsg null and shows nothing.
				int retCode = object.getInteger("retCode");
				String errorMsg = null;
				switch (retCode) {
				case 0:
					errorMsg = "密码修改成功";
					// The stored value is the MD5 of the new password with Const.PSD_KEY appended,
					// not the plain text.
					SPUtils.put(Activity_MemberChangePwd.this, "password",
							MD5.GetMD5Code(password + Const.PSD_KEY));
					KeyboardUtil.closeKeybord(Activity_MemberChangePwd.this,
							newpwdEdit);
					JumpUtil.jump(act);
					break;
				case 1:
					errorMsg = "密码修改失败";
					break;
				case 2:
					errorMsg = "缺少必须的参数";
					break;
				case 120:
					errorMsg = "未登录";
					break;
				case 122:
					// This case marks the old-password field instead of setting errorMsg, so no
					// toast follows.
					oldpwdEdit.setError("原密码错误");
					break;
				}
				if (errorMsg != null) {
					ToastUtil.showMsgLong(errorMsg);
				}
			}
		});
	}

	@Override
	public int getLayout() {
		return R.layout.member_changewpd;
	}
}
