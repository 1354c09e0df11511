/*
 * Sends three string parameters to the JSON query helper together with the Handler, and returns
 * its response string. onPostExecute only calls the base class, so any reporting back depends on
 * the Handler given to the helper.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.parser.JsonGet;

/**
 * @Title: UploadDataTask.java
 * @Package cn.brimelor.mobile.pipiplayer.asyctask
 * @Description: 上传登录后相关的数据
 */

public class UploadDataTask extends AsyncTask<String, Void, String> {

	private Handler handler;

	public UploadDataTask(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// execute() must be given at least three strings, in the order the helper expects them.
		return JsonGet.readQueryJson(params[0], params[1], handler, params[2]);

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
