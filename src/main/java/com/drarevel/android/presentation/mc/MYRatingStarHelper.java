/*
 * Keeps a RatingBar and three text views in step. The helper stores the star rating and recomputes
 * the score texts from it. The default listener records each new rating and refreshes the texts.
 * Callers can swap in their own listener, or pass null to restore the default.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RatingBar;
import android.widget.TextView;

public class MYRatingStarHelper {

    private RatingBar mRatingBar;
    private TextView mTvScoreText;
    private TextView mTvScoreTextUnit;
    private TextView mTvRatingText;

    /**
     * Star rating. The displayed score is this value doubled and truncated.
     */
    private float mRating = 0;

    private Context mContext;

    private RatingBar.OnRatingBarChangeListener onRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            mRating = rating;
            setRatingText();
        }
    };

    public MYRatingStarHelper(Context context, RatingBar ratingBar, TextView tvScoreText, TextView tvScoreTextUnit, TextView tvRatingText, float initRating) {

        mContext = context;

        mRatingBar = ratingBar;
        mTvScoreText = tvScoreText;
        mTvScoreTextUnit = tvScoreTextUnit;
        mTvRatingText = tvRatingText;
        mRating = initRating;
        mRatingBar.setRating(mRating);
        mRatingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
        setRatingText();
    }

    public void setRatingBarChangeListener(RatingBar.OnRatingBarChangeListener onRatingBarChangeListener) {

        if (onRatingBarChangeListener == null) {
            mRatingBar.setOnRatingBarChangeListener(this.onRatingBarChangeListener);
        } else {
            // A custom listener replaces the default one, so mRating and the texts stop following
            // bar changes until null is passed to restore it.
            mRatingBar.setOnRatingBarChangeListener(onRatingBarChangeListener);
        }
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float mRating, boolean needUpdateText) {
        this.mRating = mRating;
        mRatingBar.setRating(this.mRating);

        if (needUpdateText)
            setRatingText();
    }

    public void setRatingText() {

        // The score is stars times two, truncated to an int. For example, 3.5 stars gives 7 and
        // 2.25 stars gives 4.
        int mScore = (int) (mRating * 2);

        String ratingText = CommentUtils.getRatingTextByRate(mContext, mScore);

        // When CommentUtils returns an empty text for the score, the number and unit are cleared
        // and a prompt is shown instead.
        if (!TextUtils.isEmpty(ratingText)) {
            mTvScoreText.setText(mScore + "");
            mTvScoreTextUnit.setText("分");
            mTvRatingText.setText(ratingText);
        } else {
            mTvScoreText.setText("");
            mTvScoreTextUnit.setText("");
            mTvRatingText.setText("期待你的打分");
        }

    }
}
