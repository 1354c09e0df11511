/*
 * Loads a bound AdView from the server's bindr.js and reports it to a Handler, using the same
 * offline, failure and success codes as the other ad task. Connectivity is checked once at
 * construction and gates both the request and which message onPostExecute sends.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.AdView;
import cn.brimelor.mobile.pipiplayer.parser.JsonUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

/**
 * 获取绑定的广告视图信息
 */
public class GetAdViewBinderAsyncTask extends AsyncTask<String, Void, AdView> {

	private Handler handler;
	private boolean isNetWork;

	public GetAdViewBinderAsyncTask(Handler handler) {
		super();
		this.handler = handler;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(AdView result) {
		if (!isNetWork) {
			HandlerUtil.sendMsgToHandler(handler, 260);
			return;
		}
		// An adview value of "0" is treated like a failed fetch and reported as 261, so only a
		// non-"0" binder reaches the handler with 257.
		if (result == null || result.getAdview().equals("0")) {
			HandlerUtil.sendMsgToHandler(handler, 261);
		} else {
			HandlerUtil.sendMsgToHandler(handler, 257, result);
		}

	}

	@Override
	protected AdView doInBackground(String... params) {
		AdView result = null;

		// No execute() parameters are read; the address is the server's bindr.js.
		if (isNetWork) {
			result = JsonUtil.getAdViewBinder(handler,
					cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant.BASE_ADDRESS + "bindr.js");
		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}
}
