/*
 * Shows a message-center screen. It hides the platform action bar and makes the custom title bar's
 * left button close the screen. It sets a MemberMessageAdapter on the list, then shows or hides a
 * no-data image depending on the locally stored messages read through DBHelperDao. onResume and
 * onPause report the screen to MobclickAgent.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.adapter.MemberMessageAdapter;
import cn.brimelor.mobile.pipiplayer.beans.MessageBean;
import cn.brimelor.mobile.pipiplayer.dao.DBHelperDao;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消息中心
 */
public class Activity_MemberMessage extends BindViewActivity{
	@BindView(R.id.message_list)
	ListView listview;
	@BindView(R.id.nodata)
	ImageView nodata;
	@BindView(R.id.titlebar)
	MyTitleBar titleBar;

	@Override
	public int getLayout() {
		return R.layout.member_message;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitlebar();
		initView();
	}

	private void initView() {
		// The list fetched here only decides whether the empty-state image is visible; the adapter
		// is built from this activity alone.
		List<MessageBean> list = DBHelperDao.getDBHelperDaoInstace().getLocalMessage(true);
		listview.setAdapter(new MemberMessageAdapter(this));
		// A non-null list with at least one entry hides the image. Null or empty shows it.
		if(list != null && list.size() >0){
			nodata.setVisibility(View.GONE);
		}else{
			nodata.setVisibility(View.VISIBLE);
		}
	}

	private void initTitlebar() {
		ActionBar actionbar = getActionBar();
		actionbar.hide();
		titleBar.setBtnClickListener(new MyTitleBar.ClickListener() {	
			@Override
			public void onRightClick() {}
			
			@Override
			public void onLeftClick() {
				// Closing the screen is the only title-bar action, because the right-button
				// callback is left empty.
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
	
}
