/*
 * Shows a feedback form. On creation it loads the feedback categories into the grid, then watches
 * both text fields and only enables submit when the content is non-empty and the contact matches
 * the phone, email or QQ pattern. The selected category id and the trimmed content and contact are
 * kept in fields. The text watcher and the grid's selection listener update those fields, and a
 * submit click sends them through submitFeedback. Server replies are JSON objects whose retCode
 * picks the toast shown.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.adapter.MemberFeedbackAdapter;
import cn.brimelor.mobile.pipiplayer.beans.ProblemBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyGridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * Description:意见反馈
 */
public class Activity_MemberFeedback extends BindViewActivity implements View.OnClickListener {
	@BindView(R.id.grid)
	MyGridView grid;
	@BindView(R.id.titlebar)
	Toolbar titlebar;
	@BindView(R.id.content)
	EditText contentEdit;
	@BindView(R.id.contact)
	EditText contactEdit;
	@BindView(R.id.submit)
	Button submit;
	/**
	 * Created only after the category request succeeds, so it stays null if that request fails.
	 */
	private MemberFeedbackAdapter adapter;
	private RetrofitServiceUtil service;
	/**
	 * Kept so the submit callback can hand this activity to JumpUtil.jump.
	 */
	private Activity_MemberFeedback act;
	//反馈类别ID
	private int id=1;
	/**
	 * The last trimmed values seen by the text watcher. Submit sends these, so they stay null
	 * until both fields have been edited.
	 */
	private String contenttext,contacttext;
	/**
	 * Each is true when its field passes the check in the text watcher.
	 */
	private boolean isContentInvalide,isContactInvalide;
	/**
	 * Compiled once in onCreate from PHONE, EMAIL and QQ, and used only by the contact check.
	 */
	private Pattern p1,p2,p3;
	/**
	 * Eleven digits starting with 1 whose second digit is 3, 4, 5, 7 or 8. For example,
	 * 13812345678 matches and 12812345678 does not.
	 */
	private String PHONE="^[1][34578][0-9]{9}$";
	private String EMAIL="[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
	private String QQ="[1-9]([0-9]{5,11})";//QQ号为6到12位数字

	@Override
	public int getLayout() {
		return R.layout.member_feedbck;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before getCategory because it creates the service that getCategory calls.
		init();
		getCategory();
		act=this;
		submit.setOnClickListener(this);
		p1 = Pattern.compile(PHONE);
		p2 = Pattern.compile(EMAIL);
		p3 = Pattern.compile(QQ);
		// textChanges emits the current text on subscription, and skip(1) drops that first value
		// so no errors show before typing. combineLatest only fires once both fields have changed
		// at least once, so the button keeps its layout state until then.
		Observable.combineLatest(RxTextView.textChanges(contentEdit).skip(1),RxTextView.textChanges(contactEdit).skip(1), new Func2<CharSequence, CharSequence, Boolean>() {
					@Override
					public Boolean call(CharSequence content, CharSequence contact) {
						contenttext=content.toString().trim();
						contacttext=contact.toString().trim();
						//反馈内容输入框不能为空
						isContentInvalide=!TextUtils.isEmpty(content);
						//联系方式输入框不能为空，且须是有效的邮箱、手机号或QQ号
						isContactInvalide=!TextUtils.isEmpty(contact)&&(p1.matcher(contacttext).matches()||p2.matcher(contacttext).matches()||p3.matcher(contacttext).matches());
						if(!isContentInvalide) contentEdit.setError("内容不能为空");
						if(!isContactInvalide) contactEdit.setError("请输入有效的联系方式");
						return isContentInvalide&&isContactInvalide;
					}
				}).subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						// Enabled state and colour switch together: bg_bar when both checks pass,
						// gray otherwise.
						int color=aBoolean?getResources().getColor(R.color.bg_bar):getResources().getColor(R.color.gray);
						submit.setBackgroundColor(color);
						submit.setEnabled(aBoolean);
					}
				});
	}

	private void init() {
		// Built against BASE_ADDRESS. Both the category request and the submit request go through
		// this instance.
		service = RetrofitHttpUtil.init(this).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
		titlebar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onPause() {
		// Hides the keyboard attached to the contact field before the activity loses focus.
		KeyboardUtil.closeKeybord(this, contactEdit);
		super.onPause();
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.submit) {
			KeyboardUtil.closeKeybord(this, contactEdit);
			// Sends the category id last reported by the grid, or 1 if none was picked.
			submitFeedback(contenttext,id,contacttext);
		}
	}

	/**
	 * 获取反馈分类
	 */
	private void getCategory() {
		Observable<ResponseBody> resultObservable = service.getFeedbackType();
		RetrofitHttpUtil.executeCallback(resultObservable, new Subscriber<ResponseBody>() {
			String msg=null;
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				ToastUtil.showMsgLong(getString(R.string.connect_error));
			}

			@Override
			public void onNext(ResponseBody requestBody) {
				String jsonStr = RetrofitHttpUtil.getJsonString(requestBody);
				JSONObject json = JSON.parseObject(jsonStr);
				// Code 0 fills the grid from the result array and code 1 shows a failure toast.
				// Any other code shows nothing.
				switch(json.getInteger("retCode")){
				case 0:
					// The result field is parsed as a JSON array of ProblemBean, one grid cell per
					// element.
					List<ProblemBean> list=JSON.parseArray(json.getString("result"),ProblemBean.class);
					adapter=new MemberFeedbackAdapter(Activity_MemberFeedback.this, list);
					adapter.setOnSelectListener(new MemberFeedbackAdapter.OnSelectListener() {
						@Override
						public void getSelectedProblem(int id) {
							// Stores the picked category so the next submit sends it.
							Activity_MemberFeedback.this.id=id;
						}
					});
					grid.setAdapter(adapter);
					break;
				case 1:
					msg="获取信息失败";
					break;
				}
				if(msg!=null)ToastUtil.showMsgLong(msg);
			}
		});
	}

	/**
	 * 提交反馈
	 */
	public void submitFeedback(String content,int feedbackCategoryId,String contact){
		// The keys content, feedbackCategoryId and contact form the request body passed to
		// submitFeedbackInfo.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		params.put("feedbackCategoryId", feedbackCategoryId);
		params.put("contact", contact);
		Observable<ResponseBody> resultObservable = service.submitFeedbackInfo(params);
		RetrofitHttpUtil.executeCallback(resultObservable, new Subscriber<ResponseBody>() {
			@Override
			public void onCompleted() {
			}
			String msg=null;
			@Override
			public void onError(Throwable e) {
				ToastUtil.showMsgLong(getString(R.string.connect_error));
			}
			@Override
			public void onNext(ResponseBody requestBody) {
				String jsonStr = RetrofitHttpUtil.getJsonString(requestBody);
				JSONObject json = JSON.parseObject(jsonStr);
				// Code 0 toasts success and calls JumpUtil.jump with this activity. Code 1 is a
				// failed submit and code 2 a missing required parameter. Other codes show no
				// toast.
				switch(json.getInteger("retCode")){
				case 0:
					msg="反馈成功";
					JumpUtil.jump(act);
					break;
				case 1:
					msg="反馈失败";
					break;
				case 2:
					msg="缺少必须的参数";
					break;
				}
				if(msg!=null)ToastUtil.showMsgLong(msg);
			}
		});
	}
}
