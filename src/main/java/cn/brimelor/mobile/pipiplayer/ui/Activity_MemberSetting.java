/*
 * Shows the member settings screen: a list whose rows open other screens, clear the cache, pick a
 * storage volume, check for updates, open a group link, copy text or open the store page, plus a
 * logout button. While it is being created, it fetches contact data on an IO thread and saves it
 * to preferences, where the group-link row reads it later. Logout runs a confirmation dialog, then
 * a network request, then local cleanup and native logout, then an EventBus event, and finally
 * closes the activity. Update checks report back through the handler. Network-state events hide
 * the logout button.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import cn.brimelor.mobile.pipiplayer.setting.AboutUsActivity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;
import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.adapter.MemberSettingAdapter;
import cn.brimelor.mobile.pipiplayer.asyctask.GetVersionAsyncTask;
import cn.brimelor.mobile.pipiplayer.beans.DownloadAPK;
import cn.brimelor.mobile.pipiplayer.beans.IconInfoBean;
import cn.brimelor.mobile.pipiplayer.beans.MainpageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.NetstateEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;
import cn.brimelor.mobile.pipiplayer.parser.JsonGet;
import cn.brimelor.mobile.pipiplayer.service.UpdateService;
import cn.brimelor.mobile.pipiplayer.util.DataUtil;
import cn.brimelor.mobile.pipiplayer.util.FileUtils;
import cn.brimelor.mobile.pipiplayer.util.JumpUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.PipiShared;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.SdcardUtil;
import cn.brimelor.mobile.pipiplayer.util.StorageVolumeUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.view.MyListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Handles clicks on both list rows and the logout button. It is registered on EventBus from init
 * until onDestroy.
 */
