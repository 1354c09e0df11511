/*
 * Screen for requesting a password reset, where the user types a username and an email. The reset
 * button is enabled only while both fields are non-empty, and a click hands a retrieve-password
 * URL to RegisterUtilTask. The activity gets no result back from that task. Right after sending,
 * it hides the form, shows a tip and closes itself two seconds later.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.asyctask.RegisterUtilTask;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;

public class Activit_ResetPassword extends Activity implements View.OnClickListener {
	private ImageView back_icon;
	private EditText usernameEdit;
	private EditText emailEdit;
	private Button reset_btn;
	private LinearLayout resetpassword_layout;
	private TextView reset_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login5);
		initView();
	}

	private void initView() {
		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(this);
		usernameEdit = (EditText) findViewById(R.id.username);
		usernameEdit.addTextChangedListener(textWatcher);
		emailEdit = (EditText) findViewById(R.id.re_email);
		emailEdit.addTextChangedListener(textWatcher);
		reset_btn = (Button) findViewById(R.id.reset_btn);
		reset_btn.setOnClickListener(this);
		resetpassword_layout = (LinearLayout) findViewById(R.id.resetpassword_layout);
		reset_tip = (TextView) findViewById(R.id.reset_tip);

	}

	private void resetPassword() {
		String username = usernameEdit.getText().toString().trim();
		String sendemail = emailEdit.getText().toString().trim();
		String url = PipiPlayerConstant.BASE_URL
				+ "/retrievepassword.action?username=" + Uri.encode(username)
				+ "&sendemail=" + sendemail;
		// The task runs asynchronously, so the layout switch and the delayed finish below happen
		// at once, whatever the request's outcome.
		new RegisterUtilTask().execute(url);
		resetpassword_layout.setVisibility(View.GONE);
		reset_tip.setVisibility(View.VISIBLE);
		// This Handler is created on the main thread, so the Runnable runs there after 2000 ms and
		// can safely call finish().
		new Handler().postDelayed(new Runnable() {  

			@Override  
			public void run() {          
				finish();      
			}    
		}, 2000);  

	}

	private TextWatcher textWatcher = new TextWatcher() {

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

			// One watcher is attached to both fields, so both are rechecked on every edit of
			// either. Lengths are taken before trimming, so a field holding only spaces still
			// enables the button, while resetPassword() sends it as empty after trim().
			if (usernameEdit.getText().toString().length() > 0
					&& emailEdit.getText().toString().length() > 0) { // enable
				reset_btn.setBackgroundResource(R.color.text_red);
				reset_btn.setEnabled(true);
			} else { // disabled
				reset_btn.setBackgroundResource(R.color.gray);
				reset_btn.setEnabled(false);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			finish();
			break;
		case R.id.reset_btn:
			resetPassword();
			break;
		default:
			break;
		}
	}

}
