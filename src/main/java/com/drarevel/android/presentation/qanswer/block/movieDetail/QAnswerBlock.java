/*
 * A movie-detail block that shows a short list of question-and-answer rows, a "view all" link with
 * the total count, and an ask button. setData rebuilds the rows from a MovieDetailAskAndAnswer.
 * setJumpParams stores the movie id, name and show status that onClick later reads. Both taps log
 * an analytics event through IAnalyseClient and open a screen through QARouter. Until
 * setJumpParams runs, the fields keep their defaults of 0, null and 0.
 */
package com.drarevel.android.presentation.qanswer.block.movieDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarevel.android.common.view.MoreView;
import com.drarevel.android.domain.qanswer.model.MovieDetailAskAndAnswer;
import com.drarevel.android.presentation.qanswer.R;
import com.drarevel.android.presentation.qanswer.router.QARouter;
import com.drarevel.android.presentation.qanswer.view.QAnswerContent;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.Map;

public class QAnswerBlock extends FrameLayout implements View.OnClickListener {

    private TextView titleTv;
    private TextView tipsTv;
    private MoreView moreView;
    private TextView askTv;
    private LinearLayout mQAnswerViewContainer;
    /**
     * Holds only the row created last in setData; earlier rows are reached only through the
     * container.
     */
    private QAnswerContent mQAnswerViewContent;
    private View decorationLine;
    /**
     * movieId, movieName and movieShowSt are written only by setJumpParams and read only in
     * onClick.
     */
    private long movieId;
    private String movieName;
    private int movieShowSt;


    public QAnswerBlock(Context context) {
        this(context, null);
    }

    public QAnswerBlock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so init runs once however the view is built.
     */
    public QAnswerBlock(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as root attaches the inflated children to this frame, which the
        // findViewById calls below depend on.
        inflate(getContext(), R.layout.drarevel_qanswer_view_movie_detail_ask_and_answer, this);
        titleTv = (TextView) findViewById(R.id.view_movie_detail_ask_and_answer_title);
        tipsTv = (TextView) findViewById(R.id.view_movie_detail_ask_and_answer_tips);
        askTv = (TextView) findViewById(R.id.view_movie_detail_ask_and_answer_request);
        mQAnswerViewContainer = (LinearLayout) findViewById(R.id.view_movie_detail_ask_and_answer_container);
        decorationLine = findViewById(R.id.view_movie_detail_ask_and_answer_line);
        moreView = (MoreView) findViewById(R.id.view_movie_detail_ask_and_answer_more);
        askTv.setOnClickListener(this);
        moreView.setOnClickListener(this);
    }

    public void setData(MovieDetailAskAndAnswer data) {

        // On null data the block keeps whatever it showed before.
        if (data == null) return;

        titleTv.setVisibility(VISIBLE);
        tipsTv.setVisibility(GONE);
        mQAnswerViewContainer.setVisibility(VISIBLE);
        // Clearing first keeps repeated setData calls from piling up duplicate rows.
        mQAnswerViewContainer.removeAllViews();
        for (int i = 0; i < data.movieAskAndAnswerList.size(); i++) {
            mQAnswerViewContent = new QAnswerContent(mQAnswerViewContainer.getContext());
            mQAnswerViewContainer.addView(mQAnswerViewContent.createContentView(mQAnswerViewContainer.getContext(), mQAnswerViewContainer, false));
            // The last row hides its separator line, so with 3 items only index 2 hides it; an
            // empty list adds no rows but still shows the line and the more link.
            if (i == data.movieAskAndAnswerList.size() - 1){
                mQAnswerViewContent.setLineVisible(false);
            }
            mQAnswerViewContent.setData(data.movieAskAndAnswerList.get(i));
        }
        decorationLine.setVisibility(VISIBLE);
        moreView.setVisibility(VISIBLE);
        // The label uses data.size, the total count, not the number of rows drawn, so it can say
        // 12 while 3 rows show.
        moreView.setText("查看全部" + data.size + "个问答");
    }

    public void setJumpParams(long movieId, String movieName, int movieShowSt) {
        this.movieId = movieId;
        this.movieName = movieName;
        this.movieShowSt = movieShowSt;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.view_movie_detail_ask_and_answer_more) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("movieId", movieId);
            IAnalyseClient client = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
            client.logMge("b_bnkufd4r", map);
            QARouter qaRouter = MovieServiceLoader.getService(getContext(), QARouter.class);
            // RouterUtils.safeStartActivity starts the list screen for movieId and movieName set
            // by setJumpParams.
            RouterUtils.safeStartActivity(getContext(), qaRouter.createMovieAskListIntent(movieId, movieName));
        }
        if (view.getId() == R.id.view_movie_detail_ask_and_answer_request) {
            // show status 2: the movie is no longer showing
            if (2 == movieShowSt) {
                // Returning here skips the analytics event, so blocked asks for a movie with
                // status 2 are not logged.
                SnackbarUtils.showMessage(getContext(),"下映影片不可以提问哦~");
                return;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("movieId", movieId);
            IAnalyseClient client = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
            // The ask event is logged before the login check, so it also counts taps from users
            // who are not logged in.
            client.logMge("b_8qqnndib", map);
            ILoginSession loginService = MovieServiceLoader.getService(getContext(), ILoginSession.class);
            // A user who is not logged in gets a message and the login flow, and must tap ask
            // again afterwards; the edit screen is not opened automatically.
            if (!loginService.isLogin()) {
                SnackbarUtils.showMessage(getContext(),"登录之后才能提问");
                loginService.login(getContext(), null);
                return;
            }
            QARouter qaRouter = MovieServiceLoader.getService(getContext(), QARouter.class);
            RouterUtils.safeStartActivity(getContext(), qaRouter.createMovieAskEditIntent(movieId, movieName, 0));
        }
    }
}
