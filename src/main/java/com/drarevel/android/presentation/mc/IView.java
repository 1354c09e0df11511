package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 视图
 *
 * @param <D> 关联的数据类型
 * @param <L> 关联的视图事件接口
 */
public interface IView<D, L> {

    /**
     * showFooter controls whether the created view includes a footer.
     */
    View createContentView(Context context, ViewGroup rootView, boolean showFooter);

    void setData(D model);

    void setListener(L listener);

}
