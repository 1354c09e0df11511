/*
 * Final step of member sign-up. It collects a nickname, sex and birthday, joins them with the
 * phone and password from the launching intent's mobileinfo parcelable, and passes the result to
 * SetpwdPresenter.register. The presenter answers through the ISetpwdView methods.
 * showNicknameError marks the field, while registerSuccess posts a JumppageEvent with code 3, then
 * opens Activity_MemberMobileLogin and closes this screen. The birthday comes from a
 * MyDatepickerDialog that is created once and reused.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.JumppageEvent;
import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.beans.UserInfoBean;
import cn.brimelor.mobile.pipiplayer.mvpview.ISetpwdView;
import cn.brimelor.mobile.pipiplayer.presenter.SetpwdPresenter;
import cn.brimelor.mobile.pipiplayer.util.KeyboardUtil;
import cn.brimelor.mobile.pipiplayer.view.MyDatepickerDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action0;

public class Activity_MemberSetPwd extends BaseMvpActivity<ISetpwdView, SetpwdPresenter>
        implements RadioGroup.OnCheckedChangeListener, ISetpwdView {
  @BindView(R.id.titlebar)
  Toolbar titlebar;
  @BindView(R.id.nicknameEdit)
  EditText nicknameEdit;
  @BindView(R.id.birthday)
  TextView birthdayTv;
  @BindView(R.id.sexselect)
  RadioGroup sexselect;
  @BindView(R.id.register)
  Button register;

  private MobileInfoBean mobileInfoBean;

  /**
   * Id passed to showDialog and matched in onCreateDialog.
   */
  private final int BIRTHDAY_DIALOG = 0;
  private MyDatepickerDialog myDatepickerDialog;
  /**
   * 1 means male and 2 female, as set in onCheckedChanged. The defaults, 2 and 1991-01-01, are
   * sent if the user never touches the radio group or the date dialog.
   */
  private int sex = 2;
  private String birthday = "1991-01-01";
  /**
   * Stored by createPresenter so onClick can call register directly.
   */
  private SetpwdPresenter presenter;

  @Override
  public int getLayout() {
    return R.layout.member_setpwd;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    init();
  }

  private void init() {
    prepareActionBar();
    sexselect.setOnCheckedChangeListener(this);
    // Without extras, mobileInfoBean stays null, and the register click dereferences it, so this
    // screen has to be started with a mobileinfo parcelable.
    Bundle b = getIntent().getExtras();
    if (b != null) {
      mobileInfoBean = b.getParcelable("mobileinfo");
    }
  }

  private void prepareActionBar() {
    // Hides any framework action bar so titlebar is the only header; its back arrow closes the
    // keyboard before finishing.
    ActionBar actionBar = getActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
    titlebar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        KeyboardUtil.closeKeybord(VLCApplication.getAppContext(), nicknameEdit);
        finish();
      }
    });
  }

  @Override
  public SetpwdPresenter createPresenter() {
    presenter = new SetpwdPresenter();
    return presenter;
  }

  @Override
  public void showLoadingDialog() {

  }

  @Override
  public void dismissLoadingDialog() {

  }

  @OnClick({R.id.birthday, R.id.register})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.birthday: {
        MobclickAgent.onEvent(this, "User_Regist_Set_Password_Click", "生日");
        showDialog(BIRTHDAY_DIALOG);
        break;
      }
      case R.id.register: {
        MobclickAgent.onEvent(this, "User_Regist_Set_Password_Click", "注册");
        KeyboardUtil.closeKeybord(this, nicknameEdit);
        // The nickname is sent as typed, even when empty; no check happens here.
        String nickname = nicknameEdit.getText().toString();
        String phone = mobileInfoBean.getPhone();
        String pwd = mobileInfoBean.getPassword();
        UserInfoBean userInfoBean = new UserInfoBean(phone, pwd, nickname, sex, birthday);
        presenter.register(userInfoBean);
        break;
      }
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    switch (id) {
      case BIRTHDAY_DIALOG: {
        // The dialog and its listeners are built once and kept in the field. Confirming copies the
        // picker's date into both birthday and the label, while cancelling keeps the previous
        // value.
        if (myDatepickerDialog == null) {
          myDatepickerDialog = new MyDatepickerDialog(this);
          myDatepickerDialog.setTitle("设置生日");
          myDatepickerDialog.setBackButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              dialogInterface.dismiss();
            }
          });
          myDatepickerDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              birthday = myDatepickerDialog.getDate();
              birthdayTv.setText(birthday);
              dialogInterface.dismiss();
            }
          });
        }
        return myDatepickerDialog;
      }
    }
    // Unknown ids yield no dialog.
    return null;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Ids other than male and female leave sex unchanged.
    switch (checkedId) {
      case R.id.male: {
        sex = 1;
        break;
      }
      case R.id.female: {
        sex = 2;
        break;
      }
    }
  }

  @Override
  public void showNicknameError(String nicknameError) {
    nicknameEdit.requestFocus();
    nicknameEdit.setError(nicknameError);
  }

  @Override
  public void registerSuccess() {
    JumppageEvent jumppageEvent = new JumppageEvent();
    jumppageEvent.setCode(3);
    EventBus.getDefault().post(jumppageEvent);
    // The timer emits once and completes, and only the completion hook acts: it starts the login
    // screen and finishes this one.
    Observable.timer(500, TimeUnit.MICROSECONDS)
            .doOnCompleted(new Action0() {
              @Override
              public void call() {
                Intent intent = new Intent(Activity_MemberSetPwd.this, Activity_MemberMobileLogin.class);
                startActivity(intent);
                finish();
              }
            })
            .subscribe();

  }
}
