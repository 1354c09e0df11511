package com.drarevel.android.presentation.trailer;

import static com.drarevel.android.presentation.trailer.MYTrailerActivityTest.open;
import static com.drarevel.android.presentation.trailer.MYTrailerActivityTest.shownAtEnd;
import static com.drarevel.android.presentation.trailer.MYTrailerActivityTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.meituan.passport.LoginActivity;
import com.meituan.passport.SignInTestSupport;

import cn.brimelor.mobile.pipiplayer.PhoneHost;
import cn.brimelor.mobile.pipiplayer.utils.ActivityUriUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrailerListFragmentTest {

    @Before
    public void setUp() throws Exception {
        SignInTestSupport.setUp();
    }

    @Test
    public void aSignedInUserPostsTwoCommentsThatTheVideosCommentsBothList() throws Exception {
        SignInTestSupport.signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000000");

        MYTrailerActivity activity = open(ActivityUriUtils.createVideoPlayIntent("北岸", 1002, 50021));
        final DialogFragment reply = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.video_info_container).getChildFragmentManager().findFragmentByTag("reply");
        assertTrue(waitFor(() -> reply.getDialog() != null && reply.getDialog().isShowing()));
        View box = reply.getDialog().getWindow().getDecorView();
        final HeaderFooterRcview comments = (HeaderFooterRcview) activity.findViewById(R.id.movie_trailer_comment_rc);
        for (String text : new String[]{"配乐太好听了", "结尾也好"}) {
            ((EditText) box.findViewById(R.id.reply_edit)).setText(text);
            box.findViewById(R.id.reply_submit).performClick();
            assertTrue(waitFor(() -> shownAtEnd(comments).contains(text)));
        }
        assertTrue(shownAtEnd(comments).containsAll(Arrays.asList("配乐太好听了", "夜猫子")));
        // The header counts the video's two comments and the two posted.
        comments.scrollToPosition(0);
        assertTrue(waitFor(() -> PhoneHost.shownTexts(comments).contains("（4）")));
    }
}
