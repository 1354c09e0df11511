package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.os.Bundle;
import android.view.ViewGroup;

import com.drarevel.android.business.viewinject.ComponentProvider;
import com.drarevel.android.business.viewinject.IComponent;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.trello.rxlifecycle.components.RxActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DrarevelComponentProviderTest {

    // Before the application is created: the app maps its hosts to the server when it starts.
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    @Test
    public void qAnswerBlockShowsTheMovieAnswers() throws Exception {
        // A movie detail page hosting the block, as the README describes.
        RxActivity page = Robolectric.buildActivity(RxActivity.class).setup().get();
        ComponentProvider provider = MovieServiceLoader.getService(page, ComponentProvider.class);
        IComponent block = provider.createMovieDetailQAnswer(page);
        Bundle movie = new Bundle();
        movie.putLong("movieId", 1001);
        movie.putString("movieName", "长夜将明");
        block.setParam(movie);
        block.bindLifeCycleProvider(new LifeCycleProvider.Adapter(page));
        ViewGroup content = page.findViewById(android.R.id.content);
        content.addView(block.createContentView(page, content));
        block.loadData(true);

        PhoneHost.waitForShown(page, "有一个，字幕后别急着走。", 20000);
    }
}
