/*
 * Shows the membership purchase screen: a header with the user's avatar, name and VIP status read
 * from SPUtils preferences, a grid of privileges, and a list of price plans fetched from the
 * server. onCreate runs initView, which creates the Retrofit service and registers with EventBus,
 * and then getPlanList, which uses that service. The parsed plan list goes to the Handler as
 * message 25, which builds the plan adapter and passes the Handler to it; the Handler also reacts
 * to messages 43 and 44. EventBus events posted elsewhere refresh the status, lift the download
 * limit or upload device info, and the activity unregisters from EventBus in onDestroy.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.VipPlanpriceAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.PrivilegesAdapter;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberOpenvipEvent;
import cn.brimelor.mobile.pipiplayer.beans.VipPlanBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.util.GlideRoundTransform;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.PhoneUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyGridView;
import cn.brimelor.mobile.pipiplayer.view.MyListView;
import cn.brimelor.mobile.pipiplayer.view.MyTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Registered as click listener for the protocol link and as item listener for the privileges grid.
 */
public class Activity_MemberOpenVip extends BindViewActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.bartitle)
    TextView bartitle;
    @BindView(R.id.privilegesgrid)
    MyGridView privilegesgrid;
    @BindView(R.id.planlist)
    MyListView planlist;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.time)
    MyTextView time;
    @BindView(R.id.protocol)
    TextView protocol;
    /**
     * Created once, on first use, so later calls to showqueryprogressDialog keep the message text
     * of the first call.
     */
    private AlertDialog querydialog = null;
    private RetrofitServiceUtil service;
    private VipPlanpriceAdapter adapter;

    /**
     * Set only from event code 9, and only when the event carries a non-empty key, so an empty key
     * keeps the previous value; sent by uploadDeviceInfo.
     */
    private String nextStepKey;
    /**
     * Replaced by a new dialog on every showGenerateuserDialog call and dismissed by Handler
     * message 44.
     */
    private ProgressDialog progressDialog;
    @Override
    public int getLayout() {
        return R.layout.member_openvip;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it assigns service, which getPlanList dereferences.
        initView();
        getPlanList();
    }

    /**
     * Requests the plans only when a network is connected; otherwise it shows a no-network toast
     * and the plan list stays empty. The request runs on an io thread and its callbacks run on the
     * main thread.
     */
    private void getPlanList() {
        if (NetworkUtil.isNetworkConnected(this)){
            showqueryprogressDialog(getString(R.string.isloading));
            service.getPriceList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed request hides the loading dialog and shows the failure
                            // toast; the list stays empty.
                            dismissqueryprogressDialog();
                            ToastUtil.showMsgLong("获取套餐信息失败");
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            dismissqueryprogressDialog();
                            String string = null;
                            try {
                                // Reads the whole body as text; on an IOException the failure
                                // toast is shown and nothing is parsed.
                                string = responseBody.string();
                            } catch (IOException e) {
                                e.printStackTrace();
                                ToastUtil.showMsgLong("获取套餐信息失败");
                                return;
                            }
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(string);
                            int retCode = object.getInteger("retCode");
                            // Only retCode 0 builds the list; any other code just leaves the
                            // dialog dismissed with no toast.
                            if (retCode==0){
                                com.alibaba.fastjson.JSONObject result = object.getJSONObject("result");
                                String vipPriceList = result.getString("vipPriceList");
                                // vipPriceList is read as raw JSON text and parsed by fastjson
                                // into VipPlanBean objects.
                                List<VipPlanBean> lists = JSON.parseArray(vipPriceList,VipPlanBean.class);
                                // The adapter is built in the Handler's message 25 rather than
                                // here, which queues the work as a separate pass on the main
                                // thread.
                                Message message1 = handler.obtainMessage();
                                message1.what = 25;
                                message1.obj = lists;
                                handler.sendMessage(message1);
                            }
                        }
                    });
        }else{
            ToastUtil.showMsgLong(getString(R.string.NONETWORK));
        }
    }

    private void initView() {
        initTitleBar();
        showUserInfo();
        PrivilegesAdapter privilegesadapter = new PrivilegesAdapter(this);
        privilegesgrid.setAdapter(privilegesadapter);
        privilegesgrid.setOnItemClickListener(this);
        protocol.setOnClickListener(this);
        // Pairs with the unregister in onDestroy; events posted before this point are not
        // delivered here.
        EventBus.getDefault().register(this);
        service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
    }

    /**
     * Fills the full header only when a username is stored, the user is logged in and a network is
     * connected; in any other case it shows the default icon and generic text and leaves bartitle
     * as it was.
     */
    public void showUserInfo(){
        boolean isvip = (Boolean) SPUtils.get(this, SPUtils.isvip,false);
        boolean haslogin = (Boolean) SPUtils.get(this,SPUtils.haslogin,false);
        boolean isnetconnect = NetworkUtil.isNetworkConnected(this);
        String username = (String) SPUtils.get(this,SPUtils.username,"");
        String photo = (String) SPUtils.get(this,SPUtils.photo,"");
        String vipEndDate = (String) SPUtils.get(this,SPUtils.vipEndDate,"");
        if (!TextUtils.isEmpty(username) && haslogin && isnetconnect){
            // The avatar URL is SMALL_ICON followed by the stored photo name; memory and disk
            // caches are both skipped so the image is fetched on each call, then rounded with
            // radius 5 and sized 100 by 100.
            Glide.with(VLCApplication.getAppContext()).load(PipiPlayerConstant.SMALL_ICON+photo)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //禁用磁盘缓存
                    .transform(new GlideRoundTransform(VLCApplication.getAppContext(),5))
                    .override(100, 100)
                    .placeholder(R.drawable.newicon).into(icon);
            title.setText(username);
            if (isvip){
                bartitle.setText(getString(R.string.titlebar_title2));
                time.setText("VIP(有效期至:"+vipEndDate+")");
            }else{
                bartitle.setText(getString(R.string.titlebar_title1));
                time.setText("未开通");
            }
        }else{
            icon.setImageResource(R.drawable.newicon);
            title.setText("皮皮影视普通会员");
            time.setText("未开通");
        }
    }

    /**
     * Unlike showUserInfo, this ignores network state and does not reload the avatar; it updates
     * the texts, and for a logged-in VIP user also flashes the expiry line and updates the plan
     * adapter.
     */
    public void refreshVipState(){
        boolean isvip = (Boolean) SPUtils.get(this, SPUtils.isvip,false);
        String username = (String) SPUtils.get(this,SPUtils.username,"");
        String vipEndDate = (String) SPUtils.get(this,SPUtils.vipEndDate,"");
        boolean haslogin = (Boolean) SPUtils.get(this,SPUtils.haslogin,false);
        if (haslogin&&isvip){
            bartitle.setText(getString(R.string.titlebar_title2));
            // An empty stored username falls back to the notvipuser string.
            if (TextUtils.isEmpty(username)){
                username = getString(R.string.notvipuser);
            }
            title.setText(username);
            time.setText("VIP(有效期至:"+vipEndDate+")");
            time.setFlashCount(3);
            boolean istempguest = (Boolean)SPUtils.get(this,SPUtils.tempguest,false);
            boolean hasBind = (Boolean) SPUtils.get(VLCApplication.getAppContext(),SPUtils.hasBind,false);
            // Equivalent to !istempguest || hasBind: the expiry line flashes for regular users,
            // and for temporary guests only once they have bound an account.
            if (!istempguest||(istempguest&&hasBind)){
                time.startFlash();
            }
            SPUtils.put(this,SPUtils.vipEndDate,vipEndDate);
            // adapter is null until message 25 has run; in that case message 25 reads the VIP flag
            // itself when it builds the adapter.
            if (adapter!=null){
                adapter.setVip(isvip);
                adapter.notifyDataSetChanged();
            }
        }else{
            bartitle.setText(getString(R.string.titlebar_title1));
            // Here username can be the empty default, which leaves the title blank.
            title.setText(username);
            time.setText("未开通");
        }
    }

    private void initTitleBar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread. Codes: 1 refreshes the VIP texts, 2 lifts the download limit, 9
     * stores the next-step key and uploads device info, 10 redraws the full header; other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MemberOpenvipEvent event){
        switch (event.getRetCode()) {
            case 1:
                refreshVipState();
                break;
            case 2:
                handleDownload();
                break;
            case 9:
                String nextsteKey = event.getNextStepKey();
                if (!TextUtils.isEmpty(nextsteKey)){
                    nextStepKey = nextsteKey;
                }
                uploadDeviceInfo();
                break;
            case 10:
                showUserInfo();
                break;
        }
    }

    /**
     * Only close code 1 finishes this screen; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleCloseEvent(CloseEvent closeEvent){
        int code = closeEvent.getCode();
        if (code==1){
            finish();
        }
    }

    /**
     * Passes false to DownCenter.limitDownnum; a LibVlcException is printed and otherwise
     * swallowed.
     */
    private void handleDownload() {
        try {
            DownCenter.getInstance().limitDownnum(false);
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
    }

    private AlertDialog binddialog;
    /**
     * Builds the dialog once and reuses it, showing it only if not already showing. Both buttons
     * dismiss it and start the expiry flash; cancel also posts MemberCenterEvent code 1, and OK
     * opens Activity_MemberThirdBind through JumpUtil with the application context.
     */
    private void showBindinfoDialog(){
        if (binddialog==null){
            binddialog = new AlertDialog.Builder(this).create();
            binddialog.setCanceledOnTouchOutside(false);
            binddialog.setTitle(getString(R.string.binddialog_title));
            binddialog.setMessage(getString(R.string.binddialog_message));
            binddialog.setButton2(getString(R.string.binddialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    MemberCenterEvent memberCenterEvent = new MemberCenterEvent();
                    memberCenterEvent.setRetCode(1);
                    EventBus.getDefault().post(memberCenterEvent);
                    time.startFlash();
                }
            });
            binddialog.setButton(getString(R.string.binddialog_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    time.startFlash();
                    JumpUtil.getInstance(VLCApplication.getAppContext()).jumptoOtherActivity(Activity_MemberThirdBind.class);
                }
            });
        }
        if (binddialog!=null&&!binddialog.isShowing()){
            binddialog.show();
        }
    }

    /**
     * The message is applied only when the dialog is first created.
     */
    private void showqueryprogressDialog(String messageInfo) {
        if (querydialog == null){
            querydialog = new ProgressDialog(this);
            querydialog.setMessage(messageInfo);
        }
        if (querydialog!=null&&!querydialog.isShowing()){
            querydialog.show();
        }
    }

    private void dismissqueryprogressDialog(){
        if (querydialog!=null&&querydialog.isShowing()){
            querydialog.dismiss();
        }
    }

    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity. Message 44 ends the guest-account dialog and posts
     * MemberCenterEvent code 2, 25 installs the plan list, 43 starts the guest-account dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 44:
                    if (progressDialog != null & progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    MemberCenterEvent memberCenterEvent1 = new MemberCenterEvent();
                    memberCenterEvent1.setRetCode(2);
                    EventBus.getDefault().post(memberCenterEvent1);
                    break;
                case 25:
                    List<VipPlanBean> planBeans = (List<VipPlanBean>) msg.obj;
                    // The adapter receives this Handler and reads the VIP flag from preferences at
                    // build time.
                    adapter = new VipPlanpriceAdapter(Activity_MemberOpenVip.this,planBeans,handler);
                    boolean isvip = (boolean) SPUtils.get(VLCApplication.getAppContext(),SPUtils.isvip,false);
                    adapter.setVip(isvip);
                    planlist.setAdapter(adapter);
                    break;
                case 43:
                    showGenerateuserDialog();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Shows a fresh non-dismissable dialog and queues message 44 after 2000 ms, so it stays up
     * about two seconds before message 44 dismisses it and posts code 2.
     */
    private void showGenerateuserDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在为您生成游客账号...");
        progressDialog.setCanceledOnTouchOutside(false);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            handler.sendEmptyMessageDelayed(44, 2000);
        }
    }


    /**
     * Collects device details from PhoneUtil into a parameter map and posts them without waiting.
     * Optional fields are added only when present: nextStepKey when non-empty, identifier,
     * osVersion and phoneType when non-null; os is always 2.
     */
    public void uploadDeviceInfo(){
        String appVersiopn = PhoneUtil.getInstance(this).getAppVersion();
        int prividerName = PhoneUtil.getInstance(this).getProvidersName();
        String os = PhoneUtil.getInstance(this).getOsVersion();
        int netState = PhoneUtil.getInstance(this).getNetWorkTypeValue(PhoneUtil.getInstance(this).getNetWorkType(this));
        String phoneType = PhoneUtil.getInstance(this).getModel();
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(nextStepKey))
            params.put("nextStepKey",nextStepKey);
        params.put("appVersion",appVersiopn);
        String identifier = PhoneUtil.getInstance(this).getMac();
        if (identifier!=null)
            params.put("identifier",identifier);//硬件的唯一标示符
        params.put("os", 2);
        if (os!=null)
            params.put("osVersion",os);
        // The operator field is left out when the provider value is 4.
        if (prividerName!=4){
            params.put("operator", prividerName);
        }
        params.put("networkType",netState);
        if (phoneType!=null)
            params.put("phoneType",phoneType);//手机厂商和型号

        // No observeOn is set, so both callbacks run on the io scheduler; the response body is
        // discarded and errors are only printed.
        service.uploadDeviceInfo(params).subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                // response is ignored
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Grid item clicks reach this listener, which does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View view) {
        // Opens the protocol page in Activity_Webview, passing VIP_PROTOCAL as the "url" extra;
        // with no network the click does nothing.
        if (view.getId()==R.id.protocol){
            if (NetworkUtil.isNetworkConnected(this)) {
                Intent intent = new Intent(this,Activity_Webview.class);
                intent.putExtra("url",PipiPlayerConstant.VIP_PROTOCAL);
                startActivity(intent);
            }
        }
    }
}
