/*
 * Fetches an AdViewList for the id passed to execute() and reports the outcome to the caller's
 * Handler. Connectivity is sampled once in the constructor: when offline, doInBackground skips the
 * request and onPostExecute sends 260; otherwise a null result gives 261 and a list is sent with
 * 257.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.AdViewList;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

/** 获取视频底部与广告视频信息
 * @Title: GetAdViewAsyncTask.java
 * @Package cn.brimelor.mobile.pipiplayer.asyctask
 */
public class GetAdViewAsyncTask extends AsyncTask<String, Void, AdViewList> {
	private Handler handler;
	private boolean isNetWork;

	public GetAdViewAsyncTask(Handler handler) {
		super();
		this.handler = handler;
		// The flag is set on the constructing thread and never rechecked, so it reflects
		// connectivity when the task was built, not when it runs.
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(AdViewList result) {
		if (!isNetWork) {
			HandlerUtil.sendMsgToHandler(handler, 260);
			return;
		}
		if (result == null) {
			HandlerUtil.sendMsgToHandler(handler, 261);
		} else {
			HandlerUtil.sendMsgToHandler(handler, 257, result);
		}

	}

	@Override
	protected AdViewList doInBackground(String... params) {
		AdViewList result = null;
		if (isNetWork) {
			// Needs params[0]; for "42" the address is the HTTPS prefix followed by
			// m.videoapp.example/app/42_1.js.
			result = JsonUtil.getAdViewList(
					handler,
					PipiPlayerConstant.HTTPS+"m.videoapp.example/app/"
							+ params[0] + "_1.js");
		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}

}
