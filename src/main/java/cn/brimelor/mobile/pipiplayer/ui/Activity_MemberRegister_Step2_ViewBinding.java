/*
 * Binds Activity_MemberRegister_Step2 through ButterKnife. The constructor looks up the toolbar,
 * the code field and both buttons by id and stores them into the activity's fields. It sends
 * clicks on the resend and submit buttons to the activity's single onClick, which branches on the
 * view id. unbind reverses this by clearing the fields and listeners, and it may be called only
 * once.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberRegister_Step2_ViewBinding implements Unbinder {
  private Activity_MemberRegister_Step2 target;

  private View getcodebtnView;
  private View submitView;

  @UiThread
  public Activity_MemberRegister_Step2_ViewBinding(Activity_MemberRegister_Step2 target) {
    // The window's decor view is the root that every lookup searches under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberRegister_Step2_ViewBinding(final Activity_MemberRegister_Step2 target,
      View source) {
    this.target = target;

    View view;
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.authcodeEdit = Utils.findRequiredViewAsType(source, R.id.authcodeEdit, "field 'authcodeEdit'", EditText.class);
    // The message names both the field and the method, and is used in the error if the view is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.getcodebtn, "field 'getcodebtn' and method 'onClick'");
    target.getcodebtn = Utils.castView(view, R.id.getcodebtn, "field 'getcodebtn'", TextView.class);
    getcodebtnView = view;
    // Both buttons share this debouncing wrapper and the same onClick target, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    submitView = view;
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
    Activity_MemberRegister_Step2 target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.authcodeEdit = null;
    target.getcodebtn = null;
    target.submit = null;

    // Removing the listeners drops the anonymous classes that hold a reference to the activity.
    getcodebtnView.setOnClickListener(null);
    getcodebtnView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
