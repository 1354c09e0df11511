/*
 * Login screen that checks the network and that both fields are filled, then builds a signed login
 * URL from MD5 hashes and runs it through LoginTask with a TaskHandler as callback. The handler
 * splits the reply on "%#" into a JSON array and a cookie, and maps the errcode to a toast. On
 * success it stores the user id, name, hashed password and login flags in SPUtils, and keeps the
 * cookie in the static cookiestr that QueryDataTask reads. It then starts data sync and closes
 * after two seconds. The last saved username is pre-filled when the screen is created.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.NetWorkStateReceiver;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.asyctask.LoginTask;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.htmlutils.MD5;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.SysncDataUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class Activity_Login extends Activity implements View.OnClickListener {
	private EditText username;
	private EditText password;
	private TextView error_tip;
	private TextView password_tip;
	private Button login_btn;
	private Button register_btn;
	/**
	 * Set when login() rejects an empty field, so the watcher knows which field's input should
	 * hide error_tip. Nothing here resets them to false.
	 */
	private boolean username_error = false;
	private boolean password_error = false;
	private String username_text;
	private String password_text;
	private TaskHandler handler;
	private RelativeLayout login_layout;
	private TextView login_tip;
	private ImageView back_icon;
	/**
	 * Session cookie taken from the part of a successful login reply after "%#". It is shared
	 * statically and stays null until assigned.
	 */
	public static String cookiestr;
	private InputMethodManager imm;
	private int user_id ;
	private boolean isConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login1);
		initView();

	}

	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("提示");
		dialog.setIcon(R.drawable.iconpipi);
		dialog.setMessage("没有网络,请检查网络连接...");
		dialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setButton2("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});
		dialog.show();
	}

	private void initView() {
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);

		error_tip = (TextView) findViewById(R.id.error_tip);

		username = (EditText) findViewById(R.id.username);
		username.addTextChangedListener(textWatcher);
		String name = SPUtils.get(Activity_Login.this, "username", "")
				.toString();
		username.setText(name);

		password = (EditText) findViewById(R.id.password);
		password.addTextChangedListener(textWatcher);

		password_tip = (TextView) findViewById(R.id.password_tip);
		password_tip.setOnClickListener(this);
		login_layout = (RelativeLayout) findViewById(R.id.login_layout);
		login_tip = (TextView) findViewById(R.id.login_tip);

		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(this);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public void onClick(View v) {
		// Connectivity is read again on every click, so each button acts on the current connection
		// rather than the state at creation.
		isConnected = NetWorkStateReceiver.isNetConnected();
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.login_btn:
			if (!isConnected) {
				showDialog();
			} else {
				login();
			}
			break;
		case R.id.register_btn:
			if (!isConnected) {
				showDialog();
			} else {
				jumpOtherActivity(Activity_Register.class);
			}
			break;
		case R.id.password_tip:
			if (!isConnected) {
				showDialog();
			} else {
				jumpOtherActivity(Activit_ResetPassword.class);
			}
			break;
		}
	}

	private void login() {
		username_text = username.getText().toString().trim();
		password_text = password.getText().toString().trim();
		if (username_text.isEmpty()) {
			username_error = true;
			error_tip.setVisibility(View.VISIBLE);
			error_tip.setText("用户名不能为空!");
		} else if (password_text.isEmpty()) {
			password_error = true;
			error_tip.setVisibility(View.VISIBLE);
			error_tip.setText("密码不能为空!");
		} else {
			// login_psd = MD5(password + PSD_KEY), and sign = MD5(username + login_psd + PP_KEY)
			// ties the name and hash together. Only the username is percent-encoded into the URL.
			String login_psd = MD5.GetMD5Code(password_text + Const.PSD_KEY);
			String sign = MD5.GetMD5Code(username_text + login_psd
					+ Const.PP_KEY);
			String url = PipiPlayerConstant.BASE_URL
					+ "/login.action?login_user=" + Uri.encode(username_text)
					+ "&login_psd=" + login_psd + "&sign=" + sign;
			// A new handler is made for each attempt. The button stays disabled until
			// handleMessage re-enables it, so a second request cannot start while one is pending.
			handler = new TaskHandler();
			new LoginTask(handler,3).execute(url);
			login_btn.setEnabled(false);
		}
	}

	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only one flag is consulted: while username_error is set, the password branch is
			// skipped even if password_error is also set.
			if (username_error) {
				if (username.getText().toString().length() > 0) {
					error_tip.setText("");
					error_tip.setVisibility(View.GONE);
				}
			} else if (password_error) {
				if (password.getText().toString().length() > 0) {
					error_tip.setText("");
					error_tip.setVisibility(View.GONE);
				}
			}
		}
	};

	private void jumpOtherActivity(Class cls) {
		Intent intent = new Intent(Activity_Login.this, cls);
		startActivity(intent);
	}

	/**
	 * Receives the LoginTask reply on the main thread and turns the errcode into a message and, on
	 * success, the stored login state.
	 */
	class TaskHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String msg = null;
			String result = (String) message.obj;
			// If result is null, str stays two nulls, so code stays empty. Otherwise
			// "[{\"errcode\":\"42\"}]%#c=1" splits into the JSON "[{\"errcode\":\"42\"}]" and the
			// cookie "c=1".
			String[] str = new String[2];
			if (result != null) {
				str = result.split("%#");
			}
			String code = "";
			try {
				if (str[0] != null) {
					code = new JSONArray(str[0]).getJSONObject(0)
							.getString("errcode");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			switch (message.what) {
			// Only what == 3 is handled, matching the type passed to LoginTask in login().
			case 3:
				switch (code) {
				case "0":
					msg = "用户名密码为空";
					break;
				case "2":
					msg = "用户名或密码错误";
					break;
				case "3":
					msg = "请求错误";
					break;
				case "4":
					msg = "账号未激活";
					break;
				case "5":
					msg = "验签失败";
					break;
				default:
					// Any other non-empty errcode is taken as the user id: "42" gives user_id 42
					// and stores cookie "c=1".
					if (result != null && !code.isEmpty()) {
						Fragment_Left.changeLoginTip(true);
						msg = "登录成功";
						user_id = Integer.parseInt(code);
						SPUtils.put(Activity_Login.this, "user_id", user_id);
						SPUtils.put(Activity_Login.this, "username",
									username_text);
						// This stores the same salted hash that was sent as login_psd, not the
						// typed password.
						SPUtils.put(Activity_Login.this, "password",
									MD5.GetMD5Code(password_text + Const.PSD_KEY));
						SPUtils.put(Activity_Login.this, "loginState", true);
						SPUtils.put(Activity_Login.this, "haslogin", true);
						cookiestr = str[1];
						SysncDataUtil.getInstance().uploadLocalRecords();
						SysncDataUtil.getInstance().startSyncData(user_id);
						login_layout.setVisibility(View.GONE);
						login_tip.setVisibility(View.VISIBLE);
						// Hides the soft keyboard before the success tip is shown.
						imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 2000);
					}
					break;
				}
				// Re-enabled after every reply, including success, where the screen closes two
				// seconds later anyway.
				login_btn.setEnabled(true);
				ToastUtil.showMsgLong(msg);
				break;
			}

		}

	}
}
