/*
 * Lets the user write a short comment on one production and give it a score by dragging across
 * five stars, then submits it and moves on to a share card. onCreate reads the arguments and
 * services and builds a placeholder comment from the login session. onViewCreated wires the views
 * and subscribes to the view model: a loaded comment is merged with a locally saved draft and
 * bound to the views, and submit results clear the draft, report to the monitor and open the share
 * screen. The star-strip touch handler and the text watcher both write into mMovieComment, the one
 * shared object that submit and the change checks read.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.monitor.IMonitor;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.KeyboardHelper;
import com.drarevel.utils.SnackbarUtils;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * initParams hands mMovieId to the base class as the Long parameter; Comment is the type the view
 * model's data events deliver.
 */
public class MYEditShortCommentFragment extends QuickFragment<Long, Comment> implements View.OnTouchListener, TextWatcher, View.OnClickListener {
    public static final int TITLE_TYPE_SAW = 1;
    public static final int MAX_WORDS = 300;
    /**
     * Static and not final, so onCreate overwrites it for every instance in the process: 15 on the
     * matching channel, 6 otherwise.
     */
    public static int MIN_WORDS = 6;
    public static final long CHANNEL_ID_DP = 6;
    /**
     * Animation durations in milliseconds: the fade-in of the score area and each star's move or
     * scale.
     */
    private static final long ITEM_MOVE_IN_DURATION = 550;
    private static final long ITEM_DURATION = 250;
    private EditText scoreEditText;
    private TextView wordsCounter;
    private TextView scoreTextView;
    private TextView title;
    private TextView scoreTextUnit;
    private TextView scoreTextDetail;
    private ArrayList<ScoreStarView> starViews;
    private LinearLayout starsTouchView;
    /**
     * Index of the star that is currently raised, or -1 when none is. onTouch compares against it
     * so a drag that stays on the same star does not restart the animation.
     */
    private int selectStarIndex = -1;
    private Comment mMovieComment;
    private TextView commitBtn;
    private long mMovieId;
    private int mFrom;
    private IEnvironment mIEnvironment;
    /**
     * Baseline values captured in bindOldOrDraftComment; hasScoreChange and hasCommentChange
     * compare the live comment against them.
     */
    private int mOldScore = 0;
    private String mOldComment = "";
    private ILoginSession iLoginSession;
    private RelativeLayout scoreContent;
    private int sharecardType;
    private MYEditShortCommentViewModel viewModel;
    private IMonitor monitor = null;
    private String tipsText;
    private View closeBtn = null;
    /**
     * The argument keys written here must match those read in onCreate and createViewModel.
     */
    public static MYEditShortCommentFragment newInstance(long movieId, int from, int productionType, String content) {
        Bundle args = new Bundle();
        args.putInt("production_type", productionType);
        args.putLong("movieId", movieId);
        args.putInt("from", from);
        args.putString("comment", content);
        MYEditShortCommentFragment fragment = new MYEditShortCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example with min 6 and max 300: 3 characters gives the short prompt with 3 still missing;
     * 260 gives the big prompt with 40 left; 100 gives an empty string. A count of 0 also gives an
     * empty string, so an empty box shows no prompt.
     */
    private static String getRateTextNumTip(Context context, int min, int max, int currentNum) {
        String text = null;
        int num = 0;
        int resId = -1;
        if (currentNum < min) {
            resId = R.string.drarevel_mc_editor_text_prompt_short;
            num = min - currentNum;
        } else if (max - currentNum <= 50) {
            resId = R.string.drarevel_mc_editor_text_prompt_big;
            num = max - currentNum;
        }
        if (resId != -1 && context != null && currentNum != 0) {
            text = context.getString(resId, num);
        } else {
            text = "";
        }
        return text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharecardType = getArguments().getInt("production_type");
        // Services are looked up before initEmptyMovieComment, because that method reads the login
        // session and mMovieId.
        monitor = MovieServiceLoader.getService(getContext(), IMonitor.class);
        mMovieId = getArguments().getLong("movieId");
        mFrom = getArguments().getInt("from", 0);
        iLoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        mIEnvironment = MovieServiceLoader.getService(getContext(), IEnvironment.class);
        // When the channel id equals 6, the minimum rises to 15 characters.
        if (mIEnvironment.getChannelId() == CHANNEL_ID_DP) {
            MIN_WORDS = 15;
        } else {
            MIN_WORDS = 6;
        }
        initEmptyMovieComment();
        setHasOptionsMenu(true);
    }

    /**
     * The placeholder comment has empty content and a score of 0. obtainDraftComment falls back to
     * it, and bindOldOrDraftComment copies into this same object instead of replacing it.
     */
    private void initEmptyMovieComment() {
        mMovieComment = new Comment();
        mMovieComment.avatarUrl = iLoginSession.getAvatarUrl();
        mMovieComment.userId = iLoginSession.getUserId();
        mMovieComment.nick = iLoginSession.getNickName();
        mMovieComment.movieId = mMovieId;
        mMovieComment.content = "";
        mMovieComment.score = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // A loaded comment is first filled from the saved draft and then bound into the views and
        // the baselines.
        viewModel.getDataEvents().compose(this.<Comment>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Comment>() {
            @Override
            public void call(Comment movieComment) {
                movieComment = obtainDraftComment(movieComment);
                bindOldOrDraftComment(movieComment);
            }
        }));

        viewModel.getInvalidateEvent().subscribe(ObserverUtils.onNextActionToObserver(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                SnackbarUtils.showMessage(getContext(), String.valueOf(charSequence));
            }
        }));

        // The Long is the new comment id. The draft is deleted before reporting; reportMonitor and
        // toShareCommentActivity both treat an id of 0 or less as a failure.
        viewModel.getSubmitResultEvent().compose(this.<Long>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                DraftCommentPreference.newInstance(getContext()).deleteDraftComment(mMovieId);
                reportMonitor(true, aLong);
                toShareCommentActivity(true,aLong);
            }
        }));


        // A failed viewed call and the error branch report a failure and show a message instead of
        // leaving the page.
        viewModel.getViewedSuccessBeanPublishSubject().compose(this.<ViewedResult>bindToLifecycle()).subscribe(ObserverUtils.toObserver(
                new Action1<ViewedResult>() {
                    @Override
                    public void call(ViewedResult viewedResult) {
                        // Passing false to toShareCommentActivity skips its id check, so this path
                        // always navigates, with comment id 0; reportMonitor(false, 0) logs
                        // success.
                        if (viewedResult.needStartShareActivity) {
                            reportMonitor(false,0);
                            toShareCommentActivity(false,0);
                        } else if (viewedResult.failed) {
                            reportMonitor(true,0);
                            SnackbarUtils.showMessage(getContext(), "发布失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        reportMonitor(true,0);
                        SnackbarUtils.showMessage(getContext(), "发布失败");
                    }
                }
        ));
        // The tips text is cached in tipsText so later setScoreTextView calls at score 0 can still
        // show it.
        viewModel.getEditCommentTips(mMovieId).compose(this.<String>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<String>() {
            @Override
            public void call(String s) {
                tipsText=s;
                setScoreTextView(tipsText);
            }
        }));
    }


    /**
     * An existing comment is recognised by a non-zero id; otherwise the placeholder is used. Draft
     * values only fill empty content or a zero score. For example, a loaded score of 8 stays 8
     * despite a draft score of 6, while a loaded score of 0 becomes 6.
     */
    private Comment obtainDraftComment(Comment movieComment) {
        Comment comment= (movieComment == null|| movieComment.id==0 )?mMovieComment:movieComment;

        String draftCommentContent = DraftCommentPreference.newInstance(getContext()).getDraftCommentContent(comment.movieId);
        int draftCommentScore = DraftCommentPreference.newInstance(getContext()).getDraftCommentScore(comment.movieId);

        if (TextUtils.isEmpty(comment.content)) {
            comment.content = draftCommentContent;
        }
        if (comment.score == 0) {
            comment.score = draftCommentScore;
        }
        return comment;
    }

    /**
     * A success with an id of 0 or less only shows the failure message. Every other call records
     * the id, starts the share card and finishes the activity with RESULT_CODE_COMMIT. The success
     * message goes through the application context, which outlives the activity that is finished
     * right after.
     */
    private void toShareCommentActivity(boolean isSuccess,long commentId) {
        if(isSuccess&& commentId<=0){
            SnackbarUtils.showMessage(getContext(), "发布失败");
        }else {
            mMovieComment.id=commentId;
            SnackbarUtils.showMessage(getContext().getApplicationContext(), "发布成功");
            MediumRouter router = MovieServiceLoader.getService(getContext(), MediumRouter.class);
            MediumRouter.ShareCardExtP extParams = new MediumRouter.ShareCardExtP();
            extParams.shareType = 3;
            extParams.commentId =commentId;
            extParams.userId = mMovieComment.userId;
            extParams.productionId = mMovieComment.movieId;
            extParams.productionType = sharecardType;
            extParams.from= mFrom;
            Intent intent = router.shareCard(extParams);
            RouterUtils.safeStartActivity(getContext(), intent);
            getActivity().setResult(MYEditShortCommentActivity.RESULT_CODE_COMMIT);
            getActivity().finish();
        }
    }

    /**
     * The label is "fail" only when isFailed is true and commentId is 0 or less, so
     * reportMonitor(true, 42) logs "success". Nothing is sent when the monitor service is null.
     */
    private void reportMonitor(boolean isFailed,long commentId) {
        IMonitor.MonitorData data = new IMonitor.MonitorData();
        if (monitor != null) {
            if(isFailed&& commentId<=0){
                data.monitorLabel="fail";
            }else{
                data.monitorLabel="success";
            }
            data.identifier = MYEditShortCommentFragment.class.getSimpleName();
            monitor.monitor(data);
        }
    }

    @Override
    public ViewFactory createViewFactory() {
        return new ViewFactory() {
            @Override
            public View createView(LayoutInflater inflater, ViewGroup container) {
                return inflater.inflate(R.layout.drarevel_mc_short_comment_fragment_edit, container, false);
            }
        };
    }

    @Override
    public BaseViewModel createViewModel() {
        // onViewCreated and onClick rely on the viewModel field being set here; the "comment"
        // argument comes from newInstance.
        String comment=getArguments().getString("comment");
        viewModel = new MYEditShortCommentViewModel(getContext(),
                ShortCommentRepositoryInjector.inject(getContext()),comment);
        return viewModel;
    }

    @Override
    public Params<Long> initParams() {
        return new Params<>(mMovieId);
    }

    private void initViews(View view) {
        scoreEditText = view.findViewById(R.id.comment);
        wordsCounter=view.findViewById(R.id.words_counter);
        starsTouchView = (LinearLayout) view.findViewById(R.id.score_view_content_star_touch);
        scoreTextView = (TextView) view.findViewById(R.id.score_text);
        scoreContent = view.findViewById(R.id.rl_score_content);
        scoreTextUnit = view.findViewById(R.id.score_text_unit);
        scoreTextDetail = view.findViewById(R.id.score_text_detail);
        scoreEditText.addTextChangedListener(this);
        scoreTextView.setTypeface(Typeface.MONOSPACE);
        closeBtn =  view.findViewById(R.id.action_bar_close_btn);
        commitBtn = (TextView) view.findViewById(R.id.action_bar_commit);
        title=view.findViewById(R.id.action_bar_title);
        closeBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        // The title is one of two fixed strings, chosen by whether mFrom equals TITLE_TYPE_SAW.
        title.setText(mFrom == TITLE_TYPE_SAW ? "看过":"我的讨论");

        initAnimationView(view);
    }

    /**
     * Pulls the score digits up and down using the font metrics so they sit close to the unit
     * text. It then collects the stars in the order onTouch scans them, left to right. Finally it
     * hides the score area until the first layout.
     */
    public void initAnimationView(View view) {
        Paint.FontMetrics fm = DimenUtils.getTextFontMetrics(scoreTextView.getTextSize());
        float h1 = (fm.ascent - fm.top);
        float h2 = (fm.bottom - scoreTextView.getBaseline());
        int dp1 = DimenUtils.dp2px(1);
        int dp15 = (int) (15 * DimenUtils.getScaleDensity());
        // Top padding is reduced by the gap between ascent and top, plus 15 scaled units; bottom
        // padding is reduced by the space below the baseline, plus 1dp.
        scoreTextView.setPadding(0, -DimenUtils.dp2px(h1) + dp15, 0, -(int) h2 + dp1);
        starsTouchView.setOnTouchListener(this);
        starViews = new ArrayList<>();
        starViews.add((ScoreStarView) view.findViewById(R.id.score_view_content_star_1));
        starViews.add((ScoreStarView) view.findViewById(R.id.score_view_content_star_2));
        starViews.add((ScoreStarView) view.findViewById(R.id.score_view_content_star_3));
        starViews.add((ScoreStarView) view.findViewById(R.id.score_view_content_star_4));
        starViews.add((ScoreStarView) view.findViewById(R.id.score_view_content_star_5));
        scoreEditText.addTextChangedListener(this);
        scoreEditText.requestFocus();
        setScoreTextView(tipsText);
        setScoreStarViews();
        setDefault();
        // The listener fades the score area from alpha 0 to 1 after the first layout, then removes
        // itself so the fade runs once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scoreContent.animate().setDuration(ITEM_MOVE_IN_DURATION).alpha(1);
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void setDefault() {
        selectStarIndex = -1;
        scoreContent.setAlpha(0);
    }

    /**
     * A positive score shows the number, the unit and a rating text. A score of 0 clears the
     * number and shows the fetched tips, or a fixed drag hint when no tips have arrived.
     */
    private void setScoreTextView(String tipsText) {
        if (mMovieComment.score > 0) {
            scoreTextUnit.setVisibility(View.VISIBLE);
            scoreTextView.setText("" + mMovieComment.score);
            scoreTextDetail.setText(CommentUtils.getRatingTextByRate(getActivity(), mMovieComment.score));
        } else {
            scoreTextUnit.setVisibility(View.GONE);
            scoreTextView.setText("");
            if(TextUtils.isEmpty(tipsText)){
                scoreTextDetail.setText("可以拖动星星评分喔");
            }
            else {
                scoreTextDetail.setText(tipsText);
            }
        }
    }

    // Star status: 0 = full, 1 = half, 2 = empty
    private void setScoreStarViews() {
        // Score runs 0 to 10 in half-star units. For score 7: halfScore 3.5, fullIndex 2, and 7 is
        // odd, so halfIndex is 3; stars 0 to 2 are full, star 3 is half and star 4 is empty. Score
        // 0 leaves every star empty and score 10 fills every star.
        if (CollectionUtils.isEmpty(starViews)) {
            return;
        }
        float halfScore = mMovieComment.score / 2f;
        float floatValue = halfScore * 2;
        int fullIndex = ((int) halfScore) - 1;
        int halfIndex = -1;
        if (floatValue % 2 != 0) {
            halfIndex = fullIndex + 1;
        }
        for (int i = 0; i < starViews.size(); i++) {
            ScoreStarView starView = starViews.get(i);
            if (starView == null) {
                continue;
            }
            if (i <= fullIndex) {
                starView.setStatus(0);
            } else {
                starView.setStatus((i == halfIndex) ? 1 : 2);
            }
        }
    }

    /**
     * setText fires onTextChanged, which replaces mMovieComment.content with the trimmed text
     * before the lines below read it. The cursor, word tip and mOldComment therefore all use the
     * trimmed text.
     */
    private void bindOldOrDraftComment(Comment movieComment) {
        if (movieComment == null) {
            return;
        }
        mMovieComment.id=movieComment.id;
        mMovieComment.avatarUrl = movieComment.avatarUrl;
        mMovieComment.userId = movieComment.userId;
        mMovieComment.nick = movieComment.nick;
        mMovieComment.movieId = movieComment.movieId;
        mMovieComment.content=movieComment.content;
        mMovieComment.score = movieComment.score;
        scoreEditText.setText(mMovieComment.content);
        scoreEditText.setSelection(mMovieComment.content.length());
        wordsCounter.setText(getRateTextNumTip(getContext(),MIN_WORDS,MAX_WORDS,mMovieComment.content.length()));
        // Baselines are taken after binding, so a loaded comment or draft counts as unchanged
        // until the user edits it.
        mOldScore = mMovieComment.score;
        mOldComment = mMovieComment.content;
        setScoreStarViews();
        setScoreTextView(tipsText);
        scoreEditText.setFocusable(true);
        scoreEditText.setFocusableInTouchMode(true);
        scoreEditText.requestFocus();
        KeyboardHelper.showKeyboard(scoreEditText);

    }

    /**
     * Scans the stars left to right. A star the finger has passed, or whose right half it is on,
     * adds 1 and fills; a left half adds 0.5 and ends the scan; a star to the right of the finger
     * ends the scan. Example: the left half of the third star gives 2.5, so the stored score is 5
     * and index 2 is raised. The right half of that star gives 3, a stored score of 6 and the same
     * index 2.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int newIndex = -1;
        boolean isInScope = false;
        int ex = (int) event.getX();
        int ey = (int) event.getY();
        isInScope = ex >= 0 && ex <= v.getWidth() && ey >= 0 && ey <= v.getHeight();
        if (isInScope) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    float score = 0;
                    int status = -1;
                    for (int i = 0; i < starViews.size(); i++) {
                        ScoreStarView starView = starViews.get(i);
                        if (starView == null) {
                            continue;
                        }
                        status = inScopeHorizontal(ex, starView, v);
                        if (status == 3 || status == 2) {
                            score += 1;
                            starView.setStatus(0);
                            starView.invalidate();
                        }
                        if (status == 1) {
                            score += 0.5f;
                            starView.setStatus(1);
                            starView.invalidate();
                        }
                        if (status == 1 || status == 0) {
                            break;
                        }
                    }
                    // A touch left of the first star, or exactly on an edge, finds nothing; it is
                    // raised to half a star, so a touch always stores a score of at least 1.
                    if (score == 0) {
                        starViews.get(0).setStatus(1);
                        starViews.get(0).invalidate();
                        score = 0.5f;
                    }
                    newIndex = (int) score - 1;
                    float floatValue = score * 2;
                    int halfIndex = -1;
                    if (floatValue % 2 != 0) {
                        halfIndex = newIndex + 1;
                    }
                    if (halfIndex != -1) {
                        newIndex = halfIndex;
                    }
                    mMovieComment.score = (int) floatValue;
                    setScoreTextView(tipsText);
                    break;
                // Releasing, cancelling or leaving the strip only drops the stars back to rest;
                // the score set during the drag is kept.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    changeAllStarItemToDefault();
                    break;
                case MotionEvent.ACTION_UP:
                    changeAllStarItemToDefault();
                    break;
            }
        } else {
            changeAllStarItemToDefault();
        }
        if (newIndex != -1 && newIndex != selectStarIndex) {
            changeStarItemViewUpBySelect(newIndex);
            selectStarIndex = newIndex;
        }
        // Returning true consumes the down event, so the strip keeps receiving the move and up
        // events of the drag.
        return true;
    }

    // Returns 0 if x is left of the star, 1 in its left half, 2 in its right half, 3 right of it
    private int inScopeHorizontal(int x, View view, View parent) {
        int scope = 0;

        if (view == null) {
            return scope;
        }
        int left = view.getLeft() - parent.getLeft();
        int right = left + view.getWidth();
        int width = view.getWidth();
        if (x < left) {
            return scope;
        } else if (x > left && x < (width / 2 + left)) {
            scope = 1;
        } else if (x > (width / 2 + left) && x < right) {
            scope = 2;
        } else if (x > right) {
            scope = 3;
        }
        return scope;
    }

    private void changeAllStarItemToDefault() {
        for (View view : starViews) {
            if (view == null) {
                continue;
            }
            moveItem(view, view.getTop(), false);
        }
    }

    /**
     * Animates the star's y to toy, growing it to 1.2 times its size when raised and back to
     * normal size otherwise.
     */
    private void moveItem(View view, int toy, boolean isUp) {
        ViewPropertyAnimator viewPropertyAnimator = view.animate();
        viewPropertyAnimator.setDuration(ITEM_DURATION).setInterpolator(new AccelerateDecelerateInterpolator());
        viewPropertyAnimator.y(toy);
        if (isUp) {
            viewPropertyAnimator.scaleX(1.2f);
            viewPropertyAnimator.scaleY(1.2f);
        } else {
            viewPropertyAnimator.scaleX(1f);
            viewPropertyAnimator.scaleY(1f);
        }
        viewPropertyAnimator.start();
    }

    /**
     * The selected star rises by half its height and keeps the full or half status that onTouch
     * gave it. Stars before it are shown full, stars after it empty, and all others move back to
     * their layout top.
     */
    private void changeStarItemViewUpBySelect(int select) {
        for (int i = 0; i < starViews.size(); i++) {
            ScoreStarView starView = starViews.get(i);
            if (starView == null) {
                return;
            }
            int startY = starView.getTop();
            startY -= (int) (starView.getHeight() * 0.5f);
            if (i == select) {
                moveItem(starView, startY, true);
            } else {
                if ((i > select)) {
                    starView.setStatus(2);
                    starView.invalidate();
                } else {
                    starView.setStatus(0);
                    starView.invalidate();
                }
                moveItem(starView, starView.getTop(), false);
            }
        }
    }

    /**
     * Submission sends the live comment and mFrom to the view model; the outcome arrives on the
     * subscriptions set up in onViewCreated.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.action_bar_close_btn) {
           getActivity().onBackPressed();
        }

        if (v.getId() == R.id.action_bar_commit) {
            viewModel.onSubmit(mMovieComment, mFrom);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming keeps surrounding whitespace out of the length check, e.g. "  hello  " counts
        // as 5. The counter is hidden whenever the tip text is empty.
        mMovieComment.content=s.toString().trim();
        String text= getRateTextNumTip(getActivity(),MIN_WORDS,MAX_WORDS,mMovieComment.content.length());
        if(TextUtils.isEmpty(text)){
             wordsCounter.setVisibility(View.GONE);
        }else{
            wordsCounter.setVisibility(View.VISIBLE);
            wordsCounter.setText(text);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Before any comment is bound, the baselines are 0 and the empty string, so any star touch or
     * typed text counts as a change.
     */
    public boolean hasScoreChange() {
        return mMovieComment.score != mOldScore;
    }

    public boolean hasCommentChange() {
        return !TextUtils.equals(mMovieComment.content, mOldComment);
    }

    /**
     * Returns the fragment's own instance rather than a copy, so later edits show through it.
     */
    public Comment getEditMovieComment() {
        return mMovieComment;
    }
}
