/*
 * Looks up the six views that Activity_MemberSave declares with @BindView, assigns them to its
 * fields, and clears them again in unbind.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class Activity_MemberSave_ViewBinding implements Unbinder {
  private Activity_MemberSave target;

  @UiThread
  public Activity_MemberSave_ViewBinding(Activity_MemberSave target) {
    // Without an explicit root, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberSave_ViewBinding(Activity_MemberSave target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.pull_refresh_list = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'pull_refresh_list'", PullToRefreshListView.class);
    target.deletelayout = Utils.findRequiredViewAsType(source, R.id.deletelayout, "field 'deletelayout'", LinearLayout.class);
    target.deletesingle = Utils.findRequiredViewAsType(source, R.id.deletesingle, "field 'deletesingle'", Button.class);
    target.deleteall = Utils.findRequiredViewAsType(source, R.id.deleteall, "field 'deleteall'", Button.class);
    target.datatip = Utils.findRequiredViewAsType(source, R.id.datatip, "field 'datatip'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberSave target = this.target;
    // A second call throws because the first nulled target. Clearing the fields drops the
    // activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pull_refresh_list = null;
    target.deletelayout = null;
    target.deletesingle = null;
    target.deleteall = null;
    target.datatip = null;
    target.toolbar = null;
  }
}
