package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.ApiServer;
import stubserver.routes.MemberRoute;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberAccountManagerTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start();
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    @Test
    public void showsTheBoundMobileAndLoginRecordsAndOpensThePasswordChange() throws Exception {
        // A new account that signed in once, as the sign-in screens do.
        post("register/get_sms_code", "mobile=13500135000");
        post("register/validate_sms_code", "mobile=13500135000&sms_code=" + MemberRoute.sentCode("13500135000"));
        post("register/mobile", "mobile=13500135000&password=acct1234&username=acct");
        post("login", "identifier=13500135000&password=acct1234&source=4");

        Activity_MemberAccountManager activity = Robolectric.buildActivity(Activity_MemberAccountManager.class).setup().get();
        ListView records = activity.findViewById(R.id.loginlist);
        for (int i = 0; i < 200 && records.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, records.getAdapter().getCount());
        ListView account = activity.findViewById(R.id.account_list);
        TextView bind = account.getAdapter().getView(1, null, account).findViewById(android.R.id.text2);
        assertEquals("135****5000", bind.getText().toString());

        // With a bound mobile, the password row leads to the password change.
        account.performItemClick(null, 2, 2);
        assertEquals(Activity_MemberChangePwd.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
