/*
 * Hosts an AnswerEditPage for writing an answer, using ids and prefilled text from the launching
 * URI. The options menu adds a submit item that starts disabled. The page reports readiness
 * through onReaddlySubmit, which toggles the item's enabled state and title. Selecting the item
 * logs an analytics event and calls page.submit with the same three ids. onReaddlySubmit uses the
 * item stored by onCreateOptionsMenu.
 */
package com.drarevel.android.presentation.qanswer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.drarevel.android.data.qanswer.syncdata.MovieMyAnswerSyncdata;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.block.askAndAnswerEditor.EditorBlock;
import com.drarevel.android.presentation.qanswer.page.answereditpage.AnswerEditPage;
import com.drarevel.android.presentation.qanswer.utils.MovieMediaUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

public class SubmitAnswerActivity extends MovieCompatActivity implements EditorBlock.IReaddlySubmitListener{

    long movieId;
    long questionId;
    private long answerId;

    private String question;
    private String answer;

    private MenuItem submitButton;

    private AnswerEditPage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if(intent!= null&&getIntent().getData()!=null) {
            Uri uri = getIntent().getData();
            // movieId and questionId must be present and numeric. Otherwise the page closes.
            try {
                // Long.parseLong also throws NumberFormatException on null, so a missing parameter
                // ends in finish() as well.
                movieId = Long.parseLong(uri.getQueryParameter("movieId"));
                questionId = Long.parseLong(uri.getQueryParameter("questionId"));
                // answerId is optional, and a missing or empty value is stored as 0.
                String answerIdStr = uri.getQueryParameter("answerId");
                if (!TextUtils.isEmpty(answerIdStr))
                    answerId = Long.parseLong(answerIdStr);
                else
                    answerId = 0;
            } catch (NumberFormatException e) {
                finish();
                return;
            }
            question = uri.getQueryParameter("question");
            answer = uri.getQueryParameter("answer");
            // answer falls back to "" so the page gets non-null text. question may stay null,
            // which the subtitle check below handles.
            if (answer == null) {
                answer = "";
            }
        }

        // Without URI data the fields keep their defaults (ids 0, text null) and the page is still
        // built.
        getSupportActionBar().setTitle("发布回答");
        getSupportActionBar().setSubtitle(!TextUtils.isEmpty(question) ? question : "");
        page = new AnswerEditPage(this, this, movieId, questionId, answerId, question, answer);
        setContentView(page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drarevel_qanswer_activity_menu_text, menu);
        submitButton = menu.findItem(R.id.action_text);
        // The item starts disabled, and onReaddlySubmit(true) is the call in this class that
        // enables it.
        submitButton.setEnabled(false);
        // The sync data is looked up with the question id as a string key.
        MovieMyAnswerSyncdata data = DataSyncClient.getInstance(this).get(MovieMyAnswerSyncdata.class, String.valueOf(questionId));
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
            MovieServiceLoader.getService(this, IAnalyseClient.class).logMge("b_kh82ctja", valLab);
            // The ids parsed in onCreate go back to the page, with answerId 0 when none was given.
            page.submit(movieId, questionId, answerId);
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onReaddlySubmit(boolean canSubmit) {
        // This requires submitButton, which is assigned in onCreateOptionsMenu.
        submitButton.setEnabled(canSubmit);
        if(!canSubmit) {
            // When disabled, the item shows the styled text from MovieMediaUtils; when enabled, it
            // shows the plain "提交".
            submitButton.setTitle(MovieMediaUtils.getSubmitCharSequence());
        }else{
            submitButton.setTitle("提交");
        }
    }

    @Override
    public String getCid() {
        return "c_k4msxlez";
    }
}
