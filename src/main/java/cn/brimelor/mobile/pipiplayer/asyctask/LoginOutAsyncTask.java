package cn.brimelor.mobile.pipiplayer.asyctask;

import android.os.AsyncTask;

import cn.brimelor.mobile.pipiplayer.parser.JsonGet;

/**
 * Sends a request to the URL in params[0] on a worker thread and discards the response, passing no
 * Handler.
 */
public class LoginOutAsyncTask extends AsyncTask<String, Void, Void> {

	@Override
	protected Void doInBackground(String... params) {
		JsonGet.readJsonFromUrl(params[0], null);
		return null;
	}

}
