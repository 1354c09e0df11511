/*
 * Binds three views of Activity_MemberSetting, looked up by id in a source view, into its fields,
 * and clears them again on unbind. The one-argument constructor uses the activity's window decor
 * view as the source.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyListView;

public class Activity_MemberSetting_ViewBinding implements Unbinder {
  private Activity_MemberSetting target;

  @UiThread
  public Activity_MemberSetting_ViewBinding(Activity_MemberSetting target) {
    // Searching the decor view covers the whole window, so ids in the activity's content layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberSetting_ViewBinding(Activity_MemberSetting target, View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.settinglist = Utils.findRequiredViewAsType(source, R.id.settinglist, "field 'settinglist'", MyListView.class);
    target.loginout_layout = Utils.findRequiredViewAsType(source, R.id.loginout_layout, "field 'loginout_layout'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberSetting target = this.target;
    // A second unbind throws here, because the target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.settinglist = null;
    target.loginout_layout = null;
  }
}
