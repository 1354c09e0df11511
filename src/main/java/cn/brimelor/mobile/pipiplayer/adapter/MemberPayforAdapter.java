/*
 * Lists VIP payment plans with an icon, payment type, optional description and an optional
 * recommend badge. A radio button checks only the plan at selectItem. Tapping a radio button
 * stores that position as selectItem, rebinds the list and posts a MemberOpenvipEvent with code 8
 * and that plan's pay channel. One position, uninstallItem, is shown greyed out with its radio
 * hidden, border shown and a gray background. Other rows get back the border visibility and
 * background captured when their holder was built. Every row's layout height is set to 8% of the
 * screen height.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MemberOpenvipEvent;
import cn.brimelor.mobile.pipiplayer.beans.VipPlanInfo;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MemberPayforAdapter extends BaseAdapter {


	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Does not rebind by itself; the click listener follows it with notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	/**
	 * Starts at 0, so the first plan shows as checked until another is chosen.
	 */
	private int selectItem = 0;
	/**
	 * Defaults to -1, which matches no position, so no row is greyed out.
	 */
	private int uninstallItem = -1;
	private Context context;
	private LayoutInflater inflater;
	private List<VipPlanInfo> list;
	
	public MemberPayforAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
		
	public Context getContext() {
		return context;
	}


	public int getUninstallItem() {
		return uninstallItem;
	}


	public void setUninstallItem(int uninstallItem) {
		this.uninstallItem = uninstallItem;
	}


	public void setContext(Context context) {
		this.context = context;
	}


	public List<VipPlanInfo> getList() {
		return list;
	}


	public void setList(List<VipPlanInfo> list) {
		this.list = list;
	}


	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public VipPlanInfo getItem(int i) {
		return list != null ? list.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder	holder = null;
		if(view == null){
			view = inflater.inflate(R.layout.member_payfor_item, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}	
		
		VipPlanInfo planInfo = list.get(i);
		holder.payforicon.setImageResource(planInfo.getPayIcon());
		holder.payforwaytxt.setText(planInfo.getPaytype());	
		
		// The description view is made visible only here and never hidden again. A recycled row
		// bound to a plan without a description keeps its earlier visibility and text.
		if(!TextUtils.isEmpty(planInfo.getPaydesc())){
			holder.payfordesc.setVisibility(View.VISIBLE);
			holder.payfordesc.setText(planInfo.getPaydesc());		
		}
		
		if (planInfo.isRecommend()) {
			// Bounds must be set before the call because setCompoundDrawables uses them as given.
			// The badge is placed to the right of the payment type text at its minimum size.
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.paycommend);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.payforwaytxt.setCompoundDrawables(null, null, drawable, null);
		}

		 boolean flag = getSelectItem() == i;
		 holder.radioButton.setChecked(flag);
		 holder.radioButton.setOnClickListener(new RadioButtonClickListener(i));
		 
		 // The cast requires the item layout's parent to be a PercentRelativeLayout. For example,
		 // a screen height of 1920 gives 1920 × 0.08 = 153.6, which is truncated to 153 pixels.
		 PercentRelativeLayout.LayoutParams params =  (PercentRelativeLayout.LayoutParams) holder.payforitemlayout.getLayoutParams();
		 if(params != null){
			 int screenheight = ScreenUtil.getInstance(context).screenHeight;
			 int height = (int) (screenheight * 0.08);
			 params.height = height;
			 holder.payforitemlayout.setLayoutParams(params);
		 }
		// This row shows unchecked even when it is also selectItem. That overrides the check set
		// above.
		if(i == uninstallItem){
			holder.radioButton.setChecked(false);
			holder.radioButton.setVisibility(View.GONE);
			holder.border.setVisibility(View.VISIBLE);
			view.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.gray3)));
		}else{
			holder.radioButton.setVisibility(View.VISIBLE);
			// Restoring the values captured at inflation undoes the greyed styling when a recycled
			// row is bound to an ordinary plan.
			holder.border.setVisibility(holder.borderVisibility);
			view.setBackgroundDrawable(holder.background);
		}
		
		
		return view;
	}
	
	
	class ViewHolder{		
		ImageView  payforicon;
		TextView payforwaytxt;
		TextView payfordesc;
		RadioButton radioButton;
		LinearLayout payforitemlayout;
		TextView border;
		/**
		 * These two values are read once in the constructor, before any binding changes the view.
		 * They serve as the row's normal appearance.
		 */
		int borderVisibility;
		Drawable background;
		
		public ViewHolder(View view){
			payforicon = (ImageView) view.findViewById(R.id.payforicon);
			payforwaytxt = (TextView) view.findViewById(R.id.payforwaytxt);
			payfordesc = (TextView) view.findViewById(R.id.payfordesc);
			radioButton = (RadioButton) view.findViewById(R.id.radioButton);	
			payforitemlayout = (LinearLayout) view.findViewById(R.id.payfor_item_layout);
			border = (TextView) view.findViewById(R.id.border);
			borderVisibility = border.getVisibility();
			background = view.getBackground();
		}
	}
	class RadioButtonClickListener implements View.OnClickListener {
		private int position;

		public RadioButtonClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The order is: store the position, rebind so only this radio shows as checked, then
			// publish the pay channel of the plan at this position.
			setSelectItem(position);
			notifyDataSetChanged();
			MemberOpenvipEvent event = new MemberOpenvipEvent();
			event.setRetCode(8);
			event.setPaychannel(list.get(position).getPaychannel());
			EventBus.getDefault().post(event);
		}
	}

}
