/*
 * Fills Activity_MemberLoginRecordDetial's titlebar and logindetial fields from views found in a
 * root view and sets them back to null on unbind. There are no click listeners, so unbind has
 * nothing else to detach.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberLoginRecordDetial_ViewBinding implements Unbinder {
  private Activity_MemberLoginRecordDetial target;

  @UiThread
  public Activity_MemberLoginRecordDetial_ViewBinding(Activity_MemberLoginRecordDetial target) {
    // Searches the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberLoginRecordDetial_ViewBinding(Activity_MemberLoginRecordDetial target,
      View source) {
    this.target = target;

    // If either id is missing or has the wrong view type, the lookup fails.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.logindetial = Utils.findRequiredViewAsType(source, R.id.logindetial, "field 'logindetial'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberLoginRecordDetial target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.logindetial = null;
  }
}
