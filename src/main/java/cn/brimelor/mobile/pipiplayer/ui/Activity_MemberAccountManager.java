/*
 * Shows an account-management screen with two lists: a fixed menu list backed by
 * MemberAccountAdapter and a login-record list filled from a server response. onCreate wires the
 * toolbar and the menu, then starts the login-record request. When that request returns retCode 0,
 * the callback stores the bound mobile number in bindMobile, passes a masked copy to the menu
 * adapter, and hands the parsed records to MemberLoginRecordAdapter. Menu taps read bindMobile to
 * choose between the change-bind or change-password screens and the third-party-bind screen, so a
 * tap made before the response arrives takes the unbound branch.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.adapter.MemberAccountAdapter;
import cn.brimelor.mobile.pipiplayer.adapter.MemberLoginRecordAdapter;
import cn.brimelor.mobile.pipiplayer.beans.MemberLoginBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class Activity_MemberAccountManager extends BindViewActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.titlebar)
    Toolbar titlebar;
    @BindView(R.id.account_list)
    ListView account_list;
    @BindView(R.id.loginlist)
    ListView loginlist;
    /**
     * Created in initView and later updated by the login-record callback, so initView must run
     * before getUerLoginRecord.
     */
    private MemberAccountAdapter accountadapter;

    /**
     * Unmasked number from the server; stays null until a successful response, and null or blank
     * is treated as no bound mobile.
     */
    private String bindMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitlebar();
        initView();
        // Called last because its callback writes to accountadapter and loginlist, which initView
        // and the binding have already set up.
        getUerLoginRecord();
    }

    private void initView() {
        accountadapter = new MemberAccountAdapter(this);
        account_list.setAdapter(accountadapter);
        account_list.setOnItemClickListener(this);
    }


    private void initTitlebar() {
        titlebar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayout() {
        return R.layout.member_account;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index in account_list; any row past 3 does nothing.
        switch (position) {
            case 0:
                JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberUserInfo.class);
                break;
            case 1:
                // Example: a bindMobile of "   " trims to empty, so the tap opens
                // Activity_MemberThirdBind instead of the change-bind screen.
                if(bindMobile!=null&&!bindMobile.trim().isEmpty()){
                    // Passes the raw, unmasked number, which the next screen reads as its
                    // "params1" extra.
                    JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberChangeBind.class,bindMobile);
                }else{
                    JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberThirdBind.class);
                }
                break;
            case 2:
                if(bindMobile!=null&&!bindMobile.trim().isEmpty()){
                    // Changing the password follows the same rule as row 1: it needs a bound
                    // mobile, otherwise the user goes to the third-party bind screen.
                    JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberChangePwd.class);
                }else{
                    JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberThirdBind.class);
                }

                break;
            case 3:
                JumpUtil.getInstance(this).jumptoOtherActivity(Activity_MemberLoginRecordDetial.class);
                break;
        }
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

    /**
     * 获取登陆日志
     */
    private void getUerLoginRecord() {
        // onError and onCompleted are empty, so a failed request shows nothing, leaves bindMobile
        // null and leaves the record list without an adapter.
        RetrofitHttpUtil.executeCallback(RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS).getUserLoginRecord(1), new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onError(Throwable e) {
            }
            @Override
            public void onNext(ResponseBody s) {
                String jsonString = RetrofitHttpUtil.getJsonString(s);
                final JSONObject object = JSON.parseObject(jsonString);
                final int retCode = object.getInteger("retCode");
                if (retCode == 0) {
                    JSONObject result = object.getJSONObject("result");
                    // Assigned even when the field is absent, in which case bindMobile stays null
                    // and menu taps take the unbound branch.
                    bindMobile = result.getString("bindMobile");
                    String s1 = StringUtils.hideMobile(bindMobile);
                    // Only a non-blank masked value reaches the adapter, so without a number the
                    // menu keeps whatever the adapter shows by default.
                    if(s1!=null&&!s1.trim().isEmpty()){
                        accountadapter.setBindMobile(s1);
                    }

                    // The records sit under a second "result" key inside the outer result, which
                    // is read as a string and parsed as an array of MemberLoginBean.
                    List<MemberLoginBean> memberLoginBeen = JSON.parseArray(result.getString("result"), MemberLoginBean.class);
                    // The adapter comes from getInstance rather than a constructor, and it is
                    // attached to loginlist only after the list and flag are set.
                    MemberLoginRecordAdapter adapter = MemberLoginRecordAdapter.getInstance(Activity_MemberAccountManager.this);
                    adapter.setList(memberLoginBeen);
                    adapter.setLimit(true);
                    loginlist.setAdapter(adapter);
                }
            }
        });
    }
}
