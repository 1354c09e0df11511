/*
 * Lists login records, one row per MemberLoginBean, showing login time, client address and client
 * IP. While the limit flag is set, which is its default, getCount caps the row count at four.
 * setList stores the caller's list directly, and the static instance field lets callers share a
 * single adapter through getInstance.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.MemberLoginBean;

import java.util.List;

public class MemberLoginRecordAdapter extends BaseAdapter {

	private List<MemberLoginBean> list;
	private LayoutInflater inflater;
	private Context context;
	private int lines = 0;
	private boolean isLimit = true;	
	/**
	 * Filled by getInstance on its first call.
	 */
	public static MemberLoginRecordAdapter instance;

	/**
	 * Only the first call's context is used. Later calls return the existing adapter and ignore
	 * their argument.
	 */
	public static MemberLoginRecordAdapter getInstance(Context context) {
		if (instance == null) {
			instance = new MemberLoginRecordAdapter(context);
		}
		return instance;
	}

	public MemberLoginRecordAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<MemberLoginBean> getList() {
		return list;
	}

	public void setList(List<MemberLoginBean> list) {
		this.list = list;
	}

	/**
	 * Only affects the next getCount. The list shows the change once it rebinds, for example after
	 * notifyDataSetChanged.
	 */
	public void setLimit(boolean flag) {
		this.isLimit = flag;
	}

	@Override
	public int getCount() {
		// With the limit on, 2 records give 2 rows and 7 records give 4. With the limit off, 7
		// records give 7. A null list always gives 0.
		if (list != null) {
			if (isLimit) {
				if (list.size() < 4)
					lines = list.size();
				else if (list.size() >= 4)
					lines = 4;
			} else {
				lines = list.size();
			}

		} else {
			lines = 0;
		}

		return lines;
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.member_login_item, viewGroup,
					false);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Only the first getCount rows are requested, so with the limit on, items past index 3 are
		// never bound.
		int size = list.size();
		MemberLoginBean loginBean = list.get(i);
		String time = loginBean.getLoginTime();
		String ip = loginBean.getClientIp();
		viewHolder.time.setText(time);
		viewHolder.address.setText(loginBean.getClientAddress());
		viewHolder.ip.setText(ip);

		return view;
	}

	class ViewHolder {
		private TextView time;
		private TextView address;
		private TextView ip;

		public ViewHolder(View view) {
			time = (TextView) view.findViewById(R.id.time);
			address = (TextView) view.findViewById(R.id.address);
			ip = (TextView) view.findViewById(R.id.ip);
		}
	}
}
