/*
 * Supplies the movie detail page's short comment block and question-and-answer block as IComponent
 * view models. Each call builds a new one from the passed context. init does no setup, so the
 * factory methods work without it.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;

import com.drarevel.android.business.viewinject.ComponentProvider;
import com.drarevel.android.business.viewinject.IComponent;
import com.drarevel.android.presentation.mc.impl.ShortCommentBlockVM;
import com.drarevel.android.presentation.qanswer.block.movieDetail.QAnswerBlockVM;

public class DrarevelComponentProvider implements ComponentProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public IComponent createMovieDetailShortComment(Context context) {
        return new ShortCommentBlockVM(context);
    }

    @Override
    public IComponent createMovieDetailQAnswer(Context context) {
        return new QAnswerBlockVM(context);
    }
}
