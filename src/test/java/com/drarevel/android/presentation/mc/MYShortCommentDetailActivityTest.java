package com.drarevel.android.presentation.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.brimelor.mobile.pipiplayer.PhoneHost;

@RunWith(RobolectricTestRunner.class)
public class MYShortCommentDetailActivityTest {

    // The server, and each test begins signed out.
    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    /** The detail page of a comment, as a comment row of the list opens it. */
    private static FragmentActivity open(long commentId) {
        Application app = RuntimeEnvironment.getApplication();
        MYShortCommentDetailActivity.launch(app, 1001, commentId, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MYShortCommentDetailActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(MYShortCommentDetailActivity.class, intent).setup().get();
    }

    /** Signs in and opens the comment's page once it shows the text. */
    private static FragmentActivity openSignedIn(long commentId, String text) throws Exception {
        SignInTestSupport.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000000");
        FragmentActivity activity = open(commentId);
        PhoneHost.waitForShown(activity, text, 20000);
        return activity;
    }

    /** Posts a reply from the reply bar, which sits in the page's input dialog. */
    private static void reply(FragmentActivity activity, String text) {
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mc_container);
        View bar = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("replyInput")).getDialog().getWindow().getDecorView();
        ((EditText) bar.findViewById(R.id.reply_edit)).setText(text);
        bar.findViewById(R.id.reply_submit).performClick();
    }

    /** The row of the reply list that shows the text. */
    private static View row(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        PhoneHost.layOut(activity).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        for (ViewParent p = row.getParent(); !(p instanceof RecyclerView); p = p.getParent()) {
            row = (View) p;
        }
        return row;
    }

    @Test
    public void showsTheRepliesOfTheComment() throws Exception {
        Activity activity = open(80001);
        PhoneHost.waitForShown(activity, "同意，配乐也好。", 20000);
    }

    @Test
    public void aReplyPostedShowsUnderTheComment() throws Exception {
        FragmentActivity activity = openSignedIn(80002, "演员都在线，就是中段有点慢。");
        reply(activity, "中段其实是在铺垫。");
        // Under the name of the one signed in.
        assertTrue(PhoneHost.waitForShown(activity, "中段其实是在铺垫。", 20000).contains("夜猫子"));
    }

    @Test
    public void aReplyToAReplyQuotesItAndALikedReplyStaysLiked() throws Exception {
        FragmentActivity activity = openSignedIn(80001, "同意，配乐也好。");
        // Rows below the top of Robolectric's small window are detached when it lays out: a tap on them is a click.
        View approve = row(activity, "同意，配乐也好。").findViewById(R.id.approve);
        approve.performClick();
        assertTrue(PhoneHost.idleUntil(approve::isEnabled, 20000));

        // A click on the reply aims the reply bar at it; the reload after the post shows the quote and the like.
        row(activity, "同意，配乐也好。").performClick();
        reply(activity, "配乐是谁做的？");
        List<String> shown = PhoneHost.waitForShown(activity, "配乐是谁做的？", 20000);
        assertTrue(shown.toString(), shown.contains("回复 夜航船 :"));
        assertTrue(row(activity, "同意，配乐也好。").findViewById(R.id.approve).isSelected());
    }

    @Test
    public void aDeletedReplyIsGoneAfterTheReload() throws Exception {
        FragmentActivity activity = openSignedIn(80003, "今年看过最好的国产悬疑。");
        reply(activity, "先说到这里。");
        PhoneHost.waitForShown(activity, "先说到这里。", 20000);

        // The poster's own reply shows its entry, and its avatar is a small circle, not one as wide as the screen.
        View row = row(activity, "先说到这里。");
        View entry = row.findViewById(R.id.delete);
        assertTrue(entry.isShown() && entry.getWidth() > 0 && entry.getHeight() > 0);
        View pic = row.findViewById(R.id.pic);
        assertTrue(pic.getHeight() > 0 && pic.getWidth() < row.getWidth() / 4);
        entry.performClick();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertTrue(PhoneHost.idleUntil(() -> items.getChildCount() > 0, 5000));
        assertEquals("删除", ((TextView) items.getChildAt(0)).getText().toString());
        items.performItemClick(items.getChildAt(0), 0, 0);
        assertTrue(PhoneHost.idleUntil(() -> {
            List<String> shown = PhoneHost.shownTexts(activity);
            return shown.contains("今年看过最好的国产悬疑。") && !shown.contains("先说到这里。");
        }, 20000));
    }
}
