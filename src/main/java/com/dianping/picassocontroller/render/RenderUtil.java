/*
 * Refreshes one PicassoView after its model changes, using the view wrapper registered for the
 * model's type and the host's root PicassoView.
 */
package com.dianping.picassocontroller.render;

import com.dianping.picasso.PicassoView;
import com.dianping.picasso.PicassoViewMap;
import com.dianping.picasso.creator.BaseViewWrapper;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picassocontroller.vc.PicassoVCHost;

/**
 * 手动调用PicassoView刷新的辅助方法。
 */

public class RenderUtil {
    /**
     * 针对某一节点数据修改后，会触发视图刷新
     * @param host 控制器宿主({@link PicassoVCHost})对象，由控制器方法参数提供
     * @param view PicassoModel对象对应的PicassoView对象
     * @param model 被修改的PicassoModel对象
     */
    public static void render(PicassoVCHost host, PicassoView view, PicassoModel model) {
        // A model whose type has no registered wrapper is skipped without refreshing anything.
        BaseViewWrapper viewWrapper = PicassoViewMap.getViewWrapper(model.type);
        if (viewWrapper != null) {
            viewWrapper.refreshView(view, model, host.getPicassoView());
        }
    }
}