public class Activity_MemberSetting extends BindViewActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	@BindView(R.id.settinglist)
	MyListView settinglist;
	@BindView(R.id.loginout_layout)
	TextView loginout_layout;
	@BindView(R.id.titlebar)
	Toolbar titlebar;
	/**
	 * Id passed to showDialog and removeDialog; onCreateDialog maps it to the logout progress
	 * dialog.
	 */
	private final static int LOGINOUT_DIALOG = 0;
	/**
	 * Starts empty and is replaced in init by the application's volume list; showStorePathDialog
	 * filters it in place.
	 */
	private List<StorageVolumeUtil.MyStorageVolume> storage_path = new ArrayList<>();
	private ProgressDialog loginoutdialog;
	/**
	 * Shared by showLoginOut and showTempguestLoginOut. Whichever method builds it first, a
	 * non-null value left here is shown again by either method without being rebuilt.
	 */
	AlertDialog dialog = null;
	/**
	 * Receives results of the version check started from list row 7. GetVersionAsyncTask is given
	 * this handler, and onDestroy sets it to null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 273 starts the download service directly.
			case 273:
				DownLoadAPK((DownloadAPK) msg.obj);
				break;
			// Code 274 asks the user before downloading.
			case 274:
				DownLoadAPKDialog((DownloadAPK) msg.obj);
				break;
			// Code 275 shows the string resource OLDVERSIOM as a toast.
			case 275:
				DataUtil.getToast(getString(R.string.OLDVERSIOM));
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public int getLayout() {
		return R.layout.member_setting_detial;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts the background contact fetch before the views are set up; it only writes
		// preferences and touches no view.
		getQQInfo();
		// Reads the bound views, so it must run after super.onCreate.
		init();
	}

	private void init() {
		settinglist.setAdapter(new MemberSettingAdapter(this));
		settinglist.setOnItemClickListener(this);
		loginout_layout.setOnClickListener(this);
		storage_path = VLCApplication.getInstance().getStoragePath();
		// EventBus throws if the same subscriber is registered twice, so registration happens only
		// when it is not already registered.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The toolbar's back arrow just closes this screen.
		titlebar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// The logout button is shown only when all three hold: logged in (default false), network
		// connected, and the isrequestok flag set (default true). Otherwise it is GONE, so a
		// dropped connection hides it on the next resume.
		int loginvisible = View.VISIBLE;
		boolean hasLogin = (Boolean) SPUtils.get(this, SPUtils.haslogin, false);
		boolean isRequestOk = (Boolean) SPUtils.get(this, SPUtils.isrequestok, true);
		boolean isConnect = NetworkUtil.isNetworkConnected(this);
		if (hasLogin && isConnect && isRequestOk) {
			loginvisible = View.VISIBLE;
		} else {
			loginvisible = View.GONE;
		}
		loginout_layout.setVisibility(loginvisible);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Drops queued version-check messages so none reach the dialog or service code after
			// the activity is gone.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the row order of MemberSettingAdapter. Rows 4, 7, 9 and 10 log no
		// analytics event.
		switch (position) {
		case 0:
			MobclickAgent.onEvent(this, "User_Setting_Click", "帐号管理");
			boolean hasLogin = (Boolean) SPUtils.get(this, SPUtils.haslogin,
					false);
			boolean isconnect = NetworkUtil.isNetworkConnected(this);
			// Account management opens only when logged in and online; otherwise the login guide
			// screen opens instead.
			if (hasLogin && isconnect) {
				JumpUtil.getInstance(this).jumptoOtherActivity(
						Activity_MemberAccountManager.class);
			} else {
				JumpUtil.getInstance(this).jumptoOtherActivity(
						Activity_MemberGuideLogin.class);
			}
			break;
		case 1:
			MobclickAgent.onEvent(this, "User_Setting_Click", "播放与网络");
			JumpUtil.getInstance(this).jumptoOtherActivity(
					Activity_MemberPlayNetwork.class);
			break;
		case 2:
			MobclickAgent.onEvent(this, "User_Setting_Click", "消息设置");
			JumpUtil.getInstance(this).jumptoOtherActivity(
					Activity_MessageSetting.class);
			break;
		case 3:
			MobclickAgent.onEvent(this, "User_Setting_Click", "清除缓存");
			// After clearing, a MemberCenterEvent with retCode 2 tells subscribers that the cache
			// changed.
			FileUtils.clearCache(true);
			ToastUtil.showMsgLong("缓存已清除");
			MemberCenterEvent cacheEvent = new MemberCenterEvent();
			cacheEvent.setRetCode(2);
			EventBus.getDefault().post(cacheEvent);
			break;
		case 4:
			showStorePathDialog();
			break;
		case 5:
			MobclickAgent.onEvent(this, "User_Setting_Click", "帮助与反馈");
			JumpUtil.getInstance(this).jumptoOtherActivity(
					Activity_MemberFeedback.class);
			break;
		case 6:
			MobclickAgent.onEvent(this, "User_Setting_Click", "关于皮皮");
			JumpUtil.getInstance(this).jumptoOtherActivity(AboutUsActivity.class);
			break;
		case 7:
			// Runs the version check. Its outcome arrives later as message 273, 274 or 275 on the
			// handler.
			new GetVersionAsyncTask(Activity_MemberSetting.this, handler)
					.execute("");
			break;
		case 8:
			MobclickAgent.onEvent(this, "User_Setting_Click", "QQ联系");
			// The key is saved by handleQQInfo. If the background fetch has not finished or
			// failed, it is empty and the row does nothing.
			String number = (String) SPUtils.get(this, SPUtils.qq_key, "");
			if (!TextUtils.isEmpty(number)) {
				joinQQGroup(number);
			}
			break;
		case 9:
		// Rows 9 and 10 both copy the same string resource.
		case 10:
			showClip(getString(R.string.pipimovie));
			break;
		case 11:
			MobclickAgent.onEvent(this, "User_Setting_Click", "给皮皮打分");
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Checked before starting so that a device with no store app gets a toast instead of
			// an ActivityNotFoundException.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				ToastUtil.showMsgLong("亲,暂时无法给皮皮打分");	
			}
			break;
		}
	}

	private void showClip(String text) {
		// Above API 11 the content-package clipboard is used; older devices get the text-package
		// ClipboardManager. Both receive the same text.
		int sdk = Build.VERSION.SDK_INT;
		if (sdk > 11) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(text);
		} else {
			android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(text);
		}
		ToastUtil.showMsgShort("复制内容:" + text);
	}

	/************************
	 * 发起添加群流程
	 *
	 ******************/
	public boolean joinQQGroup(String key) {
		// The key is appended unencoded as the last query parameter of the percent-encoded inner
		// URL.
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			// Throws when no app handles the scheme. The catch turns that into a toast and a false
			// return.
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			ToastUtil.showMsgLong("没有安装QQ");
			return false;
		}
	}

	/**
	 * Deletes recursively, depth first. Children are removed before their directory, because
	 * delete fails on a non-empty directory.
	 */
	public void deleteFile(File path) {
		if (path.exists()) {
			if (path.isFile()) {
				path.delete();
			} else if (path.isDirectory()) {
				File fileList[] = path.listFiles();
				for (int i = 0; i < fileList.length; i++) {
					deleteFile(fileList[i]);
				}
			}
			// Runs for files too, so a file gets a second delete call after the first.
			path.delete();
		} else {
			// A missing path is not an error; it only shows a toast.
			ToastUtil.showMsgLong("文件不存在！" + "\n");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginout_layout:
			MobclickAgent.onEvent(this, "User_Setting_Click", "退出");
			boolean haslogin = (Boolean) SPUtils.get(this, SPUtils.haslogin,
					false);
			boolean tempguest = (Boolean) SPUtils.get(this, SPUtils.tempguest,
					false);
			// Nothing happens when not logged in. A temporary guest gets the binding-aware dialog.
			if (haslogin) {
				if (tempguest) {
					showTempguestLoginOut();
				} else {
					showLoginOut();
				}
			}
			break;
		}
	}

	private void showLoginOut() {
		// The dialog is built only if none exists. Cancel dismisses it but keeps the instance, so
		// the next click reuses it.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("提示");
			dialog.setMessage("亲,是否真的要退出当前账号?");
			dialog.setButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
					// Cleared before loginOut so that the next logout click builds a new dialog.
					dialog = null;
					loginOut();
					MainpageEvent event = new MainpageEvent();
					event.setCode(0);
					// MainpageEvent code 0 is posted right after the request starts, before its
					// result is known.
					EventBus.getDefault().post(event);
				}
			});
			dialog.setButton2("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();
				}
			});
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private void showTempguestLoginOut() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			// Requires the window that create() has already made. Animation, title and icon are
			// set before the first show.
			dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
			dialog.setTitle("提示");
			dialog.setIcon(R.drawable.iconpipi);
			boolean hasBind = (Boolean) SPUtils.get(this, SPUtils.hasBind,
					false);
			// An unbound guest gets only one button. It opens the bind screen and discards the
			// dialog, so logout cannot proceed until binding is done.
			if (!hasBind) {
				dialog.setMessage("为保护您的权益，请补全信息后再退出!");
				dialog.setButton("完善信息",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								JumpUtil.getInstance(Activity_MemberSetting.this)
										.jumptoOtherActivity(
												Activity_MemberThirdBind.class);
								dialog.dismiss();
								dialog = null;
							}
						});
			} else {
				dialog.setMessage("亲,是否真的要退出当前账号?");
				dialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Both guest flags are cleared before the request, so even a failed
						// request leaves the user as a non-guest. Unlike showLoginOut, this branch
						// posts no MainpageEvent.
						SPUtils.put(VLCApplication.getAppContext(),
								SPUtils.tempguest, false);
						SPUtils.put(VLCApplication.getAppContext(),
								SPUtils.hasBind, false);
						dialog.dismiss();
						dialog = null;
						loginOut();
					}
				});
				dialog.setButton2("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						dialog.dismiss();
						// Cancel here discards the dialog, so the hasBind check runs again on the
						// next click.
						dialog = null;
					}
				});
			}
		}
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case LOGINOUT_DIALOG:
			// Created once and kept. removeDialog in loginOut's callbacks makes the activity ask
			// for it again, and the same instance is returned.
			if (loginoutdialog == null) {
				loginoutdialog = new ProgressDialog(this);
				loginoutdialog.setMessage("正在退出...");
			}
			return loginoutdialog;
		}
		return null;
	}

	private void loginOut() {
		// The progress dialog appears before the request and is removed in onCompleted or onError.
		showDialog(LOGINOUT_DIALOG);
		Observable<ResponseBody> observable = RetrofitHttpUtil.init(this)
				.getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS)
				.loginOut();
		RetrofitHttpUtil.executeCallback(observable,
				new Subscriber<ResponseBody>() {
					@Override
					public void onCompleted() {
						removeDialog(LOGINOUT_DIALOG);
					}

					@Override
					public void onError(Throwable e) {
						ToastUtil.showMsgLong("退出失败");
						removeDialog(LOGINOUT_DIALOG);
					}

					@Override
					public void onNext(ResponseBody responseBody) {
						String json = RetrofitHttpUtil
								.getJsonString(responseBody);
						JSONObject jsonObject = JSON.parseObject(json);
						String tip = null;
						// Only retCode 0 triggers cleanup and retCode 1 shows a failure toast; any
						// other code is silently ignored, and the progress dialog still closes on
						// completion.
						switch (jsonObject.getInteger("retCode")) {
						case 0:// 0：退出成功
							handleLoginOut();
							break;
						case 1:
							tip = "退出失败";
							break;
						}
						if (tip != null) {
							ToastUtil.showMsgLong(tip);
						}
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(NetstateEvent event) {
		// Only code 1 acts, hiding the logout button. It reappears only when onResume finds the
		// conditions true again.
		if (event.getCode() == 1) {
			if (loginout_layout.getVisibility() == View.VISIBLE) {
				loginout_layout.setVisibility(View.GONE);
			}
		}
	}

	private void handleLoginOut() {
		try {
			// Each native call has its own try, so a failure in download limiting does not skip
			// the rest of the cleanup.
			DownCenter.getInstance().limitDownnum(true);
		} catch (LibVlcException e1) {
			e1.printStackTrace();
		}
		clearUserInfo();
		loginout_layout.setVisibility(View.GONE);
		FileUtils.deleteMemberCenterCache();
		// The uid is read after clearUserInfo. That still works because clearUserInfo does not
		// remove the uid key.
		String uid = (String) SPUtils.get(VLCApplication.getAppContext(),
				SPUtils.uid, "");
		try {
			if (!TextUtils.isEmpty(uid)) {
				// The uid is stored as a string and parsed to int for the native call; an empty
				// uid skips it.
				Util.getLibVlcInstance().nativeUserLogout(Integer.parseInt(uid));
			}
		} catch (LibVlcException e) {
			e.printStackTrace();
		}
		MemberCenterEvent event = new MemberCenterEvent();
		// retCode 9 announces the logout to other screens, then this screen closes.
		event.setRetCode(9);
		EventBus.getDefault().post(event);
		finish();
	}

	private void clearUserInfo() {
		// Removes login state, VIP, third-party, photo, user info and cookie entries. Other keys
		// such as uid and the guest flags remain.
		SPUtils.remove(this, SPUtils.haslogin);
		SPUtils.remove(this, SPUtils.isvip);
		SPUtils.remove(this, SPUtils.third);
		SPUtils.remove(this, SPUtils.photo);
		SPUtils.remove(this, SPUtils.userinfo);
		SPUtils.remove(this, SPUtils.cookie);
	}

	private void showStorePathDialog() {
		// Drops volumes with a storage id of 0 or a total size of 0. The index steps back after each removal so
		// the element that shifts into slot i is still checked. This changes storage_path itself,
		// and the click handler below indexes the same list.
		for (int i = 0; i < storage_path.size(); i++) {
			if (0 == storage_path.get(i).mStorageId
					|| 0 == storage_path.get(i).getTotalSize()) {
				storage_path.remove(i);
				i--;
			}
		}
		// The array is sized after filtering, so labels line up with storage_path indices. For
		// example, three volumes where the second has total size 0 leave two entries, s[0] and
		// s[1].
		String s[] = new String[storage_path.size()];
		// Index of the preselected choice. It stays 0 when no volume path equals the saved path.
		int j = 0;
		for (int i = 0; i < storage_path.size(); i++) {
			if (0 == storage_path.get(i).mStorageId) {
				continue;
			} else if (0 == storage_path.get(i).getTotalSize()) {
				continue;
			}
			StringBuffer sb = new StringBuffer();
			String description = storage_path.get(i).mDescription;
			// A volume description takes priority. Without one, the label comes from the storage
			// id and the primary flag, and non-primary cards get their list index as a suffix.
			if (null != description) {
				sb.append(description + " (剩");
			} else if (65537 == storage_path.get(i).mStorageId) {
				if (storage_path.get(i).mPrimary) {
					sb.append("内存卡" + " " + " (剩");
				} else {
					sb.append("扩展存储卡" + i + " (剩");
				}
			} else if (196609 == storage_path.get(i).mStorageId) {
				sb.append("外部USB存储器" + " " + " (剩");
			} else if (storage_path.get(i).mPrimary) {
				sb.append("内存卡" + " " + " (剩");
			} else {
				sb.append("扩展存储卡" + i + " (剩");
			}
			// Each label ends with the free and total sizes, then the app's folder on that volume.
			sb.append(SdcardUtil.formatSize(this,
					storage_path.get(i).getAvailableSize()));
			sb.append("/共");
			sb.append(SdcardUtil.formatSize(this,
					storage_path.get(i).getTotalSize()));
			sb.append(")");
			sb.append("\r\n");
			// From KitKat on, the shown path is the app-specific Android/data folder; before that
			// it is a pipiplayer folder at the volume root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				sb.append("路径 " + storage_path.get(i).mPath + "/Android/data/" +
						"cn.brimelor.mobile.pipiplayer");
			} else {
				sb.append("路径 " + storage_path.get(i).mPath + "/pipiplayer");
			}
			Log.i("9527",""+storage_path.get(i).mPath);
			s[i] = sb.toString();
			// Compares against the saved storage path so that the current choice appears checked.
			if (storage_path.get(i).mPath
					.equals(PipiShared.getPath(""))) {
				j = i;
			}
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("请选择存储空间");
		dialog.setSingleChoiceItems(s, j,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen index maps directly into storage_path, since s was built from
						// the same filtered list.
						PipiShared.putPath(storage_path.get(which).mPath);
						// With only one volume, the extern-storage flag is set to false only when
						// that volume has id 65537; otherwise it is left unchanged.
						if (1 == storage_path.size()) {
							if (65537 == storage_path.get(0).mStorageId) {
								VLCApplication.getInstance().
										setExternStorageState(false);
							}
						} else if (65537 == storage_path.
								get(which).mStorageId) {
							if (storage_path.get(which).mPrimary) {
								VLCApplication.getInstance().
										setExternStorageState(false);
							} else {
								VLCApplication.getInstance().
										setExternStorageState(true);
							}
						} else if (131073 == storage_path.
								get(which).mStorageId) {
							if (storage_path.get(which).mPrimary) {
								VLCApplication.getInstance().
										setExternStorageState(false);
							} else {
								VLCApplication.getInstance().
										setExternStorageState(true);
							}
						}
						Log.i("9526++","which is:"+which);
						// Saves the chosen index and creates the cache directory on the new path
						// before the dialog closes.
						PipiShared.putStorageIndex(which);
						FileUtils.makeAppCacheDir();
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(getString(R.string.cancel), null);
		Dialog currentDialog = dialog.create();
		// The dialog is shown only when at least one volume survived filtering.
		if (s.length > 0) {
			currentDialog.show();
		}

	}

	/*******************
	 * 执行软件更新任务
	 *******************/
	private void DownLoadAPK(DownloadAPK download) {
		// Does nothing when there is no download info or no URL.
		if (download != null && download.getUrl() != null) {
			Intent intent = new Intent(Activity_MemberSetting.this,
					UpdateService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The whole DownloadAPK object is handed to UpdateService through the intent extra.
			intent.putExtra("DownloadAPK", download);
			startService(intent);
		}
	}

	/*******************
	 * 显示版本更新对话框
	 *******************/
	private void DownLoadAPKDialog(final DownloadAPK down) {
		// The update prompt is shown only while this activity is on top of the task, so a late
		// result does not raise a dialog over another screen.
		if (isRunning()) {
			AlertDialog.Builder alert = new AlertDialog.Builder(
					Activity_MemberSetting.this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本,建议立即更新使用")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
													int which) {
									// Positive choice starts the same service path as message 273.
									DataUtil.getToast("正在后台升级新版本...");
									DownLoadAPK(down);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
													int which) {
									dialogInterface.dismiss();
								}

							});
			alert.create().show();
		}
	}

	/*****************
	 * 判断当前activity是否正在运行
	 *****************/
	private boolean isRunning() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> info = manager
				.getRunningTasks(Integer.MAX_VALUE);
		// Takes the first task from the running list and compares its top activity's class name
		// with this class.
		ComponentName activityName = info.get(0).topActivity;
		if (activityName != null) {
			return activityName.getClassName().equals(
					"cn.brimelor.mobile.pipiplayer.ui.Activity_MemberSetting");
		} else {
			return false;
		}
	}

	private void getQQInfo() {
		// The empty observable completes right away. doOnCompleted comes before observeOn, so
		// handleQQInfo runs on the IO thread chosen by subscribeOn, keeping the network read off
		// the main thread.
		Observable.empty().doOnCompleted(new Action0() {
			@Override
			public void call() {
				handleQQInfo();
			}
		}).observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe();
	}

	private void handleQQInfo() {
		// The response is expected as Base64 text wrapping JSON. A null response means nothing is
		// stored.
		String entrceJSon = JsonGet.readJsonFromUrl(PipiPlayerConstant.ENTERCE_INFO, null);
		IconInfoBean info = null;
		if (entrceJSon != null) {
			try {
				byte[] jsonByte = Base64.decode(entrceJSon, Base64.DEFAULT);
				// Decodes the bytes with the platform default charset.
				String jsonString = new String(jsonByte);
				info = JSON.parseObject(jsonString, IconInfoBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Both the number and the key are written only when the bean and its two sub-objects
			// are present. List row 8 later reads qq_key.
			if (info != null && info.getPhone_ch() != null && info.getPhone_qq_link() != null) {
				String number = info.getPhone_qq_link().getQq();
				String key = info.getPhone_qq_link().getKey();
				SPUtils.put(this, SPUtils.qq, number);
				SPUtils.put(this, SPUtils.qq_key, key);
			}
		}
	}
}
