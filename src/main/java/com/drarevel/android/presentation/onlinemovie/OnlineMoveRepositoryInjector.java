/*
 * Returns what OnlineMovieDataRepository.getInstance yields for a context, so presentation code
 * has a single place to get the repository.
 */
package com.drarevel.android.presentation.onlinemovie;

import android.content.Context;

import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;

public class OnlineMoveRepositoryInjector {

    public static OnlineMovieDataRepository inject(Context context) {
        return OnlineMovieDataRepository.getInstance(context);
    }

}
