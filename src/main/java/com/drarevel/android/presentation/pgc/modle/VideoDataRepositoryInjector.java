/*
 * Supplies the shared PgcVideoDataRepository by delegating to its getInstance, so every caller
 * receives the same instance.
 */
package com.drarevel.android.presentation.pgc.modle;

import android.content.Context;

public class VideoDataRepositoryInjector {
    public static PgcVideoDataRepository inject(Context context) {
        return PgcVideoDataRepository.getInstance(context);
    }
}
