package com.drarevel.android.presentation.qanswer.page.askeditpage;

import android.content.Context;
import android.widget.FrameLayout;

import com.drarevel.android.presentation.qanswer.block.askAndAnswerEditor.EditorBlock;

/**
 * Page of the question editor: an ask editor block (6 to 30 characters), prefilled with the
 * user's stored question.
 */
public class AskEditPage extends FrameLayout {

    private final EditorBlock editorBlock;

    public AskEditPage(Context context, EditorBlock.IReaddlySubmitListener listener, long movieId, long questionId) {
        super(context);
        editorBlock = new EditorBlock.Builder(context)
                .setTextChangeListener(listener)
                .buildAskBlock();
        addView(editorBlock, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        editorBlock.onStartAsk(movieId, questionId);
    }

    public void submit(long movieId, long questionId) {
        editorBlock.submit(movieId, questionId, 0);
    }
}
