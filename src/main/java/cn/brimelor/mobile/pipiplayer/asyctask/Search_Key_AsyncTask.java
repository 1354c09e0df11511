/*
 * Requests search suggestions for the text in params[0] and posts the resulting string list to a
 * Handler. The query is URL-encoded as UTF-8 and placed in a suggest URL that asks for up to 20
 * entries. Offline gives 260, a null result or any exception gives 261, a non-empty list 257 and
 * an empty list 262.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.parser.XMLPullParseUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class Search_Key_AsyncTask extends
		AsyncTask<String, Void, ArrayList<String>> {

	private Handler handler;
	private boolean isNetWork;

	public Search_Key_AsyncTask(Handler handler) {
		super();
		this.handler = handler;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<String> result) {
		if (!isNetWork) {
			HandlerUtil.sendMsgToHandler(handler, 260);
			return;
		}
		if (result == null) {
			HandlerUtil.sendMsgToHandler(handler, 261);
		} else if (result.size() != 0) {

			HandlerUtil.sendMsgToHandler(handler, 257, result);
		} else if (result.size() == 0) {

			HandlerUtil.sendMsgToHandler(handler, 262);
		}

	}

	@Override
	protected ArrayList<String> doInBackground(String... params) {
		ArrayList<String> result = null;
		if (isNetWork) {
			try {
				// URL-encoding turns a query such as "a b" into "a+b", so spaces and non-ASCII
				// text do not break the query string.
				result = XMLPullParseUtil.getEditSearchData(
						PipiPlayerConstant.HTTPS
								+ "ms.videoapp.example/suggest?q="
								+ URLEncoder.encode(params[0], "utf-8")
								+ "&type=1&num=20", handler);
			} catch (Exception e) {
				// After an exception, result stays null, which onPostExecute reports as 261.
				e.printStackTrace();
			}

		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}

}
