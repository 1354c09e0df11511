/*
 * Binds the annotated view fields of Activity_MoreVipVideos by looking up each id in a source
 * view, and sets them back to null on unbind. The one-argument constructor uses the window's decor
 * view as the source. unbind may run once; a second call throws IllegalStateException because
 * target has already been cleared.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MoreVipVideos_ViewBinding implements Unbinder {
  private Activity_MoreVipVideos target;

  @UiThread
  public Activity_MoreVipVideos_ViewBinding(Activity_MoreVipVideos target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MoreVipVideos_ViewBinding(Activity_MoreVipVideos target, View source) {
    this.target = target;

    // Fails when the id is missing or the view has another type; the text names the field for the
    // error message.
    target.swiperefreshview = Utils.findRequiredViewAsType(source, R.id.swiperefreshview, "field 'swiperefreshview'", SwipeRefreshLayout.class);
    target.vipvideosgrid = Utils.findRequiredViewAsType(source, R.id.vipvideosgrid, "field 'vipvideosgrid'", GridView.class);
    target.progerssBar = Utils.findRequiredViewAsType(source, R.id.progerssBar, "field 'progerssBar'", ProgressBar.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", ImageView.class);
    target.bottomlayout = Utils.findRequiredViewAsType(source, R.id.bottomlayout, "field 'bottomlayout'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MoreVipVideos target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swiperefreshview = null;
    target.vipvideosgrid = null;
    target.progerssBar = null;
    target.nodata = null;
    target.bottomlayout = null;
    target.toolbar = null;
  }
}
