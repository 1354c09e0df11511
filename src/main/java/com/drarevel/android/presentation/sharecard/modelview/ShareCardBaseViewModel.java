/*
 * Base for share card view models whose state mapper counts only a null value as empty and never
 * turns a loaded value into a logic error, so any non-null result is treated as content.
 */
package com.drarevel.android.presentation.sharecard.modelview;

import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.base.viewmodel.DefaultViewModel;
import com.drarevel.android.presentation.base.viewmodel.LogicStateMapper;

/**
 * 兼容分支逻辑的抽象
 */
public abstract class ShareCardBaseViewModel<Params, VM> extends DefaultViewModel<Params, VM> {

    public ShareCardBaseViewModel(BaseUseCase<Params, VM> baseUseCase) {
        super(baseUseCase);
    }

    @Override
    protected LogicStateMapper getLogicStateMapper() {
        return new LogicStateMapper<VM>() {
            @Override
            public boolean isEmpty(VM vm) {
                return null == vm;
            }

            @Override
            public Throwable logicError(VM vm) {
                return null;
            }
        };
    }
}
