/*
 * Question variant of the editor block that, besides submitting a question, shows live question
 * suggestions while the user types. Each text change from the base watcher is pushed into a
 * subject, debounced, and turned into a suggestion query for the current movie. The results fill a
 * list under the editor, which is hidden when no rows come back. Submitting follows the same
 * pattern as the answer editor: disable submit and show progress, then on a result sync the local
 * question count and saved text, open the answer list for the new question and finish the host
 * activity.
 */
package com.drarevel.android.presentation.qanswer.block.askAndAnswerEditor;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.data.qanswer.QAnswerDataRepository;
import com.drarevel.android.data.qanswer.model.AskSubmitResult;
import com.drarevel.android.data.qanswer.model.QuestionSuggestionModel;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.qanswer.interactors.QuestionSuggestionUseCase;
import com.drarevel.android.domain.qanswer.interactors.SubmitQuestionUseCase;
import com.drarevel.android.domain.qanswer.model.MovieQuestionSuggestionListVo;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository.QuestionSuggestionExtP;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.adapter.MovieQuestionSuggestionAdapter;
import com.drarevel.android.presentation.qanswer.router.QARouter;
import com.drarevel.android.presentation.sharecard.MovieSchedulersTransformer;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

class AskEditorBlock extends EditorBlock {

    private HeaderFooterRcview suggestionView;
    private MovieQuestionSuggestionAdapter movieQuestionSuggestionAdapter;
    /**
     * Feeds typed text into the suggestion pipeline. It is created in initSubject, so it stays
     * null until init has run; doAfterTextChanged depends on that order.
     */
    public PublishSubject<String> questionSuggestionSubject;

    public AskEditorBlock(Context context, boolean oldContentEditable, int maxLength, int minLength, String textHint, IReaddlySubmitListener readdlySubmitListener, boolean isEditSingleLine) {
        super(context, oldContentEditable, maxLength, minLength, textHint, readdlySubmitListener, isEditSingleLine);
    }


    @Override
    protected void init() {
        super.init();
        initView();
        initSubject();
    }

    private void initView() {
        suggestionView = (HeaderFooterRcview) findViewById(R.id.rc_question_suggestion);
        movieQuestionSuggestionAdapter = new MovieQuestionSuggestionAdapter(getContext());

        suggestionView.setLayoutManager(new LinearLayoutManager(getContext()));
        suggestionView.setAdapter(movieQuestionSuggestionAdapter);

    }

