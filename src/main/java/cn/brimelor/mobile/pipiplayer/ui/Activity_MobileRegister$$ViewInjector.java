/*
 * Binds the register screen's widgets to the activity's fields. inject looks up ten views by id in
 * the source through the finder and casts each into its field, and reset sets all ten back to
 * null. inject has to run before any of these fields is used, and reset runs once the views should
 * no longer be held.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyTitleBar;

public class Activity_MobileRegister$$ViewInjector {
  /**
   * Ids and fields don't always share a name: phonenum fills phonenumEdit, authcode fills
   * authcodeEdit and title_layout fills titlebar. Each cast throws ClassCastException if the
   * layout holds a different widget type at that id.
   */
  public static void inject(BindViewActivity.Finder finder, final cn.brimelor.mobile.pipiplayer.ui.Activity_MobileRegister target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.goto_getcode, "field 'goto_getcode'");
    target.goto_getcode = (Button) view;
    view = finder.findRequiredView(source, R.id.countdown, "field 'countdown'");
    target.countdown = (TextView) view;
    view = finder.findRequiredView(source, R.id.phonenum, "field 'phonenumEdit'");
    target.phonenumEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.authcode, "field 'authcodeEdit'");
    target.authcodeEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.select_layout, "field 'select_layout'");
    target.select_layout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkbox'");
    target.checkbox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titlebar'");
    target.titlebar = (MyTitleBar) view;
    view = finder.findRequiredView(source, R.id.areatext, "field 'areatext'");
    target.areatext = (TextView) view;
    view = finder.findRequiredView(source, R.id.regprotocol, "field 'regprotocol'");
    target.regprotocol = (TextView) view;
    view = finder.findRequiredView(source, R.id.loginnow, "field 'loginnow'");
    target.loginnow = (TextView) view;
  }

  /**
   * Clears the same ten fields that inject sets, so the target keeps no reference to its old
   * views.
   */
  public static void reset(cn.brimelor.mobile.pipiplayer.ui.Activity_MobileRegister target) {
    target.goto_getcode = null;
    target.countdown = null;
    target.phonenumEdit = null;
    target.authcodeEdit = null;
    target.select_layout = null;
    target.checkbox = null;
    target.titlebar = null;
    target.areatext = null;
    target.regprotocol = null;
    target.loginnow = null;
  }
}
