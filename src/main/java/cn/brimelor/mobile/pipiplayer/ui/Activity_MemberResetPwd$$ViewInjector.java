/*
 * Looks up the seven required views of Activity_MemberResetPwd by id through the Finder and casts
 * each one into its field. reset nulls every field that inject assigned.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.view.View;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;

import cn.brimelor.mobile.pipiplayer.R;

public class Activity_MemberResetPwd$$ViewInjector {
  public static void inject(BindViewActivity.Finder finder, final cn.brimelor.mobile.pipiplayer.ui.Activity_MemberResetPwd target, Object source) {
    View view;
    // The title bar is read from R.id.title_layout, so the layout must give that id to a
    // MyTitleBar or the cast fails.
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleBar'");
    target.titleBar = (cn.brimelor.mobile.pipiplayer.view.MyTitleBar) view;
    // The view with id goto_getcode fills resetBtn, which the activity relabels as its next-step
    // button.
    view = finder.findRequiredView(source, R.id.goto_getcode, "field 'resetBtn'");
    target.resetBtn = (android.widget.Button) view;
    // countdown is a TextView that the activity uses both as the send-code control and as the
    // countdown label.
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.select_layout, "field 'select_layout'");
    target.select_layout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.phonenum, "field 'phonenumEdit'");
    target.phonenumEdit = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.authcode, "field 'authcodeEdit'");
    target.authcodeEdit = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.areatext, "field 'areatext'");
    target.areatext = (android.widget.TextView) view;
  }

  /**
   * The fields cleared here must match the set that inject assigns, so that no view reference
   * outlives the reset.
   */
  public static void reset(cn.brimelor.mobile.pipiplayer.ui.Activity_MemberResetPwd target) {
    target.titleBar = null;
    target.resetBtn = null;
    target.countdown = null;
    target.select_layout = null;
    target.phonenumEdit = null;
    target.authcodeEdit = null;
    target.areatext = null;
  }
}
