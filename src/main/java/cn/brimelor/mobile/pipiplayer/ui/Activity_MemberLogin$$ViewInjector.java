/*
 * Binds the login screen's views onto an Activity_MemberLogin. inject looks up each view by
 * resource id through the given finder and source, then casts it into the matching field. reset
 * sets the same ten fields back to null. inject must run before the activity touches those fields,
 * and a view whose type differs from its field makes the cast throw ClassCastException.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

public class Activity_MemberLogin$$ViewInjector {
  /**
   * The third argument of each lookup is a label naming the field being filled, handed to the
   * finder along with the id.
   */
  public static void inject(BindViewActivity.Finder finder, final Activity_MemberLogin target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'usernameEdit'");
    target.usernameEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEdit'");
    target.passwordEdit = (MyEditText) view;
    view = finder.findRequiredView(source, R.id.login_btn, "field 'login_btn'");
    target.login_btn = (Button) view;
    view = finder.findRequiredView(source, R.id.back_icon, "field 'back_icon'");
    target.back_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.register_btn, "field 'register_btn'");
    target.register_btn = (Button) view;
    view = finder.findRequiredView(source, R.id.password_tip, "field 'password_tip'");
    target.password_tip = (TextView) view;
    view = finder.findRequiredView(source, R.id.qq, "field 'qq'");
    target.qq = (ImageView) view;
    view = finder.findRequiredView(source, R.id.wx, "field 'wx'");
    target.wx = (ImageView) view;
    view = finder.findRequiredView(source, R.id.wb, "field 'wb'");
    target.wb = (ImageView) view;
    view = finder.findRequiredView(source, R.id.del, "field 'del'");
    target.del = (TextView) view;
  }

  /**
   * Clears exactly the fields that inject assigns, so the activity drops its references to those
   * views.
   */
  public static void reset(Activity_MemberLogin target) {
    target.usernameEdit = null;
    target.passwordEdit = null;
    target.login_btn = null;
    target.back_icon = null;
    target.register_btn = null;
    target.password_tip = null;
    target.qq = null;
    target.wx = null;
    target.wb = null;
    target.del = null;
  }
}
