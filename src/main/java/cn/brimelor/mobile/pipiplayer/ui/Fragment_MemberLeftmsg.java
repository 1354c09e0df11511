/*
 * Shows the member's message list with unread messages first, opens a tapped message and marks it
 * read, and offers an edit mode for deleting several messages at once. The list comes from the
 * shared Fragment_MemberCenter.membermsglist, or from MessagePresenter, whose result arrives in
 * onGetMessageSuccess. Both paths go through showMessage, which fills the adapter and prunes local
 * messages. EventBus events with codes 2, 4, 6 and 11 enter or leave edit mode, update the
 * selection count or reload the list. Reads and deletes go to the local DB when the user is logged
 * out and to the server through RetrofitServiceUtil when logged in.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.MemberMessageAdapter;
import cn.brimelor.mobile.pipiplayer.beans.MessageBean;
import cn.brimelor.mobile.pipiplayer.beans.MessageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MovieInfo;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.mvpview.IMessageView;
import cn.brimelor.mobile.pipiplayer.presenter.MessagePresenter;
import cn.brimelor.mobile.pipiplayer.util.DateFormatUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class Fragment_MemberLeftmsg extends BaseMvpFragment<IMessageView,MessagePresenter> implements IMessageView,AdapterView.OnItemClickListener,View.OnClickListener{

	private View view;
	private Context context;
	private ListView listView;
	private Button deleteall,deletesingle;
	private LinearLayout deletelayout;
	private List<MessageBean> list;
	private MemberMessageAdapter adapter;
	/**
	 * True while the delete bar is shown; onItemClick ignores taps while it is set.
	 */
	private boolean isEdit;
	private RetrofitServiceUtil service;
	private MessagePresenter presenter;
	/**
	 * Reset for each delete action; counts the checked messages that were still unread.
	 */
	private int delunreadcount = 0 ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is used for starting activities, which is why the intents below
		// add FLAG_ACTIVITY_NEW_TASK.
		context = VLCApplication.getAppContext();
		// Registered here and unregistered in onDestroy, so events are received for the whole
		// fragment lifetime, not only while the view is visible.
		EventBus.getDefault().register(this);
		service = RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);

	}
	@Override
	public MessagePresenter createPresenter() {
		// Kept in a field so onResume can call getMessage directly.
		presenter = new MessagePresenter();
		return presenter;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated only once; later calls reuse the same list view and adapter, so
		// their state survives view recreation.
		if (view == null) {
			view = inflater.inflate(R.layout.member_message, container, false);
			initView();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when the adapter is empty, preferring the shared list; otherwise the
		// presenter fetches and calls back onGetMessageSuccess.
		if(adapter.getCount()==0){
			list = Fragment_MemberCenter.membermsglist;
			if(list!=null&&list.size()>0){
				showMessage(list);
			}else{
				presenter.getMessage();
			}
		}
	}

	private void showMessage(List<MessageBean> list){
		// The field keeps the unsorted list; selection and deletion iterate over it, while the
		// adapter shows the sorted copy.
		this.list = list;
		//排列顺序 未读在 已读前

		List<MessageBean> lists = sortMessageList(list);
		// The sorted copy holds the same bean objects, so checked and state changes made through
		// the field show up in the adapter.
		adapter.setList(lists);
		adapter.notifyDataSetChanged();
		// Pruning runs after every display, treating the shown list as the set of message IDs to
		// keep.
		delteLocalmsg(lists);
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.message_list);
		listView.setOnItemClickListener(this);
		ImageView nodata = (ImageView) view.findViewById(R.id.nodata);
		Glide.with(VLCApplication.getAppContext())
				.load(R.drawable.nodata)
				.fitCenter()
				.into(nodata);
		// The image is shown only while the adapter has no items.
		listView.setEmptyView(nodata);
		adapter = new MemberMessageAdapter(context);
		adapter.setCurrentPage(0);
		listView.setAdapter(adapter);

		deletelayout = (LinearLayout) view.findViewById(R.id.deletelayout);
		deleteall = (Button) view.findViewById(R.id.deleteall);
		deletesingle = (Button) view.findViewById(R.id.deletesingle);
		deleteall.setOnClickListener(this);
		deletesingle.setOnClickListener(this);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(MessageEvent update) {
		// Code 2 toggles edit mode, 4 sets the selection count from the event, 6 leaves edit mode
		// and 11 reloads the shared list.
		int code = update.getCode();
		switch (code) {
			case 2:
				// Edit mode is not entered when there is nothing to select.
				if (list == null || list.size() <= 0) {
					return;
				}
				if (deletelayout.getVisibility() == View.VISIBLE) {
					reset();
				} else {
					deletelayout.setVisibility(View.VISIBLE);
					changeEditState(true);
					isEdit = true;
				}
				break;
			case 4:
				changeSelectnum(update.getDeletenum());
				break;
			case 6:
				reset();
				break;
			case 11:
				// This reload neither sorts nor prunes, unlike showMessage.
				list = Fragment_MemberCenter.membermsglist;
				if(list!=null){
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}

	}

	private void changeEditState(boolean isedit) {
		if (adapter != null) {
			adapter.setEdit(isedit);
			adapter.notifyDataSetChanged();
		}
	}

	private void changeCheckedState(boolean ischeck) {
		if (list != null && adapter != null) {
			for (MessageBean bean : list) {
				bean.setChecked(ischeck);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 重置为非编辑状态
	 */
	private void reset() {
		// Hides the bar, leaves edit mode and unchecks everything; changeSelectnum(0) also turns
		// the delete button gray and resets both button labels.
		deletelayout.setVisibility(View.GONE);
		changeEditState(false);
		changeCheckedState(false);
		changeSelectnum(0);
		adapter.setDeletenum(0);
		adapter.notifyDataSetChanged();
		isEdit = false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 排列顺序 未读在 已读前
	 */
	private List<MessageBean> sortMessageList(List<MessageBean> list) {
		// Two passes keep the original order within each group, e.g. states [1,0,2,0] give
		// [second, fourth, first]; beans with any other state, such as 2 set on deletion, are left
		// out.
		List<MessageBean> lists = new ArrayList<MessageBean>();
		for (MessageBean bean : list) {
			if (bean.getState() == 0) {
				lists.add(bean);
			}
		}
		for (MessageBean bean : list) {
			if (bean.getState() == 1) {
				lists.add(bean);
			}
		}
		return lists;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 删除30天 前 的消息
	 */
	private void delteLocalmsg(List<MessageBean> listbean) {
		// The stored date starts the 30-day window; the first call only records today's date.
		String time = (String) SPUtils.get(context, SPUtils.lastmodifytime, "");
		if (TextUtils.isEmpty(time)) {
			SPUtils.put(context, SPUtils.lastmodifytime, DateFormatUtil.setFormat("yyyy-MM-dd"));
		} else {
			String current = DateFormatUtil.setFormat("yyyy-MM-dd");
			long day = DateFormatUtil.differdays(current, time, "yyyy-MM-dd");
			// The stored date is not refreshed here, so once 30 days have passed, every later call
			// prunes again.
			if (day >= 30) {
				if (listbean != null) {
					StringBuilder sb = new StringBuilder();
					for (MessageBean bean : listbean) {
						// Builds a string such as "a,b,"; the check below is a substring test on
						// it.
						sb.append(bean.getMessage_id() + ",");
					}
					String message_ids = sb.toString();
					// 超过30天
					// 找到本地 不在当前列表里的消息并删除
					List<MessageBean> dbList = DBHelperDao.getDBHelperDaoInstace().getLocalMessage(false);
					if (dbList != null && dbList.size() > 0) {
						for (MessageBean bean : dbList) {
							if (!message_ids.contains(bean.getMessage_id())) {
								DBHelperDao.getDBHelperDaoInstace()
										.deleteLocalMessage(bean.getMessage_id());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 更改状态 为已读
	 */
	private void updateMsgreadstate(final String message_id) {
		// Success needs no action; failures show a toast only while attached, because getString
		// needs an attached fragment.
		Subscriber<ResponseBody> subscriber = new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {
			}
			@Override
			public void onError(Throwable throwable) {
				if(isAdded()){
					ToastUtil.showMsgLong(getString(R.string.connect_error));
				}
			}
			@Override
			public void onNext(ResponseBody  responseBody) {
			}

		};
		RetrofitHttpUtil.executeCallback(service.updateMessgeState(message_id), subscriber);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter == null)
			return;
		// In edit mode, taps only go to the adapter's checkboxes and nothing opens.
		if (!isEdit) {
			MessageBean bean = adapter.getItem(position);
			String url = bean.getAc_url();
			// URLs containing "ppfilm" open movie details; other URLs open in a web view only for
			// category 1 or 2. Any other category opens nothing but is still marked read below.
			if (url.contains("ppfilm")) {
				MovieInfo info = parseUri(url);
				Intent intent = new Intent();
				intent.setClass(context, Activity_MovieInfo.class);
				intent.putExtra("movieInfo", info);
				intent.putExtra("from", "membermsg");
				intent.putExtra("messageid", bean.getMessage_id());
				intent.putExtra("membercenter", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Autoplay is requested only when the URL carries a source parameter.
				if (!TextUtils.isEmpty(info.getTag())) {
					intent.putExtra("autoplay", true);
				}
				context.startActivity(intent);
			}else {
				switch (bean.getCategory()) {
					case 1:
					case 2:
						Intent intent = new Intent();
						intent.setClass(context, Activity_Webview.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("url", bean.getAc_url());
						intent.putExtra("expireTime",bean.getExpireTime());
						context.startActivity(intent);
						break;

					default:
						break;
				}
			}
			// Logged in, the read state goes to the server; logged out, the local row gets state
			// 1. Both post the message ID and a code 7 event.
			if (bean.getState() == 0) {
				//未读
				boolean hasLogin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
				MessageEvent messageEvent = new MessageEvent();
				if (hasLogin) {
					updateMsgreadstate(bean.getMessage_id());
				} else {
					DBHelperDao.getDBHelperDaoInstace().updatePushmessageState(bean.getMessage_id(), 1);
				}
				messageEvent.setMessageId(bean.getMessage_id());
				EventBus.getDefault().post(messageEvent);
				// The bean is marked read at once, without waiting for the server reply.
				bean.setState(1);
				adapter.notifyDataSetChanged();
				MessageEvent msg = new MessageEvent();
				msg.setCode(7);
				EventBus.getDefault().post(msg);
			}
		}
	}

	private MovieInfo parseUri(String url) {

		// The episode parameter is 1-based and becomes a 0-based position, e.g. episode=3 gives 2;
		// a missing episode gives 0.
		Uri uri = Uri.parse(url);
		String videoid = uri.getQueryParameter("videoid");
		String title = uri.getQueryParameter("title");
		String position = uri.getQueryParameter("episode");
		String tag = uri.getQueryParameter("source");
		String img = uri.getQueryParameter("img");

		MovieInfo info = new MovieInfo();
		info.setId(videoid);
		info.setName(title);
		if(!TextUtils.isEmpty(tag)){
			info.setTag(tag);
		}
		if(img!=null){
			info.setImg(img);
		}
		if (position != null) {
			info.setPosition(Integer.parseInt(position) - 1);
		} else {
			info.setPosition(0);
		}
		return info;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.deleteall:
			// Acts as a toggle: when every item is already checked, it unchecks all.
			selectAll(!isSelectAll());
			break;
		case R.id.deletesingle:
			final List<MessageBean> templist = new ArrayList<MessageBean>();
			delunreadcount = 0;
			if(list!=null){
				for (MessageBean bean : list) {
					if (bean.isChecked()) {
						if(bean.getState()==0){
							delunreadcount++;
						}
						// Checked beans get state 2, which sortMessageList excludes from any later
						// sorted display.
						bean.setState(2);
						templist.add(bean);
					}
				}
				// The code 7 event carries how many unread messages are being deleted.
				if(delunreadcount>0){
					MessageEvent update = new MessageEvent();
					update.setCode(7);
					update.setDeletenum(delunreadcount);
					EventBus.getDefault().post(update);
				}
				boolean hasLogin = (boolean) SPUtils.get(context, SPUtils.haslogin, false);
				// Logged out, the items are removed at once and their local rows are set to state
				// 2.
				if(!hasLogin){
					list.removeAll(templist);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					for (MessageBean bean : templist) {
						DBHelperDao.getDBHelperDaoInstace().updatePushmessageState(bean.getMessage_id(), 2);
					}
				}else{
					// IDs are joined without a trailing comma, e.g. ids a and b give "a,b".
					StringBuilder sb = new StringBuilder();
					for(int i=0,size=templist.size();i<size;i++){
						if(i==size-1){
							sb.append(templist.get(i).getMessage_id());
						}else{
							sb.append(templist.get(i).getMessage_id()+",");
						}
						// Rows with push style "5" are also marked deleted locally before the
						// server call.
						if("5".equals(templist.get(i).getPush_style())){
							//删除动态数据
							DBHelperDao.getDBHelperDaoInstace().updatePushmessageState(templist.get(i).getMessage_id(), 2);
						}
					}
					Subscriber<ResponseBody> subscriber = new Subscriber<ResponseBody>() {
						@Override
						public void onCompleted() {
						}
						@Override
						public void onError(Throwable throwable) {
							if(isAdded()){
								ToastUtil.showMsgLong(getString(R.string.connect_error));
							}
						}
						@Override
						public void onNext(ResponseBody  responseBody) {

							String result = RetrofitHttpUtil.getJsonString(responseBody);
							// Only retCode 0 removes the items from the list; any other code
							// leaves them and shows a toast.
							int code = JSON.parseObject(result).getIntValue("retCode");
							String msg = null;
							switch (code) {
								case 0:
									list.removeAll(templist);
									adapter.setList(list);
									adapter.notifyDataSetChanged();
									break;
								case 120:
									msg="\u672a\u767b\u5f55";
									break;
								default:
									msg="\u9519\u8bef\u4ee3\u7801:"+code;
									break;
							}
							if (msg != null && isAdded()) {
								ToastUtil.showMsgLong(msg);
							}
						}

					};
					RetrofitHttpUtil.executeCallback(service.deleteMessage(sb.toString()), subscriber);
				}
			}
			// Edit mode is left right away, before the server answers.
			reset();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理全选
	 */
	private void selectAll(boolean checked) {
		String title = "";
		// The count is either the full list size or zero.
		int num = checked ? list.size() : 0;
		if (list != null && adapter != null) {
			for (MessageBean bean : list) {
				bean.setChecked(checked);
			}
			adapter.setDeletenum(num);
			adapter.notifyDataSetChanged();
		}
		changeSelectnum(num);
		// The label shows the opposite action to the current state.
		title = checked ? getString(R.string.notselectall) : getString(R.string.selectall);
		deleteall.setText(title);
	}

	/**
	 * 判断是否是全选
	 */
	private boolean isSelectAll() {
		// Returns true when list or adapter is null; otherwise it checks the first adapter-count
		// positions of list.
		boolean isSelectAll = true;
		if (list != null && adapter != null ) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				if (!list.get(i).isChecked()) {
					isSelectAll = false;
				}
			}
		}
		return isSelectAll;
	}

	/**
	 * 改变要删除item的数量
	 */
	@SuppressWarnings("deprecation")
	private void changeSelectnum(int num) {
		// The button is gray with nothing selected and red with at least one.
		int bg = R.color.gray2;
		if (num > 0) {
			bg = R.color.red;
		}
		deletesingle.setBackgroundColor(getResources().getColor(bg));
		deletesingle.setText(getString(R.string.delete) + "(" + num + ")");
		// The label switches to "not select all" when the count equals the list size.
		int select_all = list != null && list.size() == num ? R.string.notselectall : R.string.selectall;
		deleteall.setText(getString(select_all));
	}

	@Override
	public void onGetMessageSuccess(List<MessageBean> result, int currentPage) {
		// Presenter callback for the fetch started in onResume.
		showMessage(result);
	}
	@Override
	public void onFailed() {

	}
}
