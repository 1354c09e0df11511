/*
 * Connects the change-password activity's annotated view fields to views in its layout and clears
 * them again later. The constructor looks up each view by id under a root view and casts it, and
 * unbind releases all of them once.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

public class Activity_MemberChangePwd_ViewBinding implements Unbinder {
  private Activity_MemberChangePwd target;

  @UiThread
  public Activity_MemberChangePwd_ViewBinding(Activity_MemberChangePwd target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberChangePwd_ViewBinding(Activity_MemberChangePwd target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view has another
    // type.
    target.myEditText1 = Utils.findRequiredViewAsType(source, R.id.oldpwd, "field 'myEditText1'", MyEditText.class);
    target.myEditText2 = Utils.findRequiredViewAsType(source, R.id.newpwd, "field 'myEditText2'", MyEditText.class);
    target.myEditText3 = Utils.findRequiredViewAsType(source, R.id.secondpwd, "field 'myEditText3'", MyEditText.class);
    target.changepwdBtn = Utils.findRequiredViewAsType(source, R.id.changepwd, "field 'changepwdBtn'", Button.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberChangePwd target = this.target;
    // A second unbind throws, because the first call clears the target reference before nulling
    // the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myEditText1 = null;
    target.myEditText2 = null;
    target.myEditText3 = null;
    target.changepwdBtn = null;
    target.titlebar = null;
  }
}
