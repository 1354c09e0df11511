/*
 * Paging view model whose pages need no conversion: the mapping returns each page unchanged. The
 * item count comes from the use case, and SerialViewModelManager reads it to decide whether a core
 * page is empty.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;

public class DefaultPageViewModel<P,VM> extends AbsPageViewModel<P,VM,VM> {
    private BasePageUseCase<P,VM> mBasePageUseCase;
    public DefaultPageViewModel(BasePageUseCase<P, VM> useCase) {
        super(useCase);
        mBasePageUseCase = useCase;
    }

    @Override
    public int getItemNum() {
        return mBasePageUseCase.getItemNum();
    }

    @Override
    public PageBase<VM> call(PageBase<VM> vmPageBase) {
        return vmPageBase;
    }
}
