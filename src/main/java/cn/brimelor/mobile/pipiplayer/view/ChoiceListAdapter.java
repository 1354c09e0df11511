/*
 * Adapts a list of ItemBean to rows that each have a label and a radio button, with the button
 * checked from the item's state. A click on a radio button makes that row the only selected item,
 * redraws the list and reports the position to the SelectListener, while taps on the row are left
 * to the list's owner. The list is held by reference, so state changes made here are visible to
 * the code that passed it in.
 */
package cn.brimelor.mobile.pipiplayer.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;

import java.util.List;

public class ChoiceListAdapter extends BaseAdapter{
	
	private List<ItemBean> list;
	private Context context;
	private LayoutInflater inflater;
	private SelectListener listener;
	/**
	 * Captured in setList and used by CheckListener, so a list that changes size without another
	 * setList call leaves it out of date.
	 */
	private int len;
	
	public interface SelectListener {
		public void getSelected(int selectedIndex);
	}
	
	public ChoiceListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public List<ItemBean> getList() {
		return list;
	}

	public void setList(List<ItemBean> list) {
		this.list = list;
		len = list.size();
	}
	@Override
	public int getCount() {
		return getList() != null ? getList().size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates a row only when no recycled view is offered; otherwise it reuses the holder
        // stored in the view's tag.
        if (convertView == null) {
        	convertView = inflater.inflate(
                    R.layout.list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.plan.setText(getList().get(position).getText());
        if(getList().get(position).getState()) {
        	viewHolder.radioButton.setChecked(true);
        }else {
        	viewHolder.radioButton.setChecked(false);
		}
		//让RadioButton不获取焦点
        viewHolder.radioButton.setFocusable(false);  
        // A new listener is attached on every bind, holding this position, because recycled rows
        // show different items.
        viewHolder.radioButton.setOnClickListener(new CheckListener(position)); 
		return convertView;
	}
	
	public void setOnSelectListener(SelectListener listener) {
		this.listener = listener;
	}
	
	 class ViewHolder {

		TextView plan;
		RadioButton radioButton;


		public ViewHolder(View v) {
			plan = (TextView) v.findViewById(R.id.plan);
			radioButton = (RadioButton) v.findViewById(R.id.choice);
		}
	}
	 
	 class CheckListener implements View.OnClickListener {

	        int position;

	        public CheckListener(int position) {
	            this.position = position;
	        }

	        @Override
	        public void onClick(View v) {
	        	// Sets the clicked item to true and every other item to false, so exactly one item
	        	// ends up selected.
	        	for (int i = 0; i < len; i++) {
	        		if(i == position) {
	        			getList().get(i).setState(true);
	        		}else {
	        			getList().get(i).setState(false);
					}
	        	}
	        	notifyDataSetChanged();  
				// The select listener is optional; it is notified only when set.
				if (listener != null) {
					listener.getSelected(position);
				}
	        }

	    }

}
