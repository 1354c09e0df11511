package cn.brimelor.mobile.pipiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.beans.PushWebBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.ui.Activity_Webview;
import cn.brimelor.mobile.pipiplayer.view.ApkUpdateDialog;

import com.igexin.sdk.PushManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GetuiPushReceiverTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void pushedLinkIsNotifiedStoredAndOpensTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen is not open (an earlier test may have left its flag set).
        MainActivity.isRunning = false;
        // A message without a push style is dropped.
        PushManager.getInstance().deliverMessage(app, PipiPlayerConstant.GETUI_APP_ID,
                "{\"message_id\":\"m200\",\"title\":\"x\"}".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, DBHelperDao.getDBHelperDaoInstace().getMsgstate("m200"));

        String payload = "{\"push_style\":\"3\",\"message_id\":\"m100\",\"title\":\"新片上线\","
                + "\"message_desc\":\"快来看\",\"ac_url\":\"" + PipiPlayerConstant.BASE_URL + "/news.html\"}";
        PushManager.getInstance().deliverMessage(app, PipiPlayerConstant.GETUI_APP_ID, payload.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("新片上线", shadowOf(notifications.get(0)).getContentTitle());
        assertEquals(0, DBHelperDao.getDBHelperDaoInstace().getMsgstate("m100"));

        notifications.get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Webview.class.getName(), started.getComponent().getClassName());
        PushWebBean bean = started.getParcelableExtra("pushbean");
        assertEquals("m100", bean.getMessage_id());
        assertTrue(started.getBooleanExtra("opennewpage", false));
    }

    @Test
    public void upgradePushChecksTheVersionAndUpdateDownloadsTheNewPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"push_style\":\"3\",\"bugpro\":1,\"message_id\":\"m300\",\"title\":\"新版本\","
                + "\"message_desc\":\"快来更新\",\"ac_url\":\"" + PipiPlayerConstant.BASE_URL + "/news.html\"}";
        PushManager.getInstance().deliverMessage(app, PipiPlayerConstant.GETUI_APP_ID, payload.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();

        // The click runs the update check; the server's newer version shows the update dialog.
        assertTrue(PhoneHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ApkUpdateDialog, 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView update = dialog.findViewById(R.id.rightbtn);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertEquals(1, queued.getCount());
        queued.moveToFirst();
        assertEquals("https://download.videoapp.example/pipiplayer-3.1.0.apk",
                queued.getString(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_URI)));
        assertFalse(dialog.isShowing());
    }
}
