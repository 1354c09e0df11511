/*
 * Binds the five annotated views of Activity_MemberChangeBindStep1 by id and clears them again in
 * unbind. Each lookup uses findRequiredViewAsType, which fails with the quoted field name if the
 * id is missing or the view has a different type. The title bar is looked up as MyTitleBar, not as
 * a Toolbar. The one-argument constructor uses the activity's decor view as the root, so it works
 * only after the content view has been set.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

public class Activity_MemberChangeBindStep1_ViewBinding implements Unbinder {
  private Activity_MemberChangeBindStep1 target;

  @UiThread
  public Activity_MemberChangeBindStep1_ViewBinding(Activity_MemberChangeBindStep1 target) {
    // Delegates to the two-argument constructor, using the whole window's decor view as the search
    // root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberChangeBindStep1_ViewBinding(Activity_MemberChangeBindStep1 target,
      View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", MyTitleBar.class);
    target.oldphonenum = Utils.findRequiredViewAsType(source, R.id.oldphonenum, "field 'oldphonenum'", TextView.class);
    target.countdown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdown'", TextView.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.codeEdit, "field 'codeEdit'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberChangeBindStep1 target = this.target;
    // unbind works once; target is nulled just below, so a second call throws this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's view fields become null, so any later use of them by the activity would see
    // null.
    target.titlebar = null;
    target.oldphonenum = null;
    target.countdown = null;
    target.codeEdit = null;
    target.submit = null;
  }
}