    private void initSubject() {
        questionSuggestionSubject = PublishSubject.create();
        // debounce lets text through only after 400 ms without a newer value, so typing a, ab and
        // abc less than 400 ms apart yields a single query for abc. Further down the chain,
        // onErrorResumeNext swaps any error for an empty completion, so the subscriber never
        // receives an error. Results are delivered on the main thread so the views can be touched.
        questionSuggestionSubject.debounce(400, TimeUnit.MILLISECONDS)
                .map(new Func1<String, QuestionSuggestionExtP>() {
                    @Override
                    public QuestionSuggestionExtP call(String s) {
                        QuestionSuggestionExtP questionSuggestionExtP = new QuestionSuggestionExtP();
                        // Empty or null text becomes an empty keyword. movieId is read when the
                        // text is emitted, so it reflects the latest onStartAsk call. The query
                        // always asks for the first page with a limit of 10.
                        questionSuggestionExtP.keyword = TextUtils.isEmpty(s) ? "" : s;
                        questionSuggestionExtP.movieId = movieId;
                        questionSuggestionExtP.limit = 10;
                        questionSuggestionExtP.offset = 0;
                        return questionSuggestionExtP;

                    }
                })
                .flatMap(new Func1<QuestionSuggestionExtP, Observable<?>>() {
                    @Override
                    public Observable<?> call(QuestionSuggestionExtP questionSuggestionExtP) {
                        Params param = new Params(questionSuggestionExtP);
                        // Each debounced keyword builds its own use case subscribed on the io
                        // scheduler, and flatMap merges the resulting streams into one.
                        return new QuestionSuggestionUseCase(SchedulerProviderImpl.instance, QAnswerDataRepository.getInstance(getContext())).buildUseCaseObservable(param).subscribeOn(Schedulers.io());
                    }
                }).onErrorResumeNext(Observable.empty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1() {
                    @Override
                    public void call(Object o) {
                        // Only MovieQuestionSuggestionListVo results update the list; anything
                        // else is ignored.
                        if (o instanceof MovieQuestionSuggestionListVo) {
                            List<QuestionSuggestionModel> datalist = ((MovieQuestionSuggestionListVo) o).getData();
                            // A null or empty list hides the suggestion view. The adapter still
                            // receives that list, so the old rows are replaced rather than left
                            // showing.
                            if (datalist != null && datalist.size() > 0) {
                                suggestionView.setVisibility(View.VISIBLE);
                            } else {
                                suggestionView.setVisibility(View.GONE);
                            }
                            movieQuestionSuggestionAdapter.setData(datalist);
                            movieQuestionSuggestionAdapter.notifyDataSetChanged();
                            // An analytics event carrying the movie id is logged every time a
                            // suggestion result arrives, whether or not it has rows.
                            Map map = new HashMap();
                            map.put("movieId", movieId);
                            IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
                            analyseClient.logMge("b_movie_b_f8u4iq9w_mv", map);

                        }
                    }
                }));
    }

    @Override
    int getLayout() {
        return R.layout.drarevel_qanswer_view_ask_editor;
    }

    @Override
    public void doAfterTextChanged(Editable s) {
        // The whole current text is pushed on every change; debounce in initSubject decides which
        // of these values becomes a query.
        questionSuggestionSubject.onNext(s.toString());
    }

    @Override
    public void submit(long movieId, long questionId, long oldAnswerId) {
        QAnswerRepository.SubmitQuestionExtP submitQuestionExtP = new QAnswerRepository.SubmitQuestionExtP();

        // Builds the question request from the trimmed editor text and the given movie and
        // question ids.
        submitQuestionExtP.content = editTextContent.trim();
        submitQuestionExtP.movieId = movieId;
        submitQuestionExtP.questionId = questionId;

        Params param = new Params(submitQuestionExtP);

        SubmitQuestionUseCase submitQuestionUseCase = new SubmitQuestionUseCase(SchedulerProviderImpl.instance, QAnswerDataRepository.getInstance(getContext()));
        submitQuestionUseCase.buildUseCaseObservable(param).compose(MovieSchedulersTransformer.applySchedulers()).subscribe(new Subscriber<Object>() {
            @Override
            public void onStart() {
                // Status false and the progress dialog come before the request starts, just as in
                // the answer editor.
                submitableStatuspublishSubject.onNext(false);
                showProgress("提交中...");
            }

            @Override
            public void onCompleted() {
                hideProgress();
                submitableStatuspublishSubject.onNext(true);
            }

            @Override
            public void onError(Throwable e) {
                // A failure re-enables submitting and keeps the activity open.
                Toast.makeText(getContext(), "提交失败,可能是网络存在异常", Toast.LENGTH_LONG).show();
                hideProgress();
                submitableStatuspublishSubject.onNext(true);
            }

            @Override
            public void onNext(Object askSubmitResult) {
                // The success toast is followed by updateAndSyncAsk, which shows a second toast
                // and sends the QuestionEdit broadcast. Then, for an AskSubmitResult, the answer
                // list opens with its movie id, id and content plus an empty last argument. An
                // Activity host is finished in either case.
                Toast.makeText(getContext(), "发布成功，已帮你邀请看过本片的用户", Toast.LENGTH_LONG).show();
                updateAndSyncAsk(getContext(), askSubmitResult);

                if (getContext() instanceof Activity) {
                    if (askSubmitResult instanceof AskSubmitResult) {
                        AskSubmitResult askSubmitResult1 = (AskSubmitResult) askSubmitResult;
                        QARouter qaRouter = MovieServiceLoader.getService(getContext(), QARouter.class);
                        RouterUtils.safeStartActivity(getContext(), qaRouter.createMovieAnswerListIntent(askSubmitResult1.movieId, askSubmitResult1.id, askSubmitResult1.content, ""));
                    }
                    ((Activity) getContext()).finish();
                }

            }

        });
    }
}
