package cn.brimelor.mobile.pipiplayer.serviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drarevel.android.business.viewinject.ComponentProvider;
import com.drarevel.android.business.viewinject.IComponent;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.meituan.passport.LoginActivity;
import com.trello.rxlifecycle.components.RxActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import java.util.ArrayList;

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
        assertTrue(shownWidth(content, "个问答") > 0);
    }

    @Test
    public void shortCommentBlockShowsTheMovieCommentsAndAddsOne() throws Exception {
        // A detail page stacks its blocks in a scrolling column.
        RxActivity page = Robolectric.buildActivity(RxActivity.class).setup().get();
        LinearLayout column = new LinearLayout(page);
        column.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(page);
        scroll.addView(column);
        page.setContentView(scroll);
        IComponent block = MovieServiceLoader.getService(page, ComponentProvider.class).createMovieDetailShortComment(page);
        Bundle movie = new Bundle();
        movie.putLong("movieId", 1001);
        block.setParam(movie);
        block.bindLifeCycleProvider(new LifeCycleProvider.Adapter(page));
        column.addView(block.createContentView(page, column));
        block.loadData(true);

        PhoneHost.waitForShown(page, "今年看过最好的国产悬疑。", 20000);
        assertTrue(shownWidth(column, "今年看过最好的国产悬疑。") > 0);
        ArrayList<View> add = new ArrayList<>();
        column.findViewsWithText(add, "写讨论", View.FIND_VIEWS_WITH_TEXT);
        PhoneHost.tap(add.get(0));
        // Signed out: the sign-in screen opens.
        assertEquals(LoginActivity.class.getName(), PhoneHost.nextStarted().getComponent().getClassName());
    }

    private static int shownWidth(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? 0 : found.get(0).getWidth();
    }
}
