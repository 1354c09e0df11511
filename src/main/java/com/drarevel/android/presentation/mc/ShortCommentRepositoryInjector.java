/*
 * Single place where presentation code gets its ShortCommentRepository, returned as
 * ShortCommentDataRepository.getInstance for the given context.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;

import com.drarevel.android.data.mc.ShortCommentDataRepository;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;

public class ShortCommentRepositoryInjector {

    public static ShortCommentRepository inject(Context context) {
        return ShortCommentDataRepository.getInstance(context);
    }
}
