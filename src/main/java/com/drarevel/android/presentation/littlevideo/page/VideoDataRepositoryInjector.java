/*
 * Hands back VideoDataRepository.getInstance(context), which the fragment passes into its video
 * list use case.
 */
package com.drarevel.android.presentation.littlevideo.page;

import android.content.Context;

import com.drarevel.android.presentation.littlevideo.modle.VideoDataRepository;

public class VideoDataRepositoryInjector {

    public static VideoDataRepository inject(Context context) {
        return VideoDataRepository.getInstance(context);
    }
}
