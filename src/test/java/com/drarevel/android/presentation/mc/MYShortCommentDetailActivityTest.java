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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays the page out on a phone's screen and puts the texts it shows in shown. */
    private static List<String> shown(Activity activity, List<String> shown) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shown.clear();
        texts(root, shown);
        return shown;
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

    @Test
    public void showsTheRepliesOfTheComment() throws Exception {
        Activity activity = open(80001);
        List<String> shown = new ArrayList<>();
        assertTrue(shown.toString(), PhoneHost.idleUntil(() -> shown(activity, shown).contains("同意，配乐也好。"), 20000));
    }

    @Test
    public void aReplyPostedShowsUnderTheComment() throws Exception {
        SignInTestSupport.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000000");
        FragmentActivity activity = open(80002);
        List<String> shown = new ArrayList<>();
        assertTrue(shown.toString(), PhoneHost.idleUntil(() -> shown(activity, shown).contains("演员都在线，就是中段有点慢。"), 20000));

        // The reply bar sits in the page's input dialog.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mc_container);
        View bar = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("replyInput")).getDialog().getWindow().getDecorView();
        ((EditText) bar.findViewById(R.id.reply_edit)).setText("中段其实是在铺垫。");
        bar.findViewById(R.id.reply_submit).performClick();
        assertTrue(shown.toString(), PhoneHost.idleUntil(() -> shown(activity, shown).contains("中段其实是在铺垫。"), 20000));
    }
}
