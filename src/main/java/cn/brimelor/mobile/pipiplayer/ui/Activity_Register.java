/*
 * Drives a sign-up screen where three text fields and an agreement checkbox gate a submit button,
 * and pressing it starts a two-step network exchange. The first request asks the server whether
 * the trimmed user name is free. Its reply, parsed in RegisterHandler, either toasts an error or
 * fires a second request carrying the hashed password and the email. The second reply is read by
 * the same handler class and either toasts a failure or swaps the form for a success tip, closing
 * the screen two seconds later. The isEmpty and isChecked flags are shared by the text watcher and
 * the click handler, so either one can set the button state.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.asyctask.RegisterUtilTask;
import cn.brimelor.mobile.pipiplayer.beans.Const;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.htmlutils.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Register extends Activity implements View.OnClickListener {
	private ImageView back_icon;
	private LinearLayout select_layout;
	private CheckBox checkbox;
	private Button checkemail;
	private EditText usernameEdit;
	private EditText emailEdit;
	private EditText passwordEdit;
	private ProgressDialog dialog;
	private RelativeLayout register_layout;
	private TextView success_tip;
	/**
	 * Mirrors the agreement checkbox and is flipped only in onClick.
	 */
	private boolean isChecked = false;
	/**
	 * Stays true until all three fields hold at least one character; it is kept up to date by
	 * textWatcher.
	 */
	private boolean isEmpty = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		initView();
	}

	private void initView() {
		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(this);
		select_layout = (LinearLayout) findViewById(R.id.select_layout);
		select_layout.setOnClickListener(this);
		register_layout = (RelativeLayout) findViewById(R.id.register_layout);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		checkbox.setOnClickListener(this);
		checkemail = (Button) findViewById(R.id.checkemail);
		checkemail.setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.username);
		// The same watcher is attached to all three fields, so an edit in any one of them
		// re-checks all three.
		usernameEdit.addTextChangedListener(textWatcher);
		emailEdit = (EditText) findViewById(R.id.email);
		emailEdit.addTextChangedListener(textWatcher);
		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.addTextChangedListener(textWatcher);
		success_tip = (TextView) findViewById(R.id.success_tip);
		// A single dialog is reused, shown only once the register request starts.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在注册中...");
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the raw-value fallback is not
	 * reached in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.select_layout:
		// Both the row and the box toggle the flag, and setChecked forces the box to match it. The
		// button is enabled only when all fields are filled and the flag is true.
		case R.id.checkbox:
			isChecked = !isChecked;
			checkbox.setChecked(isChecked);
			if (isEmpty || !isChecked) {
				checkemail.setEnabled(false);
				checkemail.setBackgroundResource(R.color.gray);
			} else {
				checkemail.setEnabled(true);
				checkemail.setBackgroundResource(R.color.text_red);
			}
			break;

		case R.id.checkemail:
			// First check whether the user name is still available
			String login_user = usernameEdit.getText().toString().trim();
			// The sign is the MD5 of the trimmed name followed by PP_KEY, sent alongside the name.
			String sign = MD5.GetMD5Code(login_user + Const.PP_KEY);
			String url = PipiPlayerConstant.BASE_URL + "/existname.action?"
					+ "login_user=" + encodeParam(login_user) + "&sign=" + sign;
			// The number tags the request, and handleMessage treats what == 1 as the name-check
			// reply.
			RegisterUtilTask task = new RegisterUtilTask(new RegisterHandler(),
					1);
			task.execute(url);
		default:
			break;
		}
	}

	private class RegisterHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			String result = (String) message.obj;
			String code = "";
			try {
				// The reply must be a JSON array whose first object has a string errcode; for
				// example, [{"errcode":"0"}] yields code "0". On a parse failure the dialog is
				// dismissed and nothing is shown.
				JSONArray array = new JSONArray(result);
				JSONObject obj = array.getJSONObject(0);
				code = obj.getString("errcode");
			} catch (JSONException e) {
				e.printStackTrace();
				dialog.dismiss();
				return;
			}
			if (message.what == 1) {
				switch (code) {
				case "1":
					Toast.makeText(Activity_Register.this, "该用户名已被占用",
							Toast.LENGTH_LONG).show();
					break;
				case "2":
					Toast.makeText(Activity_Register.this, "用户名为空",
							Toast.LENGTH_LONG).show();
					break;
				case "3":
					Toast.makeText(Activity_Register.this, "验证失败",
							Toast.LENGTH_LONG).show();
					break;
				// Code "0" means the name is free, so the register request is built from the
				// current field values.
				case "0":
					String username = usernameEdit.getText().toString().trim();
					String password_text = passwordEdit.getText().toString()
							.trim();
					String re_email = emailEdit.getText().toString().trim();
					// The password is hashed with PSD_KEY before sending, and the sign covers the
					// name plus that hash plus PP_KEY.
					String password = MD5.GetMD5Code(password_text
							+ Const.PSD_KEY);
					String sign = MD5.GetMD5Code(username + password
							+ Const.PP_KEY);
					String url = PipiPlayerConstant.BASE_URL
							+ "/register.action?" + "username=" + encodeParam(username)
							+ "&password=" + password + "&re_email="
							+ re_email + "&sign=" + sign;
					RegisterUtilTask task = new RegisterUtilTask(
							new RegisterHandler(), 2);
					task.execute(url);
					// The dialog appears only here and is dismissed when the what == 2 reply
					// arrives or parsing fails.
					dialog.show();
					break;

				default:
					break;
				}

			}
			// Handles the reply to the register request started in the "0" branch above.
			if (message.what == 2) {
				dialog.dismiss();
				switch (code) {
				case "0":
					Toast.makeText(Activity_Register.this, "用户名或密码为空",
							Toast.LENGTH_LONG).show();
					break;
				case "2":
					Toast.makeText(Activity_Register.this, "用户名已存在",
							Toast.LENGTH_LONG).show();
					break;
				case "3":
					Toast.makeText(Activity_Register.this, "注册失败",
							Toast.LENGTH_LONG).show();
					break;
				case "4":
					Toast.makeText(Activity_Register.this, "请求错误",
							Toast.LENGTH_LONG).show();
					break;
				case "5":
					Toast.makeText(Activity_Register.this, "邮箱为空",
							Toast.LENGTH_LONG).show();
					break;
				case "6":
					Toast.makeText(Activity_Register.this, "验证失败",
							Toast.LENGTH_LONG).show();
					break;

				// Any code not listed, such as "1", counts as success as long as the raw reply is
				// non-empty.
				default:
					if (!result.isEmpty()) {
						dialog.dismiss();
						register_layout.setVisibility(View.GONE);
						success_tip.setVisibility(View.VISIBLE);
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								finish();
							}
						};
						// The 2000 ms delay keeps the success tip visible before the activity
						// finishes.
						handler.postDelayed(runnable, 2000);
						
					}
					break;
				}
			}
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			String usernameStr = usernameEdit.getText().toString();
			String emailStr = emailEdit.getText().toString();
			String passworStr = passwordEdit.getText().toString();

			// Lengths are checked untrimmed, so a field holding only a space counts as filled even
			// though the requests trim it.
			if (usernameStr.length() > 0 && emailStr.length() > 0
					&& passworStr.length() > 0) {
				isEmpty = false;
				// Filling the fields enables the button only when the box is on; otherwise the
				// button keeps its disabled state.
				if (isChecked) {
					checkemail.setEnabled(true);
					checkemail.setBackgroundResource(R.color.text_red);
				}
			} else {
				isEmpty = true;
				checkemail.setEnabled(false);
				checkemail.setBackgroundResource(R.color.gray);
			}

		}
	};

}
