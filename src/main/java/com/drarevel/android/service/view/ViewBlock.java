package com.drarevel.android.service.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * A self-contained UI module. The host supplies a container, reports visibility through start, and
 * releases resources via destory.
 */
public interface ViewBlock {

    /**
     * 销毁相关资源
     */
    void destory();

    View getView(ViewGroup container);

    /**
     * 这个模块开始可见，显示给用户了
     *
     * @param first true 是第一次; false 是后续多次
     */
    void start(boolean first);
}
