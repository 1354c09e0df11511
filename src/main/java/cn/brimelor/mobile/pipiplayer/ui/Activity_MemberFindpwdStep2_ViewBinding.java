/*
 * Finds Activity_MemberFindpwdStep2's views inside a root view, stores them in its fields, and
 * sends clicks on the submit view to the activity's onClick. unbind undoes all of this. The
 * binding holds on to the target until unbind runs, and unbind may be called only once.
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

public class Activity_MemberFindpwdStep2_ViewBinding implements Unbinder {
  private Activity_MemberFindpwdStep2 target;

  /**
   * Holds the submit view so unbind can detach its click listener even after the target's submit
   * field has been set to null.
   */
  private View view2131297421;

  @UiThread
  public Activity_MemberFindpwdStep2_ViewBinding(Activity_MemberFindpwdStep2 target) {
    // The binding searches the window's decor view, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberFindpwdStep2_ViewBinding(final Activity_MemberFindpwdStep2 target,
      View source) {
    this.target = target;

    View view;
    target.authcodeEdit = Utils.findRequiredViewAsType(source, R.id.authcodeEdit, "field 'authcodeEdit'", EditText.class);
    target.getcodebtn = Utils.findRequiredViewAsType(source, R.id.getcodebtn, "field 'getcodebtn'", TextView.class);
    // findRequiredView throws if R.id.submit is missing from the layout, so binding cannot finish
    // without it.
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    view2131297421 = view;
    // The debouncing listener ignores a click that follows the previous one too closely, so a
    // quick double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberFindpwdStep2 target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authcodeEdit = null;
    target.getcodebtn = null;
    target.submit = null;
    target.titlebar = null;

    view2131297421.setOnClickListener(null);
    view2131297421 = null;
  }
}
