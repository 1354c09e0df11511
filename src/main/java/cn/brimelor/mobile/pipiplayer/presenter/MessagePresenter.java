/*
 * Fetches messages through IMessageModelImpl when a view is attached. It passes the list and the
 * model's integer on to the view, and a model failure produces no view call.
 */
package cn.brimelor.mobile.pipiplayer.presenter;

import cn.brimelor.mobile.pipiplayer.beans.MessageBean;
import cn.brimelor.mobile.pipiplayer.model.IMessageModel;
import cn.brimelor.mobile.pipiplayer.model.IMessageModelImpl;
import cn.brimelor.mobile.pipiplayer.mvpview.IMessageView;

import java.util.List;

public class MessagePresenter extends BasePresenter<IMessageView> {

    /**
     * Created in the constructor and never reassigned.
     */
    IMessageModel model;

    public MessagePresenter() {
        model = new IMessageModelImpl();
    }

    public void getMessage() {
        if (getView() != null) {
            model.getMessage(new IMessageModel.OnGetMessgeListener() {
                @Override
                public void onGetMsgSuccess(List<MessageBean> messageBeens, int time) {
                    if (getView() != null) {
                        getView().onGetMessageSuccess(messageBeens, time);
                    }
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }
}
