/*
 * Page for a logged-in user, showing the name passed under the "username" extra, a circular head
 * icon and a logout button. Confirming the logout dialog clears the login flags and stored
 * password in SPUtils and fires LoginOutAsyncTask at the logout URL. It then flips the left menu's
 * login tip and closes the screen. Tapping the title only closes it.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.asyctask.LoginOutAsyncTask;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.view.CircleImageDrawable;

public class Activity_LoginOut extends Activity implements View.OnClickListener {
	private TextView title;
	private TextView username;
	private Button loginoutbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginout);
		// The launching Intent must carry extras; getExtras() returns null without them, and this
		// call would then throw.
		String name = getIntent().getExtras().getString("username");
		title = (TextView) findViewById(R.id.title);
		username = (TextView) findViewById(R.id.username);
		username.setText(name);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		ImageView iv = (ImageView) findViewById(R.id.headicon);
		iv.setImageDrawable(new CircleImageDrawable(bitmap));
		title.setOnClickListener(this);
		loginoutbtn = (Button) findViewById(R.id.loginout_btn);
		loginoutbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title:
			finish();
			break;
		case R.id.loginout_btn:
			loginOut();
			break;
		}
	}

	private void loginOut() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setTitle("提示");
		dialog.setIcon(R.drawable.iconpipi);
		dialog.setMessage("是否退出登录?");
		dialog.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setButton2("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The "username" and "user_id" keys are left in place, so the login screen can
				// still pre-fill the name next time.
				SPUtils.put(Activity_LoginOut.this, "loginState", false);
				SPUtils.put(Activity_LoginOut.this, "password", "");
				SPUtils.put(Activity_LoginOut.this, "haslogin", false);
				String url = PipiPlayerConstant.BASE_URL + "/logout.action";
				// The request is not awaited; the menu update and finish() run immediately,
				// whatever the server answers.
				new LoginOutAsyncTask().execute(url);
				Fragment_Left.changeLoginTip(false);
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
}
