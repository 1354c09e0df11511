/*
 * Runs the VIP checkout screen: it lists the payment channels (1 WeChat Pay, 2 Alipay, 3
 * UnionPay), creates an order on the server for the chosen plan, fetches that channel's payment
 * parameters and hands off to the channel's SDK. When the SDK or the returning app reports back,
 * it asks the server for the order result and, on success, opens the pay-result screen and
 * broadcasts EventBus events. The state shared across these async steps is payChannel, vipOrderId
 * and the flags isWxpaying, isQuerying, wxpaySuccess and sdkPaySuccess. init() must run before
 * initView(), because it builds the list and the selected and uninstalled positions that the
 * adapter is given. The EventBus registration made in init() is undone in onDestroy().
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.MemberPayforAdapter;
import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.beans.MainpageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberOpenvipEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfoEvent;
import cn.brimelor.mobile.pipiplayer.beans.VipPlanInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.PayResult;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.util.ToolsUtil;
import cn.brimelor.mobile.pipiplayer.view.PayforResultDialog;
import cn.brimelor.mobile.pipiplayer.view.PercentTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jakewharton.rxbinding.view.RxView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Handles taps on the payment-channel rows itself through onItemClick, and receives
 * MemberOpenvipEvent and CloseEvent from the EventBus.
 */
