/*
 * Connects the first password-recovery activity's fields to its layout views and routes clicks on
 * the next-step view to its onClick method. Lookups throw if a view is missing or has the wrong
 * type. unbind sets the fields to null and detaches the listener.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.PasswordEditText;
import cn.brimelor.mobile.pipiplayer.view.UsernameEditText;

public class Activity_MemberFindpwdStep1_ViewBinding implements Unbinder {
  private Activity_MemberFindpwdStep1 target;

  /**
   * Kept only so unbind can remove the click listener set on it.
   */
  private View nextstepbtnView;

  @UiThread
  public Activity_MemberFindpwdStep1_ViewBinding(Activity_MemberFindpwdStep1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberFindpwdStep1_ViewBinding(final Activity_MemberFindpwdStep1 target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.phonenumEditlayout = Utils.findRequiredViewAsType(source, R.id.phonenumEdit, "field 'phonenumEditlayout'", UsernameEditText.class);
    target.passwordEditlayout = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEditlayout'", PasswordEditText.class);
    // Looked up as a plain View first, so one reference serves both the field cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.nextstepbtn, "field 'nextstepbtn' and method 'onClick'");
    target.nextstepbtn = Utils.castView(view, R.id.nextstepbtn, "field 'nextstepbtn'", TextView.class);
    nextstepbtnView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before the current one has been
    // handled, which limits duplicate code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberFindpwdStep1 target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.phonenumEditlayout = null;
    target.passwordEditlayout = null;
    target.nextstepbtn = null;

    // Detaching the listener stops a late click from calling onClick on an activity whose fields
    // are already null.
    nextstepbtnView.setOnClickListener(null);
    nextstepbtnView = null;
  }
}
