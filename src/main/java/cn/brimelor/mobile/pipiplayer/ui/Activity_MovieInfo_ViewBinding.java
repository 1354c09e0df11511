/*
 * Binds the view fields of Activity_MovieInfo by id from a source view, and wires three of them,
 * the play, open-VIP and login views, to target.onClick. Each listener is a
 * DebouncingOnClickListener that drops rapid repeated clicks before forwarding. The clickable
 * views are also kept in this binding's own fields, so unbind can detach their listeners after it
 * nulls the activity's fields. unbind throws IllegalStateException if called twice.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MovieInfo_ViewBinding implements Unbinder {
  private Activity_MovieInfo target;

  /**
   * These hold the clickable views so unbind can remove their listeners even after the activity's
   * fields are null.
   */
  private View playStartView;
  private View openVipView;
  private View loginView;

  @UiThread
  public Activity_MovieInfo_ViewBinding(Activity_MovieInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_MovieInfo_ViewBinding(final Activity_MovieInfo target, View source) {
    this.target = target;

    View view;
    // Looked up as a plain View first and then cast, because the uncast view is needed both for
    // the stored reference and for attaching the listener.
    view = Utils.findRequiredView(source, R.id.bt_play_start, "field 'bt_play_start' and method 'onClick'");
    target.bt_play_start = Utils.castView(view, R.id.bt_play_start, "field 'bt_play_start'", ImageView.class);
    playStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three clickable views forward to the same onClick, which has to tell them apart by
        // the view it receives.
        target.onClick(p0);
      }
    });
    target.payfortip = Utils.findRequiredViewAsType(source, R.id.payfortip, "field 'payfortip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.openvipbtn, "field 'openvipbtn' and method 'onClick'");
    target.openvipbtn = Utils.castView(view, R.id.openvipbtn, "field 'openvipbtn'", TextView.class);
    openVipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginbtn, "field 'loginbtn' and method 'onClick'");
    target.loginbtn = Utils.castView(view, R.id.loginbtn, "field 'loginbtn'", TextView.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.openviplayout = Utils.findRequiredViewAsType(source, R.id.openviplayout, "field 'openviplayout'", PercentRelativeLayout.class);
    target.bar_radio = Utils.findRequiredViewAsType(source, R.id.bar_radio, "field 'bar_radio'", RadioGroup.class);
    target.vPager = Utils.findRequiredViewAsType(source, R.id.vPager, "field 'vPager'", ViewPager.class);
    target.progerssbar = Utils.findRequiredViewAsType(source, R.id.progerssBar, "field 'progerssbar'", ProgressBar.class);
    target.controlProgress = Utils.findRequiredViewAsType(source, R.id.control_progress, "field 'controlProgress'", ImageView.class);
    target.controlDianyingLayout = Utils.findRequiredViewAsType(source, R.id.control_dianying_layout, "field 'controlDianyingLayout'", RelativeLayout.class);
    target.banner_layout = Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'banner_layout'", RelativeLayout.class);
    target.ad = Utils.findRequiredViewAsType(source, R.id.movie_info_ad, "field 'ad'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_MovieInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_play_start = null;
    target.payfortip = null;
    target.openvipbtn = null;
    target.loginbtn = null;
    target.openviplayout = null;
    target.bar_radio = null;
    target.vPager = null;
    target.progerssbar = null;
    target.controlProgress = null;
    target.controlDianyingLayout = null;
    target.banner_layout = null;
    target.ad = null;

    // Listeners are removed through the binding's own references, because the target fields were
    // already set to null above.
    playStartView.setOnClickListener(null);
    playStartView = null;
    openVipView.setOnClickListener(null);
    openVipView = null;
    loginView.setOnClickListener(null);
    loginView = null;
  }
}
