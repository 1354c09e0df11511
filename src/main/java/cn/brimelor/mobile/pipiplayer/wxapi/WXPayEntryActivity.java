/*
 * Receives WeChat Pay results and turns each one into a toast and a MemberOpenvipEvent on the
 * default EventBus, then closes. A successful payment posts retCode 4 with no toast, and a cancel
 * posts 6. The four listed error codes post 5, and any other code only finishes the activity.
 */
package cn.brimelor.mobile.pipiplayer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.brimelor.mobile.pipiplayer.beans.MemberOpenvipEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
	private int retryCount=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// The API object is created once per activity instance and reused by onNewIntent, which
    	// relies on onCreate having run first.
    	api = WXAPIFactory.createWXAPI(this, PipiPlayerConstant.WX_APP_ID);
        api.handleIntent(getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because getIntent would otherwise still return the intent that
		// created the activity.
		setIntent(intent);
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// b marks a cancel and c marks an error, so at most one of the two events below is posted
		// for a given result.
		boolean b=false;
		boolean c=false;
		String str=null;
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_OK:
				str=null;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				str="你已取消支付!";
				b=true;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				str="验证失败";
				c=true;
				break;
			case BaseResp.ErrCode.ERR_COMM:
				str="通用的错误";
				c=true;
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				str="支付失败";
				c=true;
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				str="不支持支付";
				c=true;
				break;
		}

		if(resp.errCode==BaseResp.ErrCode.ERR_OK) {//支付成功
			MemberOpenvipEvent  event=new MemberOpenvipEvent();
			event.setRetCode(4);
			EventBus.getDefault().post(event);
		}
		if(str!=null){
			ToastUtil.showMsgLong(str);
			if(c){//只做一件事情，免得收到多个EventBus消息
				MemberOpenvipEvent  event=new MemberOpenvipEvent();
				event.setRetCode(5);
				EventBus.getDefault().post(event);
			}
			if(b){//只做一件事情，免得收到多个EventBus消息
				MemberOpenvipEvent  event=new MemberOpenvipEvent();
				event.setRetCode(6);
				EventBus.getDefault().post(event);
			}
		}
		finish();
	}
}
