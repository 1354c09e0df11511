package com.drarevel.android.data.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.drarevel.android.common.model.Movie;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.MovieCommentList;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.net.netutils.exception.ServerLogicException;
import com.drarevel.android.net.utils.TokenFailTransitActivity;
import com.sankuai.meituan.retrofit2.exception.ConversionException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShortCommentDataRepositoryTest {

    @BeforeClass
    public static void setUp() throws Exception {
        ApiServer.start();
    }

    @AfterClass
    public static void tearDown() {
        ApiServer.stop();
        System.clearProperty(ApiServer.PROPERTY);
    }

    @Test
    public void movieCommentsAndDetailComeFromTheApi() {
        ShortCommentDataRepository repository = ShortCommentDataRepository.getInstance(RuntimeEnvironment.getApplication());

        ShortCommentRepository.MovieCommentsExtp extp = new ShortCommentRepository.MovieCommentsExtp();
        extp.movieId = 1001;
        // The repository asks for pages of 15 whatever the page params say: one page holds all three.
        MovieCommentList list = repository.getMovieCommentList(new Params<>(Origin.ForceNetWork, extp, new PageParams(2)))
                .toBlocking().first();
        assertEquals(3, list.total);
        assertEquals(3, list.comments.size());
        assertEquals("今年看过最好的国产悬疑。", list.comments.get(0).content);
        assertEquals(2, list.hotComments.size());
        assertFalse(list.hasMore());

        Movie movie = repository.getMovieDetail(new Params<>(1001L)).toBlocking().first();
        assertEquals("长夜将明", movie.getNm());
    }

    /** Writing while signed out: the server refuses the token and the app asks the user to sign in again. */
    @Test
    public void signedOutCommentIsRefusedAndLeadsToSignIn() {
        Application app = RuntimeEnvironment.getApplication();
        ShortCommentDataRepository repository = ShortCommentDataRepository.getInstance(app);
        // The comment page reads the movie first; its error handling is then listening.
        repository.getMovieDetail(new Params<>(1001L)).toBlocking().first();
        ShortCommentRepository.AddShortCommentExtP extp = new ShortCommentRepository.AddShortCommentExtP();
        extp.movieId = 1001;
        extp.content = "很好看的电影，推荐";
        extp.score = 8;

        Throwable error = null;
        try {
            repository.addShortComment(new Params<>(extp)).toBlocking().first();
        } catch (RuntimeException e) {
            error = e.getCause() != null ? e.getCause() : e;
        }
        assertTrue(String.valueOf(error), error instanceof ConversionException);
        assertEquals(401, ((ServerLogicException) error.getCause()).code);

        for (int i = 0; i < 50 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TokenFailTransitActivity.class.getName(), started.getComponent().getClassName());
    }
}
