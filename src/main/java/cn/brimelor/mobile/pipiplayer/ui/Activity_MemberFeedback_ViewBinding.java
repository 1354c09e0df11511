/*
 * Connects the feedback activity's view fields to the views in its layout, then disconnects them
 * again. The two-argument constructor looks up each id under the given root, and
 * findRequiredViewAsType throws if a view is absent or of another type. unbind then sets every
 * field back to null.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyGridView;

public class Activity_MemberFeedback_ViewBinding implements Unbinder {
  private Activity_MemberFeedback target;

  @UiThread
  public Activity_MemberFeedback_ViewBinding(Activity_MemberFeedback target) {
    // With no root given, the search starts from the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberFeedback_ViewBinding(Activity_MemberFeedback target, View source) {
    this.target = target;

    target.grid = Utils.findRequiredViewAsType(source, R.id.grid, "field 'grid'", MyGridView.class);
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentEdit'", EditText.class);
    target.contactEdit = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contactEdit'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberFeedback target = this.target;
    // A second unbind call fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid = null;
    target.titlebar = null;
    target.contentEdit = null;
    target.contactEdit = null;
    target.submit = null;
  }
}
