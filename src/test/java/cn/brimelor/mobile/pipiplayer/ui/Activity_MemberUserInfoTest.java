package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.DatePicker;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.util.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberUserInfoTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    @Test
    public void aCameraPhotoIsUploadedAndServedAsTheAvatar() throws Exception {
        PhoneHost.signInOnServer("13800138000", "pipi2024");
        // The cache folder the old start screen makes.
        FileUtils.makeAppCacheDir();

        Activity_MemberUserInfo activity = Robolectric.buildActivity(Activity_MemberUserInfo.class).setup().get();
        activity.findViewById(R.id.usericon).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // The camera writes its shot, the cropper cuts it in place.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] photo = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 0x0d, 0x0a, 0x2d, 0x2d, (byte) 0x80, (byte) 0xff, (byte) 0xd9};
        Files.write(shot.toPath(), photo);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);

        // Uploaded, the phone's copy is dropped; the server serves it where the member centre loads it.
        assertTrue(PhoneHost.idleUntil(() -> !shot.exists(), 10000));
        HttpURLConnection icon = (HttpURLConnection) new URL(server + "pipi/icon/small/10001.jpg").openConnection();
        assertArrayEquals(photo, icon.getInputStream().readAllBytes());
    }

    @Test
    public void anAvatarUploadThatCannotReachTheServerIsReported() throws Exception {
        FileUtils.makeAppCacheDir();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), Activity_MemberImageDetial.class)
                .putExtra("params1", server + "pipi/icon/big/10001.jpg");
        Activity_MemberImageDetial activity = Robolectric.buildActivity(Activity_MemberImageDetial.class, open).setup().get();
        // The title bar's right button, then the camera.
        ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(2).performClick();
        sendsAPhotoWhileOffline(activity);
    }

    @Test
    public void aProfilePhotoThatCannotReachTheServerIsReported() throws Exception {
        FileUtils.makeAppCacheDir();
        Activity_MemberUserInfo activity = Robolectric.buildActivity(Activity_MemberUserInfo.class).setup().get();
        activity.findViewById(R.id.usericon).performClick();
        sendsAPhotoWhileOffline(activity);
    }

    /** Picks the camera in the shown dialog, and the phone is offline when the cropped photo is sent. */
    private static void sendsAPhotoWhileOffline(Activity activity) throws Exception {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        ApiServer.stop();
        try {
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
            assertTrue(PhoneHost.idleUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            ApiServer.start();
        }
    }

    @Test
    public void eachScreenTakesTheBirthdayPickedInItsOwnDialog() throws Exception {
        PhoneHost.signInOnServer("13800138000", "pipi2024");
        Activity_MemberUserInfo first = Robolectric.buildActivity(Activity_MemberUserInfo.class).setup().get();
        Activity_MemberUserInfo second = Robolectric.buildActivity(Activity_MemberUserInfo.class).setup().get();
        PhoneHost.waitForShown(first, "pipi_fan", 10000);
        first.findViewById(R.id.birthdaylayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second screen builds its own date dialog after the first.
        second.findViewById(R.id.birthdaylayout).performClick();

        ((DatePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).updateDate(1995, 5, 18);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PhoneHost.waitForShown(first, "1995-06-18", 10000);
    }
}
