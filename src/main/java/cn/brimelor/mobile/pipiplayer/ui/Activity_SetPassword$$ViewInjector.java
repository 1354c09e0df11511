/*
 * Assigns each view field of Activity_SetPassword from the inflated layout and clears them again.
 * The two members, inject and reset, handle the same eleven fields, so a field added to one
 * belongs in the other too.
 */
package cn.brimelor.mobile.pipiplayer.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brimelor.mobile.pipiplayer.BindViewActivity;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.view.MyEditText;

public class Activity_SetPassword$$ViewInjector {
  /**
   * Looks up each view by layout id through the finder and casts it to the field's declared type.
   * The quoted text passed with each id names the target field and is only a description for the
   * finder. The id secondpassword lands in myEditText, not in a field named after it.
   */
  public static void inject(BindViewActivity.Finder finder, final Activity_SetPassword target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEdit'");
    target.passwordEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.pwdvisible, "field 'pwdvisible'");
    target.pwdvisible = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nickname, "field 'nicknameEdit'");
    target.nicknameEdit = (EditText) view;
    view = finder.findRequiredView(source, R.id.birthday, "field 'birthdayEdit'");
    target.birthdayEdit = (TextView) view;
    view = finder.findRequiredView(source, R.id.grade1, "field 'grade1'");
    target.grade1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.grade2, "field 'grade2'");
    target.grade2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.grade3, "field 'grade3'");
    target.grade3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.back_icon, "field 'back_icon'");
    target.back_icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.register, "field 'register'");
    target.register = (Button) view;
    view = finder.findRequiredView(source, R.id.sexselect, "field 'sexselect'");
    target.sexselect = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.secondpassword, "field 'myEditText'");
    target.myEditText = (MyEditText) view;
  }

  /**
   * Sets every field that inject filled back to null, so the activity no longer holds those views.
   */
  public static void reset(Activity_SetPassword target) {
    target.passwordEdit = null;
    target.pwdvisible = null;
    target.nicknameEdit = null;
    target.birthdayEdit = null;
    target.grade1 = null;
    target.grade2 = null;
    target.grade3 = null;
    target.back_icon = null;
    target.register = null;
    target.sexselect = null;
    target.myEditText = null;
  }
}
