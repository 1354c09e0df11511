package com.drarevel.android.data.onlinemovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
        // The hot comments come in their own list: the plain one holds the others.
        assertEquals(1, comments.getData().size());
        assertEquals("演员都在线，就是中段有点慢。", comments.getData().get(0).content);
        assertFalse(comments.hasMore());

        // Nothing is bought: the movie is not playable.
        OnlineMovieRepository.VideoCombinationExtP extP = new OnlineMovieRepository.VideoCombinationExtP();
        extP.movieId = 1001;
        assertFalse(repository.getVideoCombination(new Params<>(extP)).toBlocking().first().available);
    }
}
