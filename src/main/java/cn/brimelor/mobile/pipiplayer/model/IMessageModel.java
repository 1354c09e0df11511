/*
 * Contract for fetching messages asynchronously; success delivers the message list with an unread
 * count, while failure carries no detail.
 */
package cn.brimelor.mobile.pipiplayer.model;

import cn.brimelor.mobile.pipiplayer.beans.MessageBean;

import java.util.List;

public interface IMessageModel {

    void getMessage(OnGetMessgeListener listener);

    interface OnGetMessgeListener {
        void onGetMsgSuccess(List<MessageBean> list, int unread);

        void onFailed();

    }
}
