/*
 * Finds seven clickable views of Activity_MemberGuideLogin in a root view and sends every click to
 * the activity's onClick, which branches on the view id. Only back is also stored in a target
 * field. Each view is kept in a field of this binding so unbind can later detach every listener,
 * and unbind may be called only once.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberGuideLogin_ViewBinding implements Unbinder {
  private Activity_MemberGuideLogin target;

  /**
   * Each of these view fields is set once in the constructor and set back to null in unbind. This
   * one holds the back view.
   */
  private View view2131296357;

  private View view2131296565;

  private View view2131296854;

  private View view2131297222;

  private View view2131297261;

  private View view2131297770;

  private View view2131297778;

  @UiThread
  public Activity_MemberGuideLogin_ViewBinding(Activity_MemberGuideLogin target) {
    // Binds against the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberGuideLogin_ViewBinding(final Activity_MemberGuideLogin target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent. A layout without R.id.email, for example,
    // cannot be bound at all.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    view2131296357 = view;
    // A click that follows the previous one too closely is dropped, so a double tap starts only
    // one login or navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // loginbtn, registerbtn, qq, wx, wb and email are kept only in this binding, because the
    // activity uses them only through onClick.
    view = Utils.findRequiredView(source, R.id.loginbtn, "method 'onClick'");
    view2131296854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.registerbtn, "method 'onClick'");
    view2131297261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq, "method 'onClick'");
    view2131297222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wx, "method 'onClick'");
    view2131297778 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wb, "method 'onClick'");
    view2131297770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email, "method 'onClick'");
    view2131296565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberGuideLogin target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;

    // The anonymous listeners capture target, so clearing them stops the views from keeping the
    // activity reachable.
    view2131296357.setOnClickListener(null);
    view2131296357 = null;
    view2131296854.setOnClickListener(null);
    view2131296854 = null;
    view2131297261.setOnClickListener(null);
    view2131297261 = null;
    view2131297222.setOnClickListener(null);
    view2131297222 = null;
    view2131297778.setOnClickListener(null);
    view2131297778 = null;
    view2131297770.setOnClickListener(null);
    view2131297770 = null;
    view2131296565.setOnClickListener(null);
    view2131296565 = null;
  }
}
