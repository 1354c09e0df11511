/*
 * Binds a list of VIP price plans to rows that show a plan label, a price, an action button and an
 * optional description, and sends a tap on the button to the payment screen. Each row's listener
 * first checks the network and then the stored login flag. A logged-in user goes straight to
 * Activity_MemberPayways with the plan's price id, amount and label. A user who is not logged in
 * first triggers a guest-account request, and moves on to payment only when the server replies
 * with retCode 0. The list, context and handler are fixed at construction, and setVip only affects
 * rows bound after it is called.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MemberOpenvipEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfoEvent;
import cn.brimelor.mobile.pipiplayer.beans.VipPlanBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MemberPayways;
import cn.brimelor.mobile.pipiplayer.util.DialogUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.PhoneUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class VipPlanpriceAdapter extends BaseAdapter {
	/**
	 * Can be null: getCount then reports 0, so the list view never asks for a row.
	 */
	private List<VipPlanBean> list ;
	private Context context;
	/**
	 * Receives message 43 just before a guest account is requested; what it does with it is up to
	 * the owner.
	 */
	private Handler handler;
	private LayoutInflater inflater;
	/**
	 * Chooses the button label: the charge string when true, the openvip string when false.
	 */
	private boolean isVip;
	
	public VipPlanpriceAdapter(Context context, List<VipPlanBean> list,
			Handler handler) {
		super();
		this.context = context;
		this.list = list;
		this.handler = handler;
		inflater=LayoutInflater.from(context);	
	}

	public void setVip(boolean isVip){
		this.isVip=isVip;
	}
	
	@Override
	public int getCount() {
		return list!=null?list.size():0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		  ViewHolder holder;
          // Rows are recycled. The holder is built once per inflated view and kept in its tag, and
          // every field is rewritten below so a reused row shows nothing from its previous plan.
          if (convertView == null) {
                  convertView = inflater.inflate(R.layout.vipprice_item, parent, false);
                  holder = new ViewHolder(convertView);
                  convertView.setTag(holder);
          } else {
                  holder = (ViewHolder) convertView.getTag();
          }
          VipPlanBean bean=list.get(position);
          int unit=bean.getUnit();
          int period=bean.getPeriod();
          holder.time.setText(getPlandesc(unit, period));
		  holder.price.setText("￥"+bean.getAmount());
		  holder.openvip.setText(this.isVip?context.getResources().getString(R.string.charge):context.getResources().getString(R.string.openvip));
		  // A fresh listener is created on every bind and captures this position, so a recycled
		  // row always acts on the plan it currently shows.
		  holder.openvip.setOnClickListener(new ClickListener(position));
		  holder.description.setText(bean.getDescription());
		  // A commend value of 1 marks a recommended plan, which gets the icon and vip_yellow
		  // text. Any other value hides the icon and uses gray.
		  if(bean.getCommend()==1){
			  holder.commendicon.setVisibility(View.VISIBLE);
			  holder.description.setTextColor(context.getResources().getColor(R.color.vip_yellow));
		  }else{
			  holder.commendicon.setVisibility(View.GONE);
			  holder.description.setTextColor(context.getResources().getColor(R.color.gray));
		  }
		// Only null hides the description; an empty string still leaves the view visible.
		if(bean.getDescription()!=null){
			  holder.description.setVisibility(View.VISIBLE);
		  }else{
			  holder.description.setVisibility(View.GONE);
		  }
		return convertView;
	}
	
	class ViewHolder {
		TextView time;
		TextView price;
		TextView openvip;
		TextView description;
		ImageView commendicon;

        public ViewHolder(View view){
        	time = (TextView) view.findViewById(R.id.time);
    		price = (TextView) view.findViewById(R.id.price);
    		openvip = (TextView) view.findViewById(R.id.openvip);
    		description = (TextView) view.findViewById(R.id.description);
    		commendicon=(ImageView) view.findViewById(R.id.commendicon);
        }
	}
	
	/**
	 * 获取版本时间描述
	 * @param unit
	 * @param period
	 * @return
	 */
	private String getPlandesc(int unit,int period){
		String desc="";
		// The unit selects the suffix: with unit 2 and period 3 the middle part is "3个月". An
		// unknown unit leaves the middle empty, so the label is just the fixed prefix and suffix.
		switch (unit) {
			case 1:
				desc=period+"天";
				break;
			case 2:
				desc=period+"个月";
				break;
			case 3:
				desc=period+"年";
				break;
			default:
				desc="";
				break;
		}
		return "皮皮影视"+desc+"会员";
	}
	
	class ClickListener implements View.OnClickListener{
		int mSelectedIndex;
		int position;
		
		public ClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View view) {
			// With no network, only the dialog is shown and nothing else happens.
			if(NetworkUtil.isNetworkConnected(context)){
				boolean haslogin = (Boolean) SPUtils.get(context, SPUtils.haslogin, false);
				mSelectedIndex=position;
				if(!haslogin){
					// The tapped index goes to generateTempuser, so the payment screen opened
					// after the server replies is for this plan.
					handler.sendEmptyMessage(43);
				   generateTempuser(mSelectedIndex);
				}else{
					jumptoPayfor(mSelectedIndex);
				}
			}else{
				DialogUtil.getInstance(context).showNetworkDialog();
			}
		}		
	}

	/**
	 * 跳转到支付界面
	 */
	private void jumptoPayfor(int position) {
		  VipPlanBean bean=list.get(position);
  	      int unit=bean.getUnit();
  	      int period=bean.getPeriod();
          int priceId=bean.getPriceId();
          float amount=bean.getAmount();
          Intent intent=new Intent();
          intent.setClass(context, Activity_MemberPayways.class);
          // This flag is required by Android when the context is not an Activity.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.putExtra("priceId", priceId);
          // The amount is sent as a float extra and the priceId as an int, so the receiver must
          // read them with matching types.
          intent.putExtra("amount", amount);
          intent.putExtra("plandesc", getPlandesc(unit, period));
          context.startActivity(intent);	
	}
	
    /**
	 * 生成临时用户
	 */
	private void generateTempuser(final int mSelectedIndex) {
		// Asynchronous guest-account request carrying 6 and the device IP address; the result
		// arrives in the subscriber below.
		Observable<ResponseBody> observable = RetrofitHttpUtil
				.init(context)
				.getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS)
				.generateGuest(6,
						PhoneUtil.getIpAddress(context));
		RetrofitHttpUtil.executeCallback(observable, new Subscriber<ResponseBody>() {
			
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable e) {
				// On a network or parse error the user only sees a toast, and the payment screen
				// does not open.
				ToastUtil.showMsgLong(context.getString(R.string.geneate_tmpuser_fail));
			}
			
			@Override
			public void onNext(ResponseBody responseBody) {
				JSONObject jsonobj = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
				// fastjson's getIntValue gives 0 when retCode is absent, which leads into the
				// success branch.
				switch (jsonobj.getIntValue("retCode")) {
				case 0:
					JSONObject jsonObject = jsonobj.getJSONObject("result");
					String username = jsonObject.getString("username");
					String userid = jsonObject.getString("userid");
					String nextStepKey=jsonObject.getString("nextStepKey");

					// Marks the stored session as a temporary guest: not bound, registered and
					// logged in. Later taps in onClick then skip guest creation and go straight to
					// payment.
					SPUtils.put(VLCApplication.getAppContext(), SPUtils.tempguest, true);
					SPUtils.put(VLCApplication.getAppContext(),SPUtils.hasBind,false);
					SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasregister,true);
					SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin,true);
					SPUtils.put(VLCApplication.getAppContext(), SPUtils.username,username);
					SPUtils.put(VLCApplication.getAppContext(), SPUtils.uid,userid);
					try {
						// The native login runs only for a non-empty userid, and that userid must
						// be numeric for parseInt.
						if (!TextUtils.isEmpty(userid)){
							Util.getLibVlcInstance().nativeUserLogin(Integer.parseInt(userid), username);
						}
					} catch (LibVlcException e) {
						e.printStackTrace();
					}
					// Payment opens before any of the events below are posted.
					jumptoPayfor(mSelectedIndex);
					// Three events are posted in this order: a member event carrying nextStepKey
					// and retCode 9, a movie event with code 5, then a member event with retCode
					// 10.
					MemberOpenvipEvent eventmember=new MemberOpenvipEvent();
					eventmember.setNextStepKey(nextStepKey);
					eventmember.setRetCode(9);
					EventBus.getDefault().post(eventmember);
					MovieInfoEvent event=new MovieInfoEvent();
				    event.setCode(5);
				    EventBus.getDefault().post(event);
					MemberOpenvipEvent eventclose=new MemberOpenvipEvent();
					eventclose.setRetCode(10);
					EventBus.getDefault().post(eventclose);
					break;
				case 1:
					ToastUtil.showMsgLong(context.getString(R.string.geneate_tmpuser_fail));
					break;
				default:
					break;
				}	
			}
		});
	}
	
	
	

}
