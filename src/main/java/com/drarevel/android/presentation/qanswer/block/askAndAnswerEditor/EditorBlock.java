/*
 * Base for the ask and answer editors: a FrameLayout that inflates a subclass layout and wraps an
 * EditText with a live length tip. Through a listener it reports whether the current text may be
 * submitted. The constructor calls init, which inflates the layout and connects a Boolean subject
 * to the IReaddlySubmitListener; bindData then sets the initial text and attaches the text watcher
 * whose counts drive that subject and the subclass hook. Subclasses send the request in submit
 * and, on a result, call shared helpers that bump locally synced counts, save the submitted text
 * and send a local broadcast. The Builder holds the length and hint defaults and picks the
 * subclass.
 */
package com.drarevel.android.presentation.qanswer.block.askAndAnswerEditor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarevel.android.common.view.ProgressDialogHolder;
import com.drarevel.android.data.qanswer.model.AnswerSubmitResult;
import com.drarevel.android.data.qanswer.model.AskSubmitResult;
import com.drarevel.android.data.qanswer.syncdata.AnswerCountSyncData;
import com.drarevel.android.data.qanswer.syncdata.MovieMyAnswerSyncdata;
import com.drarevel.android.data.qanswer.syncdata.MovieMyAskSyncData;
import com.drarevel.android.data.qanswer.syncdata.QuestionCountSyncData;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.utils.LocalBroadCastManager;
import com.drarevel.android.presentation.qanswer.utils.MovieMediaUtils;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public abstract class EditorBlock extends FrameLayout {

    private ProgressDialogHolder mProgressHolder;

    /**
     * Set by onStartAsk or onStartAnswer; the ask editor reads movieId when it builds suggestion
     * queries.
     */
    long movieId;
    long questionId;

    private EditText editText;
    private TextView tv_tip;
    private boolean oldContentEditable;
    private final int maxLength;
    private final int minLength;
    private final String textHint;
    private final IReaddlySubmitListener readdlySubmitListener;
    private final boolean isEditSingleLine;
    /**
     * Every value emitted here is forwarded to readdlySubmitListener. Both the text watcher and
     * the subclasses' submit callbacks push into it.
     */
    public PublishSubject<Boolean> submitableStatuspublishSubject;
    /**
     * Raw, untrimmed text written by the text watcher. It stays null until the first text change
     * after the watcher is attached.
     */
    public String editTextContent;
    /**
     * Length of the trimmed text, checked against minLength and maxLength.
     */
    private int wordsCount;


    public EditorBlock(Context context, boolean oldContentEditable, int maxLength, int minLength, String textHint, IReaddlySubmitListener readdlySubmitListener, boolean isEditSingleLine) {
        super(context);
        this.oldContentEditable = oldContentEditable;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.textHint = textHint;
        this.readdlySubmitListener = readdlySubmitListener;
        this.isEditSingleLine = isEditSingleLine;
        // init runs inside the constructor, so subclass overrides of init and getLayout execute
        // before any subclass constructor body. AskEditorBlock builds its views and subject inside
        // its init override.
        init();
    }

    protected void init() {
        // Inflates the subclass layout into this view. The layout must contain the editor and tip
        // ids that are looked up next.
        LayoutInflater.from(getContext()).inflate(getLayout(), this);

        editText = (EditText) findViewById(R.id.et_ask_and_answer_editor);
        tv_tip = (TextView) findViewById(R.id.tip_ask_and_answer_editor);
        // The context must be a FragmentActivity; otherwise this cast throws ClassCastException.
        mProgressHolder = new ProgressDialogHolder((FragmentActivity) getContext());
        editText.setSingleLine(isEditSingleLine);
        editText.setHint(textHint);

        submitableStatuspublishSubject = PublishSubject.create();
        // The subject exists before any watcher is attached, so every later onNext has a target.
        // When no listener was given, the value is dropped.
        submitableStatuspublishSubject.subscribe(ObserverUtils.onNextActionToObserver(new Action1<Boolean>() {
            @Override
            public void call(Boolean readdlySubmit) {
                if (readdlySubmitListener != null) {
                    readdlySubmitListener.onReaddlySubmit(readdlySubmit);
                }
            }
        }));
    }

    abstract int getLayout();

    /**
     * Restores the text last saved for this question id through getOldContentAsk. When nothing is
     * saved the content is empty and the editor starts blank.
     */
    public void onStartAsk(long movieId, long questionId) {
        this.movieId = movieId;
        this.questionId = questionId;

        AskAndAnswerEditorBlock_Bean askAndAnswerEditorBlock_bean = new AskAndAnswerEditorBlock_Bean();
        askAndAnswerEditorBlock_bean.content = getOldContentAsk(getContext(), questionId);
        bindData(askAndAnswerEditorBlock_bean);
    }

    /**
     * Takes the initial content from the caller instead of from local sync data.
     */
    public void onStartAnswer(long movieId, long questionId, long answerId, String nickName, String content) {
        this.movieId = movieId;
        this.questionId = questionId;

        AskAndAnswerEditorBlock_Bean askAndAnswerEditorBlock_bean = new AskAndAnswerEditorBlock_Bean();
        askAndAnswerEditorBlock_bean.content = content;
        bindData(askAndAnswerEditorBlock_bean);
    }

    // 初始化数据上屏
    public void bindData(AskAndAnswerEditorBlock_Bean bean) {
        // With saved content and oldContentEditable false, the text is shown, made unfocusable,
        // and the method returns before attaching the watcher, so no tip, submit status or
        // doAfterTextChanged ever fires. In every other case the text is set before the watcher is
        // attached, so the initial content does not update the counters.
        if (bean != null && !TextUtils.isEmpty(bean.content)) {
            editText.setText(bean.content);
            // Puts the cursor after the restored text.
            editText.setSelection(bean.content.length());
            if (!oldContentEditable) {
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                return;
            }
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed characters: "  hello " counts 5, which fails the range check
                // below under the default minLength of 6.
                wordsCount = s.toString().trim().length();
                editTextContent = s.toString();
                // MovieMediaUtils.getEditTips picks the tip from the limits and the count; an
                // empty result hides the tip view.
                CharSequence tips = MovieMediaUtils.getEditTips(getContext(), minLength, maxLength, wordsCount);
                if (TextUtils.isEmpty(tips)) {
                    tv_tip.setVisibility(View.GONE);
                } else {
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_tip.setText(tips);
                }
                // Both bounds are inclusive. With the defaults 6 and 30, counts from 6 to 30 emit
                // true and any other count emits false, once per change.
                if (wordsCount >= minLength && wordsCount <= maxLength) {
                    submitableStatuspublishSubject.onNext(true);
                } else {
                    submitableStatuspublishSubject.onNext(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after the edit has been applied; the ask editor uses it to feed its
                // suggestion queries.
                doAfterTextChanged(s);
            }
        });

    }

    abstract public void doAfterTextChanged(Editable s);

    /**
     * Implementations have to drive submitableStatuspublishSubject and the progress dialog
     * themselves.
     */
    abstract public void submit(long movieId, long questionId, long answerId);

    public void showProgress(String msg) {
        // mProgressHolder is set in init; unlike hideProgress, this method does not check it for
        // null.
        mProgressHolder.showProgressIfAlreadyExisting(msg, true);
    }

    public void hideProgress() {
        if (mProgressHolder != null) {
            mProgressHolder.hideProgress();
        }
    }


    /**
     * Collects editor settings. The defaults are editable old content, 6 to 30 characters and
     * multi-line input, with the hint left null until a build call fills it.
     */
    public static class Builder {

        private final Context context;
        private boolean oldContentEditable;
        private int minLength;
        private int maxLength;
        private String textHint;
        private IReaddlySubmitListener textChangeListener;
        private boolean isEditSingleLine;

        public Builder(Context context) {
            this.oldContentEditable = true;
            this.minLength = 6;
            this.maxLength = 30;
            this.isEditSingleLine = false;
            this.context = context;
        }


        // 参数设置
        public Builder setOldContentEditable(boolean oldContentEditable) {
            this.oldContentEditable = oldContentEditable;
            return this;
        }

        public Builder setcontentMinlength(int minLength) {
            this.minLength = minLength;
            return this;
        }

        public Builder setcontentMaxlength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder setTextHint(String textHint) {
            this.textHint = textHint;
            return this;
        }

        /**
         * The listener receives the submit-enabled status, not the text itself.
         */
        public Builder setTextChangeListener(IReaddlySubmitListener textChangeListener) {
            this.textChangeListener = textChangeListener;
            return this;
        }

        public Builder setEditSingleLine(boolean isEditSingleLine) {
            this.isEditSingleLine = isEditSingleLine;
            return this;
        }

        //创建block
        public EditorBlock buildAskBlock() {
            // A missing hint is replaced by one built from the current limits, so with the
            // defaults it reads 6~30. The generated hint is stored in the builder, and later
            // builds reuse it even if the limits have changed.
            if (TextUtils.isEmpty(textHint)) {
                textHint = "选填, " + minLength + "~" + maxLength + "字";
            }
            return new AskEditorBlock(context, oldContentEditable, maxLength, minLength, textHint, textChangeListener, isEditSingleLine);
        }

        public EditorBlock buildAnswerBlock() {
            // Same hint rule as buildAskBlock.
            if (TextUtils.isEmpty(textHint)) {
                textHint = "选填, " + minLength + "~" + maxLength + "字";
            }
            return new AnswerEditorBlock(context, oldContentEditable, maxLength, minLength, textHint, textChangeListener, isEditSingleLine);
        }
    }

    /**
     * Receives true when the text is within limits or a submit has completed or failed. Receives
     * false while the text is out of range or a submit is in flight.
     */
    public interface IReaddlySubmitListener {
        void onReaddlySubmit(boolean readdlySubmit);
    }

    public static class AskAndAnswerEditorBlock_Bean {
        public String content;
    }

    public String getOldContentAsk(Context context, long qid) {
        DataSyncClient dataSyncClient = DataSyncClient.getInstance(context);
        // The lookup key is the question id as a string. The method returns an empty string when
        // nothing is stored.
        MovieMyAskSyncData movieMyAskSyncData = dataSyncClient.get(MovieMyAskSyncData.class, String.valueOf(qid));
        return movieMyAskSyncData != null ? movieMyAskSyncData.str : "";
    }

    public void updateAndSyncAsk(Context context, Object askSubmitResult) {
        // Only an AskSubmitResult updates local data. The question count for its movie is read,
        // incremented and written back, so a stored 3 becomes 4 and a missing record becomes 1.
        // The question text is then saved with the new question id.
        if (askSubmitResult instanceof AskSubmitResult) {
            AskSubmitResult result = (AskSubmitResult) askSubmitResult;
            long movieId = result.movieId;
            DataSyncClient dataSyncClient = DataSyncClient.getInstance(context);
            QuestionCountSyncData questionCountSyncData = dataSyncClient.get(QuestionCountSyncData.class, String.valueOf(movieId));
            int questioncount = questionCountSyncData != null ? questionCountSyncData.questioncount : 0;
            DataSyncClient.getInstance(context).addOrUpdate(new QuestionCountSyncData(movieId, ++questioncount));
            DataSyncClient.getInstance(context).addOrUpdate(new MovieMyAskSyncData(result.id, result.content));
        }
        // The toast and the QuestionEdit broadcast happen for any result type, including results
        // that skipped the update.
        Toast.makeText(context, "已向看过本片的人发出了邀请", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent("QuestionEdit");
        LocalBroadCastManager localBroadCastManager = new LocalBroadCastManager(context);
        localBroadCastManager.sendBroadcast(intent);
    }

    public void updateAndSyncAnswer(Context context, Object submitResult) {
        // Follows the same steps as updateAndSyncAsk, but keys the answer count by the answer's
        // question id and saves the answer text with the answer id. A missing count record
        // therefore becomes 1.
        if (submitResult instanceof AnswerSubmitResult) {
            AnswerSubmitResult answerSubmitResult = (AnswerSubmitResult) submitResult;
            long questionId = answerSubmitResult.questionId;
            DataSyncClient dataSyncClient = DataSyncClient.getInstance(context);
            AnswerCountSyncData answerCountSyncData = dataSyncClient.get(AnswerCountSyncData.class, String.valueOf(questionId));
            int answerCount = answerCountSyncData != null ? answerCountSyncData.answerCount : 0;
            DataSyncClient.getInstance(context).addOrUpdate(new AnswerCountSyncData(questionId, ++answerCount));
            DataSyncClient.getInstance(context).addOrUpdate(new MovieMyAnswerSyncdata(answerSubmitResult.id, answerSubmitResult.content));
        }
        // No toast is shown here; the AnswerEdit broadcast is sent for any result type.
        Intent intent = new Intent("AnswerEdit");
        LocalBroadCastManager localBroadCastManager = new LocalBroadCastManager(context);
        localBroadCastManager.sendBroadcast(intent);
    }

}
