package com.drarevel.android.data.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.models.SimpleMovie;
import com.drarevel.android.domain.trailer.models.TrailerBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TrailerDataRepositoryTest {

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
    public void movieVideosStartWithTheChosenOne() {
        TrailerDataRepository repository = TrailerDataRepository.getInstance(RuntimeEnvironment.getApplication());

        PageBase<TrailerBean> trailers = repository.getMovieTrailers(new Params<>(
                new TrailerRepository.MovieTrailerExtP(1001, 50012, TrailerRepository.MovieTrailerExtP.SUBJECT_MOVIE)))
                .toBlocking().first();
        assertEquals(2, trailers.getData().size());
        assertEquals(50012, trailers.getData().get(0).id);
        assertEquals("角色预告", trailers.getData().get(0).tl);
        assertEquals(server + "media/video/50012.mp4", trailers.getData().get(0).url);
        assertFalse(trailers.hasMore());

        SimpleMovie movie = repository.getRelatedMovie(new Params<>(1001L)).toBlocking().first();
        assertEquals("长夜将明", movie.name);
    }
}
