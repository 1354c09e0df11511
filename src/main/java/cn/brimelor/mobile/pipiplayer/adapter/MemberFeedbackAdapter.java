/*
 * Presents problem entries as a single-choice list. The constructor copies each ProblemBean into
 * an inner Problems object that carries a selection flag, and it marks only the first entry as
 * selected. getView binds each row's title and radio button from that flag, and it attaches one
 * click handler to both the row container and the radio button. A click clears every flag except
 * the tapped one, rebinds the rows and passes the chosen id to the registered OnSelectListener, if
 * there is one.
 */
package cn.brimelor.mobile.pipiplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.ProblemBean;

import java.util.ArrayList;
import java.util.List;

public class MemberFeedbackAdapter extends BaseAdapter {

	/**
	 * Holds copies made in initData, not the caller's beans, so later changes to the constructor
	 * argument are not seen here.
	 */
	private List<Problems> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Caches the count last returned by getCount. The click handler loops up to this value, so it
	 * depends on the list having been laid out at least once.
	 */
	private int len;
	private OnSelectListener listener;

	public MemberFeedbackAdapter(Context context, List<ProblemBean> list) {
		initData(list);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Copies title, id and create time field by field. For example, three input beans give
	 * selection flags true, false, false. An empty input leaves an empty list with nothing
	 * selected.
	 */
	private void initData(List<ProblemBean> problemlist) {
		list = new ArrayList<Problems>();
		for (int i = 0; i < problemlist.size(); i++) {
			Problems problem = new Problems();
			problem.setTitle(problemlist.get(i).getTitle());
			problem.setId(problemlist.get(i).getId());
			problem.setCreateTime(problemlist.get(i).getCreateTime());
			if (i == 0) {
				problem.setIsSelect(true);
			} else {
				problem.setIsSelect(false);
			}

			list.add(problem);
		}

	}

	@Override
	public int getCount() {
		// Refreshes len each time the list asks for its size.
		len = list != null ? list.size() : 0;
		return len;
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
		ViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.member_feedback_item, viewGroup,
					false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Problems problem = list.get(i);
		holder.item.setText(problem.getTitle());
		// The title is enabled only on the selected row, so its enabled styling marks the choice
		// alongside the radio button.
		holder.item.setEnabled(problem.isSelect);

		holder.select.setChecked(problem.isSelect());

		// A fresh listener is bound on every call because recycled rows move to new positions.
		// Capturing i ties each click to the item the row is showing now.
		OnRadioButtonSelect selectListener = new OnRadioButtonSelect(i);
		holder.containerlayout.setOnClickListener(selectListener);
		holder.select.setOnClickListener(selectListener);

		return view;
	}

	class ViewHolder {
		private TextView item;
		private RadioButton select;
		private LinearLayout select_layout;
		private LinearLayout containerlayout;

		public ViewHolder(View view) {
			item = (TextView) view.findViewById(R.id.item);
			select = (RadioButton) view.findViewById(R.id.select);
			select_layout = (LinearLayout) view
					.findViewById(R.id.select_layout);
			containerlayout = (LinearLayout) view
					.findViewById(R.id.containerlayout);
		}

	}

	/**
	 * Makes the selection exclusive: whichever of the two bound views is clicked, the result is
	 * the same.
	 */
	class OnRadioButtonSelect implements View.OnClickListener {

		int position;

		public OnRadioButtonSelect(int position) {
			this.position = position;

		}

		@Override
		public void onClick(View view) {
			// For example, with len 3 and position 2, the flags become false, false, true.
			for (int i = 0; i < len; i++) {
				boolean isCurrentPosition = false;
				if (i == position) {
					isCurrentPosition = true;
				}
				list.get(i).setIsSelect(isCurrentPosition);
			}

			// Makes the list rebind visible rows so radio buttons and title states match the new
			// flags.
			notifyDataSetChanged();

			if (listener != null) {
				// Reports the problem's id, not its list position.
				listener.getSelectedProblem(list.get(position).getId());
			}

		}

	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public interface OnSelectListener {
		void getSelectedProblem(int id);
	}

	/**
	 * Because it extends ProblemBean, objects returned by getItem can be used wherever a
	 * ProblemBean is expected.
	 */
	class Problems extends ProblemBean {

		boolean isSelect;

		public boolean isSelect() {
			return isSelect;
		}

		public void setIsSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

	}
}
