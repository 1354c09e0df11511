/*
 * Binds the payment-ways screen's views. The two-argument constructor looks up five views by id
 * inside a source view and stores them in the activity's fields, and unbind sets those fields back
 * to null. The one-argument form searches the activity window's decor view, so the views must
 * already be in that window.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.PercentTextView;

public class Activity_MemberPayways_ViewBinding implements Unbinder {
  private Activity_MemberPayways target;

  @UiThread
  public Activity_MemberPayways_ViewBinding(Activity_MemberPayways target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberPayways_ViewBinding(Activity_MemberPayways target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, and the
    // quoted field name goes into that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", Toolbar.class);
    target.paywayslist = Utils.findRequiredViewAsType(source, R.id.paywayslist, "field 'paywayslist'", ListView.class);
    target.payforbtn = Utils.findRequiredViewAsType(source, R.id.payforbtn, "field 'payforbtn'", Button.class);
    target.plandesctxt = Utils.findRequiredViewAsType(source, R.id.plandesctxt, "field 'plandesctxt'", PercentTextView.class);
    target.otherpaywaystxt = Utils.findRequiredViewAsType(source, R.id.otherpaywaystxt, "field 'otherpaywaystxt'", PercentTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberPayways target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.paywayslist = null;
    target.payforbtn = null;
    target.plandesctxt = null;
    target.otherpaywaystxt = null;
  }
}
