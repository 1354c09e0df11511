package cn.brimelor.mobile.pipiplayer.model;

import android.content.Context;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MessageBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IMessageModelImpl implements IMessageModel {

    @Override
    public void getMessage(final OnGetMessgeListener listener) {


        Context context = VLCApplication.getAppContext();

        // The client is built on every call, using the login flag as it is at that moment.
        boolean haslogin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PipiPlayerConstant.BASE_ADDRESS)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(RetrofitHttpUtil.init(context).getDefaultClient(context, haslogin))
                .build();

        RetrofitServiceUtil service = retrofit.create(RetrofitServiceUtil.class);
        Observable<ResponseBody> allMessagesObservable = service.getMessageList();
        // The request runs on an io thread. Parsing and the database reads and writes below run on
        // the main thread.
        allMessagesObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody value) {
                        String json = null;
                        // If the body cannot be read, json stays null and the empty check returns
                        // without calling the listener.
                        try {
                            json = value.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(json)) {
                            return;
                        }
                        JSONObject loadarrobj = JSON.parseObject(json);
                        int retCode = loadarrobj.getIntValue("retCode");
                        switch (retCode) {
                            case 0:
                                JSONObject resultObj = loadarrobj.getJSONObject("result");
                                JSONArray messages = resultObj.getJSONArray("messages");
                                // This stays null when the array is missing or empty. It becomes
                                // an empty list if every entry is filtered out.
                                List<MessageBean> msgs = null;
                                int unread = 0;

                                if (messages != null && messages.size() > 0) {
                                    msgs = new ArrayList<>();
                                    int msgSize = messages.size();

                                    for (int i = 0; i < msgSize; ++i) {
                                        JSONObject messageObj = messages.getJSONObject(i);
                                        parseMsg(msgs, messageObj);
                                    }
                                }
                                if (msgs != null && msgs.size() > 0) {
                                    saveSystemMsg(msgs);
                                    for (int i = 0; i < msgs.size(); i++) {
                                        // Only entries with state 0 count as unread; a local state
                                        // of 1 set in parseMsg marks them read.
                                        if (msgs.get(i).getState() == 0)
                                            ++unread;
                                    }

                                }
                                // Local unread push messages are added even when the server list
                                // is null.
                                int local = DBHelperDao.getDBHelperDaoInstace().getUnreadLocalpushmsg();

                                unread += local;

                                listener.onGetMsgSuccess(msgs, unread);
                                break;
                            // Non-zero codes, like onError, leave the listener uncalled; onFailed
                            // is never used here.
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 保存系统消息
     *
     * @param msgs
     */
    private void saveSystemMsg(List<MessageBean> msgs) {
        if (msgs == null || msgs.size() <= 0) {
            return;
        }
        for (MessageBean msg : msgs) {

            // Only push style "5" entries, the type 1 messages marked in parseMsg, are saved, and
            // a message id is stored only once.
            if (("5").equals(msg.getPush_style())) {
                if (!DBHelperDao.getDBHelperDaoInstace().isExistMsg(msg.getMessage_id())) {
                    DBHelperDao.getDBHelperDaoInstace().addPushMessage(msg);
                }
            }

        }
    }

    private void parseMsg(List<MessageBean> msgs, JSONObject joMessage) {
        // Only categories 1 to 3 become messages; every other category is dropped.
        int category = joMessage.getIntValue("category");
        int type = joMessage.getIntValue("type");

        switch (category) {
            case 1:
            case 2:
            case 3:
                String title = joMessage.getString("title");
                String description = joMessage.getString("description");
                String link = joMessage.getString("link");
                String expireTime = joMessage.getString("expireTime");
                String id = joMessage.getString("id");
                int status = joMessage.getIntValue("status");
                int read = joMessage.getIntValue("read");

                boolean notexpired = false;

                // Only status 1 keeps a message.
                if (status == 1)
                    notexpired = true;
                else {
                    notexpired = false;

                }

                if (notexpired) {

                    // A message is kept unless the comparison returns 1.
                    int isExpired = DateFormatUtil.compare(DateFormatUtil.setFormat("yyyy-MM-dd HH:mm:ss"), expireTime, "yyyy-MM-dd HH:mm:ss");

                    if (!(isExpired == 1)) { //未过期
                        MessageBean msg = new MessageBean();
                        msg.setCategory(category);
                        msg.setMessage_id(id);
                        msg.setMessage_title(title);
                        // An empty description falls back to the link as the shown content.
                        if (!TextUtils.isEmpty(description)) {
                            msg.setMessage_content(description);
                        } else {
                            msg.setMessage_content(link);
                        }
                        msg.setAc_url(link);
                        msg.setState(read);

                        // Type 1 messages follow local state. State 2 hides the message, state 1
                        // overrides the server read flag, and style "5" lets saveSystemMsg store
                        // it.
                        if (type == 1) {//记录本地


                            int state = DBHelperDao.getDBHelperDaoInstace().getMsgstate(id);

                            //本地状态为 2 时不加入列表
                            if (state == 2) {

                            } else {
                                msg.setPush_style("5");
                                if (state == 1) {
                                    msg.setState(state);
                                }
                                msgs.add(msg);
                            }

                        } else {
                            msgs.add(msg);
                        }

                    }
                }
                break;
        }
    }

}