public class Activity_MemberPayways extends BindViewActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.titlebar)
    Toolbar titleBar;
    @BindView(R.id.paywayslist)
    ListView paywayslist;

    /**
     * Holds only the channels that handlePayforlist marked as supported, in display order; list
     * positions, curselectItem and uninstallItem all index into it.
     */
    private List<VipPlanInfo> list;
    private MemberPayforAdapter adapter;

    @BindView(R.id.plandesctxt)
    PercentTextView plandesctxt;
    @BindView(R.id.otherpaywaystxt)
    PercentTextView otherpaywaystxt;
    @BindView(R.id.payforbtn)
    Button payforbtn;

    /**
     * buyVip acts only on 1, 2 or 3, so a tap while this is still -1 does nothing.
     */
    private int payChannel = -1;//-1:未选择 1:微信 2:支付宝 3:银联
    private String plandesc;
    /**
     * Read from the "priceId" extra with 0 as the default, then sent to generateOrder as the plan
     * id.
     */
    private int priceId = 0; //计划ID
    /**
     * Read from the "amount" extra; it is used only in the displayed texts, because the server
     * prices the order from priceId.
     */
    private float amount = 0;

    private RetrofitServiceUtil service;

    //-----微信支付-----
    private IWXAPI msgApi;

    //-----银联支付-----
    private String tn;//银联返回的订单号
    /**
     * Passed unchanged as the last argument of UPPayAssistEx.startPay.
     */
    private String serverMode = "00";

    private AlertDialog wxpaydialog = null;
    /**
     * True while the request from queryWxpayresult is outstanding; the buttons of the WeChat
     * result dialog read it to choose between waiting and deciding at once.
     */
    private boolean isQuerying = false;
    private ProgressDialog querydialog = null;
    /**
     * Set by queryPayforResultInfo from payChannel; a channel outside 1 to 3 leaves whatever value
     * it already held.
     */
    private String querychannel;//查询微信,支付宝或银联的支付信息
    /**
     * Filled only when a result query returns plan data; it may stay null, and the result screen
     * then gets no extra.
     */
    private VipPlanInfo vipPlanInfo = null;
    /**
     * Set when generateOrder succeeds and read later by every result query, so it always refers to
     * the most recently created order.
     */
    private long vipOrderId;
    /**
     * Set after the request is handed to WeChat; onResume treats it as "returned from WeChat" and
     * starts the result dialog and query.
     */
    private boolean isWxpaying = false;
    /**
     * Recorded by queryWxpayresult so the WeChat dialog buttons can decide success or failure
     * without another request.
     */
    private boolean wxpaySuccess = false;
    /**
     * Gates the success path in queryPayforResultInfo: a server answer alone does not open the
     * result screen unless the SDK also reported success.
     */
    private boolean sdkPaySuccess = false;//SDK是否返回支付成功

    private int curselectItem = 0;//当前选中的支付方式位置
    /**
     * -1 means every channel is installed; onItemClick refuses taps on this position.
     */
    private int uninstallItem = -1;//未安装微信item ID

    /**
     * Ids for showDialog/onCreateDialog: the network prompt and the "paying" progress dialog.
     */
    private final int CONNECT_DIALOG = 0;
    private final int PAYING_DIALOG = 1;
    private ProgressDialog paydialog;
    private PayforResultDialog payforresultdialog;

    @Override
    public int getLayout() {
        return R.layout.member_payways;
    }

    /**
     * init() fills the fields that initView() passes to the adapter, so the two calls must stay in
     * this order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initView();
    }

    /**
     * Each time the screen returns to the foreground, it either prompts for a network or, after a
     * WeChat handoff, asks the user and the server for the result at the same time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtil.isNetworkConnected(this)) {
            //微信支付后返回本页面
            if (isWxpaying) {
                showWxpayDialog();
                queryWxpayresult(vipOrderId);//查询用户是否支付成功
            }
        } else {
            showDialog(CONNECT_DIALOG);
        }
        // Runs on every resume, so a query progress dialog left over from before the screen was
        // paused is closed.
        dismissqueryprogressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // removeDialog also drops the cached instance, so the next showDialog(PAYING_DIALOG) makes
        // a fresh dialog; this clears the "paying" dialog once a payment app or SDK screen covers
        // this one.
        removeDialog(PAYING_DIALOG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init(); without it the bus would keep delivering events
        // to a destroyed activity.
        EventBus.getDefault().unregister(this);
        wxpaySuccess = false;
        sdkPaySuccess = false;
    }

    /**
     * Binds the adapter to the prepared list and puts the plan text and amount on the labels and
     * the pay button.
     */
    private void initView() {
        initTitleBar();
        adapter = new MemberPayforAdapter(this);
        adapter.setList(list);
        adapter.setSelectItem(curselectItem);
        adapter.setUninstallItem(uninstallItem);
        paywayslist.setAdapter(adapter);
        paywayslist.setOnItemClickListener(this);

        // For plandesc "Monthly" and amount 30 this reads "Monthly:￥30.0", because a float is
        // turned into text with its decimal part.
        plandesctxt.setText(plandesc + ":￥" + amount);
        payforbtn.setText(getString(R.string.confirmtopay) + amount + "元");

        //使用RxBinding实现防抖/防止快速点击避免二次请求
        RxView.clicks(payforbtn).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (NetworkUtil.isNetworkConnected(VLCApplication.getAppContext())) {
                            buyVip();
                        } else {
                            showDialog(CONNECT_DIALOG);
                        }
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void init() {
        // Missing extras fall back to 0 for priceId and amount and to null for plandesc.
        priceId = getIntent().getIntExtra("priceId", 0);
        amount = getIntent().getFloatExtra("amount", 0);
        plandesc = getIntent().getStringExtra("plandesc");

        //创建微信API
        msgApi = WXAPIFactory.createWXAPI(this, null);

        //Retrofit请求服务初始化
        service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
        //向总线注册事件
        EventBus.getDefault().register(this);

        // The channel list held by PipiPlayerConstant wins when it is not empty; otherwise the
        // default list is used.
        if (PipiPlayerConstant.getInstance().paychannelList.size() > 0) {
            handlePayforList(PipiPlayerConstant.getInstance().paychannelList);
        } else {
            handlePayforList(PipiPlayerConstant.getInstance().defaultpaychannelList);
        }
    }

    /**
     * 处理支付列表
     */
    private void handlePayforList(List<Integer> paychannelList) {
        // Builds a new list on each call. For input [1, 2, 5], channel 5 hits the default case, is
        // marked unsupported and left out, so the list holds WeChat and Alipay.
        list = new ArrayList<>();
        int len = paychannelList.size();
        for (int i = 0; i < len; i++) {
            VipPlanInfo vipPlanInfo = new VipPlanInfo();
            vipPlanInfo.setPaychannel(paychannelList.get(i));
            handlePayforlist(vipPlanInfo);
            if (vipPlanInfo.isSupport()) list.add(vipPlanInfo);
        }
        // Must run after the list is built, because it picks the selected and uninstalled
        // positions from it.
        sortPaylistByUserPreference(list);
    }

    /**
     * 根据接口返回的支付方式设置图标和描述
     */
    private void handlePayforlist(VipPlanInfo vipPlanInfo) {
        // Fills the icon, labels and recommend flag for each known channel code; any other code is
        // only marked unsupported.
        switch (vipPlanInfo.getPaychannel()) {
            case 1:
                vipPlanInfo.setPayIcon(R.drawable.wxpay);
                vipPlanInfo.setPaytype(getString(R.string.wxpay));
                vipPlanInfo.setPaydesc(getString(R.string.wxpaydesc));
                vipPlanInfo.setRecommend(true);
                vipPlanInfo.setSupport(true);
                // Only the WeChat case changes the install flag, and it does so when the WeChat
                // app is missing; the other cases never call setInstall.
                if (!ToolsUtil.checkWxInstall(this)) {
                    vipPlanInfo.setInstall(false);
                }
                break;
            case 2:
                vipPlanInfo.setPayIcon(R.drawable.alipay);
                vipPlanInfo.setPaytype(getString(R.string.alipay));
                vipPlanInfo.setPaydesc(getString(R.string.alipaydesc));
                vipPlanInfo.setRecommend(true);
                vipPlanInfo.setSupport(true);
                break;
            case 3:
                vipPlanInfo.setPayIcon(R.drawable.unpay);
                vipPlanInfo.setPaytype(getString(R.string.unpay));
                // UnionPay gets no description text, unlike the other two channels.
                vipPlanInfo.setRecommend(false);
                vipPlanInfo.setSupport(true);
                break;
            default:
                vipPlanInfo.setSupport(false);
                break;
        }
    }

    /**
     * 根据用户上次选择的支付方式设置默认选中项
     */
    private void sortPaylistByUserPreference(List<VipPlanInfo> list) {
        // The channel saved by handleAfterBuysuccess after the last successful purchase; -1 means
        // none is saved.
        int lastpaychannel = (int) SPUtils.get(this, SPUtils.paychannel, -1);
        int len = list.size();
        // With no saved choice, the first installed channel is selected. For [WeChat not
        // installed, Alipay], uninstallItem becomes 0, curselectItem 1 and payChannel 2. If none
        // is installed, payChannel stays -1 and curselectItem stays 0.
        if (lastpaychannel == -1) {//用户首次选择
            for (int i = 0; i < len; i++) {
                if (list.get(i).isInstall()) {
                    payChannel = list.get(i).getPaychannel();
                    curselectItem = i;
                    break;
                } else {
                    uninstallItem = i;
                }
            }
        } else {
            // The saved channel is used even if it is not in the current list; curselectItem then
            // stays 0, so the highlighted row and payChannel can differ until the user taps a row.
            payChannel = lastpaychannel;
            if (list == null) return;
            // The "other pay ways" text is shown only in this branch, and only when fewer than
            // three channels are listed.
            if (len < 3) {//如果支付数小于3种
                otherpaywaystxt.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < len; i++) {
                VipPlanInfo vipPlanInfo = list.get(i);
                if (vipPlanInfo.getPaychannel() == lastpaychannel) {
                    curselectItem = i;
                }
                // If several rows are marked not installed, the last one found wins, because
                // uninstallItem holds one position.
                if(!vipPlanInfo.isInstall()){
                    uninstallItem = i;
                }
            }
        }
    }

    private void initTitleBar() {
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The uninstalled row cannot be selected; tapping it only shows the "WeChat not installed"
        // message.
        if (position != adapter.getUninstallItem()) {
            curselectItem = position;
            adapter.setSelectItem(position);
            adapter.notifyDataSetChanged();
            // Tapping a row is the only way the user changes the channel that buyVip will use.
            payChannel = adapter.getItem(position).getPaychannel();
        } else {
            ToastUtil.showMsgLong(getString(R.string.uninstallwx));
        }
    }

    private AlertDialog netdialog = null;

    /**
     * The network dialog is built once and cached in netdialog; the paying dialog is built new on
     * each call, to match removeDialog in onPause and the error paths.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case CONNECT_DIALOG:
                if (netdialog == null) {
                    netdialog = new AlertDialog.Builder(this).create();
                    netdialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
                    netdialog.setTitle("提示");
                    netdialog.setIcon(R.drawable.iconpipi);
                    netdialog.setMessage("没有网络,请检查网络连接...");
                    netdialog.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming opens the system settings screen so the user can turn on
                            // a network.
                            Activity_MemberPayways.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });
                    netdialog.setButton2("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
                return netdialog;
            case PAYING_DIALOG:
                paydialog = new ProgressDialog(this);
                paydialog.setMessage(getString(R.string.ispaying));
                paydialog.setCanceledOnTouchOutside(false);
                return paydialog;
        }
        return null;
    }

    /**
     * 购买VIP
     */
    private void buyVip() {
        // Sends the order request for the chosen channel and logs an analytics event for that
        // channel.
        switch (payChannel) {
            case 1:
                // WeChat is checked again at tap time, because the app may have been removed since
                // the list was built.
                if (ToolsUtil.checkWxInstall(this)) {
                    generateOrder(priceId, payChannel);//微信发送支付请求
                } else {
                    //微信未安装
                    ToastUtil.showMsgLong(getString(R.string.uninstallwx));
                    // Marks the current row as uninstalled, so onItemClick refuses it from now on.
                    adapter.setUninstallItem(curselectItem);
                    adapter.notifyDataSetChanged();
                }
                // This analytics event is logged whether or not WeChat is installed.
                MobclickAgent.onEvent(this, "VIP_Wechat_Pay", "微信支付");
                break;
            case 2:
                MobclickAgent.onEvent(this, "VIP_Ali_Pay", "支付宝支付");
                generateOrder(priceId, payChannel);//支付宝发送支付请求
                break;
            case 3:
                MobclickAgent.onEvent(this, "VIP_Union_Pay", "银联支付");
                generateOrder(priceId, payChannel);//银联发送支付请求
                break;
        }
    }

    /**
     * 生成订单号
     */
    public void generateOrder(int planId, final int channel) {
        // The paying dialog stays up through the whole order-and-parameters chain; each failure
        // path below removes it, and on success the channel request or onPause takes it down.
        showDialog(PAYING_DIALOG);
        service.generateOrder(planId, channel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeDialog(PAYING_DIALOG);
                        ToastUtil.showMsgLong(getString(R.string.connect_error));
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String msg = null;
                            JSONObject json = JSON.parseObject(body.string());
                            // The server reply carries retCode and, on 0, a result object holding
                            // the new vipOrderId.
                            int retCode = json.getInteger("retCode");
                            switch (retCode) {
                                case 0:
                                    JSONObject result = json.getJSONObject("result");
                                    // Stored in the field because the result queries that run
                                    // later, after the SDK or app returns, need this id.
                                    vipOrderId = result.getLong("vipOrderId");
                                    if (channel == 1) {
                                        sendWxpay(vipOrderId);
                                    } else if (channel == 2) {
                                        sendAlipay(vipOrderId);
                                    } else if (channel == 3) {
                                        sendUnpay(vipOrderId);
                                    }
                                    break;
                                // 120 and 140 both show "order creation failed"; any other nonzero
                                // code shows "error:" followed by the code.
                                case 120:
                                case 140:
                                    msg = "订单生成失败";
                                    break;
                                default:
                                    msg = "出现异常:" + retCode;
                                    break;
                            }
                            if (!TextUtils.isEmpty(msg)){
                                removeDialog(PAYING_DIALOG);
                                ToastUtil.showMsgLong(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发送微信支付请求
     */
    private void sendWxpay(long orderId) {
        // Asks the server for WeChat payment parameters for the order; the third argument is 0
        // here, as in the other two channel requests.
        service.getPayforInfo(PipiPlayerConstant.WX_CHANNEL, orderId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeDialog(PAYING_DIALOG);
                        ToastUtil.showMsgLong(getString(R.string.connect_error));
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String msg = null;
                            JSONObject json = JSON.parseObject(body.string());
                            switch (json.getInteger("retCode")) {
                                case 0:
                                    JSONObject result = json.getJSONObject("result");
                                    // Each field of payParams is copied into the matching PayReq
                                    // field; sendReq then hands the request to the WeChat app.
                                    JSONObject payParams = result.getJSONObject("payParams");
                                    PayReq request = new PayReq();
                                    request.appId = payParams.getString("appid");
                                    request.partnerId = payParams.getString("partnerid");
                                    request.prepayId = payParams.getString("prepayid");
                                    request.packageValue = payParams.getString("package");
                                    request.nonceStr = payParams.getString("noncestr");
                                    request.timeStamp = payParams.getString("timestamp");
                                    request.sign = payParams.getString("sign");
                                    msgApi.sendReq(request);
                                    // Set only after the handoff, so onResume starts the result
                                    // check only when the user comes back from WeChat.
                                    isWxpaying = true;
                                    break;
                                // Message map: 1 general failure, 2 missing required parameter,
                                // 120 not logged in, 160 order does not exist, 170 failed to get
                                // the WeChat prepay id.
                                case 1:
                                    msg = "通用的失败";
                                    break;
                                case 2:
                                    msg = "缺少必须的参数";
                                    break;
                                case 120:
                                    msg = "未登录";
                                    break;
                                case 160:
                                    msg = "订单不存在";
                                    break;
                                case 170:
                                    msg = "获取微信预支付ID失败";
                                    break;
                                default:
                                    msg = "出现异常:" + json.getInteger("retCode");
                                    break;
                            }
                            if (msg != null) {
                                removeDialog(PAYING_DIALOG);
                                ToastUtil.showMsgLong(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发送银联支付请求
     */
    private void sendUnpay(long orderId) {
        // Asks the server for the UnionPay transaction number (tn) for the order.
        service.getPayforInfo(PipiPlayerConstant.UN_CHANNEL, orderId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeDialog(PAYING_DIALOG);
                        ToastUtil.showMsgLong(getString(R.string.connect_error));
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String msg = null;
                            // The paying dialog is removed before parsing, since both success and
                            // failure end it here; on success the UnionPay SDK screen takes over.
                            removeDialog(PAYING_DIALOG);
                            JSONObject json = JSON.parseObject(body.string());
                            switch (json.getInteger("retCode")) {
                                case 0:
                                    // The result field holds the tn string itself, not an object.
                                    tn = json.getString("result");
                                    // The payment result comes back through onActivityResult.
                                    UPPayAssistEx.startPay(Activity_MemberPayways.this, null, null, tn, serverMode);
                                    break;
                                case 1:
                                    msg = "通用的失败";
                                    break;
                                case 120:
                                    msg = "未登录";
                                    break;
                                case 160:
                                    msg = "订单不存在";
                                    break;
                                // 190 means the server could not get a UnionPay tn.
                                case 190:
                                    msg = "获取银联tn号失败";
                                    break;
                                default:
                                    msg = "出现异常:" + json.getInteger("retCode");
                                    break;
                            }
                            if (msg != null) {
                                ToastUtil.showMsgLong(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 发送支付宝支付请求
     */
    private void sendAlipay(long orderId) {
        // Asks the server for Alipay order parameters and passes them to runAlipay.
        service.getPayforInfo(PipiPlayerConstant.ALI_CHANNEL, orderId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeDialog(PAYING_DIALOG);
                        ToastUtil.showMsgLong(getString(R.string.connect_error));
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String msg = null;
                            JSONObject json = JSON.parseObject(body.string());
                            // getIntValue returns 0 when retCode is absent, while the other
                            // handlers use getInteger.
                            int code = json.getIntValue("retCode");
                            switch (code) {
                                case 0:
                                    JSONObject result = json.getJSONObject("result");
                                    // payParams is read as a single string and passed to the SDK
                                    // unchanged.
                                    String payParams = result.getString("payParams");
                                    runAlipay(payParams);
                                    break;
                                case 1:
                                    msg = "通用的失败";
                                    break;
                                case 120:
                                    msg = "未登录";
                                    break;
                                case 160:
                                    msg = "订单不存在";
                                    break;
                                default:
                                    msg = "出现异常:" + code;
                                    break;
                            }
                            if (msg != null) {
                                removeDialog(PAYING_DIALOG);
                                ToastUtil.showMsgLong(msg);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 调用支付宝进行支付
     */
    public void runAlipay(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on the io scheduler and its result
        // map is handled on the main thread.
        Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                PayTask alipay = new PayTask(Activity_MemberPayways.this);
                // The map is wrapped in PayResult, which supplies the resultStatus code handled
                // below.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showMsgLong(getString(R.string.connect_error));
                    }

                    @Override
                    public void onNext(Map<String, String> result) {
                        PayResult resultBean = new PayResult(result);
                        String resultStatus = resultBean.getResultStatus();
                        // Only "9000" is treated as success. "5000" shows the repeated-request
                        // message and "6001" the cancel message; every other status, including
                        // "8000", opens the failure dialog.
                        switch (resultStatus) {
                            case "9000":
                                sdkPaySuccess = true;
                                // The server is asked to confirm the result; sdkPaySuccess, set
                                // just before, lets that query open the success screen.
                                queryPayforResultInfo(payChannel, vipOrderId);
                                break;
                            case "5000":
                                ToastUtil.showMsgLong(getString(R.string.repeatrequest));
                                break;
                            case "6001":
                                ToastUtil.showMsgLong(getString(R.string.cancelpayfor));
                                break;
                            case "8000"://支付结果确认中
                            case "4000"://操作失败
                            case "6002":
                            case "6004"://支付失败
                            default:
                                showPayforfailDialog();
                                break;
                        }
                    }
                });
    }

    /**
     * 处理银联的返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the payment result sent back by the UnionPay SDK screen. Any requestCode is
        // handled the same way, and a null Intent is ignored.
        if (data == null) {
            return;
        }
        // The value is compared without regard to case; a value other than success, fail or cancel
        // does nothing.
        String resultcode = data.getExtras().getString("pay_result");
        if (resultcode.equalsIgnoreCase("success")) {
            sdkPaySuccess = true;
            // As with Alipay, the SDK's success is confirmed with the server before the result
            // screen opens.
            queryPayforResultInfo(payChannel, vipOrderId);
        } else if (resultcode.equalsIgnoreCase("fail")) {
            showPayforfailDialog();
        } else if (resultcode.equalsIgnoreCase("cancel")) {
            ToastUtil.showMsgLong(getString(R.string.cancelpayfor));
        }
    }

    /**
     * Stores the VIP and login flags and the channel used, which sortPaylistByUserPreference will
     * select next time, then tells other screens through the EventBus.
     */
    private void handleAfterBuysuccess() {
        SPUtils.put(this, SPUtils.isvip, true);
        SPUtils.put(this, SPUtils.haslogin, true);
        SPUtils.put(this, SPUtils.paychannel, payChannel);
        DownloadEvent event = new DownloadEvent();
        event.setCode(0);
        EventBus.getDefault().post(event);
        MemberOpenvipEvent memberOpenvipEvent = new MemberOpenvipEvent();
        // This activity also subscribes to MemberOpenvipEvent, but its handleEvent has no case for
        // retCode 2, so it ignores this event.
        memberOpenvipEvent.setRetCode(2);
        EventBus.getDefault().post(memberOpenvipEvent);
    }

    /**
     * 查询微信,支付宝或银联的支付信息
     */
    private void queryPayforResultInfo(int payChannel, long orderId) {
        // type is 2 for WeChat and 0 for the other channels; it is the third argument of
        // getPayforResult.
        int type = 0;
        switch (payChannel) {
            case 1:
                querychannel = PipiPlayerConstant.QUERY_WXPAY;
                type = 2;
                break;
            case 2:
                querychannel = PipiPlayerConstant.QUERY_ALIPAY;
                break;
            case 3:
                querychannel = PipiPlayerConstant.QUERY_UNPAY;
                break;
        }
        // The query progress dialog is closed first thing in both onError and onNext.
        showqueryprogressDialog(getString(R.string.querying));
        service.getPayforResult(querychannel, orderId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissqueryprogressDialog();
                        ToastUtil.showMsgLong(getString(R.string.connect_error));
                        // If the network fails but the SDK already reported success, the result
                        // screen still opens, without plan details and without
                        // handleAfterBuysuccess.
                        if (sdkPaySuccess) {
                            jumptoPayforSuccess(null);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            dismissqueryprogressDialog();
                            JSONObject json = JSON.parseObject(body.string());
                            int retCode = json.getIntValue("retCode");
                            // Only retCode 0 is acted on; any other code just closes the progress
                            // dialog.
                            switch (retCode) {
                                case 0:
                                    JSONObject result = json.getJSONObject("result");
                                    if (result != null) {
                                        String period = result.getString("period");
                                        String endDate = result.getString("endDate");
                                        // endDate is reformatted with the pattern "yyyy-MM-dd"
                                        // before being stored in the VipPlanInfo shown on the
                                        // result screen.
                                        String formatEndDate = DateFormatUtil.setFormatByString("yyyy-MM-dd", endDate);
                                        vipPlanInfo = new VipPlanInfo(period, formatEndDate);
                                    }
                                    // This is the only place that calls handleAfterBuysuccess, and
                                    // it runs before the jump because jumptoPayforSuccess finishes
                                    // the activity.
                                    if (sdkPaySuccess) {
                                        handleAfterBuysuccess();
                                        jumptoPayforSuccess(vipPlanInfo);
                                    }
                                    break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks the user whether payment finished after returning from WeChat. The dialog is built once
     * and reused, and is shown only if it is not already showing.
     */
    private void showWxpayDialog() {
        if (wxpaydialog == null) {
            wxpaydialog = new AlertDialog.Builder(this).create();
            wxpaydialog.setTitle("支付结果");
            wxpaydialog.setMessage("亲,支付是否完成?");
            wxpaydialog.setButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons clear isWxpaying, so the next onResume will not ask again or
                    // query again.
                    isWxpaying = false;
                    final boolean isNetworkCon = NetworkUtil.isNetworkConnected(VLCApplication.getAppContext());
                    // If the server query is still running, the progress dialog is shown and
                    // queryWxpayresult decides once it answers, since this dialog is then closed.
                    // Otherwise the stored wxpaySuccess decides at once.
                    if (isQuerying && isNetworkCon) {
                        showqueryprogressDialog(getString(R.string.querying));
                    } else {
                        handlePayforOnAppswitch();
                    }
                    dialog.dismiss();
                }
            });
            wxpaydialog.setButton2("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isWxpaying = false;
                    // Same as "Yes", but without the network check.
                    if (isQuerying) {
                        showqueryprogressDialog(getString(R.string.querying));
                    } else {
                        handlePayforOnAppswitch();
                    }
                    dialog.dismiss();
                }
            });
        }
        if (wxpaydialog != null && !wxpaydialog.isShowing()) {
            wxpaydialog.show();
        }
    }

    /**
     * 处理微信支付,没有收到接口时切换APP的结果
     */
    private void handlePayforOnAppswitch() {
        // Decides from the answer already stored by queryWxpayresult; when that query failed or
        // has not set success, the failure dialog is shown.
        if (wxpaySuccess) {
            jumptoPayforSuccess(vipPlanInfo);
        } else {
            showPayforfailDialog();
        }
    }

    /**
     * One ProgressDialog is built once and reused; each call only changes the message and shows it
     * if hidden.
     */
    private void showqueryprogressDialog(String msg) {
        if (querydialog == null) {
            querydialog = new ProgressDialog(this);
            querydialog.setCanceledOnTouchOutside(false);
        }
        querydialog.setMessage(msg);
        if (querydialog != null && !querydialog.isShowing()) {
            querydialog.show();
        }
    }

    private void dismissqueryprogressDialog() {
        if (querydialog != null && querydialog.isShowing()) {
            querydialog.dismiss();
        }
    }

    /**
     * 微信支付返回后,主动查询服务器微信支付结果
     */
    private void queryWxpayresult(long orderId) {
        // Sends type 0 for WeChat, while queryPayforResultInfo sends 2 for the same channel.
        isQuerying = true;
        service.getPayforResult(PipiPlayerConstant.QUERY_WXPAY, orderId, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network failure it only clears the flags, so the dialog buttons
                        // fall back to wxpaySuccess, which stays false unless set earlier.
                        ToastUtil.showMsgLong(getString(R.string.connect_error));
                        isWxpaying = false;
                        isQuerying = false;
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            String json = body.string();
                            isQuerying = false;
                            dismissqueryprogressDialog();
                            JSONObject jobject = JSON.parseObject(json);
                            int retCode = jobject.getInteger("retCode");
                            if (retCode != 0) {
                                wxpaySuccess = false;
                                // The failure dialog is opened here only when the WeChat dialog is
                                // not showing; otherwise the user's button press shows it through
                                // handlePayforOnAppswitch.
                                if (wxpaydialog != null && !wxpaydialog.isShowing()) showPayforfailDialog();
                                return;
                            }
                            isWxpaying = false;
                            wxpaySuccess = true;
                            JSONObject jresult = jobject.getJSONObject("result");
                            if (jresult != null) {
                                String period = jresult.getString("period");
                                String endDate = jresult.getString("endDate");
                                String formatEndDate = DateFormatUtil.setFormatByString("yyyy-MM-dd", endDate);
                                vipPlanInfo = new VipPlanInfo(period, formatEndDate);
                            }
                            // Same rule as above: while the WeChat dialog is still up, the success
                            // is only recorded and the dialog buttons act on it.
                            if (wxpaydialog != null && !wxpaydialog.isShowing()) {
                                jumptoPayforSuccess(vipPlanInfo);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 处理微信支付结果及支付方式切换事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberOpenvipEvent event) {
        // 4 is treated as an SDK success and confirmed with the server; 5 shows the failure
        // dialog; 6 only clears isWxpaying; 8 changes the channel used by the next purchase. Any
        // other code is ignored.
        switch (event.getRetCode()) {
            case 4:
                isWxpaying = false;
                // sdkPaySuccess must be set before the query, or queryPayforResultInfo would not
                // open the success screen.
                sdkPaySuccess = true;
                queryPayforResultInfo(payChannel, vipOrderId);
                break;
            case 5:
                isWxpaying = false;
                showPayforfailDialog();
                break;
            case 6:
                isWxpaying = false;
                break;
            case 8:
                payChannel = event.getPaychannel();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCloseEvent(CloseEvent event) {
        // Only code 1 closes this screen.
        if (event.getCode() == 1) {
            finish();
        }
    }

    /**
     * Builds the dialog once; if it is already showing, show and startRun are skipped, so repeated
     * failures do not restart it.
     */
    private void showPayforfailDialog() {
        if (payforresultdialog == null) {
            payforresultdialog = new PayforResultDialog(this, R.style.MyDialog);
        }
        if (!payforresultdialog.isShowing()) {
            payforresultdialog.show();
            payforresultdialog.startRun();
        }
    }

    //跳转到支付结果页面
    private void jumptoPayforSuccess(VipPlanInfo vipPlanInfo) {
        // Posts refresh events to the member center, main page and movie-info screens, then opens
        // the result screen. Finishing here keeps Back from returning to checkout.
        MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
        memberCenterEvent.setRetCode(2);
        EventBus.getDefault().post(memberCenterEvent);
        MainpageEvent mainpageEvent = new MainpageEvent();
        mainpageEvent.setCode(0);
        EventBus.getDefault().post(mainpageEvent);
        MovieInfoEvent movieInfoEvent = new MovieInfoEvent();
        movieInfoEvent.setCode(5);
        EventBus.getDefault().post(movieInfoEvent);
        Intent succ = new Intent(this, Activity_MemberPayresult.class);
        // With null plan info, for example after a failed query, the result screen is started with
        // no "vipPlanInfo" extra.
        if(vipPlanInfo != null)
            succ.putExtra("vipPlanInfo", vipPlanInfo);
        startActivity(succ);
        finish();
    }

}
