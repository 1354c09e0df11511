/*
 * Hands use cases the trailer repository that TrailerDataRepository.getInstance returns for the
 * given context.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;

import com.drarevel.android.data.trailer.TrailerDataRepository;
import com.drarevel.android.domain.trailer.TrailerRepository;

public class TrailerRepositoryInjector {
    public static TrailerRepository inject(Context context) {
        return TrailerDataRepository.getInstance(context);
    }
}
