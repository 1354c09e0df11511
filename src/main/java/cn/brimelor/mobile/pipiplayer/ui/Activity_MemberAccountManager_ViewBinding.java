/*
 * Binds the three annotated views of Activity_MemberAccountManager by id and clears them again in
 * unbind, following ButterKnife's Unbinder form. The one-argument constructor searches the
 * activity's decor view, so it works only after the content view has been set. A missing id or a
 * view of the wrong type makes findRequiredViewAsType throw, with the quoted field name in the
 * message.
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

public class Activity_MemberAccountManager_ViewBinding implements Unbinder {
  private Activity_MemberAccountManager target;

  @UiThread
  public Activity_MemberAccountManager_ViewBinding(Activity_MemberAccountManager target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberAccountManager_ViewBinding(Activity_MemberAccountManager target,
      View source) {
    this.target = target;

    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.account_list = Utils.findRequiredViewAsType(source, R.id.account_list, "field 'account_list'", ListView.class);
    target.loginlist = Utils.findRequiredViewAsType(source, R.id.loginlist, "field 'loginlist'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberAccountManager target = this.target;
    // unbind works once; because target is nulled just below, a second call throws this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.titlebar = null;
    target.account_list = null;
    target.loginlist = null;
  }
}
