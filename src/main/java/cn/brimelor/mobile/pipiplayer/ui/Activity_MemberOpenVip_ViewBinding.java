/*
 * Binds the eight view fields of Activity_MemberOpenVip to views looked up by id and clears them
 * again on unbind. Each lookup uses findRequiredViewAsType, which fails when the id is absent or
 * the view has another type. unbind clears target before the fields, so a second call throws.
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
import cn.brimelor.mobile.pipiplayer.view.MyGridView;
import cn.brimelor.mobile.pipiplayer.view.MyListView;
import cn.brimelor.mobile.pipiplayer.view.MyTextView;

public class Activity_MemberOpenVip_ViewBinding implements Unbinder {
  private Activity_MemberOpenVip target;

  @UiThread
  public Activity_MemberOpenVip_ViewBinding(Activity_MemberOpenVip target) {
    // Without an explicit root, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberOpenVip_ViewBinding(Activity_MemberOpenVip target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.bartitle = Utils.findRequiredViewAsType(source, R.id.bartitle, "field 'bartitle'", TextView.class);
    target.privilegesgrid = Utils.findRequiredViewAsType(source, R.id.privilegesgrid, "field 'privilegesgrid'", MyGridView.class);
    target.planlist = Utils.findRequiredViewAsType(source, R.id.planlist, "field 'planlist'", MyListView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", MyTextView.class);
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberOpenVip target = this.target;
    // Guards against a second unbind call, after target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.bartitle = null;
    target.privilegesgrid = null;
    target.planlist = null;
    target.icon = null;
    target.title = null;
    target.time = null;
    target.protocol = null;
  }
}
