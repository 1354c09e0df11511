package com.drarevel.android.data.onlinemovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineMovieDataRepositoryTest {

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
    public void onlineMoviePageDataComesFromTheApi() {
        OnlineMovieDataRepository repository = OnlineMovieDataRepository.getInstance(RuntimeEnvironment.getApplication());

        List<ExclusiveVideo> videos = repository.getExclusiveVideos(new Params<>(1001L)).toBlocking().first();
        assertEquals(2, videos.size());
        assertEquals("终极预告", videos.get(0).videoName);
        assertEquals(server + "media/video/50011.mp4", videos.get(0).url);

        PageBase<CommentModel> comments = repository.getCommentList(new Params<>(1001L, 2))
                .toBlocking().first();
        assertEquals(2, comments.getData().size());
        assertEquals("节奏紧凑，结尾的反转很有力量。", comments.getData().get(0).content);
        assertTrue(comments.hasMore());

        // Nothing is bought: the movie is not playable.
        OnlineMovieRepository.VideoCombinationExtP extP = new OnlineMovieRepository.VideoCombinationExtP();
        extP.movieId = 1001;
        assertFalse(repository.getVideoCombination(new Params<>(extP)).toBlocking().first().available);
    }
}
