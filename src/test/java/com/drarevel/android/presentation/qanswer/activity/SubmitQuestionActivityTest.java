package com.drarevel.android.presentation.qanswer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.router.QARouter;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubmitQuestionActivityTest {

    @Test
    public void questionCanBeSubmittedOnlyWithSixToThirtyCharacters() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent the movie page's ask button opens, resolved through the manifest.
        Intent intent = MovieServiceLoader.getService(app, QARouter.class).createMovieAskEditIntent(1001, "长夜将明", 0);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(SubmitQuestionActivity.class.getName(), info.activityInfo.name);

        SubmitQuestionActivity activity = Robolectric.buildActivity(SubmitQuestionActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MenuItem submit = shadowOf(activity).getOptionsMenu().findItem(R.id.action_text);
        assertFalse(submit.isEnabled());

        EditText editor = (EditText) activity.findViewById(R.id.et_ask_and_answer_editor);
        TextView tip = (TextView) activity.findViewById(R.id.tip_ask_and_answer_editor);
        editor.setText("片尾曲");
        assertFalse(submit.isEnabled());
        assertEquals("还需输入3字", tip.getText().toString());

        editor.setText("片尾曲是谁唱的？");
        assertTrue(submit.isEnabled());

        editor.setText("这部电影的片尾曲是谁唱的，有没有完整版可以在哪里听到呢？谢谢大家");
        assertFalse(submit.isEnabled());
        assertEquals("已超出2字", tip.getText().toString());
    }
}
