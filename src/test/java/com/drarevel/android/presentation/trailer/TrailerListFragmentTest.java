package com.drarevel.android.presentation.trailer;

import static com.drarevel.android.presentation.trailer.MYTrailerActivityTest.open;
import static com.drarevel.android.presentation.trailer.MYTrailerActivityTest.shownAtEnd;
import static com.drarevel.android.presentation.trailer.MYTrailerActivityTest.waitFor;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.video.PlayerView;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.utils.ActivityUriUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrailerListFragmentTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @Test
    public void aSignedInUserPostsTwoCommentsThatTheVideosCommentsBothList() throws Exception {
        MYTrailerActivity activity = openSignedIn();
        View box = replyBox(activity);
        final HeaderFooterRcview comments = (HeaderFooterRcview) activity.findViewById(R.id.movie_trailer_comment_rc);
        assertTrue(waitFor(() -> total(comments) > 0));
        final int before = total(comments);
        for (String text : new String[]{"配乐太好听了", "结尾也好"}) {
            post(box, comments, text);
        }
        assertTrue(shownAtEnd(comments).containsAll(Arrays.asList("配乐太好听了", "夜猫子")));
        // The header counts the video's comments, the two posted among them.
        assertTrue(waitFor(() -> total(comments) == before + 2));
    }

    @Test
    public void aUsersDeletedCommentIsGoneWhenTheCommentsReload() throws Exception {
        MYTrailerActivity activity = openSignedIn();
        final HeaderFooterRcview comments = (HeaderFooterRcview) activity.findViewById(R.id.movie_trailer_comment_rc);
        View box = replyBox(activity);
        post(box, comments, "这条稍后删掉");
        post(box, comments, "这条留着");

        row(comments, "这条稍后删掉").findViewById(R.id.delete).performClick();
        ListView menu = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
        menu.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shownAtEnd(comments).contains("这条留着") && !shownAtEnd(comments).contains("这条稍后删掉")));
    }

    @Test
    public void aReplyToACommentShowsTheCommentItQuotes() throws Exception {
        MYTrailerActivity activity = openSignedIn();
        View box = replyBox(activity);
        final HeaderFooterRcview comments = (HeaderFooterRcview) activity.findViewById(R.id.movie_trailer_comment_rc);

        firstComment(comments).performClick();
        post(box, comments, "同感，海边最美");
        assertTrue(shownAtEnd(comments).contains("夜航船：海边那场戏拍得真美。"));
    }

    @Test
    public void aTapOnAQuoteRepliesToTheQuotedComment() throws Exception {
        MYTrailerActivity activity = openSignedIn();
        final HeaderFooterRcview comments = (HeaderFooterRcview) activity.findViewById(R.id.movie_trailer_comment_rc);
        View box = replyBox(activity);
        firstComment(comments).performClick();
        post(box, comments, "同感，海边最美");

        // Laid out again on the page's own window (the phone-sized one reads as an open keyboard).
        assertTrue(waitFor(() -> {
            comments.scrollToPosition(comments.getHeaderCount() + comments.getAdapter().getItemCount() - 1);
            return row(comments, "同感，海边最美") != null;
        }));
        row(comments, "同感，海边最美").findViewById(R.id.ref_layout).performClick();
        EditText edit = (EditText) box.findViewById(R.id.reply_edit);
        assertTrue(waitFor(() -> "回复 夜航船:".equals(String.valueOf(edit.getHint()))));
    }

    @Test
    public void aReportOfAnotherUsersCommentIsAnswered() throws Exception {
        MYTrailerActivity activity = openSignedIn();
        View more = firstComment((HeaderFooterRcview) activity.findViewById(R.id.movie_trailer_comment_rc)).findViewById(R.id.delete);
        assertTrue(more.isShown() && more.getWidth() > 0 && more.getHeight() > 0);

        more.performClick();
        ListView menu = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
        assertTrue(waitFor(() -> PhoneHost.shownTexts(menu).contains("举报")));
        menu.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> PhoneHost.shownTexts(activity).contains("感谢您的支持！我们会尽快处理您的举报")));
    }

    @Test
    public void aLikedCommentKeepsItsLikeWhenThePageReloads() throws Exception {
        MYTrailerActivity activity = openSignedIn();
        final HeaderFooterRcview comments = (HeaderFooterRcview) activity.findViewById(R.id.movie_trailer_comment_rc);
        View like = firstComment(comments).findViewById(R.id.layout_approve);
        assertTrue(like.isShown() && like.getWidth() > 0 && like.getHeight() > 0);
        final int count = Integer.parseInt(((TextView) like.findViewById(R.id.tv_upcount)).getText().toString());
        Drawable.ConstantState unliked = ((ImageView) like.findViewById(R.id.iv_up)).getDrawable().getCurrent().getConstantState();

        like.performClick();
        // The rows, drawn again from what the page holds, show the like once the server has taken it.
        assertTrue(waitFor(() -> {
            comments.getAdapter().notifyDataSetChanged();
            return liked(firstComment(comments), count + 1);
        }));
        // The like's icon is drawn as liked.
        assertNotSame(unliked, ((ImageView) firstComment(comments).findViewById(R.id.iv_up)).getDrawable().getCurrent().getConstantState());
        MYTrailerActivity reloaded = open(ActivityUriUtils.createVideoPlayIntent("北岸", 1002, 50021));
        assertTrue(waitFor(() -> liked(firstComment((HeaderFooterRcview) reloaded.findViewById(R.id.movie_trailer_comment_rc)), count + 1)));
    }

    @Test
    public void theMovieCardReadsAnOnShowMoviesScoreAndAComingMoviesWishCountWithAWish() throws Exception {
        SignInTestSupport.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900007801");
        MYTrailerActivity onShow = open(ActivityUriUtils.createVideoPlayIntent("北岸", 1002, 50021));
        assertTrue(waitFor(() -> card(onShow).containsAll(Arrays.asList("猫眼评分", "7.9"))));

        // Not out and no score: the card shows the wish count (40 in the data), which the header fetches again after a wish.
        MYTrailerActivity coming = open(ActivityUriUtils.createVideoPlayIntent("远山来信", 7801, 78011));
        assertTrue(waitFor(() -> card(coming).contains("想看")));
        int wishes = Integer.parseInt(((TextView) coming.findViewById(R.id.movie_info_middle)).getText().toString());
        coming.findViewById(R.id.action).performClick();
        assertTrue(waitFor(() -> card(coming).containsAll(Arrays.asList(String.valueOf(wishes + 1), "人想看"))));
    }

    /** A video with comments, the only trailer of its movie (so no other follows it), opened signed in. */
    private static MYTrailerActivity openSignedIn() throws Exception {
        SignInTestSupport.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000000");
        return open(ActivityUriUtils.createVideoPlayIntent("北岸", 1002, 50021));
    }

    /** The comment box, once the page shows it and has chosen the trailer (the player holds it) it posts to. */
    private static View replyBox(MYTrailerActivity activity) throws Exception {
        final PlayerView player = (PlayerView) activity.findViewById(R.id.video_player);
        assertTrue(waitFor(() -> player.getCurrentVideoInfo() != null && player.getCurrentVideoInfo().name != null));
        final DialogFragment reply = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.video_info_container).getChildFragmentManager().findFragmentByTag("reply");
        assertTrue(waitFor(() -> reply.getDialog() != null && reply.getDialog().isShowing()));
        return reply.getDialog().getWindow().getDecorView();
    }

    /** Sends the text from the comment box and waits for the reloaded list to show it. */
    private static void post(View box, HeaderFooterRcview comments, String text) throws Exception {
        ((EditText) box.findViewById(R.id.reply_edit)).setText(text);
        box.findViewById(R.id.reply_submit).performClick();
        assertTrue(waitFor(() -> shownAtEnd(comments).contains(text)));
    }

    /** The comment total the list's header shows as "（n）", 0 while it shows none. */
    private static int total(HeaderFooterRcview comments) {
        comments.scrollToPosition(0);
        for (String text : PhoneHost.shownTexts(comments)) {
            if (text.matches("（\\d+）")) {
                return Integer.parseInt(text.substring(1, text.length() - 1));
            }
        }
        return 0;
    }

    /** The first comment's row, below the header, once the list shows it. */
    private static View firstComment(HeaderFooterRcview comments) throws Exception {
        assertTrue(waitFor(() -> {
            comments.scrollToPosition(comments.getHeaderCount());
            return row(comments, "海边那场戏拍得真美。") != null;
        }));
        return row(comments, "海边那场戏拍得真美。");
    }

    /** Whether the row's like shows as the user's, with the count. */
    private static boolean liked(View row, int count) {
        View like = row.findViewById(R.id.layout_approve);
        return like.isSelected() && PhoneHost.shownTexts(like).contains(String.valueOf(count));
    }

    /** The texts the movie card in the page's header shows, laid out on a phone-sized window. */
    private static List<String> card(MYTrailerActivity activity) {
        PhoneHost.layOut(activity);
        View card = activity.findViewById(R.id.movie_content);
        return card == null ? Collections.<String>emptyList() : PhoneHost.shownTexts(card);
    }

    /** The comment row that shows the text, or null. */
    private static View row(HeaderFooterRcview comments, String text) {
        for (int i = 0; i < comments.getChildCount(); i++) {
            if (PhoneHost.shownTexts(comments.getChildAt(i)).contains(text)) {
                return comments.getChildAt(i);
            }
        }
        return null;
    }
}
