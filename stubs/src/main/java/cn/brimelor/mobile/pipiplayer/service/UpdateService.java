// Stand-in for the app's update service (cn.brimelor.mobile.pipiplayer.service.UpdateService), a package
// of which no file is at hand: it hands the new version's package URL (extra "DownloadAPK", its "url")
// to the system download manager.
package cn.brimelor.mobile.pipiplayer.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.Serializable;
import java.lang.reflect.Method;

public class UpdateService extends IntentService {

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Serializable apk = intent == null ? null : intent.getSerializableExtra("DownloadAPK");
        if (apk == null) {
            return;
        }
        try {
            Method getUrl = apk.getClass().getMethod("getUrl");
            String url = (String) getUrl.invoke(apk);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "pipiplayer.apk");
            ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
