/*
 * Offers the ways to log in. The loginbtn, email and registerbtn views open the mobile-login or
 * register screen. The qq, wx and wb views start a third-party login through ThirdLoginPresenter.
 * The presenter reports back through the IThirdLoginView callbacks. When fetching the user info
 * succeeds, the activity posts refresh events on EventBus, and handleJumppage then chooses where
 * to go based on the "from" extra. PLATFORM remembers which third-party view was tapped, so
 * onActivityResult can pass the result to the matching presenter callback.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.beans.JumppageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MainpageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberPlayEvent;
import cn.brimelor.mobile.pipiplayer.beans.MemberSaveEvent;
import cn.brimelor.mobile.pipiplayer.mvpview.IThirdLoginView;
import cn.brimelor.mobile.pipiplayer.presenter.ThirdLoginPresenter;
import cn.brimelor.mobile.pipiplayer.util.DialogUtil;
import cn.brimelor.mobile.pipiplayer.util.NetworkUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.util.ToolsUtil;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Activity_MemberGuideLogin extends BaseMvpActivity<IThirdLoginView, ThirdLoginPresenter>
    implements IThirdLoginView {

  /**
   * The qq branch sets this to 0, wx to 1 and wb to 2 before any login starts. It starts at 0, so
   * a result that arrives before any tap is routed to loginByQQCallback.
   */
  private int PLATFORM = 0;
  private static final int LOGIN_DIALOG = 0;
  @BindView(R.id.back) ImageView back;
  private ProgressDialog logindialog;
  /**
   * Set in createPresenter. onClick and onActivityResult call it without a null check, so they
   * depend on createPresenter having run first.
   */
  private ThirdLoginPresenter presenter;
  /**
   * Holds the entry source. It is -1 when there is no intent or no "from" extra. It is passed on
   * to the login and register screens and read by handleJumppage.
   */
  private int from = -1;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
  }

  private void init() {
    Intent intent = getIntent();
    if (intent != null) {
      from = intent.getIntExtra("from", -1);
    }
    // onDestroy undoes this registration. Without that pairing, EventBus would keep a reference to
    // the finished activity and keep delivering JumppageEvent to it.
    EventBus.getDefault().register(this);
  }

  @Override
  public int getLayout() {
    return R.layout.member_guidelogin;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (logindialog != null) {
      logindialog = null;
    }
    EventBus.getDefault().unregister(this);
  }

  @Override public ThirdLoginPresenter createPresenter() {
    presenter = ThirdLoginPresenter.getInstance();
    // The same instance is returned to the base class and kept in the presenter field.
    presenter.initPlatforms(this);
    return presenter;
  }

  @OnClick({R.id.back, R.id.loginbtn, R.id.registerbtn, R.id.qq, R.id.wx, R.id.wb, R.id.email})
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.loginbtn:
        Intent intent=new Intent(Activity_MemberGuideLogin.this, Activity_MemberMobileLogin.class);
        intent.putExtra("from",from);
        startActivity(intent);
        break;
      case R.id.registerbtn:
        Intent intent1=new Intent(this,Activity_MemberRegister.class);
        intent1.putExtra("from",from);
        startActivity(intent1);
        break;
      case R.id.back:
        finish();
        break;
      case R.id.email:
        Intent intent2 = new Intent(Activity_MemberGuideLogin.this, Activity_MemberMobileLogin.class);
        intent2.putExtra("email", true);
        intent2.putExtra("from",from);
        startActivity(intent2);
        break;
      case R.id.qq:
        PLATFORM = 0;
        // Each third-party branch checks the network first and shows the network dialog instead
        // when offline. qq and wx also require their client app to be installed, while wb skips
        // that check.
        if(NetworkUtil.isNetworkConnected(Activity_MemberGuideLogin.this)) {
          if (ToolsUtil.isInstalled(Activity_MemberGuideLogin.this, "QQ")) {
            // The analytics event is recorded only when a login actually starts, not when it is
            // blocked.
            MobclickAgent.onEvent(Activity_MemberGuideLogin.this, "User_Login_Click", "QQ登录");
            presenter.loginByQQ(Activity_MemberGuideLogin.this);
          } else {
            ToastUtil.showMsgLong("请安装QQ客户端");
          }
        }else{
          DialogUtil.getInstance(Activity_MemberGuideLogin.this).showNetworkDialog();
        }
        break;
      case R.id.wx:
        PLATFORM = 1;
        if (NetworkUtil.isNetworkConnected(Activity_MemberGuideLogin.this)) {
          if (ToolsUtil.isInstalled(Activity_MemberGuideLogin.this, "WX")) {
            MobclickAgent.onEvent(Activity_MemberGuideLogin.this, "User_Login_Click", "微信登录");
            presenter.loginByWX();
          } else {
            ToastUtil.showMsgLong("请安装微信客户端");
          }
        }else{
          DialogUtil.getInstance(Activity_MemberGuideLogin.this).showNetworkDialog();
        }
        break;
      case R.id.wb:
        PLATFORM = 2;
        if (NetworkUtil.isNetworkConnected(Activity_MemberGuideLogin.this)) {
          MobclickAgent.onEvent(Activity_MemberGuideLogin.this, "User_Login_Click", "微博登录");
          presenter.loginByWB();
        }else{
          DialogUtil.getInstance(Activity_MemberGuideLogin.this).showNetworkDialog();
        }
        break;
    }
  }

  /**
   * Create an optional dialog box for the activity. This uses the generic dialog box mechanism that
   * involves managed dialogs. This function will only be called the first time a particular dialog
   * is requested. Additional requests will reuse the previous dialog.
   *
   * @param id The id of whichever dialog to create.
   * @return Dialog A new dialog.
   * @see #onPrepareDialog(int, Dialog)
   * @see #showDialog(int)
   * @see #dismissDialog(int)
   * @see #removeDialog(int)
   */
  @Override protected Dialog onCreateDialog(int id) {
    switch (id) {
      case LOGIN_DIALOG: {
        // The ProgressDialog is built once and cached in logindialog. removeDialog in the fail and
        // cancel paths drops only the managed copy, so a later showDialog gets this same cached
        // object back.
        if (logindialog == null) {
          logindialog = new ProgressDialog(Activity_MemberGuideLogin.this);
          logindialog.setMessage("正在登录");
          // The user cannot close the dialog by touching outside it, and the dismiss listener does
          // nothing.
          logindialog.setCanceledOnTouchOutside(false);
          logindialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
            }
          });
        }
        return logindialog;
      }
      default:
    }
    // Any id other than LOGIN_DIALOG produces no dialog.
    return null;
  }

  @Override public void showLoginDialog() {
    showDialog(LOGIN_DIALOG);
  }

  /**
   * The login dialog is not removed here. Control only passes on to judgeJumpWhere.
   */
  @Override public void onLoginSuccess() {
    presenter.judgeJumpWhere();
  }

  @Override public void onLoginFail() {
    removeDialog(LOGIN_DIALOG);
  }

  @Override public void onLoginCancel() {
    ToastUtil.showMsgLong(getString(R.string.canceluserlogin));
    removeDialog(LOGIN_DIALOG);
  }

  /**
   * The refresh events go out before the navigation step, so subscribers receive them even when
   * handleJumppage finishes this screen.
   */
  @Override public void onGetUserInfoSuccess() {
    MemberCenterEvent event = new MemberCenterEvent();
    event.setRetCode(3);
    EventBus.getDefault().post(event);
    MainpageEvent mainpageEvent = new MainpageEvent();
    mainpageEvent.setCode(0);
    EventBus.getDefault().post(mainpageEvent);
    handleJumppage();
  }

  /**
   * On failure, only the retCode 7 refresh is posted, the same one the -1 entry uses. The screen
   * then closes and the from-specific handling is skipped.
   */
  @Override public void onGetUserInfoFail() {
    refreshMemberCenter();
    finish();
  }

  /**
   * 根据入口来源 from 决定登录成功后的跳转
   */
  private void handleJumppage() {
    // For example, from=1 posts MemberPlayEvent with code 3 and finishes. from=5 opens
    // Activity_MemberPlay with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance on the stack comes
    // forward and the activities above it are cleared. from=-1 posts the retCode 7 refresh. A
    // value with no case, such as 8, does nothing, so this activity stays open.
    switch (from) {
      case 0:
      case 6:
      case 7:
      case 3:
      case 4:
        finish();
        break;
      case 1:
        MemberPlayEvent memberPlayEvent = new MemberPlayEvent();
        memberPlayEvent.setCode(3);
        EventBus.getDefault().post(memberPlayEvent);
        finish();
        break;
      case 2:
        MemberSaveEvent memberSaveEvent = new MemberSaveEvent();
        memberSaveEvent.setCode(1);
        EventBus.getDefault().post(memberSaveEvent);
        finish();
        break;
      case 5:
        Intent intent = new Intent(Activity_MemberGuideLogin.this, Activity_MemberPlay.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        break;
      case -1:
        refreshMemberCenter();
        finish();
        break;
    }
  }

  private void refreshMemberCenter() {
    MemberCenterEvent event = new MemberCenterEvent();
    event.setRetCode(7);
    EventBus.getDefault().post(event);
  }

  /**
   * Results are routed by PLATFORM, not by requestCode. When PLATFORM is 1, nothing is forwarded.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (PLATFORM) {
      case 0:
        presenter.loginByQQCallback(requestCode, resultCode, data);
        break;
      case 1:
        break;
      case 2:
        presenter.loginByWBCallback(requestCode, resultCode, data);
        break;
    }
  }

  /**
   * Runs on the main thread. Only code 3 closes this screen, and any other code is ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void handleEvent(JumppageEvent event) {
    switch (event.getCode()) {
      case 3:
        finish();
        break;
    }
  }
}
