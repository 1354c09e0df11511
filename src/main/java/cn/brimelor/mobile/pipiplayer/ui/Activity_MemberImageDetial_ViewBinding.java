/*
 * Fills Activity_MemberImageDetial's imagedetial and titleBar fields from a root view and sets
 * them back to null on unbind. No click listeners are attached, so unbind only needs to clear
 * those fields.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

public class Activity_MemberImageDetial_ViewBinding implements Unbinder {
  private Activity_MemberImageDetial target;

  @UiThread
  public Activity_MemberImageDetial_ViewBinding(Activity_MemberImageDetial target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberImageDetial_ViewBinding(Activity_MemberImageDetial target, View source) {
    this.target = target;

    target.imagedetial = Utils.findRequiredViewAsType(source, R.id.imagedetial, "field 'imagedetial'", ImageView.class);
    // The titleBar field is looked up by R.id.titlebar, and the view must be a MyTitleBar or the
    // cast fails.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", MyTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberImageDetial target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagedetial = null;
    target.titleBar = null;
  }
}
