/*
 * Fetches a list of MovieSms entries for the key in params[0] and the index given at construction,
 * then reports to a Handler. The network flag captured in the constructor decides both whether the
 * XML request runs and whether onPostExecute sends 260; otherwise null, non-empty and empty
 * results give 261, 257 and 262.
 */
package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;
import android.os.Handler;

import cn.brimelor.mobile.pipiplayer.beans.MovieSms;
import cn.brimelor.mobile.pipiplayer.parser.XMLPullParseUtil;
import cn.brimelor.mobile.pipiplayer.util.HandlerUtil;

import java.util.ArrayList;

public class GetMovieInfoSmsAsyncTask extends
		AsyncTask<String, Void, ArrayList<MovieSms>> {
	/**
	 * The initial 1 is always replaced by the constructor's index before the task can run.
	 */
	private int currrentIndex = 1;
	private Handler handler;
	private boolean isNetWork;

	public GetMovieInfoSmsAsyncTask(int index, Handler handler) {
		super();
		this.currrentIndex = index;
		this.handler = handler;
		if (HandlerUtil.isConnect()) {
			isNetWork = true;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<MovieSms> result) {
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
	protected ArrayList<MovieSms> doInBackground(String... params) {
		ArrayList<MovieSms> result = null;
		if (isNetWork) {

			result = XMLPullParseUtil.getMovieInfoSms(handler, params[0],
					currrentIndex);

		}
		return result;
	}

}
