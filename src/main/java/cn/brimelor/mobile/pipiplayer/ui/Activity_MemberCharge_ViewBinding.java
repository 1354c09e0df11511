/*
 * Binds the recharge activity's title bar, icon, nickname, date and button fields to views found
 * by id, and sets them to null again on unbind.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberCharge_ViewBinding implements Unbinder {
  private Activity_MemberCharge target;

  @UiThread
  public Activity_MemberCharge_ViewBinding(Activity_MemberCharge target) {
    // Without an explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberCharge_ViewBinding(Activity_MemberCharge target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, with the quoted field named
    // in the message.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    target.vipdate = Utils.findRequiredViewAsType(source, R.id.vipdate, "field 'vipdate'", TextView.class);
    target.chargebtn = Utils.findRequiredViewAsType(source, R.id.chargebtn, "field 'chargebtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberCharge target = this.target;
    // Calling unbind twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titlebar = null;
    target.icon = null;
    target.nickname = null;
    target.vipdate = null;
    target.chargebtn = null;
  }
}
