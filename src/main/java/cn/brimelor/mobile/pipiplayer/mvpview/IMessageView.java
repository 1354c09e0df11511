/*
 * Receives a fetched message list plus an integer from the model, or a failure.
 */
package cn.brimelor.mobile.pipiplayer.mvpview;

import cn.brimelor.mobile.pipiplayer.beans.MessageBean;

import java.util.List;

public interface IMessageView {

    void onGetMessageSuccess(List<MessageBean> mMessageBeans, int option);

    void onFailed();

}
