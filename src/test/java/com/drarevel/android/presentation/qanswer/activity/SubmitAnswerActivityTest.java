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

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import com.drarevel.android.data.qanswer.QAnswerDataRepository;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.qanswer.model.MovieAskAndAnswer;
import com.drarevel.android.presentation.qanswer.R;
import com.meituan.passport.SignInTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitAnswerActivityTest {

    private static final String EDIT = "meituanmovie://www.meituan.com/movie/answer/edit?movieId=1001";

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
        // Its repository holds the login session of the test before.
        SignInTestSupport.reset(QAnswerDataRepository.class, "instance");
    }

    @After
    public void tearDown() {
        SignInTestSupport.tearDown();
    }

    /** Opens the answer editor's router URI, types the answer and taps submit. */
    private static SubmitAnswerActivity submit(String uri, String answer) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        assertEquals(SubmitAnswerActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SubmitAnswerActivity activity = Robolectric.buildActivity(SubmitAnswerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem submit = shadowOf(activity).getOptionsMenu().findItem(R.id.action_text);
        ((EditText) activity.findViewById(R.id.et_ask_and_answer_editor)).setText(answer);
        assertTrue(submit.isEnabled());
        activity.onOptionsItemSelected(submit);
        return activity;
    }

    /** The movie's question with the given text, as the app reads the movie's questions. */
    private static MovieAskAndAnswer question(String content) {
        for (MovieAskAndAnswer qa : QAnswerDataRepository.getInstance(RuntimeEnvironment.getApplication())
                .getMovieDetailAskAndAnswer(new Params<>(1001L)).toBlocking().first().movieAskAndAnswerList) {
            if (qa.question.content.equals(content)) {
                return qa;
            }
        }
        return null;
    }

    @Test
    public void answerOfSomeoneNotSignedInIsNotTaken() throws Exception {
        SubmitAnswerActivity activity = submit(EDIT + "&questionId=60001&question=片尾有彩蛋吗？", "有，字幕之后还有一段。");
        PhoneHost.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals("提交失败,可能是网络存在异常", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void answerOfASignedInUserIsKeptAndCanBeEdited() throws Exception {
        SignInTestSupport.signIn("13600002222");
        SubmitAnswerActivity answered = submit(EDIT + "&questionId=60002&question=适合带孩子看吗？", "适合，十岁以上的孩子能看懂。");
        assertTrue(PhoneHost.idleUntil(answered::isFinishing, 20000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("适合，十岁以上的孩子能看懂。", question("适合带孩子看吗？").answer.content);
        // Under the name of the one signed in (a number new to the server signs up).
        assertEquals("影迷2222", question("适合带孩子看吗？").answer.user.getNickName());

        // The screen it goes on to names the new answer; editing that answer replaces its text.
        String answerId = Uri.parse(shadowOf(answered).getNextStartedActivity().getDataString()).getQueryParameter("answerId");
        SubmitAnswerActivity edited = submit(EDIT + "&questionId=60002&answerId=" + answerId
                + "&answer=适合，十岁以上的孩子能看懂。", "适合，有几段夜戏可能吓到小孩。");
        assertTrue(PhoneHost.idleUntil(edited::isFinishing, 20000));
        MovieAskAndAnswer qa = question("适合带孩子看吗？");
        assertEquals("适合，有几段夜戏可能吓到小孩。", qa.answer.content);
        assertEquals(1, qa.question.answerCnt);
    }
}
