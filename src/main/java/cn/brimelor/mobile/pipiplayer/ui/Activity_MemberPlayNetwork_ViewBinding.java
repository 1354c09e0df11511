/*
 * Connects Activity_MemberPlayNetwork's title bar and three switch images to the views with
 * matching ids, and clears those fields again on unbind. A binding can be unbound once; a second
 * unbind throws IllegalStateException.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberPlayNetwork_ViewBinding implements Unbinder {
  private Activity_MemberPlayNetwork target;

  @UiThread
  public Activity_MemberPlayNetwork_ViewBinding(Activity_MemberPlayNetwork target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberPlayNetwork_ViewBinding(Activity_MemberPlayNetwork target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, if the id is absent or the view is
    // not of the given class.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", Toolbar.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", ImageView.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", ImageView.class);
    target.btn3 = Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btn3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberPlayNetwork target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
  }
}
