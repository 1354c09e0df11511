/*
 * Binds Activity_MemberRegister through ButterKnife. The constructor fills the toolbar, the phone
 * and password inputs, the next-step button and a login layout from the view tree. Four more
 * views, qq, wx, wb and email, are found only so their clicks can be routed to the activity's
 * onClick, so none of them is stored in the activity. Their references live only in this binding,
 * and unbind needs them there to detach the listeners. After unbind the activity's bound fields
 * are null, and a second call throws IllegalStateException.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.PasswordEditText;
import cn.brimelor.mobile.pipiplayer.view.UsernameEditText;

public class Activity_MemberRegister_ViewBinding implements Unbinder {
  private Activity_MemberRegister target;

  private View qqView;
  private View wxView;
  private View wbView;
  private View emailView;

  @UiThread
  public Activity_MemberRegister_ViewBinding(Activity_MemberRegister target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberRegister_ViewBinding(final Activity_MemberRegister target, View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    // The ids phonenumEdit and passwordEdit are bound to fields named with a layout suffix and
    // typed as the custom UsernameEditText and PasswordEditText classes.
    target.phonenumEditlayout = Utils.findRequiredViewAsType(source, R.id.phonenumEdit, "field 'phonenumEditlayout'", UsernameEditText.class);
    target.passwordEditlayout = Utils.findRequiredViewAsType(source, R.id.passwordEdit, "field 'passwordEditlayout'", PasswordEditText.class);
    target.nextstepbtn = Utils.findRequiredViewAsType(source, R.id.nextstepbtn, "field 'nextstepbtn'", TextView.class);
    target.loginview = Utils.findRequiredViewAsType(source, R.id.loginview, "field 'loginview'", PercentRelativeLayout.class);
    // Found as a required view, so a layout without this id fails at bind time; only the click is
    // wired and no field is set.
    view = Utils.findRequiredView(source, R.id.qq, "method 'onClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx, "method 'onClick'");
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wb, "method 'onClick'");
    wbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "method 'onClick'");
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberRegister target = this.target;
    // Clearing target first makes any repeated unbind fail here rather than act on a binding
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.phonenumEditlayout = null;
    target.passwordEditlayout = null;
    target.nextstepbtn = null;
    target.loginview = null;

    // Each of the four click-only views is detached, because these binding fields are the only
    // references kept to them.
    qqView.setOnClickListener(null);
    qqView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    wbView.setOnClickListener(null);
    wbView = null;
    emailView.setOnClickListener(null);
    emailView = null;
  }
}
