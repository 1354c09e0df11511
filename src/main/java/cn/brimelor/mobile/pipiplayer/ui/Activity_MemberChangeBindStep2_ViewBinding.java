/*
 * Fills the seven @BindView fields of Activity_MemberChangeBindStep2 by looking up their ids in a
 * root view, and clears them again on unbind. The one-argument constructor uses the activity
 * window's decor view as that root. The two-argument one does the lookups, each through
 * ButterKnife's required lookup, with the field name used in its error message.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

public class Activity_MemberChangeBindStep2_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a second unbind is detected.
   */
  private Activity_MemberChangeBindStep2 target;

  @UiThread
  public Activity_MemberChangeBindStep2_ViewBinding(Activity_MemberChangeBindStep2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberChangeBindStep2_ViewBinding(Activity_MemberChangeBindStep2 target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", MyTitleBar.class);
    target.newphoneEdit = Utils.findRequiredViewAsType(source, R.id.newphoneEdit, "field 'newphoneEdit'", EditText.class);
    target.countdown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdown'", TextView.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.codeEdit, "field 'codeEdit'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.main_container = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'main_container'", LinearLayout.class);
    target.binddone = Utils.findRequiredViewAsType(source, R.id.binddone, "field 'binddone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberChangeBindStep2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references means the activity no longer holds its views; the constructor must
    // run again before these fields are used.
    target.titlebar = null;
    target.newphoneEdit = null;
    target.countdown = null;
    target.codeEdit = null;
    target.submit = null;
    target.main_container = null;
    target.binddone = null;
  }
}
