/*
 * Answer variant of the editor block: it supplies the answer layout, does nothing on text changes,
 * and posts the trimmed editor text as an answer. Submission builds the request parameters and
 * runs the submit use case through the shared scheduler transformer. Around that call it drives
 * the base class's submit-status subject and progress dialog. On a result it records the answer in
 * local sync data, opens the reply list for the new answer and closes the hosting activity.
 */
package com.drarevel.android.presentation.qanswer.block.askAndAnswerEditor;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.widget.Toast;

import com.drarevel.android.data.qanswer.model.AnswerSubmitResult;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.qanswer.interactors.SubmitAnswerUseCase;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.dataimpl.QAnswerRepositoryInjector;
import com.drarevel.android.presentation.qanswer.router.QARouter;
import com.drarevel.android.presentation.sharecard.MovieSchedulersTransformer;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Subscriber;

public class AnswerEditorBlock extends EditorBlock {

    public AnswerEditorBlock(Context context, boolean oldContentEditable, int maxLength, int minLength, String textHint, IReaddlySubmitListener readdlySubmitListener, boolean isEditSingleLine) {
        super(context, oldContentEditable, maxLength, minLength, textHint, readdlySubmitListener, isEditSingleLine);
    }

    @Override
    public void doAfterTextChanged(Editable s) {

    }

    @Override
    int getLayout() {
        return R.layout.drarevel_qanswer_view_answer_editor;
    }

    @Override
    public void submit(long movieId, long questionId, long oldAnswerId) {
        QAnswerRepository.SubmitAnswerExtP submitAnswerExtP = new QAnswerRepository.SubmitAnswerExtP();

        // editTextContent is the raw text captured by the base text watcher; trimming drops the
        // same leading and trailing spaces that the length check in the watcher already ignores.
        submitAnswerExtP.content = editTextContent.trim();
        submitAnswerExtP.movieId = movieId;
        submitAnswerExtP.oldAnswerId = oldAnswerId;
        submitAnswerExtP.questionId = questionId;

        Params param = new Params(submitAnswerExtP);

        // A new use case is built for every submit, backed by the repository that
        // QAnswerRepositoryInjector returns for this block's context.
        SubmitAnswerUseCase submitAnswerUseCase = new SubmitAnswerUseCase(SchedulerProviderImpl.instance, QAnswerRepositoryInjector.inject(getContext()));
        submitAnswerUseCase.buildUseCaseObservable(param).compose(MovieSchedulersTransformer.applySchedulers()).subscribe(new Subscriber<Object>() {
            // onStart runs before the request is issued, so the listener hears false and the
            // progress dialog is showing before any result can arrive.
            @Override
            public void onStart() {
                submitableStatuspublishSubject.onNext(false);
                showProgress("提交中...");
            }

            @Override
            public void onCompleted() {
                hideProgress();
                submitableStatuspublishSubject.onNext(true);
            }

            // On failure the progress is hidden and submitting is enabled again so the user can
            // retry; the activity stays open.
            @Override
            public void onError(Throwable e) {
                Toast.makeText(getContext(), "提交失败,可能是网络存在异常", Toast.LENGTH_LONG).show();
                hideProgress();
                submitableStatuspublishSubject.onNext(true);
            }

            @Override
            public void onNext(Object answerSubmitResult) {
                Toast.makeText(getContext(), "提交成功", Toast.LENGTH_LONG).show();
                updateAndSyncAnswer(getContext(), answerSubmitResult);
                if (getContext() instanceof Activity) {
                    if (answerSubmitResult instanceof AnswerSubmitResult) {
                        AnswerSubmitResult answerSubmitResult1 = (AnswerSubmitResult) answerSubmitResult;
                        QARouter qaRouter = MovieServiceLoader.getService(getContext(), QARouter.class);
                        RouterUtils.safeStartActivity(getContext(), qaRouter.createMovieAnswerReplyListIntent(answerSubmitResult1.id));
                    }
                    ((Activity) getContext()).finish();
                }
            }

        });
    }
}
