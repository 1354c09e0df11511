/*
 * Binds the eleven view fields of Activity_MemberChangeBind to the views with matching ids in a
 * root view, and resets them to null on unbind. The one-argument constructor takes the root from
 * the activity window's decor view and delegates to the two-argument one, which performs the
 * lookups in order. Each lookup is required and typed, so the layout must hold every id with a
 * compatible view class. Unlike the step-two screen, titlebar is bound here as a support Toolbar.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberChangeBind_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared at the start of unbind, so calling unbind twice throws
   * IllegalStateException.
   */
  private Activity_MemberChangeBind target;

  @UiThread
  public Activity_MemberChangeBind_ViewBinding(Activity_MemberChangeBind target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberChangeBind_ViewBinding(Activity_MemberChangeBind target, View source) {
    this.target = target;

    // This is android.support.v7.widget.Toolbar, so the titlebar field in
    // Activity_MemberChangeBind must accept that type.
    target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", Toolbar.class);
    target.select1 = Utils.findRequiredViewAsType(source, R.id.select1, "field 'select1'", RadioButton.class);
    target.select2 = Utils.findRequiredViewAsType(source, R.id.select2, "field 'select2'", RadioButton.class);
    target.select1_row1 = Utils.findRequiredViewAsType(source, R.id.select1_row1, "field 'select1_row1'", TextView.class);
    target.select1_row2 = Utils.findRequiredViewAsType(source, R.id.select1_row2, "field 'select1_row2'", TextView.class);
    target.select2_row1 = Utils.findRequiredViewAsType(source, R.id.select2_row1, "field 'select2_row1'", TextView.class);
    target.select2_row2 = Utils.findRequiredViewAsType(source, R.id.select2_row2, "field 'select2_row2'", TextView.class);
    target.changebind1 = Utils.findRequiredViewAsType(source, R.id.changebind1, "field 'changebind1'", Button.class);
    target.select1_layout = Utils.findRequiredViewAsType(source, R.id.select1_layout, "field 'select1_layout'", LinearLayout.class);
    target.select2_layout = Utils.findRequiredViewAsType(source, R.id.select2_layout, "field 'select2_layout'", LinearLayout.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberChangeBind target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so the two lists must change together
    // whenever a binding is added or removed.
    target.titlebar = null;
    target.select1 = null;
    target.select2 = null;
    target.select1_row1 = null;
    target.select1_row2 = null;
    target.select2_row1 = null;
    target.select2_row2 = null;
    target.changebind1 = null;
    target.select1_layout = null;
    target.select2_layout = null;
    target.tip = null;
  }
}
