/*
 * Builds a dialog with a title, message, single-choice list and two buttons, using chained setters
 * on views that init inflates once. setItems fills the list with the first item selected and keeps
 * selectedIndex in step with taps on a row or on its radio button, reporting each choice to the
 * OnBtnClickListener. Button texts must be set before setOnClickListener or setBtnClickListener,
 * because a button gets a handler only if its text was set first. display shows the dialog at once
 * or after the time set by delay, through a handler message, then sizes the window to 90% of the
 * screen width.
 */
package cn.brimelor.mobile.pipiplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialog extends Dialog{

	private TextView title, message, leftbtn, rightbtn;
	private ListView contentlist;
	private List<ItemBean> list;
	private OnBtnClickListener listener;
	private ChoiceListAdapter adapter;
	/**
	 * Starts at 0 to match setItems, which marks item 0 as selected.
	 */
	private int selectedIndex = 0;
	private long time;
	/**
	 * Item count from the last setItems call, which bounds the loop in reset.
	 */
	private int len = 0;
	private  LayoutInflater inflater;
	private OnClickListener clickListener;
	private String mLeftBtn;
	private String mRightBtn;
	private Context context;
	/**
	 * Created with no looper argument, so it runs on the thread that built the dialog; display
	 * posts message 43 to request the delayed show.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 43:
				showDilaog();
				break;
			}
		}

	};

	public ChoiceDialog(Context context) {
		super(context);
		this.context =context;
		init(context);
	}

	public ChoiceDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context =context;
		init(context);
	}

	protected ChoiceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context =context;
		init(context);
	}

	private void init(Context context) {
		
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.choicedialogview, null);
		title = (TextView) view.findViewById(R.id.title);
		message = (TextView) view.findViewById(R.id.message);
		contentlist = (ListView) view.findViewById(R.id.content_list);
		leftbtn = (TextView) view.findViewById(R.id.leftbtn);
		rightbtn = (TextView) view.findViewById(R.id.rightbtn);
		setContentView(view);
	}

	public ChoiceDialog setTitle(String titletext) {
		title.setText(titletext);
		return this;
	}

	public ChoiceDialog setTitleSize(int size) {
		title.setTextSize(size);
		return this;
	}

	public ChoiceDialog setMessage(String messagetext) {
		message.setText(messagetext);
		return this;
	}

	public ChoiceDialog setMessageSize(int size) {
		message.setTextSize(size);
		return this;
	}

	public ChoiceDialog setAutoCancel(boolean state) {
		setCanceledOnTouchOutside(state);
		return this;
	}
	
	/**
	 * Each call builds a new list and a new adapter, with only item 0 marked selected; an empty
	 * array shows no rows.
	 */
	public ChoiceDialog setItems(String[] contents) {
		len = contents.length;
		list = new ArrayList<ItemBean>();
		for (int i = 0; i < len; i++) {
			ItemBean itemBean = new ItemBean();
			itemBean.setText(contents[i]);
			if(i == 0) {
				itemBean.setState(true);
			}
			list.add(itemBean);
		}
		adapter = new ChoiceListAdapter(context);
		adapter.setList(list);
		// A tap on a row's radio button selects that row as a tap on the row does.
		adapter.setOnSelectListener(new ChoiceListAdapter.SelectListener() {

			@Override
			public void getSelected(int index) {
				// The adapter has already updated the item states itself, so only the index and
				// the callback remain.
				selectedIndex = index;
				if(listener != null) {
					listener.getSelectedIndex(selectedIndex);
				}
			}
		});
		contentlist.setAdapter(adapter);
		contentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				selectedIndex = position;
				// Marks the tapped row first, then reset clears every other row, so exactly one
				// stays selected: tapping row 2 of 3 leaves the states false, false, true.
				list.get(position).setState(true);
				reset();
				// Setting the same list again also refreshes the adapter's stored count before the
				// redraw.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				if(listener != null) {
					listener.getSelectedIndex(selectedIndex);
				}
			}
		});
		return this;
	}
	
	private ChoiceDialog showItems(boolean state) {
		int i;
		if(state) {
			i = View.VISIBLE;
		}else {
			i = View.GONE;
		}
		contentlist.setVisibility(i);
		return this;
	}
	
	private void reset() {
		for (int i = 0; i < len; i++) {
			if(i != selectedIndex) {
				list.get(i).setState(false);
			}
		}
	}
	
	public ChoiceDialog setLeftBtn(String btnname) {
		mLeftBtn = btnname;
		leftbtn.setText(btnname);
		return this;
	}
	
	public ChoiceDialog setRightBtn(String btnname) {
		mRightBtn = btnname;
		rightbtn.setText(btnname);
		return this;
	}
	
	/**
	 * 设置是否为系统窗口
	 */
	public ChoiceDialog setWindowDialog(boolean state) {
		if(state) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
		}
		return this;
	}
	/**
	 * Replaces any handlers that setBtnClickListener put on the same buttons; each click runs the
	 * callback and then dismisses the dialog.
	 */
	public ChoiceDialog setOnClickListener(OnClickListener clicklisten) {
		this.clickListener = clicklisten;
		if (mLeftBtn != null) {
			leftbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onLeftClick();
					ChoiceDialog.this.dismiss();
				}
			});
		}
		if (mRightBtn != null) {
			rightbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clickListener.onRightClick();
					ChoiceDialog.this.dismiss();
				}
			});
		}
		return this;
	}

	/**
	 * The listener also receives selection reports from the list; each button click runs its
	 * callback and then dismisses the dialog.
	 */
	public ChoiceDialog setBtnClickListener(final OnBtnClickListener listener) {
		this.listener = listener;
		if (mLeftBtn != null) {
			leftbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onLeftClick();
					ChoiceDialog.this.dismiss();
				}
			});
		}
		if (mRightBtn != null) {
			rightbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onRightClick();
					ChoiceDialog.this.dismiss();
				}
			});
		}
		return this;
	}

	/**
	 * Zero or a negative value makes display show the dialog immediately.
	 */
	public ChoiceDialog delay(long millisecond) {
		time = millisecond;
		return this;
	}

	public ChoiceDialog display() {
		if (time > 0) {
			handler.sendEmptyMessageDelayed(43, time);
		} else {
			showDilaog();
		}
		return this;
	}

	/**
	 * Animation, gravity and width are applied after show(), and the height keeps the window's
	 * current height attribute.
	 */
	private void showDilaog() {
		show();
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int width1 = ScreenUtil.getInstance(context).screenWidth;
		int width = (int)(width1*0.9);
		int height = lp.height;
		dialogWindow.setLayout(width, height);
	}

	/**
	 * Button callbacks plus getSelectedIndex, which is called on every selection, whether the row
	 * or its radio button was tapped.
	 */
	public interface OnBtnClickListener {
		public void onLeftClick();
		public void onRightClick();
		public void getSelectedIndex(int index);
	}
	
	public interface OnClickListener {
		public void onLeftClick();
		public void onRightClick();
	}
}
