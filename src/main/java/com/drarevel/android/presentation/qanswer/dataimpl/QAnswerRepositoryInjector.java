/*
 * Gives Q&A code its QAnswerRepository by returning QAnswerDataRepository.getInstance(context).
 * Callers such as QAnswerBlockVM depend only on the domain interface.
 */
package com.drarevel.android.presentation.qanswer.dataimpl;

import android.content.Context;

import com.drarevel.android.data.qanswer.QAnswerDataRepository;
import com.drarevel.android.domain.qanswer.repository.QAnswerRepository;

public class QAnswerRepositoryInjector {

    public static QAnswerRepository inject(Context context) {
        return QAnswerDataRepository.getInstance(context);
    }
}
