package com.drarevel.android.data.qanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.qanswer.model.MovieDetailAskAndAnswer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class QAnswerDataRepositoryTest {

    private static String server;

    @BeforeClass
    public static void setUp() throws Exception {
        server = ApiServer.start();
    }

    @AfterClass
    public static void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void movieQuestionsWithTheirAnswers() {
        QAnswerDataRepository repository = QAnswerDataRepository.getInstance(RuntimeEnvironment.getApplication());

        MovieDetailAskAndAnswer qa = repository.getMovieDetailAskAndAnswer(new Params<>(1001L)).toBlocking().first();
        assertEquals(2, qa.size);
        assertEquals("片尾有彩蛋吗？", qa.movieAskAndAnswerList.get(0).question.content);
        assertEquals(1, qa.movieAskAndAnswerList.get(0).question.answerCnt);
        assertEquals("有一个，字幕后别急着走。", qa.movieAskAndAnswerList.get(0).answer.content);
        assertNull(qa.movieAskAndAnswerList.get(1).answer);
    }
}
