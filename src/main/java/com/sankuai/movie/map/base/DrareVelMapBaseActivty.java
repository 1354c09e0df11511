package com.sankuai.movie.map.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the map screens: shows and hides a progress dialog while a search runs.
 */
public class DrareVelMapBaseActivty extends AppCompatActivity {
	private ProgressDialog progressDialog;

	protected void showProgress(CharSequence message, DialogInterface.OnCancelListener onCancelListener) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(onCancelListener != null);
		progressDialog.setOnCancelListener(onCancelListener);
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	protected void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
