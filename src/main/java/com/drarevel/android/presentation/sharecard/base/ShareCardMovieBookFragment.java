/*
 * Shared base for share cards built around a user's viewing records. A subclass calls
 * getRecordCount, which asks the inherited helper for the record count of the inherited userId and
 * passes the result to the subclass's bindRecordView. The other helpers draw onto the inherited
 * binding. They load a QR image through imageLoader, show a rating either on one of three
 * RatingBars or as one of ten score images, and send an analytics event that carries only the
 * share channel.
 */
package com.drarevel.android.presentation.sharecard.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.drarevel.android.presentation.R;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.sharecard.ShareCardDataRepositoryInjector;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 观影记录类分享卡片的共有方法提取
 */
public abstract class ShareCardMovieBookFragment<P, D> extends ShareCardHeaderFooterShadowFragment<P, D> {

    /**
     * Public record status codes matching the inline notes: want to see, watching and seen.
     */
    public static final int MOVIE_WISH_SEE = 1;//想看
    public static final int MOVIE_ZHUI = 2;//在看
    public static final int MOVIE_SEEN = 3;//看过

    protected void getRecordCount() {
        // The stream is bound to the fragment lifecycle through bindToLifecycle, so a count that
        // arrives after the lifecycle ends is not delivered to bindRecordView.
        helper.getUserRecordCount(ShareCardDataRepositoryInjector.inject(getContext()), userId)
                .compose(this.<Integer>bindToLifecycle())
                .subscribe(
                        ObserverUtils.onNextActionToObserver(new Action1<Integer>() {
                            @Override
                            public void call(Integer integer) {
                                bindRecordView(integer);
                            }
                        })
                );
    }

    protected void bindQrCode(String codeUrl) {
        // A fixed suffix is added to the QR URL before loading. The same drawable serves as both
        // placeholder and error image, so a failed load looks the same as one still in progress.
        imageLoader.loadWithPlaceHoderAndError((ImageView) binding.getView(R.id.iv_qrcode), codeUrl + "@10_10_450_450a|150w_150h", R.drawable.drarevel_sc_ic_share_qrcode, R.drawable.drarevel_sc_ic_share_qrcode);
    }
    /**
     * mge只上报分享渠道。
     */
    @Override
    protected void logMge(int type) {

        Map<String, Object> map = new HashMap<>();
        // The only value reported is the share channel type the caller passes in, stored under the
        // key channel.
        map.put("channel", type);
        IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                .setBid("b_euvlbte9")
                .setVal(map)
                .build();
        MovieServiceLoader.getService(getContext(), IAnalyseClient.class).advancedLogMge(mge);
    }

    protected void getRatingStarByScore(RatingBar rbSimpleStar, RatingBar rbFourStar, RatingBar rbFiveStar, float score) {
        // Exactly one of the three bars stays visible, chosen by score. A score of at most 1 uses
        // the single-star bar, a score above 1 and up to 4 uses the four-star bar, and anything
        // higher uses the five-star bar. For example, 3.5 shows the four-star bar rated 3.5, and
        // 4.5 shows the five-star bar rated 4.5.
        if (score <= 1) {
            rbSimpleStar.setVisibility(View.VISIBLE);
            rbFourStar.setVisibility(View.GONE);
            rbFiveStar.setVisibility(View.GONE);
            rbSimpleStar.setRating(score);
        } else if (score <= 4) {
            rbFourStar.setVisibility(View.VISIBLE);
            rbSimpleStar.setVisibility(View.GONE);
            rbFiveStar.setVisibility(View.GONE);
            rbFourStar.setRating(score);
        } else {
            rbFiveStar.setVisibility(View.VISIBLE);
            rbSimpleStar.setVisibility(View.GONE);
            rbFourStar.setVisibility(View.GONE);
            rbFiveStar.setRating(score);
        }
    }

    protected void getRatingImageByScore(ImageView ivScore, int score) {
        // Each score from 1 through 10 selects its own score drawable, and the chosen id is then
        // set on ivScore.
        int res = -1;
        switch (score) {
            case 1:
                res = R.drawable.drarevel_sc_ic_share_score1;
                break;
            case 2:
                res = R.drawable.drarevel_sc_ic_share_score2;
                break;
            case 3:
                res = R.drawable.drarevel_sc_ic_share_score3;
                break;
            case 4:
                res = R.drawable.drarevel_sc_ic_share_score4;
                break;
            case 5:
                res = R.drawable.drarevel_sc_ic_share_score5;
                break;
            case 6:
                res = R.drawable.drarevel_sc_ic_share_score6;
                break;
            case 7:
                res = R.drawable.drarevel_sc_ic_share_score7;
                break;
            case 8:
                res = R.drawable.drarevel_sc_ic_share_score8;
                break;
            case 9:
                res = R.drawable.drarevel_sc_ic_share_score9;
                break;
            case 10:
                res = R.drawable.drarevel_sc_ic_share_score10;
                break;
        }
        ivScore.setImageResource(res);
    }

    /**
     * Receives the user's total record count from getRecordCount; each subclass decides how to
     * display it.
     */
    protected abstract void bindRecordView(int recordCountAll);

}
