/*
 * Connects Activity_MemberPayresult to its layout using ButterKnife. The constructor looks up each
 * required view under the source view, casts it to the field's type and assigns it to the
 * activity. Six clickable views get a debouncing listener that forwards to target.onClick, and
 * each is kept in a field. unbind later removes those listeners and nulls every bound field. It
 * can run once per binding.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.PercentTextView;

@SuppressWarnings("ALL")
public class Activity_MemberPayresult_ViewBinding implements Unbinder {
  private Activity_MemberPayresult target;

  /**
   * The six view fields hold the views that got click listeners, so unbind can remove those
   * listeners.
   */
  private View view2131296361;

  private View view2131296360;

  private View view2131296470;

  private View view2131296639;

  private View view2131296469;

  private View view2131297421;

  @UiThread
  public Activity_MemberPayresult_ViewBinding(Activity_MemberPayresult target) {
    // Uses the window's decor view as the source, so lookups cover the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MemberPayresult_ViewBinding(final Activity_MemberPayresult target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of the wrong type throws IllegalStateException; the description
    // string names the field in that message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBar'", Toolbar.class);
    target.periodtxt = Utils.findRequiredViewAsType(source, R.id.periodtxt, "field 'periodtxt'", PercentTextView.class);
    target.enddatetxt = Utils.findRequiredViewAsType(source, R.id.enddatetxt, "field 'enddatetxt'", PercentTextView.class);
    target.paysuccessimg = Utils.findRequiredViewAsType(source, R.id.paysuccessimg, "field 'paysuccessimg'", ImageView.class);
    // The lookup and the cast are separate steps here because the same view also needs a click
    // listener.
    view = Utils.findRequiredView(source, R.id.backtohome, "field 'backtohome' and method 'onClick'");
    target.backtohome = Utils.castView(view, R.id.backtohome, "field 'backtohome'", PercentTextView.class);
    view2131296361 = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until its reset has
    // run on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backtocenter, "field 'backtocenter' and method 'onClick'");
    target.backtocenter = Utils.castView(view, R.id.backtocenter, "field 'backtocenter'", PercentTextView.class);
    view2131296360 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.row1 = Utils.findRequiredViewAsType(source, R.id.row1, "field 'row1'", LinearLayout.class);
    target.row2 = Utils.findRequiredViewAsType(source, R.id.row2, "field 'row2'", LinearLayout.class);
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phoneEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordEdit'", EditText.class);
    // The activity's init also sets itself as the click listener of codeEdit. Whichever call runs
    // last replaces the other, and both lead to onClick.
    view = Utils.findRequiredView(source, R.id.code, "field 'codeEdit' and method 'onClick'");
    target.codeEdit = Utils.castView(view, R.id.code, "field 'codeEdit'", EditText.class);
    view2131296470 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.getcode, "field 'getcode' and method 'onClick'");
    target.getcode = Utils.castView(view, R.id.getcode, "field 'getcode'", TextView.class);
    view2131296639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rowcode = Utils.findRequiredViewAsType(source, R.id.rowcode, "field 'rowcode'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.submit, "field 'submit'", TextView.class);
    view2131297421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", TextView.class);
    view2131296469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bindlayout = Utils.findRequiredViewAsType(source, R.id.bindlayout, "field 'bindlayout'", PercentRelativeLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", PercentRelativeLayout.class);
    target.paysuccesstxt = Utils.findRequiredViewAsType(source, R.id.paysuccesstxt, "field 'paysuccesstxt'", PercentTextView.class);
  }

  /**
   * Clears the bindings so the views no longer reference the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    Activity_MemberPayresult target = this.target;
    // A second call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.periodtxt = null;
    target.enddatetxt = null;
    target.paysuccessimg = null;
    target.backtohome = null;
    target.backtocenter = null;
    target.row1 = null;
    target.row2 = null;
    target.phoneEdit = null;
    target.passwordEdit = null;
    target.codeEdit = null;
    target.getcode = null;
    target.rowcode = null;
    target.submit = null;
    target.close = null;
    target.bindlayout = null;
    target.container = null;
    target.paysuccesstxt = null;

    // The anonymous listeners hold target, so they are removed before the view references are
    // dropped.
    view2131296361.setOnClickListener(null);
    view2131296361 = null;
    view2131296360.setOnClickListener(null);
    view2131296360 = null;
    view2131296470.setOnClickListener(null);
    view2131296470 = null;
    view2131296639.setOnClickListener(null);
    view2131296639 = null;
    view2131297421.setOnClickListener(null);
    view2131297421 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;
  }
}
