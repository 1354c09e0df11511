/*
 * Hosts the short comment editing screen. It reads the entry source, the share card type and a
 * serialized comment from the launching intent, resolves a movie id, then attaches
 * MYEditShortCommentFragment, or closes when no valid id results. Leaving with back reports a
 * cancel result and saves the fragment's current comment as a draft. When the score or text has
 * changed, it asks for confirmation first.
 */
package com.drarevel.android.presentation.mc;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MYEditShortCommentActivity extends MovieCompatActivity {

    private static final String FRAGMENT_TAG = MYEditShortCommentFragment.class.getName();

    /**
     * Result codes for the caller; back navigation in this class sets RESULT_CODE_CANCEL.
     */
    public static final int RESULT_CODE_COMMIT = 2;
    public static final int RESULT_CODE_CANCEL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drarevel_mc_empty);
        getSupportActionBar().hide();

        final int from;

        // A from value that is missing, empty or not an integer leaves from at 0, and so does
        // launching without a data URI.
        Uri data = getIntent().getData();
        if (data != null) {
            int albumProductId = 0;
            try {
                String key = data.getQueryParameter("from");
                if (!TextUtils.isEmpty(key)) {
                    albumProductId = Integer.parseInt(key);
                }
            } catch (NumberFormatException e) {
            }
            from = albumProductId;
        } else {
            from = 0;
        }
        final int sharecardType = getIntent().getIntExtra("production_type", 1);
        final String gson = getIntent().getStringExtra("comment");
        // The id passes through getMovieId and then convertMovieId on the io scheduler, and the
        // result is handled on the main thread. An error, or an id of 0 or less, finishes the
        // activity.
        getMovieId().concatMap(new Func1<Long, Observable<Long>>() {
            @Override
            public Observable<Long> call(Long movieId) {
                return convertMovieId(movieId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                finish();
            }

            @Override
            public void onNext(Long id) {
                if (id > 0) {
                    MYEditShortCommentFragment fragment = MYEditShortCommentFragment.newInstance(id, from, sharecardType, gson);
                    // commitAllowingStateLoss lets the fragment be added even if the asynchronous
                    // id arrives after the activity state was saved, where a plain commit would
                    // throw.
                    getSupportFragmentManager().beginTransaction().replace(R.id.mc_container, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                } else {
                    finish();
                }
            }
        });
    }

    protected Observable<Long> getMovieId() {
        long movieId = 0;
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Several alternative query keys are passed with 0 as the default. An intent without a
            // URI yields 0 and makes the activity finish.
            movieId = ParameterUtils.getQueryParameter(uri, 0L, "movieId", "movie_id", "mid", "movieid");
        }
        return Observable.just(movieId);
    }

    /**
     * Returns the id unchanged; because it is chained with concatMap, a subclass override may
     * return an asynchronous lookup instead.
     */
    protected Observable<Long> convertMovieId(long movieId) {
        return Observable.just(movieId);
    }


    @Override
    public void onBackPressed() {
        // The fragment is found by the tag it was added with, and it is null if the id never
        // resolved.
        final MYEditShortCommentFragment editShortCommentFragment = (MYEditShortCommentFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (editShortCommentFragment != null && (editShortCommentFragment.hasScoreChange() || editShortCommentFragment.hasCommentChange())) {
            new AlertDialog.Builder(this)
                    .setMessage("要退出当前编辑吗？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_CODE_CANCEL);
                            // The draft is saved only after the user confirms exiting; the
                            // negative button just closes the dialog and keeps editing.
                            DraftCommentPreference.newInstance(editShortCommentFragment.getContext()).saveDraftComment(editShortCommentFragment.getEditMovieComment());
                            finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            setResult(RESULT_CODE_CANCEL);
            if (editShortCommentFragment != null) {
                DraftCommentPreference.newInstance(editShortCommentFragment.getContext()).saveDraftComment(editShortCommentFragment.getEditMovieComment());
            }
            super.onBackPressed();
        }
    }
}
