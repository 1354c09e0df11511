/*
 * Fills the ApkUpdateDialog's view fields from views found under a root view and sends clicks on
 * both buttons to its onClick through debounced listeners. unbind clears those fields and both
 * click listeners, and it may run only once per binding.
 */
package cn.brimelor.mobile.pipiplayer.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class ApkUpdateDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private ApkUpdateDialog target;

  /**
   * Kept so unbind can detach the left button's click listener.
   */
  private View view2131296806;

  /**
   * Kept so unbind can detach the right button's click listener.
   */
  private View view2131297278;

  @UiThread
  public ApkUpdateDialog_ViewBinding(ApkUpdateDialog target) {
    // Searches from the window's decor view, so the content view must already be set; in
    // ApkUpdateDialog.onCreate, ButterKnife.bind runs after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApkUpdateDialog_ViewBinding(final ApkUpdateDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is missing or is of a different type.
    target.titleImg = Utils.findRequiredViewAsType(source, R.id.title_img, "field 'titleImg'", ImageView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // The description names both the field and the method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.leftbtn, "field 'leftbtn' and method 'onClick'");
    target.leftbtn = Utils.castView(view, R.id.leftbtn, "field 'leftbtn'", TextView.class);
    view2131296806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightbtn, "field 'rightbtn' and method 'onClick'");
    target.rightbtn = Utils.castView(view, R.id.rightbtn, "field 'rightbtn'", TextView.class);
    view2131297278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.contentscrollview = Utils.findRequiredViewAsType(source, R.id.contentscrollview, "field 'contentscrollview'", ScrollView.class);
    target.toplayout = Utils.findRequiredViewAsType(source, R.id.toplayout, "field 'toplayout'", PercentRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApkUpdateDialog target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImg = null;
    target.tip = null;
    target.content = null;
    target.leftbtn = null;
    target.rightbtn = null;
    target.contentscrollview = null;
    target.toplayout = null;

    view2131296806.setOnClickListener(null);
    view2131296806 = null;
    view2131297278.setOnClickListener(null);
    view2131297278 = null;
  }
}
