/*
 * Runs a search for the text in params[0] through the XML parser and posts the matching MovieInfo
 * list to a Handler. onPostExecute maps offline, null, non-empty and empty results to 260, 261,
 * 257 and 262.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.parser.XMLPullParseUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.ArrayList;

public class Search_Result_AsyncTask extends
		AsyncTask<String, Void, ArrayList<MovieInfo>> {

	private Handler handler;
	private boolean isNetWork;

	public Search_Result_AsyncTask(Handler handler) {
		super();
		this.handler = handler;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<MovieInfo> result) {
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
	protected ArrayList<MovieInfo> doInBackground(String... params) {
		if (isNetWork) {
			try {
				// Any exception here is swallowed and the method falls through to return null, so
				// the failure reaches the handler only as 261.
				return XMLPullParseUtil.getSearhResult(params[0], handler);
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	protected void onCancelled() {
	}

}
