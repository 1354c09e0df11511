package com.drarevel.android.presentation.base.viewmodel;

import rx.functions.Func1;

/**
 * 使用该接口来统一转换类型
 * @param <Entity>
 * @param <VM>
 */
public interface ViewModelMapper<Entity,VM> extends Func1<Entity,VM>{
}
