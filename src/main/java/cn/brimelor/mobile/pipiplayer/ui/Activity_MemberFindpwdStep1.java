/*
 * First step of password recovery: the user enters a phone number or email plus a password, and
 * the presenter validates them and requests a verification code. Intent extras either choose email
 * mode or prefill the phone number. The presenter calls back through the view methods here. These
 * show or remove the loading dialog, mark field errors, or on success open step two with a
 * MobileInfoBean holding the entered values.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.mvpview.IFindpwdView;
import cn.brimelor.mobile.pipiplayer.presenter.FindpwdPresenter;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.view.PasswordEditText;
import cn.brimelor.mobile.pipiplayer.view.UsernameEditText;

/**
 * Description:忘记密码界面1
 */
public class Activity_MemberFindpwdStep1 extends BaseMvpActivity<IFindpwdView,FindpwdPresenter> implements IFindpwdView {
	@BindView(R.id.titlebar)
	Toolbar titlebar;
	@BindView(R.id.phonenumEdit)
	UsernameEditText phonenumEditlayout;
	@BindView(R.id.passwordEdit)
	PasswordEditText passwordEditlayout;
	@BindView(R.id.nextstepbtn)
	TextView nextstepbtn;
	//手机号或邮箱输入框
	private EditText phonenumEdit;
	//密码输入框
	private EditText passwordEdit;
	/**
	 * Filled on each next-step click and read later by onGetAuthCodeSuccess, so it carries the
	 * values entered when the request was made.
	 */
	private MobileInfoBean infoBean;
	private ProgressDialog loadingdialog;
	/**
	 * Assigned only in createPresenter, which must have run before init uses it.
	 */
	private FindpwdPresenter presenter;
	/**
	 * Id for the managed-dialog calls showDialog, removeDialog and onCreateDialog.
	 */
	private final int LOADING_DIALOG=0;
	//是否邮箱登录
	private boolean isEmailLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		prepareActionBar();
		phonenumEdit=phonenumEditlayout.getEditText();
		passwordEdit=passwordEditlayout.getEditText();
		String username=null;
		// Extras are optional. With none, the screen stays in phone mode with an empty field.
		Bundle param=getIntent().getExtras();
		if(param!=null){
			isEmailLogin=param.getBoolean("email",false);
			username=param.getString("mobile");
		}
		// Email mode swaps the hint and switches to plain text input, and the mobile extra is then
		// ignored.
		if(isEmailLogin){
			phonenumEdit.setHint("请输入邮箱号");
			phonenumEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}else if(!TextUtils.isEmpty(username)){
			phonenumEdit.setText(username);
		}
		// The presenter watches both fields and reports the result through onInputComplete.
		presenter.checkInputValide(phonenumEdit,passwordEdit);
	}

	private void prepareActionBar(){
		ActionBar bar=getActionBar();
		if(bar!=null)bar.hide();
		titlebar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the application context to hide the keyboard before leaving.
				KeyboardUtil.closeKeybord(VLCApplication.getAppContext(), phonenumEdit);
				finish();
			}
		});
	}

	@Override
	public FindpwdPresenter createPresenter() {
		presenter=new FindpwdPresenter();
		return presenter;
	}

	@Override
	public int getLayout() {
		return R.layout.member_findpwdstep1;
	}

	/**
	 * 进入下一步触发动作
	 */
	@OnClick(R.id.nextstepbtn)
	public void onClick(){
		String phone=phonenumEdit.getText().toString();
		String password=passwordEdit.getText().toString();
		infoBean=new MobileInfoBean();
		infoBean.setPhone(phone);
		infoBean.setPassword(password);
		// The email flag lets the presenter check the first field as an email rather than as a
		// phone number.
		presenter.getAuthCode(phone,password,isEmailLogin);
		KeyboardUtil.closeKeybord(this, phonenumEdit);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case LOADING_DIALOG:
			// The dialog is created once and kept in the field, so after removeDialog a later
			// showDialog reuses the same ProgressDialog.
			if (loadingdialog == null) {
				loadingdialog = new ProgressDialog(Activity_MemberFindpwdStep1.this);
				loadingdialog.setMessage(getString(R.string.isgetauthcode));
				loadingdialog.setCanceledOnTouchOutside(false);
			}
			return loadingdialog;
		default:
			return null;
		}
	}

	@Override
	public void onGetAuthCodeSuccess() {
		removeDialog(LOADING_DIALOG);
		//跳转到下一个界面
		KeyboardUtil.closeKeybord(this, phonenumEdit);
		Intent intent2=new Intent(this, Activity_MemberFindpwdStep2.class);
		// Passed under the key mobileinfo, which step two reads with getParcelable.
		intent2.putExtra("mobileinfo", infoBean);
		startActivity(intent2);
	}

	@Override
	public void onGetAuthCodeFail() {
		removeDialog(LOADING_DIALOG);
	}

	@Override
	public void showPhoneError(String error) {
		// Each error path dismisses the loading dialog before focusing the field in question.
		removeDialog(LOADING_DIALOG);
		phonenumEdit.requestFocus();
		phonenumEdit.setError(error);
	}

	@Override
	public void showPasswordError(String error) {
		removeDialog(LOADING_DIALOG);
		passwordEdit.requestFocus();
		passwordEdit.setError(error);
	}

	@Override
	public void showLoadingDialog() {
		showDialog(LOADING_DIALOG);
	}

	@Override
	public void onInputComplete(boolean v) {
		// Only the text colour changes. The button stays clickable either way.
		int color=v?R.color.white:R.color.gray4;
		nextstepbtn.setTextColor(getResources().getColor(color));
	}
}
