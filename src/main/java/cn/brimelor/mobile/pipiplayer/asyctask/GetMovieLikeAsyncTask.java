/*
 * Loads movies related to the key in params[0] through the XML parser and hands them to a Handler.
 * Connectivity is checked once in the constructor; onPostExecute sends 260 when offline, 261 for
 * null, 257 with the list when it has entries and 262 when it is empty.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.parser.XMLPullParseUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.List;

public class GetMovieLikeAsyncTask extends
		AsyncTask<String, Void, List<MovieInfo>> {

	private Handler handler;
	private boolean isNetWork;

	public GetMovieLikeAsyncTask(Handler handler) {
		super();
		this.handler = handler;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(List<MovieInfo> result) {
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
	protected List<MovieInfo> doInBackground(String... params) {
		List<MovieInfo> result = null;
		if (isNetWork) {
			// params[0] must be supplied to execute(), or the array access fails before any
			// request is made.
			result = XMLPullParseUtil.getMovieLike(handler, params[0]);
		}
		return result;
	}

	@Override
	protected void onCancelled() {
	}

}
