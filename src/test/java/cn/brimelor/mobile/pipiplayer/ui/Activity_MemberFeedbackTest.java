package cn.brimelor.mobile.pipiplayer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class Activity_MemberFeedbackTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void feedbackWithAValidContactIsSent() throws Exception {
        Activity_MemberFeedback activity = Robolectric.buildActivity(Activity_MemberFeedback.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid);
        assertTrue(PhoneHost.idleUntil(() -> grid.getAdapter() != null, 10000));
        assertEquals("会员问题", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item)).getText().toString());

        EditText content = activity.findViewById(R.id.content);
        EditText contact = activity.findViewById(R.id.contact);
        PhoneHost.type(content, "播放到一半没有声音");
        PhoneHost.type(contact, "abc");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入有效的联系方式", contact.getError().toString());
        assertFalse(activity.findViewById(R.id.submit).isEnabled());

        PhoneHost.type(contact, "13800138000");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        assertTrue(PhoneHost.idleUntil(() -> "反馈成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The screen closes a moment after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
