/*
 * View model for use cases whose results are already view data; the mapping is the identity and
 * the item count is always zero.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.domain.base.usecases.BaseUseCase;

public class DefaultViewModel<Params,VM> extends AbsViewModel<Params,VM,VM> {

    public DefaultViewModel(BaseUseCase<Params, VM> useCase) {
        super(useCase);
    }

    @Override
    public VM call(VM vm) {
        return vm;
    }

    @Override
    public int getItemNum() {
        return 0;
    }
}
