package com.drarevel.android.presentation.qanswer.page.answereditpage;

import android.content.Context;
import android.widget.FrameLayout;

import com.drarevel.android.presentation.qanswer.block.askAndAnswerEditor.EditorBlock;

/**
 * Page of the answer editor: an answer editor block prefilled with the answer being edited.
 */
public class AnswerEditPage extends FrameLayout {

    private static final int ANSWER_MIN_LENGTH = 6;
    private static final int ANSWER_MAX_LENGTH = 500;

    private final EditorBlock editorBlock;

    public AnswerEditPage(Context context, EditorBlock.IReaddlySubmitListener listener, long movieId, long questionId,
                          long answerId, String question, String answer) {
        super(context);
        editorBlock = new EditorBlock.Builder(context)
                .setcontentMinlength(ANSWER_MIN_LENGTH)
                .setcontentMaxlength(ANSWER_MAX_LENGTH)
                .setTextChangeListener(listener)
                .buildAnswerBlock();
        addView(editorBlock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editorBlock.onStartAnswer(movieId, questionId, answerId, question, answer);
    }

    public void submit(long movieId, long questionId, long answerId) {
        editorBlock.submit(movieId, questionId, answerId);
    }
}
