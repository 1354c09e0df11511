/*
 * Hosts an AskEditPage for asking a question about a movie, using the movie id, movie name and
 * question id from the launching URI. A submit menu item starts disabled; the page's
 * onReaddlySubmit callback toggles it, and selecting it logs an event and calls page.submit. On
 * the first launch ever, an explanatory SubmitQuestionDialogFragment is shown once, and a
 * SharedPreferences flag records that it has been shown.
 */
package com.drarevel.android.presentation.qanswer.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.drarevel.android.data.qanswer.syncdata.MovieMyAskSyncData;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.block.askAndAnswerEditor.EditorBlock;
import com.drarevel.android.presentation.qanswer.fragement.SubmitQuestionDialogFragment;
import com.drarevel.android.presentation.qanswer.page.askeditpage.AskEditPage;
import com.drarevel.android.presentation.qanswer.utils.MovieMediaUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class SubmitQuestionActivity extends MovieCompatActivity implements EditorBlock.IReaddlySubmitListener {

    /**
     * The same string serves as both the preferences file name and the boolean key inside it.
     */
    private static final String KEY_SUBMIT_QUESTION_DIALOG_STATUS = "key_submit_question_dialog_status";
    private MenuItem submitButton;

    long movieId;
    private String movieName;
    long questionId;

    private AskEditPage page;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!=null&&getIntent().getData()!=null) {
            Uri uri = getIntent().getData();
            // movieId and questionId must be numeric, or the page closes.
            try {
                // Long.parseLong throws on null as well as on non-numeric text. movieName is
                // assigned before questionId is parsed, but the activity finishes anyway when
                // parsing fails.
                movieId = Long.parseLong(uri.getQueryParameter("movieId"));
                movieName = uri.getQueryParameter("movieName");
                questionId = Long.parseLong(uri.getQueryParameter("questionId"));
            } catch (NumberFormatException e) {
                finish();
                return;
            }
        }

        getSupportActionBar().setTitle("发布问题");
        // The movie name is wrapped in Chinese title marks, so a name like Alpha becomes 《Alpha》.
        getSupportActionBar().setSubtitle("《" +movieName + "》");
        page = new AskEditPage(this, this, movieId, questionId);
        setContentView(page);
        // sharedPreferences must be assigned before openOnceQuestionDialog, which reads it.
        sharedPreferences = getSharedPreferences(KEY_SUBMIT_QUESTION_DIALOG_STATUS, Context.MODE_PRIVATE);
        openOnceQuestionDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drarevel_qanswer_activity_menu_text, menu);
        submitButton = menu.findItem(R.id.action_text);
        submitButton.setEnabled(false);
        // Sync data for questions is looked up with the question id as a string key.
        MovieMyAskSyncData data = DataSyncClient.getInstance(this).get(MovieMyAskSyncData.class, String.valueOf(questionId));
        String str = data != null ? data.str : null;
        if(str != null)
            submitButton.setEnabled(false);
        submitButton.setTitle(MovieMediaUtils.getSubmitCharSequence());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()== R.id.action_text) {
            Map<String, Object> valLab = new HashMap<>();
            valLab.put("movieId", movieId);
            // The movie id is logged before submission starts.
            MovieServiceLoader.getService(this, IAnalyseClient.class).logMge("b_g949d5gb", valLab);
            page.submit(movieId, questionId);
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onReaddlySubmit(boolean canSubmit) {
        // This requires submitButton from onCreateOptionsMenu. The enabled state picks between the
        // styled MovieMediaUtils text and the plain "提交".
        submitButton.setEnabled(canSubmit);
        if(!canSubmit) {
            submitButton.setTitle(MovieMediaUtils.getSubmitCharSequence());
        }else{
            submitButton.setTitle("提交");
        }
    }

    @Override
    public String getCid() {
        return "c_7uifk7j1";
    }

    void openOnceQuestionDialog() {
        // The flag defaults to false, so the dialog appears on the first creation. It is then set
        // to true, so later onCreate calls, including recreation after rotation, skip it.
        if(!sharedPreferences.getBoolean(KEY_SUBMIT_QUESTION_DIALOG_STATUS, false)) {
            openQuestionDialog();
            sharedPreferences.edit().putBoolean(KEY_SUBMIT_QUESTION_DIALOG_STATUS, true).apply();
        }
    }
    void openQuestionDialog() {
        // The dialog's display is logged before the dialog is shown. The tag lets the
        // FragmentManager find this dialog again.
        MovieServiceLoader.getService(this, IAnalyseClient.class).logMge("b_rrfmx35s");
        SubmitQuestionDialogFragment fragment = SubmitQuestionDialogFragment.newInstance();
        fragment.show(getSupportFragmentManager(), "SubmitQuestionDialogFragment");
    }
}
