package com.drarevel.android.presentation.littlevideo.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.home.MYVideoListFragment;
import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;
import com.drarevel.android.videoplayer.PlayerView;
import com.meituan.passport.SignInTestSupport;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LittleVideoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.call();
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = recycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the first video of the little video list; returns the little video page it opens. */
    private static LittleVideoActivity openFirstVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        MYVideoListFragment list = new MYVideoListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        final RecyclerView rc = recycler(list.getView());
        assertTrue(waitFor(() -> rc.getAdapter() != null && rc.getAdapter().getItemCount() > 0));
        rc.measure(0, 0);
        rc.layout(0, 0, 1080, 1920);
        View first = rc.getLayoutManager().findViewByPosition(0);
        first.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LittleVideoActivity.class.getName(), intent.getComponent().getClassName());

        return Robolectric.buildActivity(LittleVideoActivity.class, intent).setup().get();
    }

    @Test
    public void aVideoOfTheListOpensInTheLittleVideoPlayer() throws Exception {
        LittleVideoActivity activity = openFirstVideo();
        final RecyclerView videos = (RecyclerView) activity.findViewById(R.id.movie_littlevideo_rc);
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        final PlayerView player = (PlayerView) videos.getChildAt(0).findViewById(R.id.little_video_player);
        assertNotNull(player);
        assertTrue(waitFor(() -> player.getPlayerProxy().isPlaying()));
    }

    @Test
    public void theCommentEntryOpensTheCommentsWhichCloseAgain() throws Exception {
        LittleVideoActivity activity = openFirstVideo();
        final RecyclerView videos = (RecyclerView) activity.findViewById(R.id.movie_littlevideo_rc);
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        PhoneHost.layOut(activity);
        View entry = videos.getChildAt(0).findViewById(R.id.comment_ll);
        assertTrue(entry.isShown() && entry.getWidth() > 0 && entry.getHeight() > 0);
        PhoneHost.tap(entry);
        final DialogFragment comments = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LittleVideoCommentDialog.TAG);
        assertTrue(waitFor(() -> comments.getDialog() != null && comments.getDialog().isShowing()));
        View close = comments.getDialog().findViewById(R.id.close);
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
        // The header reads dark on the dialog's light sheet.
        int color = ((TextView) close).getCurrentTextColor();
        assertTrue(Color.red(color) + Color.green(color) + Color.blue(color) < 3 * 128);
        PhoneHost.tap(close);
        assertTrue(waitFor(() -> comments.getDialog() == null || !comments.getDialog().isShowing()));
    }

    @Test
    public void theCommentsListAServedCommentAndShowOneASignedInUserPostsWhenTheyReload() throws Exception {
        SignInTestSupport.setUp();
        // The comments' repository keeps the net service of an earlier test's user center.
        SignInTestSupport.reset(VideoDataRepository.class, "instance");
        SignInTestSupport.signIn("13900000000");
        LittleVideoActivity activity = openFirstVideo();
        View comments = openComments(activity, "同感，配乐一响就起鸡皮疙瘩。");
        View row = row(comments, "同感，配乐一响就起鸡皮疙瘩。");
        for (int id : new int[]{R.id.layout_post_like, R.id.tv_post_reply}) {
            View control = row.findViewById(id);
            assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }
        PhoneHost.type((EditText) comments.findViewById(R.id.reply_edit), "预告看了三遍");
        PhoneHost.tap(comments.findViewById(R.id.reply_submit));
        assertTrue(waitFor(() -> row(comments, "预告看了三遍") != null));
        PhoneHost.tap(comments.findViewById(R.id.close));
        assertNotNull(row(openComments(activity, "预告看了三遍"), "预告看了三遍"));
    }

    @Test
    public void aSignedInLikeAndItsCancelShowTheirCountAndIcon() throws Exception {
        SignInTestSupport.setUp();
        SignInTestSupport.signIn("13900000000");
        LittleVideoActivity activity = openFirstVideo();
        final RecyclerView videos = (RecyclerView) activity.findViewById(R.id.movie_littlevideo_rc);
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        View item = videos.getChildAt(0);
        // The video's details are in once its movie card shows.
        assertTrue(waitFor(() -> item.findViewById(R.id.movie_info).getVisibility() == View.VISIBLE));
        TextView count = (TextView) item.findViewById(R.id.liked_num);
        ImageView icon = (ImageView) item.findViewById(R.id.like_img);
        String before = count.getText().toString();
        PhoneHost.layOut(activity);
        PhoneHost.tap(item.findViewById(R.id.like_ll));
        assertTrue(waitFor(() -> count.getText().toString().equals(String.valueOf(Integer.parseInt(before) + 1))));
        assertEquals(R.drawable.drarevel_littlevideo_liked, shadowOf(icon.getDrawable()).getCreatedFromResId());
        PhoneHost.tap(item.findViewById(R.id.like_ll));
        assertTrue(waitFor(() -> count.getText().toString().equals(before)));
        assertEquals(R.drawable.drarevel_littlevideo_like, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theReportEntryReportsTheShownVideo() throws Exception {
        LittleVideoActivity activity = openFirstVideo();
        final RecyclerView videos = (RecyclerView) activity.findViewById(R.id.movie_littlevideo_rc);
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        final PlayerView player = (PlayerView) videos.getChildAt(0).findViewById(R.id.little_video_player);
        assertTrue(waitFor(() -> player.getPlayerProxy().isPlaying()));
        View spam = PhoneHost.layOut(activity).findViewById(R.id.spam);
        assertTrue(spam.isShown() && spam.getWidth() > 0 && spam.getHeight() > 0);
        PhoneHost.tap(spam);
        View report = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (PhoneHost.shownTexts(view).contains("举报")) {
                report = view;
            }
        }
        assertTrue(report.isShown() && report.getWidth() > 0 && report.getHeight() > 0);
        PhoneHost.tap(report);
        PhoneHost.waitForShown(activity, "举报成功", 20000);
    }

    @Test
    public void aCommentPostedAfterDeletingTheOnlyOneShowsAlone() throws Exception {
        SignInTestSupport.setUp();
        SignInTestSupport.reset(VideoDataRepository.class, "instance");
        SignInTestSupport.signIn("13900000000");
        // A link to video 9113 of the little video channel (9); the video has no comments.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanmovie://www.meituan.com/littlevideo?feedchannelid=9&id=9113&videourl="
                + Uri.encode(System.getProperty(ApiServer.PROPERTY) + "media/video/9113?duration=20")));
        LittleVideoActivity activity = Robolectric.buildActivity(LittleVideoActivity.class, link).setup().get();
        View comments = openComments(activity, null);
        PhoneHost.type((EditText) comments.findViewById(R.id.reply_edit), "第一条评论");
        PhoneHost.tap(comments.findViewById(R.id.reply_submit));
        assertTrue(waitFor(() -> row(comments, "第一条评论") != null));

        PhoneHost.tap(row(comments, "第一条评论").findViewById(R.id.comment_delete));
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(com.drarevel.android.common.view.R.id.listview);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> row(comments, "第一条评论") == null));

        PhoneHost.type((EditText) comments.findViewById(R.id.reply_edit), "第二条评论");
        PhoneHost.tap(comments.findViewById(R.id.reply_submit));
        assertTrue(waitFor(() -> row(comments, "第二条评论") != null));
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.movie_littlevideo_rc);
        int shownComments = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View reply = list.getChildAt(i).findViewById(R.id.tv_post_reply);
            if (reply != null && reply.isShown()) {
                shownComments++;
            }
        }
        assertEquals(1, shownComments);
    }

    /**
     * Taps the first video's comment entry; returns the comments dialog's view once its list shows the text
     * (or, for null, once the dialog shows).
     */
    private static View openComments(LittleVideoActivity activity, String text) throws Exception {
        final RecyclerView videos = (RecyclerView) activity.findViewById(R.id.movie_littlevideo_rc);
        assertTrue(waitFor(() -> videos.getChildCount() > 0));
        PhoneHost.layOut(activity);
        PhoneHost.tap(videos.getChildAt(0).findViewById(R.id.comment_ll));
        final DialogFragment comments = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LittleVideoCommentDialog.TAG);
        assertTrue(waitFor(() -> comments.getDialog() != null && comments.getDialog().isShowing()
                && (text == null || row(comments.getDialog().getWindow().getDecorView(), text) != null)));
        return comments.getDialog().getWindow().getDecorView();
    }

    /** The row of the comments list that shows the text, or null. */
    private static View row(View comments, String text) {
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.movie_littlevideo_rc);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PhoneHost.shownTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
