package com.drarevel.android.presentation.qanswer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;

import com.drarevel.android.presentation.qanswer.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitAnswerActivityTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void answerOfSomeoneNotSignedInIsNotTaken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The answer editor's router URI, resolved through the manifest.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "meituanmovie://www.meituan.com/movie/answer/edit?movieId=1001&questionId=60001&question=片尾有彩蛋吗？"));
        assertEquals(SubmitAnswerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        SubmitAnswerActivity activity = Robolectric.buildActivity(SubmitAnswerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem submit = shadowOf(activity).getOptionsMenu().findItem(R.id.action_text);
        ((EditText) activity.findViewById(R.id.et_ask_and_answer_editor)).setText("有，字幕之后还有一段。");
        assertTrue(submit.isEnabled());

        activity.onOptionsItemSelected(submit);
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals("提交失败,可能是网络存在异常", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
