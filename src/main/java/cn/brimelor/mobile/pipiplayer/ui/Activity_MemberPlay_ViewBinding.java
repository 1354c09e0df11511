/*
 * Connects Activity_MemberPlay's pull-to-refresh list, data tip image, two delete buttons, their
 * container layout and toolbar to the views with matching ids, and clears those six fields on
 * unbind. The target reference is dropped first in unbind, so a second call throws
 * IllegalStateException.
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

public class Activity_MemberPlay_ViewBinding implements Unbinder {
  private Activity_MemberPlay target;

  @UiThread
  public Activity_MemberPlay_ViewBinding(Activity_MemberPlay target) {
    // Searches from the window's decor view, which requires the activity's content view to be set
    // before construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberPlay_ViewBinding(Activity_MemberPlay target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, when the id is missing or the view has another
    // type, so the layout must hold all six views.
    target.pull_refresh_list = Utils.findRequiredViewAsType(source, R.id.pull_refresh_list, "field 'pull_refresh_list'", PullToRefreshListView.class);
    target.datatip = Utils.findRequiredViewAsType(source, R.id.datatip, "field 'datatip'", ImageView.class);
    target.deleteall = Utils.findRequiredViewAsType(source, R.id.deleteall, "field 'deleteall'", Button.class);
    target.deletesingle = Utils.findRequiredViewAsType(source, R.id.deletesingle, "field 'deletesingle'", Button.class);
    target.deletelayout = Utils.findRequiredViewAsType(source, R.id.deletelayout, "field 'deletelayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberPlay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind hit the check above.
    this.target = null;

    target.pull_refresh_list = null;
    target.datatip = null;
    target.deleteall = null;
    target.deletesingle = null;
    target.deletelayout = null;
    target.toolbar = null;
  }
}
