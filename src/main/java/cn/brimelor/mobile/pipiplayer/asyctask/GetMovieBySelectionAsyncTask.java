/*
 * Requests a filtered movie list built from the SelectionInfo given at construction and reports it
 * to a Handler. The execute() parameters are not read; the selection object alone drives the XML
 * query, and onPostExecute maps offline, null, non-empty and empty results to 260, 261, 257 and
 * 262.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.beans.SelectionInfo;
import cn.brimelor.mobile.pipiplayer.parser.XMLPullParseUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.List;

public class GetMovieBySelectionAsyncTask extends
		AsyncTask<String, Void, List<MovieInfo>> {

	private Handler handler;
	private SelectionInfo info;
	private boolean isNetWork;

	public GetMovieBySelectionAsyncTask(Handler handler, SelectionInfo info) {
		super();
		this.handler = handler;
		this.info = info;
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
			// Only a list with at least one entry is delivered; an empty one falls through to 262,
			// so the receiver never gets an empty list with 257.
			HandlerUtil.sendMsgToHandler(handler, 257, result);
		} else if (result.size() == 0) {
			HandlerUtil.sendMsgToHandler(handler, 262);
		}
	}

	@Override
	protected List<MovieInfo> doInBackground(String... params) {
		if (isNetWork) {
			return XMLPullParseUtil.getClassifyData(info, handler);
		}
		return null;
	}

	@Override
	protected void onCancelled() {
	}

}
