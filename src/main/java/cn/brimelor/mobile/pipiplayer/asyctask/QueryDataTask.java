/*
 * Runs a query off the main thread. doInBackground hands params[0], the handler and the static
 * login cookie Activity_Login.cookiestr to JsonGet.getQueryData. onPostExecute forwards any
 * non-null result to the handler, tagged with the type given at construction.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.parser.JsonGet;
import cn.brimelor.mobile.pipiplayer.ui.Activity_Login;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

public class QueryDataTask extends AsyncTask<String, Void, String> {
	private Handler handler;
	private int type;

	public QueryDataTask(Handler handler, int type) {
		this.handler = handler;
		this.type = type;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = JsonGet.getQueryData(params[0], handler, Activity_Login.cookiestr);
		return result;
	}

	@Override
	protected void onPostExecute(String s) {
		super.onPostExecute(s);
		if (s != null && handler != null) {
			HandlerUtil.sendMsgToHandler(handler,type,s);
		}
	}
}
