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
import android.widget.EditText;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void showsTheRepliesOfTheComment() throws Exception {
        Activity activity = open(80001);
        PhoneHost.waitForShown(activity, "同意，配乐也好。", 20000);
    }

    @Test
    public void aReplyPostedShowsUnderTheComment() throws Exception {
        SignInTestSupport.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000000");
        FragmentActivity activity = open(80002);
        PhoneHost.waitForShown(activity, "演员都在线，就是中段有点慢。", 20000);

        // The reply bar sits in the page's input dialog.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.mc_container);
        View bar = ((DialogFragment) page.getChildFragmentManager().findFragmentByTag("replyInput")).getDialog().getWindow().getDecorView();
        ((EditText) bar.findViewById(R.id.reply_edit)).setText("中段其实是在铺垫。");
        bar.findViewById(R.id.reply_submit).performClick();
        // Under the name of the one signed in.
        assertTrue(PhoneHost.waitForShown(activity, "中段其实是在铺垫。", 20000).contains("夜猫子"));
    }
}
